/*
 * Base for the Robolectric screen tests. Before every test it starts FcmServer, empties its
 * messages, and writes an admin account, a user account and the user's token into
 * FirebaseDatabase. Subclasses then sign in, launch activities, type and click, and read back what
 * landed in the database or reached a device token. Nearly every helper ends with idle(), because
 * database callbacks, clicks and lifecycle steps post their work to the main looper. A check made
 * before that would see the state from before the work ran. The waiting helpers poll or block with
 * time limits so that deliveries from other threads can arrive.
 */
package com.shop.topup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.UsersData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import fcm.FcmServer;

/** Seeds the database stand-in with an admin and a user, and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The account ids are both the keys under Client_Accounts and the uids passed to signIn.
     */
    protected static final String ADMIN = "admin1";
    protected static final String USER = "user1";
    /**
     * FcmServer messages are grouped by these tokens, so onlyPushBody(ADMIN_TOKEN) reads only what
     * was addressed to the admin's device.
     */
    protected static final String ADMIN_TOKEN = "admin-device";
    protected static final String USER_TOKEN = "user-device";

    @Before
    public void seedAccounts() throws Exception {
        FcmServer.start();
        // Clearing makes message counts start at zero in each test; otherwise a message from an
        // earlier test would make onlyPushBody find two.
        FcmServer.clear();
        put("Client_Accounts/" + ADMIN, account(ADMIN, "admin@shop.test", "admin", ADMIN_TOKEN, 5000, 0, 1000));
        // The user's balance of 1000 is the limit PayoutTest probes: 1000.5 is refused, while 250
        // and exactly 1000 are accepted.
        put("Client_Accounts/" + USER, account(USER, "user@shop.test", "user", USER_TOKEN, 1000, 300, 2000));
        // The user's token is also stored under Tokens/<uid>/token, in addition to the devicetoken
        // field inside the account.
        put("Tokens/" + USER + "/token", USER_TOKEN);
    }

    /**
     * Sets every UsersData field, deriving the names from the id, so account("user1", …) gives
     * fullname "Name of user1"; time is epoch milliseconds for the Date.
     */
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
        // The write is not waited for here; callers that need listeners to react call idle()
        // afterwards, as DepositTest does after changing a rate.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    protected static <T> T read(String path, Class<T> type) {
        AtomicReference<T> value = new AtomicReference<>();
        // Reads through a one-time listener, then idles so the callback runs before returning; if
        // onCancelled fires instead, the reference stays unset and the result is null.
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

    /** The children of the node, mapped to the type, in key order. */
    protected static <T> List<T> list(String path, Class<T> type) {
        List<T> values = new ArrayList<>();
        // The node is read as a raw Map only to learn its child keys; each child is then read
        // again by path so it is mapped to type, costing one read and one idle per child. A
        // missing node gives an empty list.
        Map<?, ?> map = read(path, Map.class);
        if (map != null) {
            for (Object key : map.keySet()) {
                values.add(read(path + "/" + key, type));
            }
        }
        return values;
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible; idle() then runs whatever
        // those callbacks posted, such as the first database deliveries.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return start(type, null);
    }

    /** Starts the screen, then leaves it stopped. */
    protected static <A extends Activity> ActivityController<A> stopped(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        // The screen is paused and stopped only after idle(), so it has shown its first data and
        // anything written later tests what a stopped screen ignores.
        controller.pause().stop();
        return controller;
    }

    protected static void restart(ActivityController<?> controller) {
        // Restart brings the activity through start again; resume and idle() let the callbacks
        // posted by those steps run before the caller checks views.
        controller.restart().resume();
        idle();
    }

    /** The screen the activity opened last, or null. */
    protected static Class<?> opened(Activity activity) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // after one click returns null and each call sees only the next start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** The only payment request in the database. */
    protected static PaymentModel onlyRequest() {
        List<PaymentModel> requests = list("Payment_Request", PaymentModel.class);
        // Requiring exactly one request fails the test both when a refused submit still wrote and
        // when a valid one wrote twice.
        if (requests.size() != 1) {
            throw new AssertionError("Payment requests: " + requests.size());
        }
        return requests.get(0);
    }

    /** The body of the only push message that reached the device. */
    protected static String onlyPushBody(String token) throws InterruptedException {
        // Whatever list comes back must hold exactly one message, so both a missing push and an
        // extra one fail.
        List<JsonObject> messages = pushes(token, 1);
        if (messages.size() != 1) {
            throw new AssertionError("Push messages to " + token + ": " + messages.size());
        }
        return body(messages.get(0));
    }

    /** The body of the count-th push message that reached the device. */
    protected static String pushBody(String token, int count) throws InterruptedException {
        // count is 1-based: pushBody(token, 2) waits for two messages and returns the body at
        // index 1.
        return body(pushes(token, count).get(count - 1));
    }

    private static String body(JsonObject message) {
        // The text is read from data.body, so a message without that field throws.
        return message.getAsJsonObject("data").get("body").getAsString();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // findViewById returns null for an id that is not under root, and performClick then
        // throws.
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Answers yes to the alert dialog shown last. */
    protected static void confirmAlert() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the work started by the positive button's listener run before the caller
        // checks results.
        idle();
    }

    /** Types into the screen's search box and waits for the list to show count rows. */
    protected static List<View> search(Activity activity, int listId, String text, int count) throws InterruptedException {
        type(activity.getWindow().getDecorView(), R.id.search, text);
        List<View> rows = rows(activity, listId);
        // Polls up to 100 times, 50 ms apart (about 5 s), laying the list out again on each pass;
        // on timeout it returns the rows it has, so the caller's count check reports the mismatch.
        for (int wait = 0; wait < 100 && rows.size() != count; wait++) {
            Thread.sleep(50);
            rows = rows(activity, listId);
        }
        return rows;
    }

    /** Every text that the view and its descendants show, in layout order, one per line. */
    protected static String texts(View view) {
        // A TextView, including subclasses such as EditText and Button, adds its own text and
        // stops there, so an empty one adds just "\n". A hidden ViewGroup adds nothing, while a
        // hidden TextView still adds its text.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The rows a RecyclerView shows, after laying it out on a tall screen. */
    protected static List<View> rows(Activity activity, int id) {
        idle();
        RecyclerView list = activity.findViewById(id);
        // Measuring at an exact 1080 x 20000 px lets the RecyclerView lay out enough children for
        // every row of a test-sized list, not only those a small window would fit.
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        list.measure(width, height);
        list.layout(0, 0, 1080, 20000);
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The one row that shows this text. */
    protected static View row(Activity activity, int id, String text) {
        View found = null;
        for (View row : rows(activity, id)) {
            // Matching is by substring of texts(row), so searching for "user1" also matches a row
            // showing "Name of user1"; a second match throws.
            if (texts(row).contains(text)) {
                if (found != null) {
                    throw new AssertionError("More than one row shows " + text);
                }
                found = row;
            }
        }
        if (found == null) {
            throw new AssertionError("No row shows " + text);
        }
        return found;
    }

    /** Waits for the FCM stand-in to hold count messages for the token, then lets replies land. */
    protected static List<JsonObject> pushes(String token, int count) throws InterruptedException {
        // Waits up to 5000 ms; the extra 100 ms sleep and the idle give callbacks posted by the
        // app after the send time to land before the caller asserts.
        List<JsonObject> messages = FcmServer.awaitMessages(token, count, 5000);
        Thread.sleep(100);
        idle();
        return messages;
    }
}
