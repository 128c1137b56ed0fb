/*
 * Drives the DepositBd screen as the seeded user. Rates written under DepositBd before launch
 * appear in the screen's text views. An offered item opens a form dialog whose proceed button
 * validates the input, writes one pending Payment_Request and pushes a message to the admin's
 * device. Items not offered yet only show a toast, and a stopped screen picks up rate changes only
 * after it restarts. @Before creates a fresh activity and decor view for each test.
 */
package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.shop.topup.activities.DepositBd;
import com.shop.topup.activities.UserDashboard;
import com.shop.topup.model.DepositBdModel;
import com.shop.topup.model.PaymentModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DepositTest extends AppTestBase {

    private DepositBd activity;
    private View root;

    @Before
    public void openDeposit() {
        // Only value1, value5 and value7 are set; the other rate fields stay unset.
        DepositBdModel rates = new DepositBdModel();
        rates.setValue1("Bkash 1%");
        rates.setValue5("Skrill 1$ = 110৳");
        rates.setValue7("PayPal 1$ = 105৳");
        put("DepositBd", rates);
        signIn(USER);
        activity = start(DepositBd.class);
        root = activity.getWindow().getDecorView();
    }

    @Test
    public void skrillDepositIsRequestedThroughTheDialog() throws Exception {
        assertEquals("Bkash 1%", text(R.id.tv1_deposit_bd_client));
        assertEquals("Skrill 1$ = 110৳", text(R.id.tv5_deposit_bd_client));
        assertEquals("PayPal 1$ = 105৳", text(R.id.tv7_deposit_bd_client));

        click(root, R.id.item5_depositBd);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Skrill", ((TextView) dialog.findViewById(R.id.title_dialog_deposit)).getText().toString());
        // The phone has 12 digits, one too many, so the first proceed must set the field error and
        // write nothing.
        fill(dialog, "payer@skrill.test", "SK-778", "017112233445", "40");
        click(dialog, R.id.proceed_btn_dialog_deposit);
        assertEquals("Number should be of 11 Digits", ((EditText) dialog.findViewById(R.id.phone_et_dialog_deposit)).getError());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());

        // Only the phone is retyped; email, account id and amount keep the values fill gave them.
        type(dialog.getWindow().getDecorView(), R.id.phone_et_dialog_deposit, "01711223344");
        click(dialog, R.id.proceed_btn_dialog_deposit);

        PaymentModel request = onlyRequest();
        // The dialog's values are stored this way: operatorname is "BD", paymenttype is the item's
        // dialog title, useremail is the typed email rather than the account's, acid is the typed
        // id, and transectionid is the phone.
        assertEquals("BD", request.getOperatorname());
        assertEquals("Skrill", request.getPaymenttype());
        assertEquals("payer@skrill.test", request.getUseremail());
        assertEquals("SK-778", request.getAcid());
        assertEquals("01711223344", request.getTransectionid());
        assertEquals(40.0, request.getAmount(), 0);
        assertEquals("pending", request.getStatus());
        assertEquals(UserDashboard.class, opened(activity));
        // The admin's push body is the phone, a space, then the item title.
        assertEquals("01711223344 Skrill", onlyPushBody(ADMIN_TOKEN));
    }

    @Test
    public void anUntypedAccountOrAnAmountThatIsNoNumberStopsNothing() {
        // A partial account with an email but no type is added first; the checks below expect it
        // neither to break the screen nor to let a request through.
        put("Client_Accounts/ghost/useremail", "ghost@shop.test");
        idle();
        click(root, R.id.item7_depositBd);
        Dialog dialog = latestDialog();
        // "." is not empty but cannot be parsed as a number, and the dialog still reports it with
        // the "empty" error.
        fill(dialog, "payer@paypal.test", "PP-1", "01711223344", ".");
        click(dialog, R.id.proceed_btn_dialog_deposit);
        assertEquals("empty", ((EditText) dialog.findViewById(R.id.et_amount)).getError());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());
    }

    @Test
    public void aStoppedScreenFollowsNoRateChangesUntilItStartsAgain() {
        // A second DepositBd is started and then stopped while the one from @Before stays resumed;
        // only the stopped one's rate view is checked.
        ActivityController<DepositBd> controller = stopped(DepositBd.class, null);
        put("DepositBd/value1", "Bkash 2%");
        idle();
        TextView rate = controller.get().findViewById(R.id.tv1_deposit_bd_client);
        // The old rate is still shown even after idle(), so the stopped screen applied no update.
        assertEquals("Bkash 1%", rate.getText().toString());
        restart(controller);
        assertEquals("Bkash 2%", rate.getText().toString());
    }

    @Test
    public void itemsNotOfferedYetOnlySaySo() {
        // Each of the three items must show the toast; none of them may open the deposit form,
        // which is checked by the proceed button being absent from the latest dialog.
        for (int item : new int[]{R.id.item2_depositBd, R.id.item3_depositBd, R.id.item4_depositBd}) {
            click(root, item);
            assertEquals("It will add Soon", ShadowToast.getTextOfLatestToast());
        }
        assertNull(latestDialog().findViewById(R.id.proceed_btn_dialog_deposit));
        // Exactly three toasts: one per item, and none shown while the screen opened.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void toolbarNavigationGoesBack() {
        Toolbar toolbar = root.findViewById(R.id.toolbar_depositBd);
        // The navigation button has no id, so it is found as an ImageButton child of the Toolbar,
        // and every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void fill(Dialog dialog, String email, String acId, String phone, String amount) {
        // The form's fields are looked up in the dialog's own window, not in the activity's.
        View form = dialog.getWindow().getDecorView();
        type(form, R.id.email_et_dialog_deposit, email);
        type(form, R.id.ac_id_et_dialog_depositg, acId);
        type(form, R.id.phone_et_dialog_deposit, phone);
        type(form, R.id.et_amount, amount);
    }
}
