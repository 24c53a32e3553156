/*
 * Displays the name of each referred user in referredUsersList as a plain text row, with no click
 * handling. The list is assigned to the public field before the adapter is used.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.ReferredUsersModel;

import java.util.ArrayList;

public class ReferredUsersAdapter extends RecyclerView.Adapter<ReferredUsersAdapter.ViewHolder> {

    Context context;
    public ArrayList referredUsersList;

    public ReferredUsersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_referred_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is raw, so each element is cast to ReferredUsersModel at bind time.
        ReferredUsersModel referredUsersModel = (ReferredUsersModel) referredUsersList.get(position);
        holder.txtName.setText(referredUsersModel.getName());
    }

    @Override
    public int getItemCount() {
        // The count reads the list size directly, so the list has to be set before the first
        // layout.
        return referredUsersList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtName;

        public ViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
        }
    }
}
