/*
 * Lists games with their name, start time, end time and a status label. An isPlay of "1" shows
 * "Play" and any other value shows "Closed". A tap opens GameCategoryActivity only for a game
 * whose isPlay is "1", passing its id, name, start time, end time and category as extras; taps on
 * closed games do nothing. gameList is assigned from outside before the adapter is attached.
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
import com.peldania.onlinegame.activity.GameCategoryActivity;
import com.peldania.onlinegame.model.GameListModel;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ViewHolder> {

    Context context;
    public ArrayList gameList;

    public GameListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameListModel gameListModel = (GameListModel) gameList.get(position);
        holder.txtGameName.setText(gameListModel.getGame_name());
        // Times are shown with a label prefix, for example "Start: 10:00" and "End: 11:00".
        holder.txtStartTime.setText("Start: " + gameListModel.getStart_time());
        holder.txtEndTime.setText("End: " + gameListModel.getEnd_time());
        // Compared as the string "1", so for example "0" or an empty string shows Closed.
        if (gameListModel.getIsPlay().equals("1")) {
            holder.txtStatus.setText("Play");
        } else {
            // Setting Closed explicitly replaces a "Play" label left on a recycled holder.
            holder.txtStatus.setText("Closed");
        }
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtGameName, txtStartTime, txtEndTime, txtStatus;

        public ViewHolder(View view) {
            super(view);
            txtGameName = view.findViewById(R.id.txtGameName);
            txtStartTime = view.findViewById(R.id.txtStartTime);
            txtEndTime = view.findViewById(R.id.txtEndTime);
            txtStatus = view.findViewById(R.id.txtStatus);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so the model matches the row on screen
                    // after recycling.
                    GameListModel gameListModel = (GameListModel) gameList.get(getAdapterPosition());
                    // The same isPlay check as in binding is applied again, so only rows labelled
                    // Play respond to a tap.
                    if (gameListModel.getIsPlay().equals("1")) {
                        Intent intent = new Intent(context, GameCategoryActivity.class);
                        // Keys are lowercase without separators, and the receiving screen has to
                        // read these exact keys.
                        intent.putExtra("gameid", gameListModel.getGame_id());
                        intent.putExtra("gamename", gameListModel.getGame_name());
                        intent.putExtra("starttime", gameListModel.getStart_time());
                        intent.putExtra("endtime", gameListModel.getEnd_time());
                        intent.putExtra("category", gameListModel.getCategory());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
