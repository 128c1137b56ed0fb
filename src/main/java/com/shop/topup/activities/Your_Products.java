/*
 * Lists the products stored under the signed-in user's account as plain text rows. A value
 * listener on Client_Accounts/<uid>/Your_Products turns each child into a ProductModel, then into
 * one four-line string. On each change it refills the string list behind an ArrayAdapter. The
 * reference and the listener are kept in fields so onDestroy can detach exactly that listener.
 */
package com.shop.topup.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.R;
import com.shop.topup.model.ProductModel;

import java.util.ArrayList;

public class Your_Products extends AppCompatActivity {

    ArrayList<String> products;
    ArrayAdapter<String> adapter;
    DatabaseReference productsRef;
    ValueEventListener productsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_products);
        products = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, products);
        ListView listView = findViewById(R.id.lv_products);
        listView.setAdapter(adapter);

        // Requires a signed-in user, as getCurrentUser() returns null when there is none.
        String userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        productsRef = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userid).child("Your_Products");
        productsListener = productsRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Cleared first so every snapshot rebuilds the rows; otherwise each change
                        // would append duplicates.
                        products.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ProductModel product = snapshot.getValue(ProductModel.class);
                            // One row per product: the title, then labelled Username, Password and
                            // Download lines; a null field shows as the text "null".
                            products.add(product.getTitle()
                                    + "\nUsername: " + product.getUsername()
                                    + "\nPassword: " + product.getPassword()
                                    + "\nDownload: " + product.getDownloadlink());
                        }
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
        // Same reference and listener object as in onCreate, so this stops the updates once the
        // screen is gone.
        productsRef.removeEventListener(productsListener);
    }
}
