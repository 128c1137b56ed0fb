/*
 * Checks the two dashboards and the screens around them. Only UserDashboard and AdminDashboard
 * answer the launcher intent, and each dashboard button starts its screen. The admin's balance and
 * all-users buttons are told apart by the "activity" extra. The user history shows only the
 * signed-in user's requests, newest first, each with its status label. NotificationAdapter orders
 * its entries by parsed date, and Support loads its page and finishes on back.
 */
package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;


import com.shop.topup.activities.AdminDashboard;
import com.shop.topup.activities.AlluserActivity;
import com.shop.topup.activities.BankTransfer;
import com.shop.topup.activities.Bkashpaymentactivity;
import com.shop.topup.activities.DepositBd;
import com.shop.topup.activities.Paybillpaymentactivity;
import com.shop.topup.activities.Payment_Acticty;
import com.shop.topup.activities.RocketpaymentActivity;
import com.shop.topup.activities.Support;
import com.shop.topup.activities.UserDashboard;
import com.shop.topup.activities.Your_Products;
import com.shop.topup.adapters.NotificationAdapter;
import com.shop.topup.model.NotificationModel;
import com.shop.topup.model.PaymentModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DashboardTest extends AppTestBase {

    @Test
    public void eachRoleHasItsLauncherEntry() throws Exception {
        // setPackage limits the query to this app; comparing sets ignores order, but a missing or
        // third launcher entry fails.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Set<String> entries = new HashSet<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name);
        }
        assertEquals(new HashSet<>(Arrays.asList(UserDashboard.class.getName(), AdminDashboard.class.getName())), entries);
    }

    @Test
    public void userDashboardButtonsOpenTheUserScreens() throws Exception {
        signIn(USER);
        UserDashboard dashboard = start(UserDashboard.class);
        View root = dashboard.getWindow().getDecorView();
        int[] buttons = {R.id.btnbkash, R.id.btnrocket, R.id.btnpaybill, R.id.btnbanktransfer, R.id.btndeposit, R.id.btnsupport, R.id.btnyourproducts};
        Class<?>[] screens = {Bkashpaymentactivity.class, RocketpaymentActivity.class, Paybillpaymentactivity.class, BankTransfer.class, DepositBd.class, Support.class, Your_Products.class};
        for (int i = 0; i < buttons.length; i++) {
            // opened() consumes this click's intent, so the next pass through the loop sees only
            // its own screen.
            click(root, buttons[i]);
            assertEquals(screens[i], opened(dashboard));
        }
    }

    @Test
    public void adminDashboardButtonsOpenTheAdminScreens() throws Exception {
        signIn(ADMIN);
        AdminDashboard dashboard = start(AdminDashboard.class);
        View root = dashboard.getWindow().getDecorView();
        click(root, R.id.btnbalance);
        // The intent is read directly rather than through opened() because its extra must be
        // checked too; this read consumes it.
        Intent balance = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AlluserActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("balance", balance.getStringExtra("activity"));
        click(root, R.id.btnallusers);
        // Only the extra is checked for this button; its target class is not.
        assertEquals("all", shadowOf(dashboard).getNextStartedActivity().getStringExtra("activity"));
        click(root, R.id.btnrequests);
        assertEquals(Payment_Acticty.class, opened(dashboard));
    }

    @Test
    public void userDashboardListsOnlyTheUsersRequestsNewestFirstWithTheirStatus() {
        // The keys are out of time order (times of 1000, 3000, 2000 and 4000 ms), so newest first
        // must give r2 (200), r3 (300), r1 (100); r4 belongs to another user and must not appear.
        put("Payment_Request/r1", request(USER, "completed", 100, 1000));
        put("Payment_Request/r2", request(USER, "pending", 200, 3000));
        put("Payment_Request/r3", request(USER, "cancel", 300, 2000));
        put("Payment_Request/r4", request("someone-else", "pending", 400, 4000));
        signIn(USER);
        UserDashboard dashboard = start(UserDashboard.class);

        List<View> rows = rows(dashboard, R.id.rv_userhistory);
        assertEquals(3, rows.size());
        // The status word is mapped for display: pending shows Pending, cancel shows Canceled and
        // completed shows Success. The blank line is a TextView with empty text between number and
        // amount.
        assertEquals("Bkash\nPersonal\n01711223344\n\n200.0\nPending\n", texts(rows.get(0)));
        assertEquals("Bkash\nPersonal\n01711223344\n\n300.0\nCanceled\n", texts(rows.get(1)));
        assertEquals("Bkash\nPersonal\n01711223344\n\n100.0\nSuccess\n", texts(rows.get(2)));
    }

    @Test
    public void notificationsShowNewestFirstWithTheirDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<NotificationModel> notifications = new ArrayList<>();
        // Inserted out of order, and a plain string sort of these hh:mm:ss AM/PM values descending
        // would give Older, Newest, Oldest, so the expected order shows the adapter sorts by the
        // parsed date and time.
        notifications.add(notification("Older", "11:00:00 PM 07/13/2023"));
        notifications.add(notification("Newest", "09:00:00 AM 07/14/2023"));
        notifications.add(notification("Oldest", "01:00:00 PM 07/13/2023"));
        NotificationAdapter adapter = new NotificationAdapter(activity, notifications);
        ViewGroup parent = new FrameLayout(activity);

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound by hand without a RecyclerView, so the text read
            // follows the adapter's own item order.
            NotificationAdapter.UserList_Holder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            shown.append(texts(holder.itemView));
        }
        // Each item shows title, description, then the date line with the fixed prefix the adapter
        // adds.
        assertEquals("Newest\nBody of Newest\nতারিখ :09:00:00 AM 07/14/2023\n"
                + "Older\nBody of Older\nতারিখ :11:00:00 PM 07/13/2023\n"
                + "Oldest\nBody of Oldest\nতারিখ :01:00:00 PM 07/13/2023\n", shown.toString());
    }

    @Test
    public void supportOpensTheSupportPageAndGoesBack() {
        signIn(USER);
        Support support = start(Support.class);
        WebView webView = support.findViewById(R.id.swebview);
        // Robolectric's WebView records the last URL it was asked to load without fetching it.
        assertEquals("https://support.example", shadowOf(webView).getLastLoadedUrl());
        click(support.getWindow().getDecorView(), R.id.backs);
        // isFinishing is true only if the back view's click called finish().
        assertTrue(support.isFinishing());
    }

    private static PaymentModel request(String userid, String status, double amount, long time) {
        // Every request shares the number, payment type, operator and request type, so rows differ
        // only in amount and status; the request id is "r" plus the time.
        return new PaymentModel(userid, userid + "@shop.test", "01711223344", amount, "Personal", status, "r" + time,
                new Date(time), "Bkash", "mainbalance", "", "", "", "");
    }

    private static NotificationModel notification(String title, String datestemp) {
        // Only the title, description and date string are set, and the description is derived from
        // the title.
        NotificationModel notification = new NotificationModel();
        notification.setTitle(title);
        notification.setDiscription("Body of " + title);
        notification.setDatestemp(datestemp);
        return notification;
    }
}
