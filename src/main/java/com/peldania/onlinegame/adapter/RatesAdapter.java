/*
 * Shows, for each game in ratesList, its name and four rate values, each prefixed with its label:
 * Single, Jodi, SP and DP. Rows have no click handling, and the list is a public field assigned
 * before the adapter is used.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.RatesModel;

import java.util.ArrayList;

public class RatesAdapter extends RecyclerView.Adapter<RatesAdapter.ViewHolder> {

    Context context;
    public ArrayList ratesList;

    public RatesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Elements of the raw list are cast to RatesModel here.
        RatesModel ratesModel = (RatesModel) ratesList.get(position);
        holder.txtGameName.setText(ratesModel.getGame_name());
        // Values are shown as received behind their label, for example a rate of 9.5 appears as
        // "Single: 9.5", with no number formatting.
        holder.txtSingleRate.setText("Single: " + ratesModel.getSingle_rate());
        holder.txtJodiRate.setText("Jodi: " + ratesModel.getJodi_rate());
        holder.txtSpRate.setText("SP: " + ratesModel.getSp_rate());
        holder.txtDpRate.setText("DP: " + ratesModel.getDp_rate());
    }

    @Override
    public int getItemCount() {
        return ratesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtGameName, txtSingleRate, txtJodiRate, txtSpRate, txtDpRate;

        /**
         * All five views are looked up once per holder and then reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            txtGameName = view.findViewById(R.id.txtGameName);
            txtSingleRate = view.findViewById(R.id.txtSingleRate);
            txtJodiRate = view.findViewById(R.id.txtJodiRate);
            txtSpRate = view.findViewById(R.id.txtSpRate);
            txtDpRate = view.findViewById(R.id.txtDpRate);
        }
    }
}
