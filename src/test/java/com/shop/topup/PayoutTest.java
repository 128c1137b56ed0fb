package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.shop.topup.activities.Bkashpaymentactivity;
import com.shop.topup.activities.UserDashboard;
import com.shop.topup.model.PaymentModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PayoutTest extends AppTestBase {

    @Test
    public void bkashPayoutIsRequestedAndPushedToTheAdmin() throws Exception {
        signIn(USER);
        Bkashpaymentactivity activity = start(Bkashpaymentactivity.class);
        View root = activity.getWindow().getDecorView();

        type(root, R.id.etmobilenumber, "01711223344");
        click(root, R.id.radiopersonal);
        type(root, R.id.etamount, "250");
        click(root, R.id.btnupdatepayment);

        Map<?, ?> requests = children("Payment_Request");
        assertEquals(1, requests.size());
        String key = (String) requests.keySet().iterator().next();
        PaymentModel request = read("Payment_Request/" + key, PaymentModel.class);
        assertEquals("pending", request.getStatus());
        assertEquals("Bkash", request.getOperatorname());
        assertEquals("Personal", request.getPaymenttype());
        assertEquals(250.0, request.getAmount(), 0);
        assertEquals(key, request.getPushid());
        assertEquals(UserDashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<JsonObject> pushes = pushes(ADMIN_TOKEN, 1);
        assertEquals("01711223344 Personal", pushes.get(0).getAsJsonObject("data").get("body").getAsString());
        assertEquals("Sent!", ShadowToast.getTextOfLatestToast());
    }
}
