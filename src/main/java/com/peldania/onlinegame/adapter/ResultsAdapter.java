/*
 * Shows game results as list rows, one row per ResultsModel in resultsList, in the item_result
 * layout. Each bind fills the game name, the start and end time, the draw time, the current result
 * and the old result. The current result is hidden behind "***" unless the row's show_result flag
 * is "1". resultsList must be set before the list is attached, because getItemCount reads its
 * size.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.ResultsModel;

import java.util.ArrayList;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list that must hold ResultsModel objects only, because onBindViewHolder casts each
     * element to that type.
     */
    public ArrayList resultsList;

    public ResultsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResultsModel resultsModel = (ResultsModel) resultsList.get(position);
        holder.txtGameName.setText(resultsModel.getGame_name());
        holder.txtTime.setText(resultsModel.getStart_time() + " - " + resultsModel.getEnd_time());
        holder.txtDrawTime.setText("Draw: " + resultsModel.getDraw_time());
        // Only the exact string "1" reveals the numbers. Any other value shows the mask, so a row
        // with show_result "0" displays "***".
        if (resultsModel.getShow_result().equals("1")) {
            holder.txtResult.setText(resultsModel.getHaru_num() + " - " + resultsModel.getDhai_num() + " - " + resultsModel.getDouble_num() + " - " + resultsModel.getTeenpatti_num());
        } else {
            holder.txtResult.setText("***");
        }
        // The old result is always shown in the order haru, dhai, double, teenpatti, whatever the
        // show_result flag is.
        holder.txtOldResult.setText(resultsModel.getOld_haru_num() + " - " + resultsModel.getOld_dhai_num() + " - " + resultsModel.getOld_double_num() + " - " + resultsModel.getOld_teenpatti_num());
    }

    @Override
    public int getItemCount() {
        return resultsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtGameName, txtTime, txtDrawTime, txtResult, txtOldResult;

        public ViewHolder(View view) {
            super(view);
            txtGameName = view.findViewById(R.id.txtGameName);
            txtTime = view.findViewById(R.id.txtTime);
            txtDrawTime = view.findViewById(R.id.txtDrawTime);
            txtResult = view.findViewById(R.id.txtResult);
            txtOldResult = view.findViewById(R.id.txtOldResult);
        }
    }
}
