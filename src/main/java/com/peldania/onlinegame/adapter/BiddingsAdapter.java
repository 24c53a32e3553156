/*
 * Renders each bidding record as a row with its game name, time window, date and time, total and
 * balance, followed by one text line for each individual bid. biddingList is assigned from outside
 * after construction, and until then getItemCount reports zero rows. Because holders are recycled,
 * every bind empties and rebuilds the inner container of bid lines.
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
import com.peldania.onlinegame.model.BidAmountModel;
import com.peldania.onlinegame.model.BiddingsModel;

import java.util.ArrayList;

public class BiddingsAdapter extends RecyclerView.Adapter<BiddingsAdapter.ViewHolder> {

    Context context;
    /**
     * Expected to hold BiddingsModel objects; because the list is raw, any other element type
     * fails only at the cast in onBindViewHolder.
     */
    public ArrayList biddingList;

    public BiddingsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bidding, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BiddingsModel biddingsModel = (BiddingsModel) biddingList.get(position);
        holder.txtGameName.setText(biddingsModel.getGame_name());
        // Start and end time are joined by " - ", so 10:00 and 11:00 show as "10:00 - 11:00".
        holder.txtGameTime.setText(biddingsModel.getStart_time() + " - " + biddingsModel.getEnd_time());
        holder.txtDateTime.setText(biddingsModel.getDate() + " " + biddingsModel.getTime());
        holder.txtTotalAmount.setText("Total: Rs. " + biddingsModel.getTotal_amount());
        holder.txtAvailableBalance.setText("Balance: Rs. " + biddingsModel.getAvailable_balance());
        // A recycled holder still carries the bid lines of the record it last showed. Without this
        // call those lines would pile up under the new ones.
        holder.llBidAmounts.removeAllViews();
        for (int i = 0; i < biddingsModel.getBidAmountList().size(); i++) {
            BidAmountModel bidAmountModel = (BidAmountModel) biddingsModel.getBidAmountList().get(i);
            // Each bid gets a new TextView with default styling. For example, category A, number 5
            // and amount 10 give "A   5   Rs. 10", with three spaces between parts.
            AppCompatTextView txtBidAmount = new AppCompatTextView(context);
            txtBidAmount.setText(bidAmountModel.getGame_category() + "   " + bidAmountModel.getNumber() + "   Rs. " + bidAmountModel.getAmount());
            holder.llBidAmounts.addView(txtBidAmount);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can be attached before the data
        // arrives.
        return biddingList == null ? 0 : biddingList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtGameName, txtGameTime, txtDateTime, txtTotalAmount, txtAvailableBalance;
        LinearLayout llBidAmounts;

        public ViewHolder(View view) {
            super(view);
            txtGameName = view.findViewById(R.id.txtGameName);
            txtGameTime = view.findViewById(R.id.txtGameTime);
            txtDateTime = view.findViewById(R.id.txtDateTime);
            txtTotalAmount = view.findViewById(R.id.txtTotalAmount);
            txtAvailableBalance = view.findViewById(R.id.txtAvailableBalance);
            llBidAmounts = view.findViewById(R.id.llBidAmounts);
        }
    }
}
