/*
 * Prints each dashboard as it is reached from the launcher. launcher resolves the screen's
 * launcher entry through the package manager, start runs it, and show walks the visible view tree
 * recursively with print. The admin's users screen is reached by starting the intent that the
 * balance button recorded.
 */
package com.shop.topup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shop.topup.activities.AdminDashboard;
import com.shop.topup.activities.AlluserActivity;
import com.shop.topup.activities.UserDashboard;
import com.shop.topup.model.PaymentModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Starts the app in its host, Robolectric (see README): the FCM stand-in is up and the database
 * stand-in holds one admin and one user account (AppTestBase); the user, then the admin, is signed
 * in and his dashboard launched from its launcher entry, and each screen's text is printed.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Seeds one pending request for the user, so a request is on record when the screens are
        // printed.
        put("Payment_Request/-first", new PaymentModel(USER, "user@shop.test", "01711223344", 150, "Personal", "pending",
                "-first", new Date(), "Bkash", "mainbalance", "", "", "", ""));

        signIn(USER);
        show(start(UserDashboard.class, launcher(UserDashboard.class)));

        signIn(ADMIN);
        AdminDashboard admin = start(AdminDashboard.class, launcher(AdminDashboard.class));
        show(admin);
        click(admin.getWindow().getDecorView(), R.id.btnbalance);
        // Robolectric records an activity's startActivity call without launching it, so the
        // recorded intent is started here by hand.
        AlluserActivity users = start(AlluserActivity.class, shadowOf(admin).getNextStartedActivity());
        rows(users, R.id.rv_userlist);
        show(users);
    }

    /**
     * Searches this package's MAIN/LAUNCHER activities for the one whose class is screen and
     * returns an intent for it. It throws when the manifest declares no such entry, so both
     * dashboards must be launcher activities.
     */
    private static Intent launcher(Class<?> screen) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(screen.getName())) {
                // Copying main keeps its action, category and package, and the class name pins the
                // intent to this one entry.
                return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        throw new IllegalStateException("No launcher entry for " + screen.getName());
    }

    private static void show(Activity activity) {
        System.out.println("\n===== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ") =====");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text with a hint prints the hint in parentheses, so an empty field hinted
            // "Email" prints "(Email)". Empty text without a hint prints nothing after the colon.
            // Buttons and edit fields are TextViews and land here too.
            String shown = text.getText().length() > 0 || text.getHint() == null ? text.getText().toString() : "(" + text.getHint() + ")";
            // Line breaks become " | " so each view stays on one output line.
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace("\n", " | "));
        } else if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // The count comes from the adapter, so it can exceed the number of row views the
                // list has laid out.
                System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " rows:");
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of a list get "row n: " added to their indent, and every descendant
                // inherits it. Two TextViews in the first row therefore print as two lines that
                // both start "  row 1: ".
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  row " + (i + 1) + ": " : indent);
            }
        }
    }
}
