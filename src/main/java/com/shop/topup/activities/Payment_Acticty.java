/*
 * Shows admins the payment requests still waiting to be handled, with a search box that filters
 * the list. onStart attaches a live listener on Payment_Request that rebuilds arrayList from every
 * child, keeps only requests whose status is neither completed nor cancel, and installs a new
 * PaymentRequestAdpater each time; onStop detaches it. The search box forwards each text change to
 * whichever adapter is current.
 */
package com.shop.topup.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.R;
import com.shop.topup.adapters.PaymentRequestAdpater;
import com.shop.topup.model.PaymentModel;

import java.util.ArrayList;

public class Payment_Acticty extends AppCompatActivity {

    DatabaseReference reference;
    RecyclerView recyclerView;
    PaymentRequestAdpater paymentRequestAdpater;
    ArrayList<PaymentModel> arrayList;
    DatabaseReference mRef;
    private ProgressDialog lodingBar;
    ImageView backImageView;
    private EditText search;
    /**
     * Kept so that onStop can remove the same listener that onStart added.
     */
    ValueEventListener requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_acticty);

        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request");
        backImageView = findViewById(R.id.backImageView);
        recyclerView = findViewById(R.id.rv_userpaymentlist);
        arrayList = new ArrayList<>();
        lodingBar = new ProgressDialog(this);
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first data arrives there is no adapter yet, so anything typed then is
                // ignored.
                if (paymentRequestAdpater != null) {
                    paymentRequestAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so that both the arrow and the system back key go
                // to AdminDashboard.
                Payment_Acticty.this.onBackPressed();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), AdminDashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first because each change delivers the whole Payment_Request node;
                // without this, every update would append duplicates.
                arrayList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    PaymentModel paymentModel = snapshot.getValue(PaymentModel.class);
                    if (paymentModel != null) {
                        // Example: a request with status pending is listed, while one marked
                        // completed or cancel is dropped.
                        if (!paymentModel.getStatus().equals("completed") && !paymentModel.getStatus().equals("cancel")) {
                            arrayList.add(paymentModel);
                        }
                    }
                }
                // A new adapter is built on each update and becomes the target of later search
                // input.
                paymentRequestAdpater = new PaymentRequestAdpater(Payment_Acticty.this, arrayList);
                recyclerView.setAdapter(paymentRequestAdpater);
                paymentRequestAdpater.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops updates while the screen is hidden; onStart attaches a new listener when the
        // screen returns.
        reference.removeEventListener(requestListener);
    }

}
