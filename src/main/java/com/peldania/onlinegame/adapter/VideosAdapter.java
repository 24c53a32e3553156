/*
 * Lists help videos by title, one row per VideosModel in videosList. Tapping a row opens
 * VideoPlayerActivity, passing the video's URL in the "url" extra. The click listener is set once
 * per holder in its constructor. It looks up the model at click time, so a recycled row opens the
 * video it currently shows.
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
import com.peldania.onlinegame.activity.VideoPlayerActivity;
import com.peldania.onlinegame.model.VideosModel;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list that must hold only VideosModel objects, because both binding and clicks cast its
     * elements to that type.
     */
    public ArrayList videosList;

    public VideosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideosModel videosModel = (VideosModel) videosList.get(position);
        holder.txtTitle.setText(videosModel.getTitle());
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTitle;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            // Set once per holder rather than in onBindViewHolder. getAdapterPosition gives the
            // row's current position at the moment of the tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideosModel videosModel = (VideosModel) videosList.get(getAdapterPosition());
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    // The player reads the address under the key "url", so the key must match on
                    // both sides.
                    intent.putExtra("url", videosModel.getVideo_url());
                    context.startActivity(intent);
                }
            });
        }
    }
}
