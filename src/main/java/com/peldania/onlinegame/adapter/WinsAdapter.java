/*
 * Lists the user's winning bets, one row per WinsModel in winList. Each row shows the game, its
 * time window, the date, the total win and one text line per WinAmountModel in the model's win
 * amount list. Those lines are built in code inside llWinAmounts. Because holders are recycled,
 * each bind clears that container before refilling it.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.WinAmountModel;
import com.peldania.onlinegame.model.WinsModel;

import java.util.ArrayList;

public class WinsAdapter extends RecyclerView.Adapter<WinsAdapter.ViewHolder> {

    Context context;
    public ArrayList winList;

    public WinsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_win, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WinsModel winsModel = (WinsModel) winList.get(position);
        holder.txtGameName.setText(winsModel.getGame_name());
        holder.txtGameTime.setText(winsModel.getStart_time() + " - " + winsModel.getEnd_time());
        holder.txtDateTime.setText(winsModel.getDate() + " " + winsModel.getTime());
        holder.txtTotalWin.setText("Total Win: Rs. " + winsModel.getTotal_win());
        // Required because a recycled holder still holds the lines from the row it showed before.
        // Without this, those lines would pile up under the new row.
        holder.llWinAmounts.removeAllViews();
        // A win with three amounts adds three text views. An empty amount list leaves the
        // container empty.
        for (int i = 0; i < winsModel.getWinAmountList().size(); i++) {
            WinAmountModel winAmountModel = (WinAmountModel) winsModel.getWinAmountList().get(i);
            AppCompatTextView txtWinAmount = new AppCompatTextView(context);
            // Each line is laid out as category, number, stake and win, separated by three spaces.
            txtWinAmount.setText(winAmountModel.getGame_category() + "   " + winAmountModel.getNumber() + "   Rs. " + winAmountModel.getAmount() + "   Win: Rs. " + winAmountModel.getWin_amount());
            holder.llWinAmounts.addView(txtWinAmount);
        }
    }

    @Override
    public int getItemCount() {
        // A null winList counts as zero rows, so the list can be attached before the data arrives.
        return winList == null ? 0 : winList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtGameName, txtGameTime, txtDateTime, txtTotalWin;
        LinearLayout llWinAmounts;

        public ViewHolder(View view) {
            super(view);
            txtGameName = view.findViewById(R.id.txtGameName);
            txtGameTime = view.findViewById(R.id.txtGameTime);
            txtDateTime = view.findViewById(R.id.txtDateTime);
            txtTotalWin = view.findViewById(R.id.txtTotalWin);
            llWinAmounts = view.findViewById(R.id.llWinAmounts);
        }
    }
}
