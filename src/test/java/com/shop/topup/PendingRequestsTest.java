/*
 * Drives the admin's payment-request screen over seeded requests and checks what each action
 * writes to the database and pushes to the user's token. Each test starts from six requests with
 * the admin signed in; five are pending. The assertions imply the user starts at 1000 and the
 * admin at 5000. BD requests credit both accounts, and a Bkash request debits the user and credits
 * the admin once its last digits are confirmed. A payout above the balance removes the request,
 * and cancelling marks the request without touching balances.
 */
package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.shop.topup.activities.Payment_Acticty;
import com.shop.topup.model.PaymentModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import fcm.FcmServer;

public class PendingRequestsTest extends AppTestBase {

    private Payment_Acticty requests;

    @Before
    public void seedRequests() {
        put("Payment_Request/bd", request("bd", USER, 500, "pending", "BD", "mainbalance"));
        put("Payment_Request/main", request("main", USER, 300, "pending", "Bkash", "mainbalance"));
        put("Payment_Request/short", request("short", USER, 5000, "pending", "Rocket", "mainbalance"));
        put("Payment_Request/flexi", request("flexi", USER, 100, "pending", "Falaxiload", "falaxiload"));
        // This request is already completed, so the list shows five rows, not six.
        put("Payment_Request/done", request("done", USER, 42, "completed", "Bkash", "mainbalance"));
        // This is the only request under user2, so the "user2@" search can match it alone through
        // its generated email.
        put("Payment_Request/other", request("other", "user2", 77, "pending", "Bkash", "mainbalance"));
        signIn(ADMIN);
        requests = start(Payment_Acticty.class);
    }

    @Test
    public void pendingRequestsAreListedAndSearchedByEmail() throws Exception {
        assertEquals(5, rows(requests, R.id.rv_userpaymentlist).size());
        // Emails are the userid plus "@shop.test", so "user2@" hits one row; an empty query brings
        // back all five pending rows.
        assertEquals(1, search(requests, R.id.rv_userpaymentlist, "user2@", 1).size());
        assertEquals(5, search(requests, R.id.rv_userpaymentlist, "", 5).size());
    }

    @Test
    public void confirmCreditsADepositAndDebitsAPayoutAfterItsLastDigits() throws Exception {
        // A BD request needs only the alert: the user goes from 1000 to 1500, TotalCredit follows
        // to 1500, the admin goes from 5000 to 5500, and the user gets one push.
        confirm("BDT: 500.0৳");
        assertEquals(1500.0, balance(USER), 0);
        assertEquals(1500.0, read("TotalCredit/" + USER + "/balance", Double.class), 0);
        assertEquals(5500.0, balance(ADMIN), 0);
        assertEquals("completed", read("Payment_Request/bd/status", String.class));
        assertEquals("আপনার অনুরোধ 500.0৳ গৃহীত হয়", onlyPushBody(USER_TOKEN));

        // A Bkash request opens an order dialog after the alert, and the money moves once it is
        // confirmed with digits "4321". The user goes 1500 - 300 = 1200, the admin 5500 + 300 =
        // 5800, and the digits are stored on the request.
        confirm("BDT: 300.0৳");
        Dialog order = latestDialog();
        assertEquals("Amount:300.0", ((TextView) order.findViewById(R.id.tvamount)).getText().toString());
        type(order.getWindow().getDecorView(), R.id.edtlastdig, "4321");
        click(order, R.id.btnconfirmorder);
        assertEquals(1200.0, balance(USER), 0);
        assertEquals(5800.0, balance(ADMIN), 0);
        PaymentModel paid = read("Payment_Request/main", PaymentModel.class);
        assertEquals("completed", paid.getStatus());
        assertEquals("4321", paid.getTransecnumber());
        assertEquals(2, pushes(USER_TOKEN, 2).size());
        // Two settled requests mean two pushes to the user and three of the five pending rows
        // left.
        assertEquals(3, rows(requests, R.id.rv_userpaymentlist).size());
    }

    @Test
    public void aPayoutOverTheBalanceIsRemovedAndFalaxiloadIsDebited() {
        // 5000 exceeds the user's 1000, so confirming the order dialog deletes the request instead
        // of settling it and keeps the balance at 1000.
        confirm("BDT: 5000.0৳");
        click(latestDialog(), R.id.btnconfirmorder);
        assertNull(read("Payment_Request/short", PaymentModel.class));
        assertEquals("User don't have enogh balnce", ShadowToast.getTextOfLatestToast());
        assertEquals(1000.0, balance(USER), 0);

        // A falaxiload request changes the falaxiload field, which ends at 200, while the main
        // balance stays at 1000.
        confirm("BDT: 100.0৳");
        assertEquals(200.0, read("Client_Accounts/" + USER + "/falaxiload", Double.class), 0);
        assertEquals(1000.0, balance(USER), 0);
        assertEquals("completed", read("Payment_Request/flexi/status", String.class));
    }

    @Test
    public void depositsConfirmedBackToBackAreEachCreditedOnce() throws Exception {
        // A second BD deposit of 200 for the same user, credited right after the 500 one.
        put("Payment_Request/bd2", request("bd2", USER, 200, "pending", "BD", "mainbalance"));
        // Both row views are taken before either confirm, and idle is called only after both
        // alerts have been accepted.
        View first = row(requests, R.id.rv_userpaymentlist, "BDT: 500.0৳");
        View second = row(requests, R.id.rv_userpaymentlist, "BDT: 200.0৳");
        first.findViewById(R.id.btnconfirm).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        second.findViewById(R.id.btnconfirm).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 1000 + 500 + 200 = 1700 for the user and 5000 + 500 + 200 = 5700 for the admin, so each
        // deposit counted exactly once.
        assertEquals(1700.0, balance(USER), 0);
        assertEquals(5700.0, balance(ADMIN), 0);

        // Settled from elsewhere while the confirm dialog is open.
        put("Payment_Request/bd3", request("bd3", USER, 50, "pending", "BD", "mainbalance"));
        click(row(requests, R.id.rv_userpaymentlist, "BDT: 50.0৳"), R.id.btnconfirm);
        put("Payment_Request/bd3/status", "completed");
        confirmAlert();
        // Still 1700: the 50 is not credited, because the request was already completed when its
        // alert was accepted.
        assertEquals(1700.0, balance(USER), 0);
        // Only the two earlier deposits produced pushes; the third confirm sends none.
        assertEquals(2, FcmServer.awaitMessages(USER_TOKEN, 3, 1000).size());
    }

    @Test
    public void cancelMarksTheRequestAndTellsTheUser() throws Exception {
        // Deleting the 300 request keeps its node, with status "cancel", and leaves the balance at
        // 1000.
        click(row(requests, R.id.rv_userpaymentlist, "BDT: 300.0৳"), R.id.btndelete);
        confirmAlert();
        assertEquals("cancel", read("Payment_Request/main/status", String.class));
        assertEquals(1000.0, balance(USER), 0);
        assertEquals("সফলভাবে মুছে ফেলা হয়েছে", ShadowToast.getTextOfLatestToast());
        assertEquals("আপনার অনুরোধ 300.0৳ প্রত্যাখ্যাত হয়", onlyPushBody(USER_TOKEN));
    }

    /**
     * Clicks confirm on the row showing rowText and accepts the alert that follows; any dialog
     * after that is left to the caller.
     */
    private void confirm(String rowText) {
        click(row(requests, R.id.rv_userpaymentlist, rowText), R.id.btnconfirm);
        confirmAlert();
    }

    private static double balance(String uid) {
        return read("Client_Accounts/" + uid + "/balance", Double.class);
    }

    private static PaymentModel request(String id, String userid, double amount, String status, String operator, String type) {
        return new PaymentModel(userid, userid + "@shop.test", "01711223344", amount, "Skrill", status, id,
                new Date((long) amount), operator, type, "", "", "", "");
    }
}
