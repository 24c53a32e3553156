/*
 * Lists account statement entries, one row per StatementModel in statementList, using the
 * item_statement layout. Each bind joins the date and time with a space, prefixes the amount with
 * "Rs. ", and joins the status and its reason with a space. The rows have no click handling.
 * statementList must be set before the list is attached, because getItemCount reads its size.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.StatementModel;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list that must hold only StatementModel objects, because each element is cast when it is
     * bound.
     */
    public ArrayList statementList;

    public StatementAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_statement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatementModel statementModel = (StatementModel) statementList.get(position);
        holder.txtDateTime.setText(statementModel.getDate() + " " + statementModel.getTime());
        holder.txtReason.setText(statementModel.getReason());
        holder.txtAmount.setText("Rs. " + statementModel.getAmount());
        // When the reason is empty, the text still ends with a trailing space after the status.
        holder.txtStatus.setText(statementModel.getStmt_status() + " " + statementModel.getStmt_reason());
    }

    @Override
    public int getItemCount() {
        return statementList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtDateTime, txtReason, txtAmount, txtStatus;

        public ViewHolder(View view) {
            super(view);
            txtDateTime = view.findViewById(R.id.txtDateTime);
            txtReason = view.findViewById(R.id.txtReason);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtStatus = view.findViewById(R.id.txtStatus);
        }
    }
}
