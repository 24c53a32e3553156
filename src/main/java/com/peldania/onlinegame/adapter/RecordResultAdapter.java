/*
 * Shows one row per result date for a game. The four result numbers appear only when show_result
 * is "1"; otherwise the row shows "***" in their place. A null gameResultList counts as zero rows.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.RecordResultModel;

import java.util.ArrayList;

public class RecordResultAdapter extends RecyclerView.Adapter<RecordResultAdapter.ViewHolder> {

    Context context;
    public ArrayList gameResultList;

    public RecordResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecordResultModel recordResultModel = (RecordResultModel) gameResultList.get(position);
        holder.txtResultDate.setText(recordResultModel.getResult_date());
        if (recordResultModel.getShow_result().equals("1")) {
            // The four numbers are joined by " - " in fixed order: haru, dhai, double, teenpatti.
            // For example, 3, 45, 12 and 678 give "3 - 45 - 12 - 678".
            holder.txtResult.setText(recordResultModel.getHaru_num() + " - " + recordResultModel.getDhai_num() + " - " + recordResultModel.getDouble_num() + " - " + recordResultModel.getTeenpatti_num());
        } else {
            // Setting the mask explicitly replaces any numbers left by a recycled holder.
            holder.txtResult.setText("***");
        }
    }

    @Override
    public int getItemCount() {
        // The null check lets the RecyclerView be attached before the results arrive.
        return gameResultList == null ? 0 : gameResultList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtResultDate, txtResult;

        public ViewHolder(View view) {
            super(view);
            txtResultDate = view.findViewById(R.id.txtResultDate);
            txtResult = view.findViewById(R.id.txtResult);
        }
    }
}
