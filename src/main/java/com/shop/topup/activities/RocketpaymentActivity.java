/*
 * Collects a mobile number, a payment type and an amount, checks the amount against the user's
 * balance, and files a pending "Rocket" Payment_Request record; the balance itself is not changed
 * here. onStart reads the balance once into totalbalance and keeps a live listener over
 * Client_Accounts to capture the admin's id and device token, which onStop detaches. Each submit
 * click also starts loading a rewarded video ad, shown as soon as it loads, whether or not the
 * form passes validation. After a successful write it notifies the admin over FCM and returns to
 * UserDashboard.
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

public class RocketpaymentActivity extends AppCompatActivity implements RewardedVideoAdListener {
    EditText etmobilenumber,etamount;
    Button btnupdatepayment;
    RadioButton radioagent,radiopersonal;
    ImageView setttingbackbtn;
    RadioGroup radioGroup;
    private FirebaseAuth mAuth;
    DatabaseReference reference,reference1;
    String userid,Adminid,AdminToken;
    ValueEventListener adminListener;
    private APIService apiService;
    /**
     * Index of the chosen radio button within the group; its value 0 or 1 decides paymenttype.
     */
    int checked;
    RewardedVideoAd videoAd;

    double totalbalance=0.0;
    /**
     * Stays empty until a radio button is chosen, which the submit validation checks.
     */
    String paymenttype="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_payement_data);
        etmobilenumber=findViewById(R.id.etmobilenumber);
        etamount=findViewById(R.id.etamount);
        btnupdatepayment=findViewById(R.id.btnupdatepayment);
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        radioagent=findViewById(R.id.radioagent);
        radiopersonal=findViewById(R.id.radiopersonal);
        setttingbackbtn=findViewById(R.id.setttingbackbtn);

        mAuth = FirebaseAuth.getInstance();
        radioGroup=findViewById(R.id.radiogroup);
        userid=mAuth.getCurrentUser().getUid();

        // The activity is its own ad listener, so the callbacks below drive what happens after
        // loadAd.
        videoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        videoAd.setRewardedVideoAdListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its position among the group's children, so 0 gives
                // "Agent" and 1 gives "Personal" only while the layout keeps that order; any other
                // index shows a toast and leaves paymenttype as it was.
                checked = radioGroup.indexOfChild(findViewById(checkedId));
                switch (checked) {
                    case 0:
                        paymenttype="Agent";

                        break;
                    case 1:
                        paymenttype="Personal";

                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "no status chose", Toast.LENGTH_LONG).show();
                        break;
                }


            }
        });



        // Goes to UserDashboard explicitly rather than popping the back stack, matching the
        // onBackPressed override below.
        setttingbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(), UserDashboard.class);
                startActivity(intent);
                finish();

            }
        });
        btnupdatepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobilenumber=etmobilenumber.getText().toString().trim();
                String amount=etamount.getText().toString().trim();


                // Starts an ad load on every click, before validation, so even rejected input
                // triggers an ad.
                videoAd.loadAd(getString(R.string.rewardadid), new AdRequest.Builder().build());

                // Checks run in order and only the first failure is reported: number, then payment
                // type, then amount format, then number length.
                if(mobilenumber.isEmpty())
                {
                    etmobilenumber.setError(getString(R.string.fillthisfiel));

                }
                else if(paymenttype.isEmpty())
                {
                    Toast.makeText(RocketpaymentActivity.this,getString(R.string.pleasechosepayment),Toast.LENGTH_SHORT).show();
                }
                else if(amount.isEmpty() || !amount.matches("\\d+\\.?\\d*|\\.\\d+"))
                {
                    Toast.makeText(RocketpaymentActivity.this,getString(R.string.pleasechoseamount),Toast.LENGTH_SHORT).show();

                }
                else if(mobilenumber.length()<11 )
                {
                    Toast.makeText(RocketpaymentActivity.this,"mobile number wrong",Toast.LENGTH_SHORT).show();

                }
                else
                {


                // The regex guarantees a form Double.parseDouble accepts; a very long digit string
                // parses to Infinity and is then rejected by the balance check.
                double requestedAmount= Double.parseDouble(amount);
                    System.out.println("Ssssssdg" +totalbalance +" "+requestedAmount);
                    // Example: requesting 500 with a balance of 300 is refused; 300 against 300
                    // passes.
                    if(Double.compare(requestedAmount,totalbalance)>0)
                    {
                        System.out.println("ssssssfffff124");

                        Toast.makeText(RocketpaymentActivity.this,"আপনার প্রয্যাপ্ত ব্যালেন্স নেই",Toast.LENGTH_SHORT).show();
                    }
                    else if(Double.compare(requestedAmount,totalbalance)<=0)
                    {


                        System.out.println("ssssssfffff12554");

                Date date = new Date();
                String email=mAuth.getCurrentUser().getEmail();
                reference= FirebaseDatabase.getInstance().getReference().child("Payment_Request");
                reference1= FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
                String pushid=reference.push().getKey();
                // Recorded as "pending" with the entered number, the chosen type and "Rocket"; no
                // balance is deducted here.
                PaymentModel paymentModel=new PaymentModel(userid,email,mobilenumber,requestedAmount,paymenttype,"pending",pushid,date,"Rocket","mainbalance","","","","");
                reference.child(pushid).setValue(paymentModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        if(task.isSuccessful())
                        {
                            // The admin notification carries the mobile number and payment type.
                            sendNotifiaction(mobilenumber+" "+paymenttype);
                            Intent intent=new Intent(getApplicationContext(), UserDashboard.class);
                            startActivity(intent);
                            finish();


                            Toast.makeText(RocketpaymentActivity.this,getString(R.string.paymentupdatedsuccesfully),Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            // Shows the write exception's message when the save fails.
                            Toast.makeText(RocketpaymentActivity.this,"Failed! "+task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

                    }}
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the admin listener is live; the balance read is single-shot, so there is nothing
        // else to detach.
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(adminListener);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Ad loaded", Toast.LENGTH_SHORT).show();

        // Shows the ad immediately once loaded, interrupting the user right after submitting.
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
     * Back always opens UserDashboard and finishes, instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), UserDashboard.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        reference1=FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
        // Refreshes totalbalance on every start; if the account node is missing, the previous
        // value stays, 0.0 at first.
        reference1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists())

                {
                    UsersData usersData=snapshot.getValue(UsersData.class);
                    totalbalance=usersData.getBalance();

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Scans every account on each change; with several admins the last one iterated supplies
        // Adminid and AdminToken, which remain null until the first callback.
        adminListener = FirebaseDatabase.getInstance().getReference("Client_Accounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        UsersData usersData = snapshot.getValue(UsersData.class);
                        if (usersData != null && usersData.getUserType() != null) {

                            if (usersData.getUserType().equals("admin"))
                            {
                                Adminid = usersData.getUserid();
                                AdminToken = usersData.getDevicetoken();
                                System.out.println("dddddddd"+Adminid);


                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Failed to load data",Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Sends the FCM payload addressed to AdminToken; only an HTTP 200 reply shows a toast, and
     * network failures are ignored.
     */
    private void sendNotifiaction( final String message) {

        Data data = new Data(
                ""+mAuth.getCurrentUser().getUid(), // uid of the sender
                R.mipmap.ic_launcher,
                ""+message, // Message of the notification
                ""+getString(R.string.userpaymentdate),
                ""+Adminid, // uid of the admin who receives the notification
                "",
                ""
        );
        System.out.println("sssss"+Adminid+"  "+AdminToken);
        Sender sender = new Sender(data, AdminToken);
        apiService.sendNotification(sender).enqueue(new Callback<MyResponse>() {
            @Override
            public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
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
