/*
 * Shows one product read live from All_Products under the category and product ids passed in the
 * intent, and lets the signed-in user buy it from their account balance once the terms checkbox is
 * ticked. onStart attaches a live product listener, reads the user's balance once into
 * totalbalance, and keeps a live listener over every Client_Accounts entry to capture the admin's
 * id and device token; onStop detaches the two live listeners. The confirm button compares the
 * price with totalbalance and writes a completed Payment_Request record and a copy of the product
 * under the user's Your_Products. When that copy is saved, it stamps the buyer on the product,
 * lowers the balance, updates TotalCredit, notifies the admin over FCM and opens Your_Products.
 * Buying depends on onStart's reads having arrived: until then productModel is null and
 * totalbalance is 0.0.
 */
package com.shop.topup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.Notification.APIService;
import com.shop.topup.Notification.Client;
import com.shop.topup.Notification.Data;
import com.shop.topup.Notification.MyResponse;
import com.shop.topup.Notification.Sender;
import com.shop.topup.R;
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.ProductModel;
import com.shop.topup.model.UsersData;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Product_Details extends AppCompatActivity {
    ImageView productimage,setttingbackbtn;
    TextView tvtitle ,tvprice,tvdiscription,btnprice,tvdownloadlink;
    /**
     * Latest product snapshot from the live listener; null before the first callback or when the
     * node is missing, and the confirm click does nothing while it is null.
     */
    ProductModel productModel;
    DatabaseReference reference,reference1;
    private FirebaseAuth mAuth;
    private APIService apiService;
    /**
     * Adminid and AdminToken are filled by the admin listener in onStart; before it fires they are
     * null, and sendNotifiaction then puts the text "null" into the payload's admin id.
     */
    String userid,Adminid,AdminToken,downloadlink,title,username,password,productid;
    CardView btnconfrimorder;
    RadioGroup radioGroup;
    /**
     * Mirrors the terms checkbox through onCheckboxClicked; the confirm click refuses to buy while
     * it is false.
     */
    Boolean chekboxclicked=false;
    /**
     * Balance read once per onStart and lowered locally after each purchase, so a second click on
     * the same screen is checked against the reduced value.
     */
    double totalbalance=0.0;
    /**
     * productRef and productListener are kept so onStop can detach exactly the listener attached
     * in onStart.
     */
    DatabaseReference productRef;
    ValueEventListener productListener, adminListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        tvtitle=findViewById(R.id.tvtitle);
        productimage=findViewById(R.id.productimage);
        tvdownloadlink=findViewById(R.id.tvdownloadlink);
        setttingbackbtn=findViewById(R.id.setttingbackbtn);
        tvprice=findViewById(R.id.tvprice);
        btnprice=findViewById(R.id.btnprice);
        tvdiscription=findViewById(R.id.tvdiscription);
        btnconfrimorder=findViewById(R.id.btnconfrimorder);
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; getCurrentUser() returning null would throw here before any
        // view is usable.
        userid=mAuth.getCurrentUser().getUid();
        setttingbackbtn.setOnClickListener(view -> onBackPressed());






        btnconfrimorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Ignores clicks until the product listener has delivered a non-null
                        // product.
                        if(productModel==null)
                        {
                            return;
                        }
                        if(chekboxclicked)
                        {
                            double amount=productModel.getAmount();
                            System.out.println("Ssssssdg" +totalbalance +" "+amount);
                            // A positive compare means the price exceeds the balance, e.g. price
                            // 50.0 with balance 30.0 shows the toast and writes nothing; an equal
                            // price and balance falls into the next branch and leaves 0.
                            if(Double.compare(amount,totalbalance)>0)
                            {
                                System.out.println("ssssssfffff124");

                                Toast.makeText(Product_Details.this,"ইNot enough balnce",Toast.LENGTH_SHORT).show();
                            }
                            else if(Double.compare(amount,totalbalance)<=0)
                            {


                                System.out.println("ssssssfffff12554");

                                Date date = new Date();
                                String email=mAuth.getCurrentUser().getEmail();
                                // TotalCredit/<uid> receives the client-computed new balance once
                                // the purchase succeeds.
                                DatabaseReference reference3 = FirebaseDatabase.getInstance().getReference("TotalCredit").child(userid);


                                DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
                                reference= FirebaseDatabase.getInstance().getReference().child("Payment_Request");
                                reference1=FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid).child("Your_Products");
                                // The push key is generated locally with no round trip, so the
                                // payment record's id is known before it is written.
                                String pushid=reference.push().getKey();
                                // Worked example: balance 100.0 and price 30.0 give 70.0;
                                // totalbalance is changed at once, before any write is confirmed.
                                double newamount=totalbalance-amount;
                                totalbalance=newamount;

                                // Copies the product together with the buyer's id, email, the
                                // intent's category title and status "completed"; it is stored
                                // under the product's own push id, so buying the same product
                                // again overwrites the same Your_Products entry.
                                ProductModel productModel1=new ProductModel(productModel.getTitle(),productModel.getDiscription(),productModel.getUsername(),productModel.getPassword(),productModel.getAmount(),productModel.getDownloadlink(),productModel.getOptionalfiled(),
                                        productModel.getProductimageurl(),productModel.getCreateddate(),userid,email,"",getIntent().getStringExtra("categorytitle"),"completed",productModel.getPushid(),date,productModel.getTitle(),"mainbalance","","",productModel.getCategoryid(),"","");


                            // The payment record is written without waiting for or checking its
                            // result, independently of the product copy below.
                            PaymentModel paymentModel=new PaymentModel(userid,email,"",productModel.getAmount(),getIntent().getStringExtra("categorytitle"),"completed",pushid,date,productModel.getTitle(),"mainbalance","","","","");
                                reference.child(pushid).setValue(paymentModel);


                                // The remaining steps run only when the product copy is saved; a
                                // failed save ends silently with no message.
                                reference1.child(productModel.getPushid()).setValue(productModel1).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        if(task.isSuccessful())
                                        {

                                            HashMap<String,Object> hashMap=new HashMap<>();
                                            hashMap.put("userid", userid);
                                            productid=getIntent().getStringExtra("productid");
                                            // Writing the buyer's userid onto the product node
                                            // also re-fires the live product listener on that same
                                            // node.
                                            FirebaseDatabase.getInstance().getReference("All_Products").child(getIntent().getStringExtra("categoryid")).child(productid).updateChildren(hashMap);

                                            HashMap<String,Object> hashMap1=new HashMap<>();
                                            hashMap1.put("balance", newamount);
                                            // The account balance is lowered by a server-side
                                            // increment of -amount, so concurrent changes are
                                            // combined on the server, while TotalCredit is set to
                                            // the locally computed newamount from hashMap1.
                                            reference2.updateChildren(Collections.singletonMap("balance", ServerValue.increment(-amount)));
                                            reference3.updateChildren(hashMap1);

                                            // The notification request is asynchronous; the
                                            // activity finishes right after, so the response
                                            // toasts use the application context.
                                            sendNotifiaction("User bought the "+productModel.getTitle());
                                            Intent intent=new Intent(getApplicationContext(),Your_Products.class);
                                            startActivity(intent);
                                            finish();


                                            Toast.makeText(Product_Details.this,"Successfully buy",Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                            }


                }
                            else
                        {
                            // Reached only when the terms checkbox is unticked.
                            Toast.makeText(getApplicationContext(), "Please agree with terms and conditions", Toast.LENGTH_SHORT).show();

                        }
            }
        });

    }
    /**
     * Builds the FCM payload with the admin as recipient and posts it via Retrofit; only an HTTP
     * 200 reply shows a toast, "Sent!" when the body reports success equal to 1, otherwise
     * "Failed!"; other codes and network failures are silent.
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


    /**
     * Only the checkboxterms id is handled; any other checkbox routed here leaves chekboxclicked
     * unchanged.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.checkboxterms:
                if (checked)
                    chekboxclicked=true;
                else
                    chekboxclicked=false;
                break;


        }
    }
    /**
     * Runs on every start, so returning to the screen re-reads the balance and re-attaches
     * listeners that onStop removed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        productid=getIntent().getStringExtra("productid");
        productRef = FirebaseDatabase.getInstance().getReference("All_Products").child(getIntent().getStringExtra("categoryid")).child(productid);
        productListener = productRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        // Reassigned on every change, including to null if the product is deleted,
                        // which again disables the confirm button.
                        productModel = dataSnapshot.getValue(ProductModel.class);
                        if(productModel!=null)

                        {
                            tvtitle.setText("Brand : "+productModel.getTitle());
                            tvprice.setText("Price : "+productModel.getAmount());
                            btnprice.setText("Total :"+productModel.getAmount());
                            tvdiscription.setText(productModel.getDiscription());
                            title=productModel.getTitle();
                            downloadlink=productModel.getDownloadlink();
                            username=productModel.getUsername();


                            Glide.with(getApplicationContext()).load(productModel.getProductimageurl()).into(productimage);


                        }}
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
        // Here reference1 points at the account root; the confirm click later reassigns it to the
        // Your_Products child.
        reference1=FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid);
        reference1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists())

                {
                    UsersData usersData=snapshot.getValue(UsersData.class);
                    // Only an existing account node updates totalbalance; otherwise it keeps its
                    // previous value, 0.0 on first start.
                    totalbalance=usersData.getBalance();

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Listens to the whole Client_Accounts node, so any account change re-runs the scan; with
        // several admins the last one iterated wins.
        adminListener = FirebaseDatabase.getInstance().getReference("Client_Accounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        UsersData usersData = snapshot.getValue(UsersData.class);
                        if (usersData != null && usersData.getUserType() != null) {

                            // Exact, case-sensitive match on the user type "admin".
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
                    // Shown only when Client_Accounts holds no data at all.
                    Toast.makeText(getApplicationContext(),"Failed to load data",Toast.LENGTH_SHORT).show();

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
        productRef.removeEventListener(productListener);
        // A fresh reference to the same path is enough to detach, since removal matches the
        // listener object.
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(adminListener);
    }
}
