/*
 * Lists payment requests in a RecyclerView and lets the signed-in user approve or cancel each one
 * in the Firebase Realtime Database. Binding a row refreshes a cached admin balance, fills the
 * row's views and wires two buttons. Confirm first calls whenStillPending to re-read the status.
 * It then credits or debits the requester under Client_Accounts, mirrors the new figure to
 * TotalCredit, raises the admin balance in the balance branches, marks the request completed and
 * pushes a message through funSendNotification. Delete sets status to cancel and notifies.
 * getFilter narrows arrayList by email while userlist keeps the unfiltered rows.
 */
package com.shop.topup.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.shop.topup.Notification.APIService;
import com.shop.topup.Notification.Client;
import com.shop.topup.Notification.Data;
import com.shop.topup.Notification.MyResponse;
import com.shop.topup.Notification.Sender;
import com.shop.topup.R;
import com.shop.topup.activities.TokenModel;
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.UsersData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds PaymentModel rows. arrayList is what is shown and counted, and userlist is the source a
 * filter falls back to on an empty query.
 */
public class PaymentRequestAdpater extends RecyclerView.Adapter<PaymentRequestAdpater.UserList_Holder> {

    /**
     * Both fields start as the same list object from the constructor. Sorting arrayList during
     * binding therefore also reorders userlist, until a non-empty filter replaces arrayList with a
     * new list.
     */
    ArrayList<PaymentModel> userlist, arrayList;
    /**
     * reference and reference10 are reassigned inside click callbacks. They hold whichever request
     * or admin node was written last, not state belonging to one row.
     */
    DatabaseReference reference, reference2,reference10;
    Activity context;

    /**
     * Built during binding and used by funSendNotification. Buttons exist only on bound rows, so
     * it is set before any notification is sent.
     */
    private APIService apiService;
    /**
     * UID of the signed-in user, read again on every bind. It keys the admin's Client_Accounts
     * node and is passed as the sender of every notification.
     */
    private String adminid;
    private FirebaseAuth auth;

    /**
     * Admin balance as last read from Client_Accounts, refreshed asynchronously on each bind. Each
     * approval advances it locally, so approvals made before the next read still add up. Example:
     * read 1000, approve 200 then 300, and the writes are 1200 then 1500.
     */
    double admintotalbalnce;

    /**
     * Keeps the caller's list by reference in both fields. The caller's later changes to that list
     * appear after the next notify.
     */
    public PaymentRequestAdpater(Activity context, ArrayList<PaymentModel> options) {
        this.context = context;
        this.arrayList = options;
        this.userlist = options;
    }

    @Override
    public UserList_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates rvpaymentitem without attaching it, because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.rvpaymentitem, parent, false);
        return new UserList_Holder(view);
    }

    @Override
    public void onBindViewHolder(UserList_Holder holder, int position) {


        // Sorts the shown list in reverse natural order on every bind, before the item at position
        // is read. position therefore refers to the sorted order. Collections.reverseOrder needs
        // PaymentModel to be Comparable, or the sort throws ClassCastException.
        Collections.sort(arrayList, Collections.reverseOrder());

        // Builds the Retrofit messaging service against the Firebase Cloud Messaging base address
        // on every bind.
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);


        auth = FirebaseAuth.getInstance();

        // With nobody signed in, adminid keeps its earlier value. The read below and every admin
        // write key on it, so binding assumes a signed-in user.
        if (auth.getCurrentUser() != null) {
            adminid = auth.getCurrentUser().getUid();
        }


        // One-shot read of the admin's account whose only effect is to set admintotalbalnce. The
        // result arrives later on the main thread, so an approval tapped before it returns builds
        // on the earlier cached value.
        FirebaseDatabase.getInstance().getReference("Client_Accounts").child(adminid).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                UsersData data = snapshot.getValue(UsersData.class);

                // A missing account node leaves the cached balance unchanged.
                if (data!=null){
                    admintotalbalnce = data.getBalance();
                }


            }

            // Read errors are dropped, and the cached balance stays as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Every listener below captures data. Each button therefore acts on the request bound to
        // this row at bind time, even if the list is sorted or filtered later.
        PaymentModel data = arrayList.get(position);

        holder.uName.setText("Email:"+data.getUseremail());
        holder.tvtype.setText("Type:"+data.getOperatorname());
        // The branch and account-name labels are hidden when their field is the empty string.
        // Calling equals on a null field would throw here, so the model must supply empty strings.
        if (!data.getBranchname().equals("")){
            holder.tvbranchname.setText("Branch :"+data.getBranchname());
            holder.tvbranchname.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvbranchname.setVisibility(View.GONE);

        }
        
        if (!data.getFullname().equals("")){
            holder.tvaccountantname.setText("Acc/Name :"+data.getFullname());
            holder.tvaccountantname.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvaccountantname.setVisibility(View.GONE);

        }

        // Both completed and cancel show as Completed on mainbtnbg. Any other status, including
        // null-safe unknown values other than these two, shows Pending on mainbtnbgred.
        if (data.getStatus().equals("completed") || data.getStatus().equals("cancel")){
            holder.tvstatus.setText("Completed");
            holder.tvstatus.setBackgroundResource(R.drawable.mainbtnbg);
        }
        else {
            holder.tvstatus.setText("Pending");
            holder.tvstatus.setBackgroundResource(R.drawable.mainbtnbgred);

        }

        
        

        // transectionid holds an account number for Bank Transfer and a mobile number otherwise.
        // Only the label prefix differs.
        if (data.getOperatorname().equals("Bank Transfer")){
            holder.transectionid.setText("Acc/NO: "+data.getTransectionid());

        }
        else {
            holder.transectionid.setText("Mobile: "+data.getTransectionid());

        }
        holder.amounttv.setText("BDT: "+data.getAmount()+"৳");

        holder.paymenttype.setText(data.getPaymenttype());



        // Confirm asks for a yes/no answer first, and only the positive button starts the
        // approval.
        holder.btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder      = new AlertDialog.Builder(context);

                builder.setTitle("অনুরোধ নিশ্চিত করুন");
                builder.setMessage("তুমি কি নিশ্চিত?");

                builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        // Re-reads the status from the server before acting, because the status
                        // bound into this row may be stale. A request completed or cancelled since
                        // binding is skipped without any message.
                        whenStillPending(data.getPushid(), () -> {

                        // Operator BD is a credit: the requester's balance grows by the amount,
                        // and there is no balance check.
                        if (data.getOperatorname().equals("BD")){


                            // TotalCredit/<user> receives an absolute figure computed from the
                            // read below. Client_Accounts receives a server-side increment
                            // instead.
                            DatabaseReference  referenceat = FirebaseDatabase.getInstance().getReference("TotalCredit").child(data.getUserid());
                            DatabaseReference  	reference_payoutsTranscations = FirebaseDatabase.getInstance().getReference("BalanceHistory").child(data.getPushid());

                            DatabaseReference referenceUser = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(data.getUserid());
                            // Reads the requester's account once, only to compute the absolute
                            // value written to TotalCredit.
                            referenceUser.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    UsersData usersData = snapshot.getValue(UsersData.class);

                                    if (usersData!=null){
                                        double crrent_userbalance = usersData.getBalance();


                                        // Example: a balance of 300 and an amount of 200 write 500
                                        // to TotalCredit, while Client_Accounts is incremented by
                                        // 200 on the server. The two match only if nothing changed
                                        // the balance between the read and the write.
                                        double last_balance = crrent_userbalance+data.getAmount();

                                        HashMap<String, Object> map2 = new HashMap<>();
                                        HashMap<String, Object> at_map = new HashMap<>();
                                        map2.put("balance", ServerValue.increment(data.getAmount()));

                                        at_map.put("balance",last_balance);

                                        // Tasks.whenAll succeeds only when both writes succeed. On
                                        // any failure nothing further happens, and a write that
                                        // did succeed stays in place.
                                        Tasks.whenAll(referenceUser.updateChildren(map2), referenceat.updateChildren(at_map)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()){


                                                    // Raises the admin balance by the request amount
                                                    // from the cached value, writes it as an absolute
                                                    // number, and advances the cache so the next
                                                    // approval builds on it.
                                                    double admin_currentbalance = admintotalbalnce+data.getAmount();
                                                    admintotalbalnce = admin_currentbalance;



                                                    reference10 = FirebaseDatabase.getInstance().getReference().child("Client_Accounts").child(adminid);
                                                    HashMap<String, Object> admin_map = new HashMap<>();
                                                    admin_map.put("balance",admin_currentbalance);
                                                    // This write is not awaited, so the status change
                                                    // and the notification go out whatever its outcome.
                                                    reference10.updateChildren(admin_map);


                                                    reference = FirebaseDatabase.getInstance()
                                                            .getReference()
                                                            .child("Payment_Request")
                                                            .child(data.getPushid());
                                                    HashMap<String, Object> map = new HashMap<>();
                                                    // whenStillPending looks for this completed value.
                                                    // Once the write lands, another confirm on the same
                                                    // request does nothing.
                                                    map.put("status", "completed");

                                                    reference.updateChildren(map);

                                                    // Tells the requester the amount was accepted, with
                                                    // the admin UID as sender.
                                                    funSendNotification(data.getUserid(),"Admin","আপনার অনুরোধ "+data.getAmount()+"৳ গৃহীত হয়",adminid);
                                                    
                                                    
                                                }
                                            }
                                        });



                                    }



                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }
                        
                        
                        

                        else if (data.getRequesttype().equals("mainbalance")) {

                            // mainbalance requests open a second dialog that shows the request and
                            // collects the transaction digits. The debit starts only when
                            // btnconfirmorder is tapped.
                            Dialog dialogg = new Dialog(context);
                            dialogg.setContentView(R.layout.dialog_layout_update_order);
                            dialogg.getWindow().setBackgroundDrawableResource(R.color.transparent);

                            TextView tvType = dialogg.findViewById(R.id.tvType);
                            TextView tvcategory = dialogg.findViewById(R.id.tvcategory);
                            TextView tvamount = dialogg.findViewById(R.id.tvamount);
                            TextView edttransectionid = dialogg.findViewById(R.id.edttransectionid);
                            // The text in edtlastdig is read when the writes complete and is
                            // stored as transecnumber, trimmed. Empty input is stored as an empty
                            // string.
                            EditText edtlastdig = dialogg.findViewById(R.id.edtlastdig);
                            Button btnconfirmorder = dialogg.findViewById(R.id.btnconfirmorder);


                            tvType.setText(data.getOperatorname());
                            tvcategory.setText(data.getPaymenttype());
                            tvamount.setText("Amount:"+data.getAmount());
                            edttransectionid.setText(data.getTransectionid());

                            btnconfirmorder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // whenStillPending ran once, before this dialog opened. Taps
                                    // on btnconfirmorder do not check the status again, and each
                                    // tap repeats the read and the debit.
                                    DatabaseReference referenceat = FirebaseDatabase.getInstance().getReference("TotalCredit").child(data.getUserid());
                                    DatabaseReference  	reference_payoutsTranscations = FirebaseDatabase.getInstance().getReference("BalanceHistory").child(data.getPushid());

                                    DatabaseReference referenceUser = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(data.getUserid());
                                    referenceUser.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                                            UsersData usersData = snapshot.getValue(UsersData.class);

                                            if (usersData!=null){

                                                // Bank Transfer and the other operators take
                                                // identical debit steps below. Both subtract from
                                                // balance and store transecnumber.
                                                if (data.getOperatorname().equals("Bank Transfer")){

                                                    double crrent_userb = usersData.getBalance();
                                                    // 0/100 is integer division and yields 0, so
                                                    // commission is 0.0 for every amount and the check
                                                    // reduces to amount <= balance.
                                                    double commission = round1(((0/100)*data.getAmount()),2);

                                                    // Double.compare returns zero or less when amount
                                                    // plus commission does not exceed the balance.
                                                    // Example: an amount of 500 against a balance of 500
                                                    // gives 0, so an exact-balance request passes. A
                                                    // balance of 499 gives 1 and takes the else branch.
                                                    int compare22 = Double.compare(data.getAmount()+commission, crrent_userb);
                                                    if (compare22<=0) {

                                                        double commission22 = round1(((0/100)*data.getAmount()),2);

                                                        // Example: a balance of 800 and an amount of 500
                                                        // write 300 to TotalCredit, while Client_Accounts
                                                        // gets a server-side decrement of 500.
                                                        double last_balance = crrent_userb-(data.getAmount()+commission22);

                                                        HashMap<String, Object> map2 = new HashMap<>();
                                                        HashMap<String, Object> at_map = new HashMap<>();
                                                        map2.put("balance", ServerValue.increment(-(data.getAmount()+commission22)));

                                                        at_map.put("balance",last_balance);


                                                        Tasks.whenAll(referenceUser.updateChildren(map2), referenceat.updateChildren(at_map)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()){


                                                                    // The admin balance rises by exactly what the
                                                                    // requester lost, starting from the cached admin
                                                                    // value.
                                                                    double admin_currentbalance = admintotalbalnce+data.getAmount();
                                                                    admintotalbalnce = admin_currentbalance;



                                                                    reference10 = FirebaseDatabase.getInstance().getReference().child("Client_Accounts").child(adminid);
                                                                    HashMap<String, Object> admin_map = new HashMap<>();
                                                                    admin_map.put("balance",admin_currentbalance);
                                                                    reference10.updateChildren(admin_map);

                                                                    reference = FirebaseDatabase.getInstance()
                                                                            .getReference()
                                                                            .child("Payment_Request")
                                                                            .child(data.getPushid());
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("status", "completed");
                                                                    // Records the digits typed in the dialog alongside
                                                                    // the completed status.
                                                                    map.put("transecnumber", edtlastdig.getText().toString().trim());

                                                                    reference.updateChildren(map);



                                                                    funSendNotification(data.getUserid(),"Admin","আপনার অনুরোধ "+data.getAmount()+"৳ গৃহীত হয়",adminid);


                                                                    // The entry dialog closes only after both debits
                                                                    // succeed. On failure it stays open.
                                                                    dialogg.dismiss();

                                                                }
                                                            }
                                                        });
                                                    }
                                                    else
                                                    {
                                                        // Insufficient balance deletes the whole request
                                                        // node instead of marking it cancel. The request
                                                        // disappears from Payment_Request, and no
                                                        // notification is sent.
                                                        reference = FirebaseDatabase.getInstance()
                                                                .getReference()
                                                                .child("Payment_Request")
                                                                .child(data.getPushid());
                                                        reference.removeValue()
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        // The dialog closes and the toast appears only if
                                                                        // the delete succeeds.
                                                                        if (task.isSuccessful()){
                                                                            dialogg.dismiss();
                                                                            Toast.makeText(context, "User don't have enogh balnce", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                    }

                                                }
                                                else{

                                                    // Same debit as the Bank Transfer branch, with the
                                                    // same zero commission and the same amount <=
                                                    // balance check.
                                                    double crrent_userb = usersData.getBalance();
                                                    double commission = round1(((0/100)*data.getAmount()),2);

                                                    int compare22 = Double.compare(data.getAmount()+commission, crrent_userb);
                                                    if (compare22<=0) {

                                                        double commission22 = round1(((0/100)*data.getAmount()),2);

                                                        double last_balance = crrent_userb-(data.getAmount()+commission22);

                                                        HashMap<String, Object> map2 = new HashMap<>();
                                                        HashMap<String, Object> at_map = new HashMap<>();
                                                        map2.put("balance", ServerValue.increment(-(data.getAmount()+commission22)));

                                                        at_map.put("balance",last_balance);


                                                        Tasks.whenAll(referenceUser.updateChildren(map2), referenceat.updateChildren(at_map)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()){




                                                                    // Credits the admin by the amount, as in the Bank
                                                                    // Transfer branch.
                                                                    double admin_currentbalance = admintotalbalnce+data.getAmount();
                                                                    admintotalbalnce = admin_currentbalance;



                                                                    reference10 = FirebaseDatabase.getInstance().getReference().child("Client_Accounts").child(adminid);
                                                                    HashMap<String, Object> admin_map = new HashMap<>();
                                                                    admin_map.put("balance",admin_currentbalance);
                                                                    reference10.updateChildren(admin_map);


                                                                    reference = FirebaseDatabase.getInstance()
                                                                            .getReference()
                                                                            .child("Payment_Request")
                                                                            .child(data.getPushid());
                                                                    HashMap<String, Object> map = new HashMap<>();
                                                                    map.put("status", "completed");
                                                                    // Stores the dialog digits next to the completed
                                                                    // status, as in the Bank Transfer branch.
                                                                    map.put("transecnumber", edtlastdig.getText().toString().trim());

                                                                    reference.updateChildren(map);




                                                                    funSendNotification(data.getUserid(),"Admin","আপনার অনুরোধ "+data.getAmount()+"৳ গৃহীত হয়",adminid);


                                                                    dialogg.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    else
                                                    {
                                                        // Same deletion as the Bank Transfer branch when the
                                                        // balance is short.
                                                        reference = FirebaseDatabase.getInstance()
                                                                .getReference()
                                                                .child("Payment_Request")
                                                                .child(data.getPushid());
                                                        reference.removeValue()
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if (task.isSuccessful()){
                                                                            dialogg.dismiss();
                                                                            Toast.makeText(context, "User don't have enogh balnce", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }


                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });


                                }
                            });

                            // Shows the entry dialog. Nothing is written until its button is used.
                            dialogg.show();
                        }
                         else {
                            // Every other request type draws on the requester's falaxiload field
                            // instead of balance, and the admin balance is left untouched.
                            DatabaseReference  referenceat = FirebaseDatabase.getInstance().getReference("TotalCredit").child(data.getUserid());
                            DatabaseReference  	reference_payoutsTranscations = FirebaseDatabase.getInstance().getReference("BalanceHistory").child(data.getPushid());

                            DatabaseReference referenceUser = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(data.getUserid());
                            referenceUser.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    UsersData usersData = snapshot.getValue(UsersData.class);

                                    if (usersData!=null){

                                        double crrent_userb = usersData.getFalaxiload();

                                        // Passes when the amount does not exceed falaxiload.
                                        // Example: 100 against 100 passes, and 101 against 100
                                        // does not.
                                        int compare22 = Double.compare(data.getAmount(), crrent_userb);
                                        if (compare22<=0) {

                                            // round1(0, 0) is 0, so amount minus commission22 is
                                            // the amount itself. Example: a falaxiload of 250 and
                                            // an amount of 100 write 150 to TotalCredit and
                                            // decrement Client_Accounts by 100.
                                            double commission22 = round1(((0/100)*data.getAmount()),0);

                                            double last_balance = crrent_userb-(data.getAmount()-commission22);

                                            HashMap<String, Object> map2 = new HashMap<>();
                                            HashMap<String, Object> at_map = new HashMap<>();
                                            map2.put("falaxiload", ServerValue.increment(-(data.getAmount()-commission22)));

                                            at_map.put("falaxiload",last_balance);


                                            Tasks.whenAll(referenceUser.updateChildren(map2), referenceat.updateChildren(at_map)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()){


                                                        // Marks the request completed without touching the
                                                        // admin account.
                                                        reference = FirebaseDatabase.getInstance()
                                                                .getReference()
                                                                .child("Payment_Request")
                                                                .child(data.getPushid());
                                                        HashMap<String, Object> map = new HashMap<>();
                                                        map.put("status", "completed");

                                                        reference.updateChildren(map);


                                                        funSendNotification(data.getUserid(),"Admin","আপনার অনুরোধ "+data.getAmount()+"৳ গৃহীত হয়",adminid);


                                                    }
                                                }
                                            });
                                        }
                                        else
                                        {
                                            // A short falaxiload deletes the request node and
                                            // shows a toast. There is no entry dialog to close on
                                            // this path.
                                            reference = FirebaseDatabase.getInstance()
                                                    .getReference()
                                                    .child("Payment_Request")
                                                    .child(data.getPushid());
                                            reference.removeValue()
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()){
                                                                Toast.makeText(context, "পর্যাপ্ত ব্যালেন্স নেই ?", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                        }



                                    }



                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }

                        });
                    }
                });

                // Declining closes the dialog without reading or writing anything.
                builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
        });

        // Delete does not remove the node. It sets status to cancel, which the row shows as
        // Completed and whenStillPending treats as closed, and then notifies the requester.
        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder      = new AlertDialog.Builder(context);

                builder.setTitle("অনুরোধটি মুছুন");
                builder.setMessage("তুমি কি নিশ্চিত?");

                builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {


                        reference = FirebaseDatabase.getInstance()
                                .getReference()
                                .child("Payment_Request")
                                .child(data.getPushid());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("status", "cancel");

                        // The rejection notification, the dismiss and the toast run only after the
                        // status write succeeds. A failed write shows nothing.
                        reference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){

                                    funSendNotification(data.getUserid(),"Admin","আপনার অনুরোধ "+data.getAmount()+"৳ প্রত্যাখ্যাত হয়",adminid);




                                    dialog.dismiss();
                                    Toast.makeText(context, "সফলভাবে মুছে ফেলা হয়েছে", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });




                    }
                });

                builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


    }

    /**
     * Builds a stamp of the 12-hour time with an uppercase AM/PM marker, then a space, then the
     * date as MM/dd/yyyy in US format. The clock is read twice, once for each half.
     */
    public static String getDateStamp() {
        long currentTimeMilis = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimeMilis);
        // %1$ makes every field read the same Calendar argument. tI is the 12-hour hour, and Tp is
        // the uppercase marker.
        String time = String.format("%1$tI:%1$tM:%1$tS %1$Tp ", cal);

        Date date = new Date();
        long longdate = date.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String dateString = simpleDateFormat.format(longdate);

        return time + dateString;
    }




    /**
     * Returns the full name of the current month. The formatter is given no Locale, so the name
     * follows the device's default locale.
     */
    public static String getMonthName() {
        //Get the date
        Date date = new Date();

        //Extract the Month
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SimpleDateFormat df = new SimpleDateFormat("MMMM");


        return df.format(calendar.getTime());
    }


    /** Runs the action only if the request's status, read again now, is neither completed nor cancel. */
    static void whenStillPending(String pushid, Runnable action) {
        // Reads only the status child, once. The check and the caller's later writes are separate
        // steps, and nothing holds the status between them.
        FirebaseDatabase.getInstance().getReference("Payment_Request").child(pushid).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot statusSnapshot) {
                String status = statusSnapshot.getValue(String.class);
                // A missing node reads as null, which counts as pending, so the action still runs.
                if (!"completed".equals(status) && !"cancel".equals(status)) {
                    action.run();
                }
            }

            // A failed read drops the action silently.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Looks up the receiver's device token under Tokens and posts one push per match through
     * apiService. Failures are reported only as toasts, and nothing is retried.
     */
    private void funSendNotification(final String reciverUID, final String name, final String message, String senderUid){


        DatabaseReference allTokens = FirebaseDatabase.getInstance().getReference("Tokens");

        // orderByKey().equalTo(uid) matches at most the one child keyed by the receiver's UID. If
        // there is no token, the loop runs zero times and nothing is sent.
        Query query = allTokens.orderByKey().equalTo(reciverUID);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot ds: dataSnapshot.getChildren()){
                    TokenModel token = ds.getValue(TokenModel.class);


                    // The ""+ prefixes turn the UIDs and name into text, and a null becomes the
                    // word null. The fourth argument is a fixed title, and the last is the literal
                    // balance.
                    Data data = new Data(
                            ""+senderUid,
                            R.mipmap.ic_launcher,
                            message,
                            "ব্যালেন্স",
                            ""+reciverUID,
                            ""+name,"balance");

                    Sender sender = new Sender(data,token.getToken());

                    apiService.sendNotification(sender).enqueue(new Callback<MyResponse>() {
                        @Override
                        public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {

                            // Only an HTTP 200 whose body reports success other than 1 raises a
                            // toast. Other status codes pass silently.
                            if (response.code()==200){
                                if (response.body() != null) {

                                    if (response.body().success!=1){
                                        Toast.makeText(context, "Failed! "+response.message(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<MyResponse> call, Throwable t) {
                            // Network or conversion failures show the throwable's message.
                            Toast.makeText(context, "Failed! "+t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering only the matching rows are laid out.
        return arrayList.size();
    }

    /**
     * Each call snapshots userlist. A filter obtained earlier keeps searching the contents
     * userlist had at that time.
     */
    public Filter getFilter() {
        // Filtering runs on a worker thread: it reads a copy taken here and leaves arrayList to publishResults.
        final ArrayList<PaymentModel> all = new ArrayList<>(userlist);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<PaymentModel> shown;
                // An empty query restores userlist itself rather than the snapshot, so later sorts
                // in onBindViewHolder reorder userlist again.
                if (charString.isEmpty()) {
                    shown = userlist;
                } else {
                    ArrayList<PaymentModel> filteredList = new ArrayList<>();
                    for (PaymentModel os : all) {
                        // Case-insensitive substring match on email only. Example: the query Ab
                        // matches any email containing ab. A null email would throw here.
                        if (os.getUseremail().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(os);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. Swapping arrayList and notifying rebinds every row, and
                // each bind sorts the new list.
                arrayList = (ArrayList<PaymentModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the row's views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    public class UserList_Holder extends RecyclerView.ViewHolder {

        public TextView uName,tvtype,tvbranchname,tvaccountantname,tvstatus;

        /**
         * These ImageViews act as the delete and confirm buttons wired in onBindViewHolder.
         */
        ImageView btndelete,btnconfirm;


        public TextView amounttv,paymenttype,transectionid;

        public UserList_Holder(View itemView) {

            super(itemView);


            uName = itemView.findViewById(R.id.useremail);
            tvtype = itemView.findViewById(R.id.tvtype);
            tvaccountantname = itemView.findViewById(R.id.tvaccountantname);
            tvbranchname = itemView.findViewById(R.id.tvbranchname);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            transectionid = itemView.findViewById(R.id.transectionid);

            transectionid = itemView.findViewById(R.id.transectionid);
            amounttv = itemView.findViewById(R.id.amounttv);
            btndelete = itemView.findViewById(R.id.btndelete);
            btnconfirm = itemView.findViewById(R.id.btnconfirm);
            paymenttype = itemView.findViewById(R.id.paymenttype);


        }
    }

    // Rounds value to the given number of decimal places
    private static double round1(double value, int places) {
        // Scales by a power of ten, rounds with Math.round (halves go up) and scales back.
        // Example: 1.234 with 2 places gives 123.4, then 123, then 1.23. With 0 places the result
        // is a whole number.
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}
