/*
 * Lets the signed-in user request a bank-transfer payout from their main balance. The form is
 * validated, the amount is checked against the balance, a pending PaymentModel is written under
 * Payment_Request, and an FCM push then goes to the admin. onStart reads the user's balance once
 * and keeps a live listener that picks out the admin's id and device token; onStop removes that
 * listener. Each press of the submit button also requests a rewarded video ad, which is shown once
 * it loads. The back arrow and the system back button both return to UserDashboard.
 */
package com.shop.topup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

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

public class BankTransfer extends AppCompatActivity implements RewardedVideoAdListener {

    RewardedVideoAd videoAd;
    EditText etamount,etmobilenumber,etbranchname,etfullname;
    /**
     * Filled by the one-time read in onStart. Until that read succeeds it stays 0.0, and since
     * submit refuses any amount above it, only an amount of 0 can pass before then.
     */
    double totalbalance = 0.0;
    Button btnupdatepayment;
    RadioGroup radioGroup;
    RadioButton radioagent, radiopersonal;
    ImageView setttingbackbtn;
    int checked;

    private FirebaseAuth mAuth;
    DatabaseReference reference;
    DatabaseReference reference1;
    /**
     * Adminid and AdminToken are written by adminListener and read by sendNotifiaction; they hold
     * whatever the listener last saw, or null if no admin account has been read yet.
     */
    String Adminid;
    private APIService apiService;
    String userid;
    String AdminToken;
    ValueEventListener adminListener;
    String paymenttype = "";
    Spinner balance_list;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_transfer);

        etmobilenumber = findViewById(R.id.etmobilenumber);
        etamount = findViewById(R.id.etamount);
        etbranchname = findViewById(R.id.etbranchname);
        etfullname = findViewById(R.id.etfullname);
        balance_list = findViewById(R.id.balance_spiner);
        btnupdatepayment = findViewById(R.id.btnupdatepayment);
        // Retrofit client aimed at the FCM endpoint; sendNotifiaction posts its Sender through
        // this service.
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        setttingbackbtn = findViewById(R.id.setttingbackbtn);

        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user when the screen is created, because the uid is read
        // immediately and reused for the balance read and the request.
        userid = mAuth.getCurrentUser().getUid();
        videoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        videoAd.setRewardedVideoAdListener(this);

        // Spinner entries come from the items_class array resource; the selected text becomes the
        // payment type stored in the request and included in the push message.
        ArrayAdapter<CharSequence> myAdap = ArrayAdapter.createFromResource(this, R.array.items_class, R.layout.spinner_layout);
        myAdap.setDropDownViewResource(R.layout.spinner_layout);
        balance_list.setAdapter(myAdap);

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
                String amount = etamount.getText().toString().trim();
                String branchname = etbranchname.getText().toString().trim();
                String fullname = etfullname.getText().toString().trim();
                // Stored in the field rather than a local so the completion callback can build the
                // notification text from it.
                paymenttype = balance_list.getSelectedItem().toString();

                // The ad is requested on every click, before and regardless of validation;
                // onRewardedVideoAdLoaded shows it when it arrives.
                videoAd.loadAd(getString(R.string.rewardadid), new AdRequest.Builder().build());
                // Checks run in order and stop at the first failure, so each click reports at most
                // one problem.
                if (mobilenumber.isEmpty())
                {
                    etmobilenumber.setError(getString(R.string.fillthisfiel));
                }
                else
                if (branchname.isEmpty())
                {
                    etbranchname.setError(getString(R.string.fillthisfiel));
                }
                else
                if (fullname.isEmpty())
                {
                    etfullname.setError(getString(R.string.fillthisfiel));
                }
                else
                if (paymenttype.isEmpty())
                {
                    Toast.makeText(BankTransfer.this, getString(R.string.pleasechosepayment),
                            Toast.LENGTH_SHORT).show();
                }
                else
                if (amount.isEmpty() || !amount.matches("\\d+\\.?\\d*|\\.\\d+"))
                {
                    Toast.makeText(BankTransfer.this, getString(R.string.pleasechoseamount),
                            Toast.LENGTH_SHORT).show();
                }
                else
                if (mobilenumber.length() < 11) {
                    Toast.makeText(BankTransfer.this, "mobile number wrong", Toast.LENGTH_SHORT).show();
                }  else {
                    System.out.println("Dddddddddddfg");
                    double dbltext = Double.parseDouble(amount);
                    System.out.println("Ssssssdg" + totalbalance + " " + dbltext);
                    // Double.compare is positive only when the request exceeds the balance: 500.0
                    // against a balance of 300.0 is refused, while 300.0 against 300.0 goes on to
                    // be written.
                    if (Double.compare(dbltext, totalbalance) > 0) {
                        System.out.println("ssssssfffff124");
                        Toast.makeText(BankTransfer.this, "Your Balance dont have", Toast.LENGTH_SHORT).show();
                    } else
                    if (paymenttype.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(), "Please chose bank name", Toast.LENGTH_SHORT).show();
                    }
                    else
                    if (Double.compare(dbltext, totalbalance) <= 0) {
                        System.out.println("ssssssfffff12554");
                        Date currentTime = new Date();
                        String useremail = mAuth.getCurrentUser().getEmail();
                        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request");
                        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);

                        // push().getKey() creates a unique key on the client; the same key is
                        // stored inside the model and used as its path, so a record's id always
                        // matches its location.
                        String id = reference.push().getKey();
                        // The request is created with status "pending" and source "mainbalance";
                        // this code writes only the request and does not change the stored
                        // balance.
                        PaymentModel paymentModel = new PaymentModel(userid, useremail, mobilenumber, dbltext, paymenttype, "pending", id, currentTime, "Bank Transfer","mainbalance","","",branchname,fullname);
                        reference.child(id).setValue(paymentModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // Navigation and the push follow only a confirmed write; on
                                // failure the user stays on the form and sees the database error
                                // message.
                                if (task.isSuccessful()) {
                                    // The push text is the mobile number, a space, then the
                                    // spinner text chosen for this request.
                                    sendNotifiaction(mobilenumber+" "+paymenttype);
                                    Intent intent = new Intent(getApplicationContext(), UserDashboard.class);
                                    startActivity(intent);
                                    finish();
                                    Toast.makeText(BankTransfer.this, getString(R.string.paymentupdatedsuccesfully),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BankTransfer.this, "Failed! " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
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
        startActivity(new Intent(getApplicationContext(), UserDashboard.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A single read, so balance changes made elsewhere while this screen stays open are not
        // seen until the next onStart.
        reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);

        reference1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A missing account node leaves totalbalance at its previous value, 0.0 on a first
                // visit.
                if (snapshot.exists()) {
                    UsersData data = snapshot.getValue(UsersData.class);
                    totalbalance = data.getBalance();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        /*
          Get Admin id
         */
        adminListener = FirebaseDatabase.getInstance().getReference("Client_Accounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Walks every account and keeps overwriting the fields on each exact "admin"
                    // match, so with several admins the one latest in snapshot order receives the
                    // notification.
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        UsersData usersData = snapshot1.getValue(UsersData.class);
                        if (usersData != null && usersData.getUserType() != null) {
                            if (usersData.getUserType().equals("admin")) {
                                Adminid = usersData.getUserid();
                                AdminToken = usersData.getDevicetoken();
                                System.out.println("dddddddd" + Adminid);
                            }
                        }
                    }
                } else {
                    // Shown only when Client_Accounts has no data at all; a populated node with no
                    // admin leaves Adminid and AdminToken unchanged and shows nothing.
                    Toast.makeText(getApplicationContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the same listener instance registered in onStart, so the next onStart attaches a
        // fresh one without stacking duplicates.
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(adminListener);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(BankTransfer.this, "Ad loaded", Toast.LENGTH_SHORT).show();
        // Loading is checked again before show is called, since this callback only signals that a
        // load finished.
        if (videoAd.isLoaded())
        {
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
        Toast.makeText(BankTransfer.this, "Faild to loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
    private void sendNotifiaction(final String message){
        // Concatenating with "" turns each value into a String, so a null Adminid is sent as the
        // text "null" rather than a null field.
        Data data = new Data(""+mAuth.getCurrentUser().getUid(),
                R.mipmap.ic_launcher,
                ""+message,
                ""+getString(R.string.userpaymentdate),
                ""+Adminid,
                "",
                ""
        );

        System.out.println("sssss"+Adminid+"  "+AdminToken);
        // The message is addressed to the admin device token captured by adminListener at the time
        // of sending.
        Sender sender = new Sender(data, AdminToken);
        apiService.sendNotification(sender)
                .enqueue(new Callback<MyResponse>() {
                    @Override
                    public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                        // Only HTTP 200 responses are inspected; the body's success must equal 1
                        // for "Sent!", and any other status code produces no message.
                        if (response.code()==200){
                            if (response.body().success != 1){
                                Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                            }else{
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
