/*
 * Drives the four payout forms as the seeded user, whose balance is 1000. Each test first submits
 * something invalid and checks that the field error or toast appears and that no Payment_Request
 * is written. It then corrects the input and checks the single pending request's fields and the
 * return to UserDashboard. It also checks that the admin's push body is the number plus the
 * payment type. For bill pay it also checks that only one radio stays selected across both groups.
 */
package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.shop.topup.activities.BankTransfer;
import com.shop.topup.activities.Bkashpaymentactivity;
import com.shop.topup.activities.Paybillpaymentactivity;
import com.shop.topup.activities.RocketpaymentActivity;
import com.shop.topup.activities.UserDashboard;
import com.shop.topup.model.PaymentModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayoutTest extends AppTestBase {

    @Before
    public void signInUser() {
        // Runs before each test; every test then starts its own activity as this user.
        signIn(USER);
    }

    @Test
    public void bkashPayoutOverTheBalanceIsRefusedThenRequested() throws Exception {
        Bkashpaymentactivity activity = start(Bkashpaymentactivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.etmobilenumber, "01711223344");
        click(root, R.id.radiopersonal);
        // 1000.5 is just over the user's balance of 1000, so the refusal toast must show; the
        // later 250 is accepted.
        type(root, R.id.etamount, "1000.5");
        click(root, R.id.btnupdatepayment);
        assertEquals("আপনার পর্যাপ্ত ব্যালেন্স নেই", ShadowToast.getTextOfLatestToast());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());

        type(root, R.id.etamount, "250");
        click(root, R.id.btnupdatepayment);

        PaymentModel request = onlyRequest();
        // userid and email come from the signed-in account, while the typed number is stored as
        // transectionid.
        assertEquals(USER, request.getUserid());
        assertEquals("user@shop.test", request.getUseremail());
        assertEquals("01711223344", request.getTransectionid());
        assertEquals(250.0, request.getAmount(), 0);
        assertEquals("Personal", request.getPaymenttype());
        assertEquals("pending", request.getStatus());
        assertEquals("Bkash", request.getOperatorname());
        // requesttype is fixed to "mainbalance" for this screen.
        assertEquals("mainbalance", request.getRequesttype());
        assertEquals(UserDashboard.class, opened(activity));
        assertEquals("01711223344 Personal", onlyPushBody(ADMIN_TOKEN));
        // The "Sent!" toast is the last one shown, after the dashboard intent and the admin push.
        assertEquals("Sent!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rocketPayoutWithAShortNumberIsRefusedThenRequested() throws Exception {
        RocketpaymentActivity activity = start(RocketpaymentActivity.class);
        View root = activity.getWindow().getDecorView();
        // Seven digits are refused with a toast, not a field error as with an empty number.
        type(root, R.id.etmobilenumber, "0171122");
        click(root, R.id.radioagent);
        type(root, R.id.etamount, "1000");
        click(root, R.id.btnupdatepayment);
        assertEquals("mobile number wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());

        type(root, R.id.etmobilenumber, "01811223344");
        // "." takes the unparseable-amount path; the later 1000 equals the balance and is
        // accepted, so an amount equal to the balance is allowed.
        type(root, R.id.etamount, ".");
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.pleasechoseamount), ShadowToast.getTextOfLatestToast());
        type(root, R.id.etamount, "1000");
        click(root, R.id.btnupdatepayment);

        PaymentModel request = onlyRequest();
        assertEquals("Rocket", request.getOperatorname());
        assertEquals("Agent", request.getPaymenttype());
        assertEquals(1000.0, request.getAmount(), 0);
        assertEquals(UserDashboard.class, opened(activity));
        assertEquals("01811223344 Agent", onlyPushBody(ADMIN_TOKEN));
    }

    @Test
    public void payoutFormsSayWhatIsMissing() {
        Bkashpaymentactivity activity = start(Bkashpaymentactivity.class);
        View root = activity.getWindow().getDecorView();
        // The checks run in a fixed order: an empty number sets a field error, then a missing
        // payment type and then a missing amount each show a toast, and each fix moves to the next
        // check.
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.fillthisfiel), ((EditText) root.findViewById(R.id.etmobilenumber)).getError());

        type(root, R.id.etmobilenumber, "01711223344");
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.pleasechosepayment), ShadowToast.getTextOfLatestToast());

        click(root, R.id.radioagent);
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.pleasechoseamount), ShadowToast.getTextOfLatestToast());
        type(root, R.id.etamount, ".");
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.pleasechoseamount), ShadowToast.getTextOfLatestToast());
        // Three toasts in all: the payment-type toast and the two amount toasts, because the
        // empty-number error is shown on the field, not as a toast.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());
    }

    @Test
    public void billPayTakesOneChoiceAcrossBothGroups() throws Exception {
        Paybillpaymentactivity activity = start(Paybillpaymentactivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.etamount, "120");
        // Amount and provider are set but the number is not, so the number error appears even
        // though the rest is valid.
        click(root, R.id.radioelaccity);
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.fillthisfiel), ((EditText) root.findViewById(R.id.etmobilenumber)).getError());

        // Each click must leave only the new choice checked, including when the previous choice is
        // in the other group.
        click(root, R.id.radioamberit);
        assertFalse(checked(root, R.id.radioelaccity));
        click(root, R.id.radioalapbtcl);
        assertFalse(checked(root, R.id.radioamberit));
        click(root, R.id.radiobriliantapp);
        assertFalse(checked(root, R.id.radioalapbtcl));
        assertTrue(checked(root, R.id.radiobriliantapp));

        type(root, R.id.etmobilenumber, "01911223344");
        type(root, R.id.etamount, ".");
        click(root, R.id.btnupdatepayment);
        assertEquals(activity.getString(R.string.pleasechoseamount), ShadowToast.getTextOfLatestToast());
        type(root, R.id.etamount, "120");
        click(root, R.id.btnupdatepayment);

        PaymentModel request = onlyRequest();
        assertEquals("PayBill", request.getOperatorname());
        // paymenttype holds the chosen option's key, here briliantapp.
        assertEquals("briliantapp", request.getPaymenttype());
        assertEquals(120.0, request.getAmount(), 0);
        assertEquals("01911223344 briliantapp", onlyPushBody(ADMIN_TOKEN));
    }

    @Test
    public void bankTransferNeedsTheBranchAndGoesToTheChosenBank() throws Exception {
        BankTransfer activity = start(BankTransfer.class);
        View root = activity.getWindow().getDecorView();
        ((Spinner) root.findViewById(R.id.balance_spiner)).setSelection(1);
        // A 13-digit account number is accepted on this form.
        type(root, R.id.etmobilenumber, "1234567890123");
        type(root, R.id.etfullname, "Rahim Uddin");
        type(root, R.id.etamount, "700");
        click(root, R.id.btnupdatepayment);
        // The branch is the only empty field, so the error lands on it.
        assertEquals(activity.getString(R.string.fillthisfiel), ((EditText) root.findViewById(R.id.etbranchname)).getError());

        type(root, R.id.etbranchname, "Motijheel");
        type(root, R.id.etamount, ".");
        click(root, R.id.btnupdatepayment);
        // showedToast matches any toast shown in this test, not only the latest one.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pleasechoseamount)));
        type(root, R.id.etamount, "700");
        click(root, R.id.btnupdatepayment);

        PaymentModel request = onlyRequest();
        assertEquals("Bank Transfer", request.getOperatorname());
        assertEquals("BRAC Bank", request.getPaymenttype());
        assertEquals("1234567890123", request.getTransectionid());
        // Branch and full name are stored alongside the account number.
        assertEquals("Motijheel", request.getBranchname());
        assertEquals("Rahim Uddin", request.getFullname());
        assertEquals(UserDashboard.class, opened(activity));
        assertEquals("1234567890123 BRAC Bank", onlyPushBody(ADMIN_TOKEN));
    }

    private static boolean checked(View root, int id) {
        return ((RadioButton) root.findViewById(id)).isChecked();
    }
}
