/*
 * Lists deposit options, collects account details in one shared dialog, and files a pending BD
 * payment request that alerts an admin by push notification. onCreate wires seven option rows.
 * Bkash, Skrill, Neteller and PayPal open the dialog, while the other three only show a
 * coming-soon toast. onStart fills each row's text live from the DepositBd node, reads the user's
 * balance once, and keeps a live listener that records the admin's id and device token; onStop
 * removes both live listeners. The dialog's proceed button validates the fields and calls
 * CreateOrder, which writes the record and, on success, notifies the admin and returns to the
 * dashboard.
 */
package com.shop.topup.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.Notification.APIService;
import com.shop.topup.Notification.Client;
import com.shop.topup.Notification.Data;
import com.shop.topup.Notification.MyResponse;
import com.shop.topup.Notification.Sender;
import com.shop.topup.R;
import com.shop.topup.model.DepositBdModel;
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.UsersData;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The state shared between the row listeners and CreateOrder is mExchanger, which holds the last
 * row tapped.
 */
public class DepositBd extends AppCompatActivity {

    Toolbar toolbar;
    RelativeLayout r1, r2, r3, r4, r5, r6, r7;
    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
    Dialog dialog;
    private String uName, userImgUrl, adminId, mExchanger;
    FirebaseAuth auth;
    DatabaseReference reference, reference1;
    String userid;
    double totalbalance = 0.00;
    private APIService apiService;
    String Adminid;
    String AdminToken;
    /**
     * Both are kept so onStop can detach them from the nodes they were added to.
     */
    ValueEventListener depositListener, adminListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_bd);
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);


        toolbar = findViewById(R.id.toolbar_depositBd);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        auth = FirebaseAuth.getInstance();

        // userid is set only when a user is signed in; onStart and CreateOrder use it as a path
        // key.
        if (auth.getCurrentUser() != null) {
            userid = auth.getCurrentUser().getUid();
        }


        r1 = findViewById(R.id.item1_depositBd);
        r2 = findViewById(R.id.item2_depositBd);
        r3 = findViewById(R.id.item3_depositBd);
        r4 = findViewById(R.id.item4_depositBd);
        r5 = findViewById(R.id.item5_depositBd);
        r6 = findViewById(R.id.item6_depositBd);
        r7 = findViewById(R.id.item7_depositBd);

        tv1 = findViewById(R.id.tv1_deposit_bd_client);
        tv2 = findViewById(R.id.tv2_deposit_bd_client);
        tv3 = findViewById(R.id.tv3_deposit_bd_client);
        tv4 = findViewById(R.id.tv4_deposit_bd_client);
        tv5 = findViewById(R.id.tv5_deposit_bd_client);
        tv6 = findViewById(R.id.tv6_deposit_bd_client);
        tv7 = findViewById(R.id.tv7_deposit_bd_client);


        //dialog box intitialization...

        dialog = new Dialog(this);
        // One dialog instance is reused for every option; its views are looked up once here and
        // captured by the listeners below, so typed text stays between openings.
        dialog.setContentView(R.layout.dialog_layout_depositbd);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title_dialog = dialog.findViewById(R.id.title_dialog_deposit);
        ImageView logo = dialog.findViewById(R.id.logo_dialog_deposit);
        EditText email_et_dialog = dialog.findViewById(R.id.email_et_dialog_deposit);
        EditText acid_et_dialog = dialog.findViewById(R.id.ac_id_et_dialog_depositg);
        EditText phone_et_dialog = dialog.findViewById(R.id.phone_et_dialog_deposit);
        EditText et_amount = dialog.findViewById(R.id.et_amount);
        Button proceed_Btn_dialog = dialog.findViewById(R.id.proceed_btn_dialog_deposit);

        // Each row sets the title, logo and mExchanger before anything else, so the proceed
        // handler always uses the row tapped last.
        r1.setOnClickListener(v -> {
            title_dialog.setText("Bkash");
            logo.setImageResource(R.drawable.bkash);
            mExchanger = "Bkash";
            dialog.show();
        });
        // Rows 2 to 4 still update the dialog header and mExchanger, but they only show a toast
        // and never open the dialog.
        r2.setOnClickListener(v -> {
            title_dialog.setText("Bkash");
            logo.setImageResource(R.drawable.bkash);
            mExchanger = "Bkash";
            Toast.makeText(this, "It will add Soon", Toast.LENGTH_SHORT).show();
        });

        r3.setOnClickListener(v -> {
            title_dialog.setText("Rocket Money");
            logo.setImageResource(R.drawable.rocket);
            mExchanger = "Rocket Money";
            Toast.makeText(this, "It will add Soon", Toast.LENGTH_SHORT).show();
        });

        r4.setOnClickListener(v -> {
            title_dialog.setText("Rocket Money");
            logo.setImageResource(R.drawable.rocket);
            mExchanger = "Rocket Money";
            Toast.makeText(this, "It will add Soon", Toast.LENGTH_SHORT).show();
        });

        r5.setOnClickListener(v -> {
            title_dialog.setText("Skrill");
            logo.setImageResource(R.drawable.skrill);
            mExchanger = "Skrill";
            dialog.show();
        });

        r6.setOnClickListener(v -> {
            title_dialog.setText("Neteller");
            logo.setImageResource(R.drawable.neteller);
            mExchanger = "Neteller";
            dialog.show();
        });

        r7.setOnClickListener(v -> {
            title_dialog.setText("PayPal");
            logo.setImageResource(R.drawable.paypal);
            // The stored value is Paypal while the title reads PayPal; the stored string is what
            // reaches the payment record.
            mExchanger = "Paypal";
            dialog.show();
        });

        proceed_Btn_dialog.setOnClickListener(v -> {


            String email = email_et_dialog.getText().toString().trim();
            String acId = acid_et_dialog.getText().toString().trim();
            String phoneNo = phone_et_dialog.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();


            // Checks stop at the first failure and mark only that field; the length rule comes
            // after the empty checks, so an empty phone shows empty and a ten-digit one shows the
            // 11-digit error.
            if (TextUtils.isEmpty(email)) {
                email_et_dialog.setError("empty");
            } else if (TextUtils.isEmpty(acId)) {
                acid_et_dialog.setError("empty");
            } else if (TextUtils.isEmpty(phoneNo)) {
                phone_et_dialog.setError("empty");
            }else if (TextUtils.isEmpty(amount) || !amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
                et_amount.setError("empty");
            } else if (phoneNo.length() != 11) {
                phone_et_dialog.setError("Number should be of 11 Digits");
            } else {
                CreateOrder(email, acId, phoneNo, amount);
            }


        });


    }

    @Override
    protected void onStart() {
        super.onStart();


        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        DatabaseReference depositReference = FirebaseDatabase.getInstance().getReference("DepositBd");

        try {
            // Live listener: each change maps the whole DepositBd node to DepositBdModel and
            // refreshes all seven labels, value1 to tv1 through value7 to tv7.
            depositListener = depositReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A missing node, or one that doesn't map, leaves the labels unchanged.
                    if (dataSnapshot.exists()) {
                        DepositBdModel depositBdModel = dataSnapshot.getValue(DepositBdModel.class);

                        if (depositBdModel != null) {
                            pd.dismiss();
                            tv1.setText(depositBdModel.getValue1());
                            tv2.setText(depositBdModel.getValue2());
                            tv3.setText(depositBdModel.getValue3());
                            tv4.setText(depositBdModel.getValue4());
                            tv5.setText(depositBdModel.getValue5());
                            tv6.setText(depositBdModel.getValue6());
                            tv7.setText(depositBdModel.getValue7());
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            pd.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }


        //get Total Balance
        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
        // One read per start; if the node is missing, totalbalance keeps its earlier value, 0.00
        // on first start.
        reference1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    UsersData uData = snapshot.getValue(UsersData.class);

                    totalbalance = uData.getBalance();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Keeps the last account whose userType is exactly admin in each full scan, so with
        // several admins the iteration order picks the one notified.
        adminListener = FirebaseDatabase.getInstance().getReference("Client_Accounts")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (snapshot.exists()) {
                            for (DataSnapshot ds : snapshot.getChildren()) {

                                UsersData data = ds.getValue(UsersData.class);

                                // Skips entries that don't map or have no type, so equals never
                                // runs on null.
                                if (data == null || data.getUserType() == null) {
                                    continue;
                                }

                                if (data.getUserType().equals("admin")) {
                                    Adminid = data.getUserid();
                                    AdminToken = data.getDevicetoken();
                                    System.out.println("dddddddd" + Adminid);
                                }
                            }
                        } else {
                            // Reached only when Client_Accounts is empty; read errors go to the
                            // empty onCancelled instead.
                            Toast.makeText(getApplicationContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });



    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each removal targets the same path and listener object it was added with; onStart
        // registers new ones on the next start.
        FirebaseDatabase.getInstance().getReference("DepositBd").removeEventListener(depositListener);
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(adminListener);
    }

    /**
     * Writes a pending request under a fresh push key, with the last chosen exchanger as type and
     * BD as source; on success it notifies the admin, opens the dashboard and finishes.
     */
    private void CreateOrder(String email, String acId, String phoneNo, String amount) {

        System.out.println("ssssssfffff12554");

        Date currentTime = Calendar.getInstance().getTime();
        auth.getCurrentUser().getEmail();

        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request");
        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);

        // push() creates the key on the client; it names the child and is also stored in the
        // record's id field.
        String id = reference.push().getKey();
        // Cannot throw here because the proceed handler already matched the decimal pattern.
        double dAmnt = Double.parseDouble(amount);
        // Stores the email and account id typed in the dialog, the phone number, the parsed amount
        // and pending status.
        PaymentModel paymentModel = new PaymentModel(userid, email, phoneNo, dAmnt, mExchanger, "pending", id, currentTime, "BD", "mainbalance", "", acId, "", "");
        reference.child(id).setValue(paymentModel).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // If the write fails, nothing is shown and the dialog stays open.
                if (task.isSuccessful()) {
                    // The message is the phone number followed by the exchanger, for example
                    // "12345678901 Skrill".
                    sendNotifiaction(phoneNo + " " + mExchanger);

                    Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(DepositBd.this, getString(R.string.paymentupdatedsuccesfully), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends the admin an asynchronous push carrying this user's uid, the app icon, the message, a
     * title string and the admin id, addressed to AdminToken.
     */
    private void sendNotifiaction(final String mesage) {
        Data data = new Data(
                "" + auth.getCurrentUser().getUid(),
                R.mipmap.ic_launcher,
                "" + mesage,
                "" + getString(R.string.userpaymentdate),
                "" + Adminid,
                "",
                "");
        System.out.println("sssss" + Adminid + "  " + AdminToken);
        Sender sender = new Sender(data, AdminToken);
        apiService.sendNotification(sender)
                .enqueue(new Callback<MyResponse>() {
                    @Override
                    public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                        // Only HTTP 200 is inspected: a success flag of 1 shows Sent!, any other
                        // value shows Failed!, and other codes or network failures stay silent.
                        if (response.code() == 200) {
                            if (response.body().success != 1) {
                                Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sent!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MyResponse> call, Throwable t) {

                    }
                });
    }


}
