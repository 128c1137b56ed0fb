/*
 * Robolectric tests of the admin's user screens, run on AppTestBase's fixtures with an FCM test
 * server receiving the pushes. Before each test a second account, user2, is seeded and the admin
 * signs in. The tests then drive AlluserActivity and ALL_Userdata_list through their rows, dialogs
 * and alerts. They check the database paths, toasts and push bodies that result, covering balance
 * edits and their history, search and deletion of accounts, the confirming and cancelling of
 * payment requests, and the pause of list updates while the screen is stopped.
 */
package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shop.topup.activities.ALL_Userdata_list;
import com.shop.topup.activities.AlluserActivity;
import com.shop.topup.model.BalanceHistoryModel;
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.UsersData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import fcm.FcmServer;

public class AdminUsersTest extends AppTestBase {

    @Before
    public void seedSecondUser() {
        // user2 gives the lists a second row and gives the requests a second owner to filter out.
        put("Client_Accounts/user2", account("user2", "other@shop.test", "user", "", 50, 0, 3000));
        signIn(ADMIN);
    }

    @Test
    public void balanceEditsAreRefusedWhenEmptyOrBelowZeroAndRecordedOtherwise() throws Exception {
        // Expects an empty amount and a lone dot to fail alike, then a subtraction of 1000.01 from
        // a balance of 1000 to be refused with a toast, leaving the stored balance at 1000.
        AlluserActivity users = open("balance");
        Dialog update = updateDialog(users, R.id.btnmainbalnce, "Balance:  1000.0");
        click(update, R.id.btn_update_balance_ub);
        assertEquals("পরিমান লিখুন", ((EditText) update.findViewById(R.id.et_ub)).getError());
        type(update.getWindow().getDecorView(), R.id.et_ub, ".");
        click(update, R.id.btn_update_balance_ub);
        assertEquals("পরিমান লিখুন", ((EditText) update.findViewById(R.id.et_ub)).getError());
        type(update.getWindow().getDecorView(), R.id.et_ub, "1000.01");
        click(update, R.id.btn_subtract_balance_ub);
        assertEquals("ব্যর্থ হয়েছে! কম ব্যালেন্স বিয়োগ করতে পারে না", ShadowToast.getTextOfLatestToast());
        assertEquals(1000.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);

        // Adding 200 takes the balance from 1000 to 1200, sets the credit total to 1200 and sends
        // exactly one push to the user's token.
        type(update.getWindow().getDecorView(), R.id.et_ub, "200");
        click(update, R.id.btn_update_balance_ub);
        assertEquals(1200.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
        assertEquals(1200.0, read("TotalCredit/" + USER + "/amount", Double.class), 0);
        assertEquals("৳200.0 যোগ করা হলো", onlyPushBody(USER_TOKEN));

        // The balance changes elsewhere while the dialog is open.
        update = updateDialog(users, R.id.btnmainbalnce, "Balance:  1200.0");
        // The dialog showed 1200 but the store now holds 1250; the expected 1300 means the add of
        // 50 applies to the stored value, since the shown one would give 1250.
        put("Client_Accounts/" + USER + "/balance", 1250.0);
        type(update.getWindow().getDecorView(), R.id.et_ub, "50");
        click(update, R.id.btn_update_balance_ub);
        assertEquals(1300.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
        assertEquals("৳50.0 যোগ করা হলো", pushBody(USER_TOKEN, 2));

        // Subtracting 100 from a falaxiload of 300 leaves 200, and the main balance must stay at
        // 1300.
        update = updateDialog(users, R.id.btnflaxiload, "Falaxiload:  300.0");
        type(update.getWindow().getDecorView(), R.id.et_ub, "100");
        click(update, R.id.btn_subtract_balance_ub);
        assertEquals(200.0, read("Client_Accounts/" + USER + "/falaxiload", Double.class), 0);
        assertEquals(1300.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
        assertEquals("৳100.0 ডেবিট হয়", pushBody(USER_TOKEN, 3));

        // Three edits went through (add 200, add 50, subtract 100), so three history entries are
        // expected in that order, each with its amount as a positive number.
        List<BalanceHistoryModel> history = list("BalanceHistory/" + USER, BalanceHistoryModel.class);
        assertEquals(3, history.size());
        assertEquals("Admin added", history.get(0).getType());
        assertEquals(200.0, history.get(0).getAmount(), 0);
        assertEquals("Admin subtracted", history.get(2).getType());
        assertEquals(100.0, history.get(2).getAmount(), 0);
        assertEquals("user@shop.test", history.get(2).getUseremail());

        // A new device token later gets no copy of the messages.
        put("Tokens/" + USER + "/token", "new-device");
        idle();
        // The one-second wait gives any resend time to arrive before the count of zero is checked.
        assertEquals(0, FcmServer.awaitMessages("new-device", 1, 1000).size());
    }

    @Test
    public void usersAreSearchedByEmailAndDeleted() throws Exception {
        // An account whose date is null; opening the balance list is expected to remove it from
        // Client_Accounts, leaving only two rows.
        UsersData dateless = account("user3", "nodate@shop.test", "user", "", 0, 0, 0);
        dateless.setDate(null);
        put("Client_Accounts/user3", dateless);
        AlluserActivity users = open("balance");
        assertNull(read("Client_Accounts/user3", UsersData.class));
        assertEquals(2, rows(users, R.id.rv_userlist).size());

        assertEquals(1, search(users, R.id.rv_userlist, "OTHER@", 1).size());
        click(row(users, R.id.rv_userlist, "other@shop.test"), R.id.btndelete);
        assertNull(read("Client_Accounts/user2", UsersData.class));
        assertEquals(users.getString(R.string.deleteuser), ShadowToast.getTextOfLatestToast());
        // Deleting another account is expected to leave the admin's own balance at 5000.
        assertEquals(5000.0, read("Client_Accounts/" + ADMIN + "/balance", Double.class), 0);
    }

    @Test
    public void aUsersRequestsAreConfirmedOrCancelledFromHisList() throws Exception {
        // Requests a, b and c belong to the user and d to user2; their times of 1000 to 4000 ms
        // give them a fixed date order.
        put("Payment_Request/a", request("a", USER, 300, 1000));
        put("Payment_Request/b", request("b", USER, 5000, 2000));
        put("Payment_Request/c", request("c", USER, 100, 3000));
        put("Payment_Request/d", request("d", "user2", 10, 4000));
        AlluserActivity users = open("all");
        row(users, R.id.rv_userlist, "user@shop.test").performClick();
        Intent intent = shadowOf(users).getNextStartedActivity();
        assertEquals(USER, intent.getStringExtra("userid"));
        ALL_Userdata_list list = start(ALL_Userdata_list.class, intent);
        // Three rows, because the list keeps only the requests whose userid matches the extra.
        assertEquals(3, rows(list, R.id.rv_userdatalist).size());
        assertEquals("Pending", status(row(list, R.id.rv_userdatalist, "BDT: 300.0৳")));

        // Confirming 300 against a balance of 1000 leaves 700 and sets the credit total to 700;
        // the store keeps "completed" while the row shows "Completed".
        click(row(list, R.id.rv_userdatalist, "BDT: 300.0৳"), R.id.btnconfirm);
        confirmAlert();
        assertEquals(700.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
        assertEquals(700.0, read("TotalCredit/" + USER + "/amount", Double.class), 0);
        assertEquals("completed", read("Payment_Request/a/status", String.class));
        assertEquals("Completed", status(row(list, R.id.rv_userdatalist, "BDT: 300.0৳")));
        assertEquals("আপনার অনুরোধ 300.0৳ গৃহীত হয়", onlyPushBody(USER_TOKEN));
        // A second confirm of the same request must not charge again, so the balance stays at 700.
        click(row(list, R.id.rv_userdatalist, "BDT: 300.0৳"), R.id.btnconfirm);
        confirmAlert();
        assertEquals(700.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);

        // 5000 exceeds the 700 left, so the request is expected to be removed with a toast rather
        // than completed.
        click(row(list, R.id.rv_userdatalist, "BDT: 5000.0৳"), R.id.btnconfirm);
        confirmAlert();
        assertNull(read("Payment_Request/b", PaymentModel.class));
        assertEquals("পর্যাপ্ত ব্যালেন্স নেই ?", ShadowToast.getTextOfLatestToast());

        // Cancelling marks the request "cancel", leaves the balance at 700 and sends the user's
        // second push.
        click(row(list, R.id.rv_userdatalist, "BDT: 100.0৳"), R.id.btndelete);
        confirmAlert();
        assertEquals("cancel", read("Payment_Request/c/status", String.class));
        assertEquals(700.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
        assertEquals("আপনার অনুরোধ 100.0৳ প্রত্যাখ্যাত হয়", pushBody(USER_TOKEN, 2));
    }

    @Test
    public void aStoppedUserListFollowsNoChangesUntilItStartsAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlluserActivity.class).putExtra("activity", "balance");
        // The list is stopped before user3 is added, so once the store settles it still counts two
        // rows; restarting it brings the count to three.
        ActivityController<AlluserActivity> controller = stopped(AlluserActivity.class, intent);
        put("Client_Accounts/user3", account("user3", "third@shop.test", "user", "", 0, 0, 4000));
        idle();
        RecyclerView users = controller.get().findViewById(R.id.rv_userlist);
        assertEquals(2, users.getAdapter().getItemCount());
        restart(controller);
        assertEquals(3, users.getAdapter().getItemCount());
    }

    /**
     * Starts AlluserActivity with the given mode, "balance" or "all", in the same "activity" extra
     * that AdminDashboard sets.
     */
    private static AlluserActivity open(String activity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlluserActivity.class);
        intent.putExtra("activity", activity);
        return start(AlluserActivity.class, intent);
    }

    /** Opens the user's balance dialogs through the chosen button, up to the add/subtract one. */
    private static Dialog updateDialog(AlluserActivity users, int balanceButton, String shown) {
        row(users, R.id.rv_userlist, "user@shop.test").performClick();
        click(latestDialog(), balanceButton);
        Dialog balance = latestDialog();
        assertEquals(shown, ((TextView) balance.findViewById(R.id.tv2_balance)).getText().toString());
        click(balance, R.id.btn_update_balance);
        return latestDialog();
    }

    /**
     * Reads the status text a request row shows, which is capitalised unlike the stored value.
     */
    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tvstatus)).getText().toString();
    }

    /**
     * Builds a pending Bkash request whose pushid is the key it is stored under and whose date is
     * the given milliseconds since the epoch; the last four string fields are left empty.
     */
    private static PaymentModel request(String id, String userid, double amount, long time) {
        return new PaymentModel(userid, userid + "@shop.test", "01711223344", amount, "Personal", "pending", id,
                new Date(time), "Bkash", "mainbalance", "", "", "", "");
    }
}
