/*
 * Binds a list of notification records into RecyclerView rows, each showing a title, a description
 * and a labelled date. The activity supplies the list and the adapter keeps the same object,
 * reordering it in place before every bind.
 */
package com.shop.topup.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.shop.topup.R;
import com.shop.topup.model.NotificationModel;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.UserList_Holder> {

    DatabaseReference reference;
    Activity context;
    ArrayList<NotificationModel> arrayList;


    public NotificationAdapter(Activity context, ArrayList<NotificationModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public UserList_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rvallnotificationlist, parent, false);
        return new UserList_Holder(view);
    }

    @Override
    public void onBindViewHolder(final UserList_Holder holder, final int position) {
        // Sorts the held list in place into the reverse of NotificationModel's natural order, so
        // the model must be Comparable. Position is then read from the sorted order. Because the
        // caller's list object is held, the caller sees the new order too.
        Collections.sort(arrayList, Collections.reverseOrder());
        NotificationModel notificationModel = arrayList.get(position);
        holder.notificationtitle.setText(notificationModel.getTitle());
        holder.notificationdiscription.setText(notificationModel.getDiscription());
        // The stored stamp is shown exactly as saved, behind a fixed label. It is not parsed or
        // reformatted here.
        holder.datestemp.setText("তারিখ :"+notificationModel.getDatestemp());

    }

    @Override
    public int getItemCount() {
        // Counts the same list that binding sorts, so sorting never changes the count.
        return arrayList.size();
    }


    public class UserList_Holder extends RecyclerView.ViewHolder {
        public TextView notificationtitle, notificationdiscription,datestemp;

        public UserList_Holder(View itemView) {
            super(itemView);
            notificationtitle = itemView.findViewById(R.id.notificationtitle);
            notificationdiscription = itemView.findViewById(R.id.notificationdiscription);
            datestemp=itemView.findViewById(R.id.datestemp);
        }
    }
}
