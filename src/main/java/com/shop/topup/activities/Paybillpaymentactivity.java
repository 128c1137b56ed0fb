/*
 * Lets a signed-in user file a bill-payment request and then alerts the admin about it. onCreate
 * wires the views: the two radio groups act as one choice by clearing each other, and both write
 * the chosen bill type into paymenttype. The submit button validates the input, checks the amount
 * against totalbalance and pushes a pending PaymentModel under Payment_Request. onStart fills the
 * state that submit relies on: totalbalance from one read of the user's Client_Accounts entry, and
 * Adminid and AdminToken from a live scan of all accounts, which onStop removes again. After a
 * successful write, sendNotifiaction posts a push message to the admin's device through
 * APIService, and the screen returns to UserDashboard.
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

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Paybillpaymentactivity extends AppCompatActivity implements RewardedVideoAdListener {
    EditText etmobilenumber, etamount;
    Button btnupdatepayment;
    RadioGroup radioGroup, radiogroup1;
    RadioButton radioelaccity, radioalapbtcl, radioamberit, radiobriliantapp;
    int checked;
    /**
     * Balance of the current user, filled asynchronously by the single read in onStart; it stays 0
     * until that read returns, so until then only an amount of 0 passes the balance check in the
     * submit handler.
     */
    double totalbalance=0;
    DatabaseReference reference1, reference;
    private FirebaseAuth mAuth;
    /**
     * Bill type chosen in either radio group; an empty value means nothing has been picked yet,
     * and the submit handler rejects that.
     */
    String paymenttype = "";
    /**
     * userid is the signed-in uid taken once in onCreate; Adminid and AdminToken come from the
     * admin listener in onStart and are read by sendNotifiaction.
     */
    String userid, AdminToken, Adminid;
    /**
     * Kept so that onStop can detach the live listener that onStart attaches.
     */
    ValueEventListener adminListener;
    ImageView setttingbackbtn;
    private APIService apiService;
    RewardedVideoAd videoAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paybillpaymentactivity);
        etmobilenumber = findViewById(R.id.etmobilenumber);
        etamount = findViewById(R.id.etamount);
        btnupdatepayment = findViewById(R.id.btnupdatepayment);


        // Retrofit client aimed at the Firebase Cloud Messaging endpoint; sendNotifiaction uses it
        // to post the admin alert.
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        radioelaccity = findViewById(R.id.radioelaccity);
        radioalapbtcl = findViewById(R.id.radioalapbtcl);
        radioamberit = findViewById(R.id.radioamberit);
        radiobriliantapp = findViewById(R.id.radiobriliantapp);
        setttingbackbtn = findViewById(R.id.setttingbackbtn);
        radioGroup = findViewById(R.id.radiogroup);
        radiogroup1 = findViewById(R.id.radiogroup1);
        mAuth = FirebaseAuth.getInstance();
        // The uid is read once and reused as the key for this user's account and inside every
        // request this screen writes.
        userid = mAuth.getCurrentUser().getUid();

        videoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        // The activity is its own ad listener, so onRewardedVideoAdLoaded below shows the ad as
        // soon as a load finishes.
        videoAd.setRewardedVideoAdListener(this);

        // Maps the checked button id to a bill type, then empties the other group so that only one
        // button across both groups stays checked; the -1 guard ignores a group that has been
        // cleared.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                System.out.println("11111111112456kfk eye" + checkedId);
                if (checkedId != -1) {
                    switch (checkedId) {
                        case R.id.radioelaccity:
                            paymenttype = "electricity";
                            break;
                        case R.id.radioalapbtcl:
                            paymenttype = "alapbtcl";
                            break;
                        case R.id.radioamberit:
                            paymenttype = "amberit";
                            break;
                        case R.id.radiobriliantapp:
                            paymenttype = "briliantapp";
                            break;
                        default:
                            // An id outside the four known buttons leaves paymenttype unchanged
                            // and only shows a toast.
                            Toast.makeText(getApplicationContext(), "no status chose", Toast.LENGTH_LONG).show();
                            break;
                    }
                    // Clear the second RadioGroup!
                    clearSecondGroup();
                }
            }
        });
        // Mirror of the first group's listener; after recording the type it empties the first
        // group instead.
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                System.out.println("11111111112456kfk eyd" + checkedId);
                if (checkedId != -1) {
                    switch (checkedId) {
                        case R.id.radioelaccity:
                            paymenttype = "electricity";
                            break;
                        case R.id.radioalapbtcl:
                            paymenttype = "alapbtcl";
                            break;
                        case R.id.radioamberit:
                            paymenttype = "amberit";
                            break;
                        case R.id.radiobriliantapp:
                            paymenttype = "briliantapp";
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "no status chose", Toast.LENGTH_LONG).show();
                            break;
                    }
                    // Clear the first RadioGroup!
                    clearFirstGroup();
                }
            }
        });

        // The back arrow goes to UserDashboard and finishes this screen, the same as the system
        // back key in onBackPressed.
        setttingbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
                startActivity(intent);
                finish();
            }
        });


        btnupdatepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobilenumber = etmobilenumber.getText().toString().trim();
                String amountText = etamount.getText().toString().trim();
                // A rewarded ad load is requested on every tap, before and regardless of the
                // validation below; the listener shows the ad once it has loaded.
                videoAd.loadAd(getString(R.string.rewardadid), new AdRequest.Builder().build());

                if (mobilenumber.isEmpty()) {
                    etmobilenumber.setError(getString(R.string.fillthisfiel));
                } else if (paymenttype.isEmpty()) {
                    Toast.makeText(Paybillpaymentactivity.this, getString(R.string.pleasechosepayment), Toast.LENGTH_SHORT).show();
                } else if (amountText.isEmpty() || !amountText.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    Toast.makeText(Paybillpaymentactivity.this, getString(R.string.pleasechoseamount), Toast.LENGTH_SHORT).show();

                } else if (mobilenumber.length() < 11) {
                    // Only a minimum length of 11 characters is checked here; longer input passes.
                    Toast.makeText(Paybillpaymentactivity.this, "mobile number wrong", Toast.LENGTH_SHORT).show();

                } else {
                    double amount = Double.parseDouble(amountText);
                    System.out.println("Ssssssdg"+totalbalance+" "+amount);
                    // Example: with totalbalance 100, an amount of 150 makes compare return more
                    // than 0 and is refused; 100 or 60 falls through to the next branch.
                    if(Double.compare(amount,totalbalance)>0){
                        System.out.println("ssssssfffff124");
                        Toast.makeText(Paybillpaymentactivity.this, "আপনার পর্যাপ্ত ব্যালেন্স নেই", Toast.LENGTH_SHORT).show();

                    }else if (Double.compare(amount,totalbalance)<=0){
                        System.out.println("ssssssfffff12554");
                        Date date = new Date();
                        String email = mAuth.getCurrentUser().getEmail();
                        // Nothing here deducts from the balance; the handler only stores a
                        // request.
                        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request");
                        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
                        // push() makes a unique, time-ordered key; the same key is used as the
                        // child name and is also stored inside the model, so a record can be found
                        // from its own data.
                        String pushid = reference.push().getKey();
                        // New requests always start with status pending; Payment_Acticty lists
                        // every request whose status is neither completed nor cancel.
                        PaymentModel model = new PaymentModel(userid, email, mobilenumber, amount, paymenttype, "pending", pushid, date, "PayBill", "mainbalance", "", "", "", "");
                        reference.child(pushid).setValue(model).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The admin is notified and the screen is left only after the
                                // write succeeds; on failure the user stays here and sees the
                                // error message.
                                if (task.isSuccessful()) {

                                    // The message body is the number and the bill type, e.g.
                                    // "01000000000 electricity".
                                    sendNotifiaction(mobilenumber + " " + paymenttype);
                                    Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
                                    startActivity(intent);
                                    finish();
                                    Toast.makeText(Paybillpaymentactivity.this, getString(R.string.paymentupdatedsuccesfully), Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(Paybillpaymentactivity.this, "Failed! " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * System back always returns to UserDashboard and finishes this activity, instead of popping
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This is a one-time read: totalbalance is not refreshed if the balance changes while the
        // screen is open, only on the next onStart.
        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
        reference1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    UsersData user = dataSnapshot.getValue(UsersData.class);
                    totalbalance = user.getBalance();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        DatabaseReference rootref = FirebaseDatabase.getInstance().getReference("Client_Accounts");
        // Live listener over all of Client_Accounts; every change rescans each account, and if
        // several accounts are admin, the last one iterated sets Adminid and AdminToken.
        adminListener = rootref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    for (DataSnapshot userData : dataSnapshot.getChildren()) {
                        UsersData userData1 = userData.getValue(UsersData.class);
                        if (userData1 != null && userData1.getUserType() != null && userData1.getUserType().equals("admin")) {
                            Adminid = userData1.getUserid();
                            AdminToken = userData1.getDevicetoken();
                            System.out.println("dddddddd" + Adminid);
                        }

                    }
                } else {
                    // Shown when Client_Accounts holds no data at all.
                    Toast.makeText(getApplicationContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Detaches from the same path that onStart listened on, so the admin scan stops while the
        // screen is not visible.
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(adminListener);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Each finished load is shown at once, so a submit tap can lead to an ad being displayed.
        Toast.makeText(Paybillpaymentactivity.this, "Ad loaded", Toast.LENGTH_SHORT).show();

        if (videoAd.isLoaded()){
            videoAd.show();
        }
    }

    /**
     * The remaining ad callbacks are empty: reward, close and load-failure events have no effect
     * on the payment flow.
     */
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

    private void sendNotifiaction(final String messgae) {

        // Builds the payload from the current uid, the app icon, the message, a string resource
        // and the admin id, and addresses it to AdminToken as last stored by the admin listener.
        Data data = new Data(
                "" + mAuth.getCurrentUser().getUid(),
                R.mipmap.ic_launcher,
                "" + messgae,
                "" + getString(R.string.userpaymentdate),
                "" + Adminid, "", "");

        System.out.println("sssss" + Adminid);
        Sender sender = new Sender(data, AdminToken);
        apiService.sendNotification(sender)
                .enqueue(new Callback<MyResponse>() {
                    @Override
                    public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                        // Only a 200 response is inspected: success equal to 1 shows Sent!, and
                        // any other value shows Failed!; other status codes and network failures
                        // show nothing.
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

    // Clears the first RadioGroup without triggering its listener, then re-attaches it
    public void clearFirstGroup() {

        // If the listener stayed attached, clearCheck would fire it with -1; the reattached
        // listener would send that to its default toast and then clear the other group, wiping out
        // the choice just made.
        radioGroup.setOnCheckedChangeListener(null);

        radioGroup.clearCheck();

        // The replacement listener lacks the -1 guard of the one set in onCreate, so it must stay
        // detached whenever this group is cleared.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioelaccity:
                        paymenttype = "electricity";
                        break;
                    case R.id.radioalapbtcl:
                        paymenttype = "alapbtcl";
                        break;
                    case R.id.radioamberit:
                        paymenttype = "amberit";
                        break;
                    case R.id.radiobriliantapp:
                        paymenttype = "briliantapp";
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "no status chose", Toast.LENGTH_LONG).show();
                        break;
                }
                // Clearing the second group here mirrors what clearSecondGroup's listener does,
                // keeping one checked button across both groups.
                clearSecondGroup();
            }
        });
    }

    // Clears the second RadioGroup without triggering its listener, then re-attaches it
    public void clearSecondGroup() {

        System.out.println("11111111112456kfk eyk");
        radiogroup1.setOnCheckedChangeListener(null);
        radiogroup1.clearCheck();

        // Same replacement pattern as clearFirstGroup, mirrored: a pick in this group clears the
        // first group.
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioelaccity:
                        paymenttype = "electricity";
                        break;
                    case R.id.radioalapbtcl:
                        paymenttype = "alapbtcl";
                        break;
                    case R.id.radioamberit:
                        paymenttype = "amberit";
                        break;
                    case R.id.radiobriliantapp:
                        paymenttype = "briliantapp";
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "no status chose", Toast.LENGTH_LONG).show();
                        break;
                }
                clearFirstGroup();
            }
        });
    }

}
