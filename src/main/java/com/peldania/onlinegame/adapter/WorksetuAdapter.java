/*
 * Lists contacts for sharing the referral, one row per WorksetuModel in worksetuList. Each row
 * shows the contact's name and number and a Share button. Tapping the button opens an SMS to the
 * number whose body is message and referal joined by a space. It then calls the hosting
 * ReferEarnActivity's saveShareDone with the position, marks the model shared and rebinds the row.
 * The row then shows "Shared" at half opacity.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.activity.ReferEarnActivity;
import com.peldania.onlinegame.model.WorksetuModel;

import java.util.ArrayList;

public class WorksetuAdapter extends RecyclerView.Adapter<WorksetuAdapter.ViewHolder> {

    Context context;
    /**
     * The message text and the referral value, appended to each SMS body in that order.
     */
    String message, referal;
    public ArrayList worksetuList;

    public WorksetuAdapter(Context context, String message, String referal) {
        this.context = context;
        this.message = message;
        this.referal = referal;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_worksetu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WorksetuModel worksetuModel = (WorksetuModel) worksetuList.get(position);
        holder.txtName.setText(worksetuModel.getName());
        holder.txtNumber.setText(worksetuModel.getNumber());
        // Only "1" counts as shared. Both branches set the text and alpha, because a recycled
        // button may still carry the faded look of another row.
        if (worksetuModel.getShared().equals("1")) {
            holder.btnShare.setText("Shared");
            holder.btnShare.setAlpha(0.5f);
        } else {
            holder.btnShare.setText("Share");
            holder.btnShare.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return worksetuList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtName, txtNumber;
        AppCompatButton btnShare;

        public ViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtNumber = view.findViewById(R.id.txtNumber);
            btnShare = view.findViewById(R.id.btnShare);
            // The context must be a ReferEarnActivity, because the handler casts it to that type
            // after starting the SMS intent.
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorksetuModel worksetuModel = (WorksetuModel) worksetuList.get(getAdapterPosition());
                    // smsto: with the contact's number opens an SMS app addressed to it. For
                    // example, the number "9876543210" gives "smsto:9876543210".
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + worksetuModel.getNumber()));
                    intent.putExtra("sms_body", message + " " + referal);
                    context.startActivity(intent);
                    ((ReferEarnActivity) context).saveShareDone(getAdapterPosition());
                    // The change is made in memory, and notifyItemChanged then rebinds the row so
                    // it shows "Shared" at once.
                    worksetuModel.setShared("1");
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }
}
