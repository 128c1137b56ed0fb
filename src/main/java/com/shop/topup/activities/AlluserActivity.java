/*
 * Shows the Client_Accounts entries whose userType is "user" in a RecyclerView, with a search box
 * that filters them through the adapter. Each onStart attaches a live database listener that
 * rebuilds the list and a new UserListAdapter on every change. onStop detaches that listener
 * through the shared valueEventListener field. The "activity" extra from the launching Intent is
 * passed unchanged to the adapter, and leaving the screen always opens AdminDashboard.
 */
package com.shop.topup.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.R;
import com.shop.topup.adapters.UserListAdapter;
import com.shop.topup.model.UsersData;

import java.util.ArrayList;

public class AlluserActivity extends AppCompatActivity {

    ImageView backImageView;
    private String activityStr;
    ArrayList<UsersData> arrayList;
    /**
     * Holds the listener returned in funLoadingData so that onStop removes that exact instance; it
     * is only assigned once onStart has run.
     */
    ValueEventListener valueEventListener;
    RecyclerView recyclerView;
    UserListAdapter adapter;
    private EditText search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alluser);
        activityStr = getIntent().getStringExtra("activity");
        backImageView = findViewById(R.id.backImageView);
        recyclerView = findViewById(R.id.rv_userlist);

        // The back arrow reuses onBackPressed, so both routes open AdminDashboard and finish this
        // screen.
        backImageView.setOnClickListener(view -> {
            onBackPressed();
        });

        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first snapshot arrives, so text typed before
                // then filters nothing; each later keystroke filters with the whole current text.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen shows a new progress dialog and
        // registers a new listener to replace the one onStop removed.
        funLoadingData(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FirebaseDatabase.getInstance().getReference("Client_Accounts").removeEventListener(valueEventListener);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), AdminDashboard.class));
        finish();
    }
    public void funLoadingData(Activity context) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Please wait...");
        progressDialog.show();
        arrayList = new ArrayList<>();
        valueEventListener = FirebaseDatabase.getInstance().getReference("Client_Accounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The listener fires again on any change under Client_Accounts, so the list is
                // emptied first; otherwise accounts would be added a second time.
                arrayList.clear();
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        UsersData usersData = snapshot1.getValue(UsersData.class);
                        // Entries that fail to map or have no userType are skipped, and only an
                        // exact, case-sensitive "user" match is listed, so "admin" or "User"
                        // accounts are left out.
                        if (usersData != null && usersData.getUserType() != null) {
                             if(usersData.getUserType().equals("user"))
                                arrayList.add(usersData);
                        }
                    }

                    // A new adapter is built on each change rather than updating the old one, so
                    // it starts from the full list and not from whatever filter was applied
                    // before.
                    adapter = new UserListAdapter(context, arrayList, activityStr);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // Dismissed whether or not the node exists, and onCancelled dismisses too, so a
                // failed or empty read does not leave the dialog on screen.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                progressDialog.dismiss();
            }
        });
    }
}
