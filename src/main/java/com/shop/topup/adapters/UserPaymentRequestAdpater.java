/*
 * Shows a user's own payment requests as history rows with method, operator, transaction number,
 * amount, status badge and number. Like the admin list, it sorts the held list in reverse natural
 * order on each bind and reads items by position in that order. It has no buttons and no filter.
 */
package com.shop.topup.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shop.topup.R;
import com.shop.topup.model.PaymentModel;

import java.util.ArrayList;
import java.util.Collections;

public class UserPaymentRequestAdpater extends RecyclerView.Adapter<UserPaymentRequestAdpater.UserList_Holder> {

    Activity context;
    ArrayList<PaymentModel> arrayList,userlist;


    public UserPaymentRequestAdpater(Activity context, ArrayList<PaymentModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // Both fields refer to the caller's list, so the in-place sort during binding reorders it
        // for the caller as well.
        userlist=arrayList;
    }

    @Override
    public UserList_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rvuserhistoryitem, parent, false);
        return new UserList_Holder(view);
    }

    @Override
    public void onBindViewHolder(final UserList_Holder holder, final int position) {

        // Requires PaymentModel to be Comparable. Positions refer to the reversed order.
        Collections.sort(arrayList, Collections.reverseOrder());

        PaymentModel paymentModel = arrayList.get(position);
        holder.tvmethod.setText(paymentModel.getPaymenttype());
        holder.tvtype.setText(paymentModel.getOperatorname());
        holder.tvtxd.setText(paymentModel.getTransecnumber());
        // The amount is turned into text by concatenation, with no currency label.
        holder.tvamount.setText(""+paymentModel.getAmount());


            // "completed" is labelled Success here; the other labels and colours are the same.
            // Status must be non-null, since equals is called on it.
            if (paymentModel.getStatus().equals("completed")) {
                holder.tvstatus.setText("Success");
                holder.tvstatus.setBackgroundResource(R.drawable.maingreenbtnbg);
            }  else if (paymentModel.getStatus().equals("cancel")) {
                holder.tvstatus.setText("Canceled");
                holder.tvstatus.setBackgroundResource(R.drawable.mainbtnbgred);
            } else {
                holder.tvstatus.setText("Pending");
                holder.tvstatus.setBackgroundResource(R.drawable.mainbtnbg);
            }

            // Always set, even when empty, so the view stays visible with blank text.
            holder.tvnumber.setText(paymentModel.getTransectionid());



    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class UserList_Holder extends RecyclerView.ViewHolder {
        public TextView tvmethod, tvtxd,tvstatus,tvnumber,tvtype,tvamount;

        public UserList_Holder(View itemView) {
            super(itemView);
            tvmethod = itemView.findViewById(R.id.tvmethod);
            tvtxd = itemView.findViewById(R.id.tvtxd);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            tvnumber = itemView.findViewById(R.id.tvnumber);
            tvtype = itemView.findViewById(R.id.tvtype);
            tvamount = itemView.findViewById(R.id.tvamount);
        }
    }

}
