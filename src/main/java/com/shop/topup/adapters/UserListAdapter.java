/*
 * Binds UsersData accounts into RecyclerView rows and lets an admin delete an account, open the
 * ALL_Userdata_list activity for it, or change its main or falaxiload balance in Firebase Realtime
 * Database. onBindViewHolder fills each row, and on every bind it also removes date-less accounts
 * from Client_Accounts and re-sorts the shared list; row clicks branch on activityStr. Each
 * balance dialog chain first writes a server-side increment to Client_Accounts. Only once that
 * write succeeds does it store a BalanceHistory record and an absolute total under TotalCredit,
 * and send a push message through funSendNotification's Retrofit call to the FCM endpoint.
 * getFilter swaps arrayList for an email-filtered list, which getItemCount and binding then read.
 */
package com.shop.topup.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.RecyclerView;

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
import com.shop.topup.activities.ALL_Userdata_list;
import com.shop.topup.activities.TokenModel;
import com.shop.topup.model.BalanceHistoryModel;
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
 * arrayList is the list currently shown, read by getItemCount, binding and publishResults.
 * userlist keeps the list passed to the constructor so that an empty search can restore it.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserList_Holder> {
    Activity context;
    ArrayList<UsersData> arrayList;
    private ArrayList<UsersData> userlist;
    /**
     * UID of the signed-in Firebase user, refreshed on every bind and sent as the sender id in
     * balance notifications; it keeps its earlier value, or null, when nobody is signed in.
     */
    private String adminid;
    private FirebaseAuth auth;
    /**
     * Retrofit service for the FCM endpoint. It is only created inside onBindViewHolder, so
     * funSendNotification relies on a row having been bound first, which any click on a row
     * implies.
     */
    private APIService apiService;
    /**
     * Chooses what a row click does: "balance" opens the balance chooser, "all" opens
     * ALL_Userdata_list, and anything else does nothing. It must not be null, because a switch on
     * a null String throws NullPointerException.
     */
    private final String activityStr;
    DatabaseReference reference1, reference5;

    /**
     * Both fields start as the same list object, so in-place changes such as the sort in
     * onBindViewHolder are seen through userlist too, until publishResults replaces arrayList.
     */
    public UserListAdapter(Activity context, ArrayList<UsersData> arrayList, String activityStr) {
        this.context = context;
        this.arrayList = arrayList;
        this.userlist = arrayList;
        this.activityStr = activityStr;
    }

    @Override
    public UserList_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.alluseritem, parent, false);
        return new UserList_Holder(itemView);
    }

    @Override
    public void onBindViewHolder(UserList_Holder holder, int position) {
        // The FCM client and the admin UID are rebuilt on every bind; the notification code later
        // reads both fields.
        apiService = Client.getClient("https://fcm.googleapis.com/")
                .create(APIService.class);
        auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            adminid = auth.getCurrentUser().getUid();
        }
        // Scans the whole list on each bind. Any account whose date is null has its
        // Client_Accounts node removed from the database, though the entry stays in the local
        // list. On the final index the list is sorted in place by the reverse of UsersData's
        // natural ordering. The sort runs before position is read, so the row shows the element at
        // that position in sorted order; no change notification is sent for the reordering.
        for (int count = 0; count < arrayList.size(); count++) {
            if (arrayList.get(count).getDate() == null) {
                System.out.println("ssssssssd"+arrayList.get(count).getUserid());
                FirebaseDatabase.getInstance().getReference("Client_Accounts").child(arrayList.get(count).getUserid()).removeValue();
            }
            if ((arrayList.size() - 1 == count)) {
                Collections.sort(arrayList, Collections.reverseOrder());
            }
        }
        // A null date at this position is only logged here; the database removal for it was
        // already issued by the loop above.
        if (arrayList.get(position).getDate() == null) {
            System.out.println("ssssssssd"+arrayList.get(position).getUserid());

        }
        final UsersData userModel = arrayList.get(position);
        holder.uName.setText(userModel.getUseremail());
        holder.uAccesscode.setText(userModel.getFullname());
        // Both amounts are shown rounded to two places: 12.3456 becomes 1234.56 after scaling,
        // rounds to 1235 and shows as 12.35.
        holder.tvmainbalnce.setText("Main Bal:" + round(userModel.getBalance(), 2));
        holder.tvfalaxibalnce.setText("Falaxiload:" + round(userModel.getFalaxiload(), 2));
        auth = FirebaseAuth.getInstance();
        // Removes the account's Client_Accounts node and shows a toast only on success. This
        // adapter's list is not changed, so the row stays in arrayList.
        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reference1 = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userModel.getUserid());
                reference1.removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(context,context.getString(R.string.deleteuser),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (activityStr) {
                    case "balance":

                        System.out.println("sdghfff"+userModel.getBalance());
                        // The chooser leads to one of two editors that share the same layout and
                        // flow. Each button closes the chooser first and passes the amount
                        // userModel held at bind time, so the editor works from that snapshot
                        // rather than from a fresh read.
                        Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_layout_choseshow_popup_option);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        Button btnflaxiload = dialog.findViewById(R.id.btnflaxiload);
                        Button btnmainbalnce = dialog.findViewById(R.id.btnmainbalnce);
                        btnmainbalnce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                    dialog.dismiss();
                                    showBalanceDialog(userModel.getUseremail(), userModel.getUserid(), userModel.getAcountname(), userModel.getBalance());


                            }

                        });

                        btnflaxiload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                showBalanceDialogflaxi(userModel.getUseremail(), userModel.getUserid(), userModel.getAcountname(), userModel.getFalaxiload());

                        }
                        });

                        dialog.show();

                        break;
                    case "all":
                        // The activity receives only the account's user id, under the "userid"
                        // extra.
                        Intent intent = new Intent(context, ALL_Userdata_list.class);
                        intent.putExtra("userid", userModel.getUserid());
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows one account's main balance and, on update, an editor whose add and subtract buttons
     * change Client_Accounts/<uid>/balance. balance is the value captured at bind time and is used
     * for display, for the subtract checks and for the absolute amount written to TotalCredit. The
     * Client_Accounts write itself is a relative server increment.
     */
    private void showBalanceDialog(final String useremail, final String userUid, final String username, final double balance) {
        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.dialog_layout_show_popup_option);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tvUsername = dialog.findViewById(R.id.tv1_username);
        TextView tvBalance = dialog.findViewById(R.id.tv2_balance);
        Button btnUpdateBalance = dialog.findViewById(R.id.btn_update_balance);

        tvUsername.setText(username);
        System.out.println("Ddddddddddf"+balance);
            tvBalance.setText("Balance:  " + round(balance, 2));


        btnUpdateBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The summary dialog is dismissed before the editor opens, so only one of the two
                // is on screen at a time.
                final Dialog updateDialog = new Dialog(context);
                updateDialog.setContentView(R.layout.dialog_layout_update_balance);
                updateDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                TextView tvUBBalance = updateDialog.findViewById(R.id.tv_balance_ub);
                final EditText et_balance = updateDialog.findViewById(R.id.et_ub);
                Button btnAddBalance = updateDialog.findViewById(R.id.btn_update_balance_ub);
                Button btnSubtractBalance = updateDialog.findViewById(R.id.btn_subtract_balance_ub);

                tvUBBalance.setText("Balance:  " + round(balance, 2));

                btnAddBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sBalance = et_balance.getText().toString();
                        // Accepts only unsigned decimal text matched against the whole string:
                        // "12", "12.", "12.5" and ".5" pass, while "-3", "1e5" and "" are
                        // rejected. The amount parsed below is therefore never negative.
                        if (TextUtils.isEmpty(sBalance) || !sBalance.matches("\\d+\\.?\\d*|\\.\\d+")) {
                            et_balance.setError("পরিমান লিখুন");
                        } else {
                            final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userUid);
                            final DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("TotalCredit").child(userUid);
                            DatabaseReference reference3 = FirebaseDatabase.getInstance().getReference("BalanceHistory");
                            // Example: a balance of 100 and an input of 25.5 give an increment of
                            // 25.5 on Client_Accounts, an absolute amount of 125.5 under
                            // TotalCredit and a history entry of 25.5.
                            double etbalnce = Double.parseDouble(sBalance);
                            final double newBalnce = balance + etbalnce;
                            final HashMap<String, Object> hashMap = new HashMap<>();
                            final HashMap hashMap1 = new HashMap();
                            // ServerValue.increment applies the delta on the server, so it adds to
                            // whatever balance is stored there, even if that changed after this
                            // dialog opened. newBalnce, which goes to TotalCredit, is based only
                            // on the captured balance.
                            hashMap.put("balance", ServerValue.increment(etbalnce));
                            hashMap1.put("amount", newBalnce);
                            // push().getKey() generates a new unique key locally without writing
                            // anything; that key becomes the record's id and its child name under
                            // BalanceHistory/<uid>.
                            String reqID = reference3.push().getKey();
                            Date date = new Date();
                            BalanceHistoryModel model = new BalanceHistoryModel("" + reqID, "" + userUid, "" + useremail, "Admin added",
                                        "" + getDateStamp(), ""+getMonthName(), "", "", "", "", etbalnce, date);
                            // The history entry, the TotalCredit total and the notification follow
                            // only a successful balance write. Their own writes are not awaited or
                            // checked, so if one of them fails the balance stays changed without
                            // it.
                            reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        reference3.child(userUid).child(reqID).setValue(model);
                                        reference2.updateChildren(hashMap1);
                                        updateDialog.dismiss();
                                        funSendNotification(userUid, "Admin", etbalnce + " যোগ করা হলো", adminid);
                                        showToast("সফল! ব্যালেন্স আপডেট করা হয়েছে");
                                    } else {
                                        showToast("ব্যর্থ হয়েছে" + task.getException().getLocalizedMessage());
                                    }
                                }
                            });
                        }
                    }
                });

                btnSubtractBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtraction is refused outright when the captured balance is zero or
                        // below, whatever amount is typed.
                        if (balance > 0) {
                            String sBalance = et_balance.getText().toString();
                            if (TextUtils.isEmpty(sBalance) || !sBalance.matches("\\d+\\.?\\d*|\\.\\d+")) {
                                et_balance.setError("পরিমান লিখুন");
                            } else {
                                // The overdraw check also uses the captured balance. With 100
                                // held, entering 130 gives -30 and is refused. Entering 30 passes
                                // and leads to increment(-30), a TotalCredit amount of 70 and a
                                // history amount of 30.
                                double newBalnce = balance - Double.parseDouble(sBalance);
                                if (newBalnce < 0) {
                                    et_balance.setError("কম ভারসাম্য");
                                    showToast("ব্যর্থ হয়েছে! কম ব্যালেন্স বিয়োগ করতে পারে না");
                                } else {
                                    final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userUid);
                                    final DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("TotalCredit").child(userUid);
                                    final DatabaseReference reference3 = FirebaseDatabase.getInstance().getReference("BalanceHistory");

                                    final double amounttopup2 = Double.parseDouble(sBalance);
                                    final double newBalnce2=balance-amounttopup2;
                                    final HashMap<String, Object> hashMap = new HashMap<>();
                                    final HashMap hashMap1 = new HashMap();
                                    // The delta is negated only here. The history record stores
                                    // the positive amount and is told apart by its "Admin
                                    // subtracted" type text.
                                    hashMap.put("balance", ServerValue.increment(-amounttopup2));
                                    hashMap1.put("amount", newBalnce2);
                                    Date date = new Date();
                                    String reqID = reference3.push().getKey();
                                    BalanceHistoryModel model = new BalanceHistoryModel("" + reqID, "" + userUid, "" + useremail,
                                            "Admin subtracted", ""+getDateStamp(), ""+getMonthName(), "", "", "", "", amounttopup2, date);
                                    reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                reference3.child(userUid).child(reqID).setValue(model);
                                                reference2.updateChildren(hashMap1);
                                                updateDialog.dismiss();
                                                funSendNotification(userUid, "Admin", amounttopup2 + " ডেবিট হয়", adminid);
                                                showToast("সফল! ব্যালেন্স আপডেট করা হয়েছে");
                                            } else {
                                                showToast("ব্যর্থ হয়েছে!" + task.getException().getLocalizedMessage());
                                            }
                                        }
                                    });
                                }
                            }

                        } else {
                            showToast("ব্যর্থ হয়েছে! কম ব্যালেন্স ডেবিট করতে পারে না");
                        }
                    }
                });


                updateDialog.show();

            }
        });

        dialog.show();

    }

    /**
     * Same flow as showBalanceDialog, but for the falaxiload figure. It increments
     * Client_Accounts/<uid>/falaxiload and writes the captured-value total under the key
     * falaxiload in TotalCredit/<uid> instead of amount. The history records are built with the
     * same arguments as the main balance ones.
     */
    private void showBalanceDialogflaxi(final String useremail, final String userUid, final String username, final double balance) {
        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.dialog_layout_show_popup_option);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tvUsername = dialog.findViewById(R.id.tv1_username);
        TextView tvBalance = dialog.findViewById(R.id.tv2_balance);
        Button btnUpdateBalance = dialog.findViewById(R.id.btn_update_balance);

        tvUsername.setText(username);
        System.out.println("Ddddddddddf"+balance);
        tvBalance.setText("Falaxiload:  " + round(balance, 2));


        btnUpdateBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final Dialog updateDialog = new Dialog(context);
                updateDialog.setContentView(R.layout.dialog_layout_update_balance);
                updateDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                TextView tvUBBalance = updateDialog.findViewById(R.id.tv_balance_ub);
                final EditText et_balance = updateDialog.findViewById(R.id.et_ub);
                Button btnAddBalance = updateDialog.findViewById(R.id.btn_update_balance_ub);
                Button btnSubtractBalance = updateDialog.findViewById(R.id.btn_subtract_balance_ub);
                tvUBBalance.setText("Falaxiload:  " + round(balance, 2));

                btnAddBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sBalance = et_balance.getText().toString();
                        // Same unsigned-decimal rule as the main editor; only the error text
                        // differs.
                        if (TextUtils.isEmpty(sBalance) || !sBalance.matches("\\d+\\.?\\d*|\\.\\d+")){
                            et_balance.setError("empty");
                        } else {
                            final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userUid);
                            final DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("TotalCredit").child(userUid);
                            DatabaseReference reference3 = FirebaseDatabase.getInstance().getReference("BalanceHistory");
                            double etbalnce = Double.parseDouble(sBalance);
                            final double newBalnce = balance + etbalnce;
                            final HashMap<String, Object> hashMap = new HashMap<>();
                            final HashMap hashMap1 = new HashMap();
                            hashMap.put("falaxiload", ServerValue.increment(etbalnce));
                            // TotalCredit gets the falaxiload key here, and updateChildren touches
                            // only the keys given, so the amount entry written by the main editor
                            // is left as it was.
                            hashMap1.put("falaxiload", newBalnce);
                            String reqID = reference3.push().getKey();
                            Date date = new Date();
                            BalanceHistoryModel model = new BalanceHistoryModel("" + reqID, "" + userUid, "" + useremail, "Admin added", "" + getDateStamp(),
                                    ""+getMonthName(), "", "", "", "", etbalnce, date);
                            reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        reference3.child(userUid).child(reqID).setValue(model);
                                        reference2.updateChildren(hashMap1);
                                        updateDialog.dismiss();
                                        funSendNotification(userUid, "Admin", etbalnce + " যোগ করা হলো", adminid);
                                        showToast("সফল! ব্যালেন্স আপডেট করা হয়েছে");
                                    } else {
                                        showToast("ব্যর্থ হয়েছে" + task.getException().getLocalizedMessage());
                                    }
                                }
                            });
                        }
                    }
                });

                btnSubtractBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same zero-or-below guard as the main editor, applied to the captured
                        // falaxiload value.
                        if (balance>0){
                            String sBalance = et_balance.getText().toString();
                            if (TextUtils.isEmpty(sBalance) || !sBalance.matches("\\d+\\.?\\d*|\\.\\d+")) {
                                et_balance.setError("পরিমান লিখুন");
                            } else {
                                // With 50 held, entering 60 gives -10 and is refused; entering 20
                                // leads to increment(-20) and a TotalCredit falaxiload of 30.
                                double newBalnce = balance - Double.parseDouble(sBalance);
                                if (newBalnce < 0) {
                                    et_balance.setError("কম ভারসাম্য");
                                    showToast("ব্যর্থ হয়েছে! কম ব্যালেন্স বিয়োগ করতে পারে না");
                                } else {
                                    final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Client_Accounts").child(userUid);
                                    final DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("TotalCredit").child(userUid);
                                    final DatabaseReference reference3 = FirebaseDatabase.getInstance().getReference("BalanceHistory");

                                    final double amounttopup2 = Double.parseDouble(sBalance);
                                    final double newBalnce2=balance-amounttopup2;
                                    final HashMap<String, Object> hashMap = new HashMap<>();
                                    final HashMap hashMap1 = new HashMap();
                                    // Negated delta on the falaxiload child only; the main balance
                                    // field is not touched by this path.
                                    hashMap.put("falaxiload", ServerValue.increment(-amounttopup2));
                                    hashMap1.put("falaxiload", newBalnce2);
                                    Date date = new Date();
                                    String reqID = reference3.push().getKey();
                                    BalanceHistoryModel model = new BalanceHistoryModel("" + reqID, "" + userUid, "" + useremail,
                                            "Admin subtracted", "" + getDateStamp(), ""+getMonthName(), "", "", "", "", amounttopup2, date);
                                    reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                reference3.child(userUid).child(reqID).setValue(model);
                                                reference2.updateChildren(hashMap1);
                                                updateDialog.dismiss();
                                                funSendNotification(userUid, "Admin", amounttopup2 + " ডেবিট হয়", adminid);
                                                showToast("সফল! ব্যালেন্স আপডেট করা হয়েছে");
                                            } else {
                                                showToast("ব্যর্থ হয়েছে!" + task.getException().getLocalizedMessage());
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            showToast("ব্যর্থ হয়েছে! কম ব্যালেন্স ডেবিট করতে পারে না");
                        }
                    }
                });


                updateDialog.show();

            }
        });

        dialog.show();

    }


    private void showToast(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Looks up the device token stored under Tokens/<clientAcc> with a single read and posts one
     * push message per match through the Retrofit service. The query filters on key equality, so
     * at most one child matches. The payload carries uid as the sender, the launcher icon, the
     * message prefixed with the taka sign, the account and its type. The request is asynchronous,
     * and its result and any read cancellation are ignored, so callers get no signal about
     * delivery.
     */
    private void funSendNotification(String clientAcc, String accType, final String message, String uid) {
        FirebaseDatabase.getInstance().getReference("Tokens").orderByKey().equalTo(clientAcc).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // getValue maps the child onto TokenModel; the token inside it addresses the
                    // target device in the Sender built below.
                    TokenModel token = postSnapshot.getValue(TokenModel.class);
                    Data data = new Data(uid + "", R.mipmap.ic_launcher, "৳" + message, "ব্যালেন্স",
                            "" + clientAcc, "" + accType, "balance");
                    Sender sender = new Sender(data, token.getToken());
                    apiService.sendNotification(sender).enqueue(new Callback<MyResponse>() {
                        @Override
                        public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    int success = response.body().success;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MyResponse> call, Throwable t) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds a time-then-date text. The first part is a 12-hour clock time with seconds and an
     * upper-case AM/PM marker, because the %Tp conversion upper-cases it, followed by a space. The
     * second part is the date as MM/dd/yyyy, formatted with Locale.US. The time part is formatted
     * with the default locale and the Calendar's default time zone.
     */
    public static String getDateStamp() {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        long ts = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        String formattedTime = String.format("%1$tI:%1$tM:%1$tS %1$Tp ", cal);


        long now = new Date().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        return formattedTime + df.format(now);
    }

    /**
     * Rounds to the given number of decimal places by scaling, rounding to the nearest whole
     * number and scaling back: round(3.14159, 2) gives 314.159, then 314, then 3.14. Because
     * doubles are binary, a value such as 1.005 scales to just under 100.5 and rounds down to 1.0.
     */
    private static double round(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }


    /**
     * Returns the current month's full name in the device's default locale, so the text stored in
     * history records depends on the phone's language setting.
     */
    public static String getMonthName() {
        Date today=new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        return month_date.format(cal.getTime());
    }
    /**
     * An empty query restores userlist, the list given to the constructor. Any other query keeps
     * the rows of the snapshot whose email contains the query, ignoring case, in snapshot order.
     * Rows added to userlist after this Filter was created are seen only by an empty query.
     */
    public Filter getFilter() {
        // Filtering runs on a worker thread: it reads a copy taken here and leaves arrayList to publishResults.
        final ArrayList<UsersData> all = new ArrayList<>(userlist);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<UsersData> shown;
                if (charString.isEmpty()) {
                    shown = userlist;
                } else {
                    ArrayList<UsersData> filteredList = new ArrayList<>();
                    for (UsersData row : all) {
                        System.out.println("Fffffffffffgt66ff"+row.getUseremail());
                        if (row.getUseremail().toLowerCase().contains(charString.toLowerCase())) {

                            System.out.println("Fffffffffffgt66ff222"+row);
                            filteredList.add(row);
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
                // The shown list is replaced by reference. After a search, arrayList and userlist
                // are separate lists until an empty query makes them the same object again.
                arrayList = (ArrayList<UsersData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which after a search is the filtered one.
        return arrayList.size();
    }

    /**
     * Looks up the row's views once per inflated row. The view found as assignedaccesscode is
     * filled with the account's full name in onBindViewHolder.
     */
    public static class UserList_Holder extends RecyclerView.ViewHolder {

        public TextView uName, tvmainbalnce, tvfalaxibalnce, uAccesscode;
        ImageView btndelete;

        public UserList_Holder(View itemView) {
            super(itemView);
            uName = itemView.findViewById(R.id.useremail);
            btndelete = itemView.findViewById(R.id.btndelete);
            tvmainbalnce = itemView.findViewById(R.id.tvmainbalnce);
            tvfalaxibalnce = itemView.findViewById(R.id.tvfalaxibalnce);
            uAccesscode = itemView.findViewById(R.id.assignedaccesscode);
        }
    }



}
