/*
 * Fetches the help video list from the server once, when the screen is created, and shows it in a
 * vertical RecyclerView. getVideosList shows a progress dialog and posts through VolleyApi. On
 * success it turns each entry of the "videos" JSON array into a VideosModel, appends it to
 * videosList, and then builds a VideosAdapter over that same list. The dialog is dismissed on both
 * the success path and the error path, and an error is shown as a long snackbar on the root
 * layout.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.VideosAdapter;
import com.peldania.onlinegame.model.VideosModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists the help videos from the server; a tap plays one in VideoPlayerActivity. */
public class VideosActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView rvVideos;
    /**
     * A raw list of VideosModel entries; the adapter is given this same list object rather than a
     * copy of it.
     */
    ArrayList videosList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rvVideos = findViewById(R.id.rvVideos);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        // Created before the request is sent so that the success callback has a list to append to.
        videosList = new ArrayList();

        getVideosList();
    }

    private void getVideosList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/getVideosList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    // Expects a top-level object holding a "videos" array whose elements have
                    // "id", "title" and "video_url". If a key is missing, getString throws and the
                    // catch below skips the rest of the loop and the adapter setup.
                    JSONArray jsonArrayVideos = new JSONObject(response).getJSONArray("videos");
                    for (int i = 0; i < jsonArrayVideos.length(); i++) {
                        JSONObject jsonObjectVideos = jsonArrayVideos.getJSONObject(i);
                        videosList.add(new VideosModel(
                                jsonObjectVideos.getString("id"),
                                jsonObjectVideos.getString("title"),
                                jsonObjectVideos.getString("video_url")
                        ));
                    }
                    // The adapter is attached only after the whole array has parsed. If parsing
                    // fails part way, entries already added stay in videosList, but nothing is
                    // shown.
                    VideosAdapter videosAdapter = new VideosAdapter(context);
                    videosAdapter.videosList = videosList;
                    rvVideos.setAdapter(videosAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so that the dialog also closes when parsing throws.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The root layout is looked up at the moment the error arrives and serves as the
                // snackbar's parent.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
