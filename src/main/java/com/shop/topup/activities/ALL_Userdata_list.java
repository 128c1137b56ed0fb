/*
 * Shows the payment requests of one user, chosen by the "userid" extra, and keeps that list live.
 * A value listener on the whole Payment_Request node fires once with the current data and again on
 * each change. Each time, it rebuilds the list with only that user's requests and hands it to a
 * fresh PaymentRequestAdpater1. The listener is kept in a field so onDestroy can detach it.
 */
package com.shop.topup.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.R;
import com.shop.topup.adapters.PaymentRequestAdpater1;
import com.shop.topup.model.PaymentModel;

import java.util.ArrayList;

public class ALL_Userdata_list extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<PaymentModel> arrayList;
    ValueEventListener requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_userdata_list);
        recyclerView = findViewById(R.id.rv_userdatalist);
        arrayList = new ArrayList<>();
        // Set by the user list when an account row is clicked; every request is compared against
        // it with equals.
        String userid = getIntent().getStringExtra("userid");

        requestListener = FirebaseDatabase.getInstance().getReference("Payment_Request").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the rows instead of appending
                // duplicates.
                arrayList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    PaymentModel paymentModel = snapshot.getValue(PaymentModel.class);
                    if (paymentModel != null && userid.equals(paymentModel.getUserid())) {
                        arrayList.add(paymentModel);
                    }
                }
                // A new adapter on every change, so no notify call is needed on the old one.
                recyclerView.setAdapter(new PaymentRequestAdpater1(ALL_Userdata_list.this, arrayList));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would go on firing into a destroyed screen.
        FirebaseDatabase.getInstance().getReference("Payment_Request").removeEventListener(requestListener);
    }
}
