/*
 * Plays one video whose address arrives in the "url" intent extra, starting as soon as the screen
 * is created, with a toolbar up arrow and a MediaController for pause and seek.
 */
package com.peldania.onlinegame.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldania.onlinegame.R;

/**
 * Plays the help video whose address comes in the "url" extra, with media controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    Context context;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = VideoPlayerActivity.this;
        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(context);
        // Anchoring to the video view places the controller's pause button and seek bar over the
        // video area.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The extra is parsed as it is. VideoView prepares the stream asynchronously, so start
        // only asks for playback to begin once the stream is ready.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button and returns to whichever screen
        // started this one.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
