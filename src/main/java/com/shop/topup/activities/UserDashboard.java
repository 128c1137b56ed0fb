/*
 * Home screen of a signed-in user: seven buttons each open one screen, and a live list shows the
 * user's own payment requests. The current user's uid is read once in onCreate, and every request
 * is filtered by it while the screen lives. One adapter over one list is made up front. The
 * Payment_Request listener refills that list on each change and notifies the adapter, and
 * onDestroy detaches the listener.
 */
package com.shop.topup.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.R;
import com.shop.topup.adapters.UserPaymentRequestAdpater;
import com.shop.topup.model.PaymentModel;

import java.util.ArrayList;

public class UserDashboard extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<PaymentModel> arrayList;
    UserPaymentRequestAdpater adapter;
    String userid;
    ValueEventListener requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dashboard);
        // Needs a signed-in user, since getCurrentUser() returns null when there is none.
        userid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        open(R.id.btnbkash, Bkashpaymentactivity.class);
        open(R.id.btnrocket, RocketpaymentActivity.class);
        open(R.id.btnpaybill, Paybillpaymentactivity.class);
        open(R.id.btnbanktransfer, BankTransfer.class);
        open(R.id.btndeposit, DepositBd.class);
        open(R.id.btnsupport, Support.class);
        open(R.id.btnyourproducts, Your_Products.class);

        recyclerView = findViewById(R.id.rv_userhistory);
        arrayList = new ArrayList<>();
        // The adapter holds this same list object, so clearing and refilling it in the listener is
        // all it needs before a notify.
        adapter = new UserPaymentRequestAdpater(this, arrayList);
        recyclerView.setAdapter(adapter);

        // Listens to all requests and filters on the device, so a change to anyone's request
        // re-reads the whole node.
        requestListener = FirebaseDatabase.getInstance().getReference("Payment_Request").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                arrayList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    PaymentModel paymentModel = snapshot.getValue(PaymentModel.class);
                    if (paymentModel != null && userid.equals(paymentModel.getUserid())) {
                        arrayList.add(paymentModel);
                    }
                }
                // One full refresh per snapshot, matching the whole-list rebuild above.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed so the listener stops firing once the screen is gone.
        FirebaseDatabase.getInstance().getReference("Payment_Request").removeEventListener(requestListener);
    }

    /**
     * Binds one button to start the given activity class through the application context.
     */
    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), screen)));
    }
}
