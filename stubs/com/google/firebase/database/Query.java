// Stand-in for the Firebase Realtime Database client (not served by any registry here): see README.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String keyEqualTo;

    Query(FirebaseDatabase database, List<String> path, String keyEqualTo) {
        this.database = database;
        this.path = path;
        this.keyEqualTo = keyEqualTo;
    }

    /**
     * Unlike Firebase, this stub ignores ordering; only equalTo filters.
     */
    public Query orderByKey() {
        return new Query(database, path, keyEqualTo);
    }

    /** Keeps only the child with this key. */
    public Query equalTo(String key) {
        return new Query(database, path, key);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, keyEqualTo, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, keyEqualTo, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, keyEqualTo, listener, true);
    }
}
