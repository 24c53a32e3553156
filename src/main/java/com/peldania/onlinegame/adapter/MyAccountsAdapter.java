/*
 * Lists saved payout accounts, showing either holder name, account number and IFSC code, or a
 * wallet id, depending on type. The entry whose id equals accountid is marked as selected. A row
 * tap calls cartAccount on MyAccountsListActivity with the position, but only when from is "cart".
 * The delete button calls deleteAccount with the entry's id and position. The context passed in
 * must therefore be a MyAccountsListActivity, or the casts in the listeners throw.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.activity.MyAccountsListActivity;
import com.peldania.onlinegame.model.MyAccountsModel;

import java.util.ArrayList;

public class MyAccountsAdapter extends RecyclerView.Adapter<MyAccountsAdapter.ViewHolder> {

    Context context;
    /**
     * from decides whether a row tap does anything, and accountid is the id to mark as selected.
     * type "0" selects the three-field layout; any other value selects the wallet id layout.
     */
    String from, accountid, type;
    public ArrayList accountsList;

    public MyAccountsAdapter(Context context, String from, String accountid, String type) {
        this.context = context;
        this.from = from;
        this.accountid = accountid;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyAccountsModel accountsModel = (MyAccountsModel) accountsList.get(position);
        // Each branch sets visibility explicitly because a recycled holder may have been bound in
        // the other layout before.
        if (type.equals("0")) {
            holder.txtHolderName.setText(accountsModel.getAcc_holder_name());
            holder.txtAccountNumber.setText(accountsModel.getAcc_number());
            holder.txtIfscCode.setText(accountsModel.getIfsc_code());
            holder.txtHolderName.setVisibility(View.VISIBLE);
            holder.txtIfscCode.setVisibility(View.VISIBLE);
        } else {
            // The wallet layout reuses the account-number view to show the wallet id and hides the
            // name and IFSC views.
            holder.txtAccountNumber.setText(accountsModel.getWalletid());
            holder.txtHolderName.setVisibility(View.GONE);
            holder.txtIfscCode.setVisibility(View.GONE);
        }
        // Matched with equals on the item's id, so a null accountid marks no row.
        if (accountsModel.getId().equals(accountid)) {
            holder.txtSelected.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so a recycled holder does not keep the selected marker from its
            // previous row.
            holder.txtSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return accountsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtHolderName, txtAccountNumber, txtIfscCode, txtSelected;
        AppCompatButton btnDelete;

        public ViewHolder(View view) {
            super(view);
            txtHolderName = view.findViewById(R.id.txtHolderName);
            txtAccountNumber = view.findViewById(R.id.txtAccountNumber);
            txtIfscCode = view.findViewById(R.id.txtIfscCode);
            txtSelected = view.findViewById(R.id.txtSelected);
            btnDelete = view.findViewById(R.id.btnDelete);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is clickable, but a tap does something only when from is "cart".
                    if (from.equals("cart")) {
                        ((MyAccountsListActivity) context).cartAccount(getAdapterPosition());
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and the current position are both read at click time and handed to
                    // the activity together.
                    MyAccountsModel accountsModel = (MyAccountsModel) accountsList.get(getAdapterPosition());
                    ((MyAccountsListActivity) context).deleteAccount(accountsModel.getId(), getAdapterPosition());
                }
            });
        }
    }
}
