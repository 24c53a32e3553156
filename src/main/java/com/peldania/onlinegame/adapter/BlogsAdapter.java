/*
 * Shows each blog entry's title and date. Tapping a row opens BlogDetailActivity and passes the
 * entry's title, image and description as the "title", "image" and "description" extras. blogsList
 * is a public field that must be set before the RecyclerView first asks for the item count, which
 * reads its size directly.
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
import com.peldania.onlinegame.activity.BlogDetailActivity;
import com.peldania.onlinegame.model.BlogsModel;

import java.util.ArrayList;

public class BlogsAdapter extends RecyclerView.Adapter<BlogsAdapter.ViewHolder> {

    Context context;
    public ArrayList blogsList;

    public BlogsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_blog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The raw list is cast element by element to BlogsModel.
        BlogsModel blogsModel = (BlogsModel) blogsList.get(position);
        holder.txtTitle.setText(blogsModel.getBlog_title());
        holder.txtDate.setText(blogsModel.getDate());
    }

    @Override
    public int getItemCount() {
        return blogsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTitle, txtDate;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDate = view.findViewById(R.id.txtDate);
            // The listener is attached once per holder when it is created, not on every bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position at click time, so
                    // after recycling the tap opens the entry the row now shows.
                    BlogsModel blogsModel = (BlogsModel) blogsList.get(getAdapterPosition());
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("title", blogsModel.getBlog_title());
                    intent.putExtra("image", blogsModel.getBlog_image());
                    intent.putExtra("description", blogsModel.getBlog_description());
                    context.startActivity(intent);
                }
            });
        }
    }
}
