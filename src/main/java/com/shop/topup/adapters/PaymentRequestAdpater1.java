/*
 * Lists payment requests for an admin, who can approve or cancel each one against Firebase
 * Realtime Database. Binding a row shows the request, wires its two buttons, and refreshes the FCM
 * client and signed-in uid that the notification helper later reads. Approving reads the client's
 * account once, deducts the amount if it fits, writes the credit total, marks the request
 * completed and notifies the client. Cancelling marks the request "cancel" and notifies. A Filter
 * narrows the rows by email by swapping arrayList, while userlist keeps the list given to the
 * constructor.
 */
package com.shop.topup.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PaymentRequestAdpater1 extends RecyclerView.Adapter<PaymentRequestAdpater1.UserList_Holder> {

    /**
     * reference is reassigned to the current request's Payment_Request node by each approve or
     * cancel handler just before use, so it only holds the node set by the latest handler.
     */
    DatabaseReference reference, reference1, reference2;
    Activity context;
    /**
     * arrayList is the list currently shown and can be replaced by a filter result. userlist stays
     * the constructor's list, which the filter falls back to on an empty query.
     */
    ArrayList<PaymentModel> arrayList, userlist;
    /**
     * apiService and adminid are set during binding and read by funSendNotification. The buttons
     * that trigger notifications only exist after a bind, so both are set by then, unless no user
     * was ever signed in.
     */
    private APIService apiService;
    private FirebaseAuth auth;
    private String adminid;


    public PaymentRequestAdpater1(Activity context, ArrayList<PaymentModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // Both fields start as the same list object, so the in-place sort in onBindViewHolder also
        // reorders the caller's list.
        userlist = arrayList;
    }

    @Override
    public UserList_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rvpaymentitem1, parent, false);
        return new UserList_Holder(view);
    }

    @Override
    public void onBindViewHolder(final UserList_Holder holder, final int position) {

        // Reverse natural-order sort on every bind, so PaymentModel must be Comparable. Positions
        // refer to the sorted order.
        Collections.sort(arrayList, Collections.reverseOrder());
        // Rebuilt on each bind. funSendNotification posts through this client, so it must exist
        // before either button handler runs.
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);

        auth = FirebaseAuth.getInstance();
        // With no signed-in user, adminid keeps whatever value an earlier bind left, or null.
        if (auth.getCurrentUser() != null) {
            adminid = auth.getCurrentUser().getUid();
        }

        final PaymentModel paymentModel = arrayList.get(position);
        holder.uName.setText("Email:" + paymentModel.getUseremail());
        holder.tvtype.setText("Type:" + paymentModel.getOperatorname());


        // "completed" and "cancel" get their own badge; every other value shows Pending. Status
        // must be non-null, since equals is called on it.
        if (paymentModel.getStatus().equals("completed")) {
            holder.tvstatus.setText("Completed");
            holder.tvstatus.setBackgroundResource(R.drawable.maingreenbtnbg);
        } else if (paymentModel.getStatus().equals("cancel")) {
            holder.tvstatus.setText("Canceled");
            holder.tvstatus.setBackgroundResource(R.drawable.mainbtnbgred);
        } else {
            holder.tvstatus.setText("Pending");
            holder.tvstatus.setBackgroundResource(R.drawable.mainbtnbg);
        }

        // Both branches set visibility, so a recycled row never keeps a number from a previous
        // request. An empty transectionid removes the row from the layout.
        if (!paymentModel.getTransectionid().equals("")) {
            holder.transectionid.setVisibility(View.VISIBLE);
            holder.transectionid.setText("Mobile: " + paymentModel.getTransectionid());
        } else {
            holder.transectionid.setVisibility(View.GONE);
        }
        holder.amounttv.setText("BDT: " + paymentModel.getAmount() + "৳");
        holder.paymenttype.setText(paymentModel.getPaymenttype());


        holder.btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("অনুরোধ নিশ্চিত করুন");
                builder.setMessage("তুমি কি নিশ্চিত?");
                builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The whole approval runs as the callback handed to
                        // PaymentRequestAdpater.whenStillPending with this request's push id. The
                        // locals below shadow the reference1 and reference2 fields.
                        PaymentRequestAdpater.whenStillPending(paymentModel.getPushid(), () -> {
                        final DatabaseReference reference1 = FirebaseDatabase.getInstance().getReference("TotalCredit").child(paymentModel.getUserid());
                        final DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(paymentModel.getUserid());
                        // One-time read of the client's account. If the account is absent (null
                        // snapshot value), nothing is written and the request is left as it was. A
                        // cancelled read is ignored.
                        reference2.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                final UsersData usersData = snapshot.getValue(UsersData.class);
                                if (usersData != null) {
                                    double balance = usersData.getBalance();
                                    // Approves when the amount is at most the balance. Example:
                                    // balance 500 and amount 200 give balance1 = 300, so the
                                    // account drops by 200 on the server and TotalCredit's amount
                                    // is set to 300. An amount of exactly 500 also passes and
                                    // leaves 0.
                                    if (Double.compare(paymentModel.getAmount(), balance) <= 0) {
                                        double balance1 = balance - paymentModel.getAmount();
                                        HashMap<String, Object> hashMap = new HashMap<>();
                                        HashMap<String, Object> hashMap1 = new HashMap<>();
                                        // The account is lowered by the amount where it stands;
                                        // the total credit node gets the remaining balance under
                                        // another field name.
                                        hashMap.put("balance", ServerValue.increment(-paymentModel.getAmount()));
                                        // balance1 comes from the snapshot read above, while the
                                        // account field uses a server-side increment. A change to
                                        // the balance between the read and the write therefore
                                        // reaches the account field but not this total.
                                        hashMap1.put("amount", balance1);

                                        // The request is marked completed only after both the
                                        // account and the TotalCredit writes succeed.
                                        Tasks.whenAll(reference2.updateChildren(hashMap), reference1.updateChildren(hashMap1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // If either write fails, the status stays unchanged
                                                // and no notification goes out. The status update
                                                // itself is not awaited before notifying.
                                                if (task.isSuccessful()) {
                                                    reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request").child(paymentModel.getPushid());
                                                    HashMap<String, Object> hashMap2 = new HashMap<>();
                                                    hashMap2.put("status", "completed");
                                                    reference.updateChildren(hashMap2);

                                                    //Notification send admin to user
                                                    funSendNotification(paymentModel.getUserid(), "Admin", "আপনার অনুরোধ " + paymentModel.getAmount() + "৳ গৃহীত হয়", adminid);
                                                }
                                            }
                                        });


                                    } else {

                                        // When the amount exceeds the balance (e.g. 600 against
                                        // 500), the request node is deleted outright rather than
                                        // marked. The toast shows only if the deletion succeeded.
                                        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request").child(paymentModel.getPushid());
                                        reference.removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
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

                        });
                    }
                });
                builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });


        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("অনুরোধটি মুছুন");
                builder.setMessage("তুমি কি নিশ্চিত?");
                builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling keeps the request node and only sets status to "cancel",
                        // which binding shows as Canceled. No balance or credit total is touched.
                        reference = FirebaseDatabase.getInstance().getReference().child("Payment_Request").child(paymentModel.getPushid());
                        HashMap<String, Object> hashMap2 = new HashMap<>();
                        hashMap2.put("status", "cancel");
                        reference.updateChildren(hashMap2).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The notification, dismissal and toast all wait for the status
                                // write. On failure, nothing further happens.
                                if (task.isSuccessful()) {

                                    //Notification send admin to user
                                    funSendNotification(paymentModel.getUserid(), "Admin", "আপনার অনুরোধ " + paymentModel.getAmount() + "৳ প্রত্যাখ্যাত হয়", adminid);
                                    dialogInterface.dismiss();
                                    Toast.makeText(context, "সফলভাবে মুছে ফেলা হয়েছে", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                });
                builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });


    }

    /**
     * Builds a 12-hour time with seconds and an upper-case AM/PM marker, a space, then
     * month/day/year. The result has the shape "hh:mm:ss AM MM/dd/yyyy". The time and date parts
     * come from two separate clock reads.
     */
    public static String getDateStamp() {
        long millis = System.currentTimeMillis();
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(millis);
        // %Tp upper-cases the marker and uses the default locale. The date part below is fixed to
        // US formatting.
        String dateString = String.format("%1$tI:%1$tM:%1$tS %1$Tp ", rightNow);
        long dv = new Date().getTime();
        String dateform = new SimpleDateFormat
                ("MM/dd/yyyy", Locale.US).format(dv);
        return dateString + dateform;
    }

    /**
     * Returns the current month's full name in the default locale.
     */
    public static String getMonthName() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new SimpleDateFormat("MMMM").format(cal.getTime());
    }


    private void funSendNotification(final String receiverUid, final String sender_name, final String message, final String senders_UID) {
        final DatabaseReference allTokens = FirebaseDatabase.getInstance().getReference("Tokens");
        // Token keys are matched against the receiver's uid, so at most one child comes back. If
        // no token is stored, no notification is sent and nothing is shown.
        Query query = allTokens.orderByKey().equalTo(receiverUid);
        // Read once, so a later change to the receiver's token does not send the message again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    TokenModel token = dataSnapshot1.getValue(TokenModel.class);
                    // Concatenating with "" turns a null uid or sender name into the text "null".
                    // The icon, the title and the "balance" tag are fixed, and only the message
                    // varies.
                    Data data = new Data("" + senders_UID, R.mipmap.ic_launcher, message, "ব্যালেন্স", "" + receiverUid, "" + sender_name, "balance");
                    Sender sender = new Sender(data, token.getToken());
                    apiService.sendNotification(sender).enqueue(new Callback<MyResponse>() {
                        @Override
                        public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                            // Only a 200 response whose body reports success other than 1 shows a
                            // toast. Other HTTP codes pass silently, while transport failures
                            // toast through onFailure. Retrofit delivers these callbacks on the
                            // Android main thread, so Toast can be used here.
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    if (response.body().success != 1) {
                                        Toast.makeText(context, "Failed! " + response.message(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MyResponse> call, Throwable t) {
                            Toast.makeText(context, "Failed! " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    //search view here
    public Filter getFilter() {
        // Filtering runs on a worker thread: it reads a copy taken here and leaves arrayList to publishResults.
        final ArrayList<PaymentModel> all = new ArrayList<>(userlist);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<PaymentModel> shown;
                // An empty query restores userlist itself rather than a copy, so arrayList and
                // userlist are again the same object afterwards.
                if (charString.isEmpty()) {
                    shown = userlist;
                } else {
                    ArrayList<PaymentModel> filteredList = new ArrayList<>();
                    for (PaymentModel paymentModel : all) {
                        // Case-insensitive substring match on the email. For example, the query
                        // "AB" keeps any email containing "ab" anywhere. Rows added to userlist
                        // after getFilter was called are not in the copy being searched.
                        if (paymentModel.getUseremail().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(paymentModel);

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
                // Replaces the displayed list and redraws every row. getItemCount then follows the
                // new list.
                arrayList = (ArrayList<PaymentModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is displayed, filtered or full.
        return arrayList.size();
    }


    /**
     * Caches one row's views. The two ImageView buttons get their click handlers in
     * onBindViewHolder, not here.
     */
    public class UserList_Holder extends RecyclerView.ViewHolder {
        public TextView uName, tvtype, tvstatus, transectionid, amounttv, paymenttype;
        ImageView btndelete, btnconfirm;

        public UserList_Holder(View itemView) {
            super(itemView);
            uName = itemView.findViewById(R.id.useremail);
            tvtype = itemView.findViewById(R.id.tvtype);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            transectionid = itemView.findViewById(R.id.transectionid);
            amounttv = itemView.findViewById(R.id.amounttv);
            btndelete = itemView.findViewById(R.id.btndelete);
            btnconfirm = itemView.findViewById(R.id.btnconfirm);
            paymenttype = itemView.findViewById(R.id.paymenttype);
        }
    }
}
