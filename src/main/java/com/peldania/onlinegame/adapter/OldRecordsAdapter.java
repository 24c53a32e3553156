/*
 * Lists past games by name and time window using GameListModel. Tapping a row opens
 * RecordResultActivity with that game's id and name as the "gameid" and "gamename" extras. Unlike
 * GameListAdapter, every row responds to a tap, whatever its isPlay value.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.activity.RecordResultActivity;
import com.peldania.onlinegame.model.GameListModel;

import java.util.ArrayList;

public class OldRecordsAdapter extends RecyclerView.Adapter<OldRecordsAdapter.ViewHolder> {

    Context context;
    public ArrayList gameList;

    public OldRecordsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_old_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameListModel gameListModel = (GameListModel) gameList.get(position);
        holder.txtGameName.setText(gameListModel.getGame_name());
        // Start and end time are joined by " - ", for example "10:00 - 11:00".
        holder.txtGameTime.setText(gameListModel.getStart_time() + " - " + gameListModel.getEnd_time());
    }

    @Override
    public int getItemCount() {
        // gameList must be assigned before the adapter is attached, because the count reads its
        // size directly.
        return gameList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtGameName, txtGameTime;

        public ViewHolder(View view) {
            super(view);
            txtGameName = view.findViewById(R.id.txtGameName);
            txtGameTime = view.findViewById(R.id.txtGameTime);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so the right game opens after recycling.
                    GameListModel gameListModel = (GameListModel) gameList.get(getAdapterPosition());
                    Intent intent = new Intent(context, RecordResultActivity.class);
                    intent.putExtra("gameid", gameListModel.getGame_id());
                    intent.putExtra("gamename", gameListModel.getGame_name());
                    context.startActivity(intent);
                }
            });
        }
    }
}
