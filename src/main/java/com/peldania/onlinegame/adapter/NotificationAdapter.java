/*
 * Binds each NotificationModel in notificationList to a row showing its title, message and date,
 * with no click handling. The list is a public field assigned after construction, and it has to be
 * set before the RecyclerView first asks for the item count.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.NotificationModel;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    Context context;
    public ArrayList notificationList;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is raw, so an element of any other type fails only here, at bind time.
        NotificationModel notificationModel = (NotificationModel) notificationList.get(position);
        holder.txtTitle.setText(notificationModel.getTitle());
        holder.txtMessage.setText(notificationModel.getMessage());
        holder.txtDate.setText(notificationModel.getDate());
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so rows follow notificationList one to one, in list
        // order.
        return notificationList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTitle, txtMessage, txtDate;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }
}
