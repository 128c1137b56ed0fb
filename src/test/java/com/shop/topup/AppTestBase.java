package com.shop.topup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.shop.topup.model.UsersData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import fcm.FcmServer;

/** Seeds the database stand-in with an admin and a user, and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ADMIN = "admin1";
    protected static final String USER = "user1";
    protected static final String ADMIN_TOKEN = "admin-device";
    protected static final String USER_TOKEN = "user-device";

    @Before
    public void seedAccounts() throws Exception {
        FcmServer.start();
        FcmServer.clear();
        put("Client_Accounts/" + ADMIN, account(ADMIN, "admin@shop.test", "admin", ADMIN_TOKEN, 5000, 0, 1000));
        put("Client_Accounts/" + USER, account(USER, "user@shop.test", "user", USER_TOKEN, 1000, 300, 2000));
        put("Tokens/" + USER + "/token", USER_TOKEN);
    }

    protected static UsersData account(String id, String email, String type, String token,
                                       double balance, double falaxiload, long time) {
        UsersData user = new UsersData();
        user.setUserid(id);
        user.setUseremail(email);
        user.setFullname("Name of " + id);
        user.setAcountname("Account of " + id);
        user.setUserType(type);
        user.setDevicetoken(token);
        user.setBalance(balance);
        user.setFalaxiload(falaxiload);
        user.setDate(new Date(time));
        return user;
    }

    protected static void signIn(String uid) {
        FirebaseAuth.getInstance().signIn(uid, uid.equals(ADMIN) ? "admin@shop.test" : "user@shop.test");
    }

    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    protected static <T> T read(String path, Class<T> type) {
        AtomicReference<T> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }

    protected static Map<?, ?> children(String path) {
        Map<?, ?> map = read(path, Map.class);
        return map == null ? new HashMap<>() : map;
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return start(type, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Waits for the FCM stand-in to hold count messages for the token, then lets replies land. */
    protected static List<JsonObject> pushes(String token, int count) throws InterruptedException {
        List<JsonObject> messages = FcmServer.awaitMessages(token, count, 5000);
        Thread.sleep(100);
        idle();
        return messages;
    }
}
