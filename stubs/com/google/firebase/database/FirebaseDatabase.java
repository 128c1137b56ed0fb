// Stand-in for the Firebase Realtime Database client (not served by any registry here): see README.
// One in-memory JSON-like tree per application process, with value listeners that get the current
// value when they are added and again whenever a write changes the value under their path. As
// with the real client, listeners are called on the main looper, posted rather than inline.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Application owner;

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Listening> listenings = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        // A new Application, such as each Robolectric test gets, swaps in a fresh, empty database
        // here. Firebase instead keeps one instance for the default app for the life of the
        // process.
        if (instance == null || owner != application) {
            instance = new FirebaseDatabase();
            owner = application;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> append(List<String> path, String relative) {
        List<String> result = new ArrayList<>(path);
        for (String segment : relative.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    /** A key that no other push gives, and that sorts after every key pushed before it. */
    synchronized String pushKey() {
        // Keys here are a dash followed by hex digits of the clock and a counter, unlike
        // Firebase's 20-character push ids, so their length and alphabet differ from real keys.
        return String.format("-%012x%06x", System.currentTimeMillis(), ++pushCount);
    }

    /** Writes every value (null removes the node) at its path, then tells the listeners once. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ServerValue.Increment) {
                Object current = read(entry.getKey(), null);
                value = (current instanceof Number ? ((Number) current).doubleValue() : 0) + ((ServerValue.Increment) value).delta;
            }
            set(entry.getKey(), Mapper.toTree(value));
        }
        for (Listening listening : listenings) {
            Object value = read(listening.path, listening.keyEqualTo);
            if (!Objects.equals(value, listening.last)) {
                listening.last = value;
                deliver(listening, value, false);
            }
        }
    }

    synchronized void listen(List<String> path, String keyEqualTo, ValueEventListener listener, boolean once) {
        Listening listening = new Listening(path, keyEqualTo, listener);
        listening.last = read(path, keyEqualTo);
        if (!once) {
            listenings.add(listening);
        }
        deliver(listening, listening.last, once);
    }

    synchronized void unlisten(List<String> path, String keyEqualTo, ValueEventListener listener) {
        listenings.removeIf(listening -> listening.listener == listener && listening.path.equals(path)
                && Objects.equals(listening.keyEqualTo, keyEqualTo));
    }

    /** Posts the value to the listener, unless it is removed before the post runs. */
    private void deliver(Listening listening, Object value, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(value);
        mainHandler.post(() -> {
            if (once || isListening(listening)) {
                listening.listener.onDataChange(snapshot);
            }
        });
    }

    private synchronized boolean isListening(Listening listening) {
        return listenings.contains(listening);
    }

    @SuppressWarnings("unchecked")
    private void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        // A node left without children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            node = parents.get(i);
            node.remove(path.get(i));
        }
    }

    private Object read(List<String> path, String keyEqualTo) {
        Object node = root.isEmpty() ? null : root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        if (keyEqualTo != null) {
            Object child = node instanceof Map ? ((Map<?, ?>) node).get(keyEqualTo) : null;
            node = child == null ? null : new TreeMap<>(Map.of(keyEqualTo, child));
        }
        return copy(node);
    }

    private static Object copy(Object node) {
        if (node instanceof Date) {
            return new Date(((Date) node).getTime());
        }
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> result = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            result.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }

    private static final class Listening {
        final List<String> path;
        final String keyEqualTo;
        final ValueEventListener listener;
        Object last;

        Listening(List<String> path, String keyEqualTo, ValueEventListener listener) {
            this.path = path;
            this.keyEqualTo = keyEqualTo;
            this.listener = listener;
        }
    }
}
