/*
 * Lets the signed-in user file a Bkash payment request against their main balance, and alerts an
 * admin device with a push notification. onStart reads the user's balance once into totalbalance.
 * It also keeps a live listener on all client accounts to capture the admin's id and device token,
 * and onStop removes that listener. The submit button validates the form and compares the amount
 * with totalbalance. It then pushes a pending record under Payment_Request and, once the write
 * succeeds, sends the notification and returns to the dashboard. A rewarded video ad is requested
 * on each submit and shown as soon as it loads.
 */
package com.shop.topup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.UsersData;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own rewarded-ad listener; of the callbacks only onRewardedVideoAdLoaded does
 * anything, and it shows the ad right away.
 */
public class Bkashpaymentactivity extends AppCompatActivity implements RewardedVideoAdListener {

    RadioButton radioagent, radiopersonal;
    RadioGroup radioGroup;
    /**
     * Position of the chosen radio button within the group, set by the change listener; 0 maps to
     * Agent and 1 to Personal.
     */
    int checked;
    EditText etmobilenumber, etamount;
    Button btnupdatepayment;
    DatabaseReference reference, reference1;
    private FirebaseAuth mAuth;
    /**
     * Filled from the user's account node in onStart; until that read returns, or if the node is
     * missing, it stays 0.00 and any positive amount fails the balance check.
     */
    double totalbalance = 0.00;
    ImageView setttingbackbtn;
    RewardedVideoAd videoAd;
    String userid;
    /**
     * Stays empty until a radio button is picked, and the submit handler refuses to continue while
     * it is empty.
     */
    String paymenttype = "";
    private APIService apiService;
    /**
     * Admin id and device token are filled by the admin listener in onStart and read by
     * sendNotifiaction to address the push.
     */
    String Adminid;
    String AdminToken;
    /**
     * Kept so onStop can detach this exact listener from Client_Accounts.
     */
    ValueEventListener adminListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bkashpaymentactivity);
        etmobilenumber = findViewById(R.id.etmobilenumber);
        etamount = findViewById(R.id.etamount);
        btnupdatepayment = findViewById(R.id.btnupdatepayment);
        // Retrofit service rooted at the Firebase Cloud Messaging host; sendNotifiaction uses it
        // to post the admin alert.
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        radioagent = findViewById(R.id.radioagent);
        radiopersonal = findViewById(R.id.radiopersonal);
        setttingbackbtn = findViewById(R.id.setttingbackbtn);
        radioGroup = findViewById(R.id.radiogroup);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: this uid keys both the balance lookup and the stored payment
        // record.
        userid = mAuth.getCurrentUser().getUid();


        videoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        // Registering this activity routes every ad callback to the overrides below.
        videoAd.setRewardedVideoAdListener(this);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the checked id back to its view so that its position, not its id, picks the
                // type; a cleared group reports -1, findViewById gives null, indexOfChild returns
                // -1 and the default branch runs.
                View radiobutton = findViewById(checkedId);
                checked = radioGroup.indexOfChild(radiobutton);

                switch (checked) {
                    case 0:
                        paymenttype = "Agent";
                        break;
                    case 1:
                        paymenttype = "Personal";
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "no status chose", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Both this back arrow and the system back button open a fresh dashboard and finish this
        // screen, rather than returning through the back stack.
        setttingbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
                startActivity(intent);
                finish();
            }
        });

        btnupdatepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobilenumber = etmobilenumber.getText().toString().trim();
                String amount = etamount.getText().toString().trim();
                // The ad is requested before validation, so a load starts on every tap even when
                // the form is then rejected; onRewardedVideoAdLoaded shows it.
                videoAd.loadAd(getString(R.string.rewardadid),
                        new AdRequest.Builder().build());


                // Checks run in order and stop at the first failure, so one tap shows at most one
                // message.
                if (mobilenumber.isEmpty()) {
                    etmobilenumber.setError(getString(R.string.fillthisfiel));
                } else if (paymenttype.isEmpty()) {
                    Toast.makeText(Bkashpaymentactivity.this, getString(R.string.pleasechosepayment), Toast.LENGTH_SHORT).show();
                } else if (amount.isEmpty() || !amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    Toast.makeText(Bkashpaymentactivity.this, getString(R.string.pleasechoseamount), Toast.LENGTH_SHORT).show();
                } else if (mobilenumber.length() < 11) {
                    Toast.makeText(Bkashpaymentactivity.this, "mobile number wrong", Toast.LENGTH_SHORT).show();

                } else {

                    double am = Double.parseDouble(amount);

                    System.out.println("Ssssssdg" + totalbalance + " " + am);


                    // With a balance of 500.0, an amount of 500 compares as 0 and goes on to the
                    // write, while 500.01 compares as 1 and gets the low-balance toast.
                    if (Double.compare(am, totalbalance) > 0) {
                        System.out.println("ssssssfffff124");
                        Toast.makeText(Bkashpaymentactivity.this, "আপনার পর্যাপ্ত ব্যালেন্স নেই", Toast.LENGTH_SHORT).show();
                    } else if (Double.compare(am, totalbalance) <= 0) {


                        System.out.println("ssssssfffff12554");

                        Date currentTime = Calendar.getInstance().getTime();
                        FirebaseUser user = mAuth.getCurrentUser();
                        String email = user.getEmail();

                        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request");
                        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);

                        // push() creates a unique key on the client; it names the new child and is
                        // also stored in the record's id field.
                        String id = reference.push().getKey();
                        // The record starts with status pending and stores the parsed double
                        // amount plus the type chosen in the radio group.
                        PaymentModel paymentModel = new PaymentModel(userid, email, mobilenumber, am, paymenttype, "pending", id, currentTime, "Bkash", "mainbalance", "", "", "", "");
                        reference.child(id).setValue(paymentModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // If the write fails, nothing is shown and the user stays on the
                                // form.
                                if (task.isSuccessful()) {
                                    // The message is the mobile number followed by the type, for
                                    // example "12345678901 Agent".
                                    sendNotifiaction(mobilenumber + " " + paymenttype);


                                    Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
                                    startActivity(intent);
                                    finish();
                                    Toast.makeText(Bkashpaymentactivity.this, getString(R.string.paymentupdatedsuccesfully), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }


            }
        });


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The balance is read again on every start so returning to the screen refreshes it; a
        // single-value listener fires once and then detaches itself.
        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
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



        // Live listener over every client account: each change rescans all of them and keeps the
        // last one whose userType is exactly admin, so with several admins the iteration order
        // decides who is notified.
        adminListener = FirebaseDatabase.getInstance().getReference("Client_Accounts")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (snapshot.exists()) {
                            for (DataSnapshot ds : snapshot.getChildren()) {

                                UsersData data = ds.getValue(UsersData.class);

                                // Skips entries that don't map to a user or have no type, so the
                                // equals call below never runs on null.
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
                            // Only an empty Client_Accounts node reaches here; read errors go to
                            // onCancelled, which does nothing.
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
        // Removes only the live admin listener; the balance read already detached itself after
        // firing once.
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(adminListener);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Ad loaded", Toast.LENGTH_SHORT).show();
        if (videoAd.isLoaded()) {
            videoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }



    /**
     * Builds the payload from this user's uid, the app icon, the message, a title string and the
     * admin id, then posts it asynchronously addressed to AdminToken; the outcome only produces a
     * toast.
     */
    private void sendNotifiaction(final String mesage) {
        // Concatenating with "" turns a null Adminid into the text null instead of passing null.
        Data data = new Data(
                "" + mAuth.getCurrentUser().getUid(),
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
                        // value shows Failed!, and other status codes or network failures stay
                        // silent.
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
}}
