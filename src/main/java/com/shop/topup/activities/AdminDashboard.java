/*
 * Admin home screen with three buttons: two open the user list in a mode, and one opens the
 * payment request screen.
 */
package com.shop.topup.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.shop.topup.R;

public class AdminDashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dashboard);

        findViewById(R.id.btnbalance).setOnClickListener(view -> openUsers("balance"));
        findViewById(R.id.btnallusers).setOnClickListener(view -> openUsers("all"));
        findViewById(R.id.btnrequests).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), Payment_Acticty.class)));
    }

    /**
     * Passes the mode as the "activity" extra; "balance" and "all" are the only two values sent
     * from here.
     */
    private void openUsers(String activity) {
        Intent intent = new Intent(getApplicationContext(), AlluserActivity.class);
        intent.putExtra("activity", activity);
        startActivity(intent);
    }
}
