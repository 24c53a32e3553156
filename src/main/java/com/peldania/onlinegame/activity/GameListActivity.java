/*
 * Loads the game list from the server into a RecyclerView and offers an optional voice clip behind
 * a speaker icon. getGameList requests the list through VolleyApi, and its success callback
 * records the clip's path and file name, reformats each game's times and hands the models to
 * GameListAdapter. Tapping the icon first looks for the clip in the app's external downloads
 * folder "FileA". If it isn't there, the icon enqueues the clip with DownloadManager and polls on
 * a background thread, and then runAudio plays or toggles the shared MediaPlayer. voice_url,
 * voice_name and voice_file carry state between the server response, the tap handler and the
 * download thread, and onStop releases the player.
 */
package com.peldania.onlinegame.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.GameListAdapter;
import com.peldania.onlinegame.model.GameListModel;
import com.peldania.onlinegame.utils.BannerAdsLoader;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListActivity extends AppCompatActivity {
    Context context;
    RecyclerView.LayoutManager layoutManagerGameList;
    RecyclerView rvGameList;
    ProgressDialog progressDialog;
    /**
     * Holds GameListModel entries. It is filled only by getGameList's success callback and is
     * never cleared.
     */
    ArrayList gameList;
    /**
     * Stays null until the first play. onStop and a failed prepare release it and set it back to
     * null, so the next play builds a fresh player.
     */
    MediaPlayer mediaPlayer;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    /**
     * An empty string means the value isn't known yet. voice_url and voice_name are set from the
     * server response. voice_file is set once the clip is found on disk or downloaded, and after
     * that taps skip the lookup.
     */
    String voice_url = "";
    String voice_name = "";
    String voice_file = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Game List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context=this;
        progressDialog= CustomProgressDialog.getProgressDialog(context);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap constructs a new BannerAdsLoader with the "iplquiz" key; the
                // constructor call is the whole action.
                new BannerAdsLoader(context,"iplquiz");
            }
        });

        imgVoice=findViewById(R.id.imgVoice);
        pbVoice=findViewById(R.id.pbVoice);
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is swapped for a spinner before any branch runs. Every branch below
                // that finishes swaps it back, either directly or through runAudio.
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                if (voice_file.equals("")){
                   // The folder is searched for a file whose name exactly matches voice_name.
                   // listFiles returns null when the folder doesn't exist, so the null check
                   // covers the first run.
                   File[] filesL = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/FileA").listFiles();
                    if(filesL != null) {
                        for (int i = 0; i < filesL.length; i++) {
                            if(filesL[i].getName().equals(voice_name)){
                                voice_file=GameListActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                        +"/FileA/"+filesL[i].getName();
                                break;
                            }
                        }
                    }
                    // The clip is still not on disk. With no voice_url from the server there is
                    // nothing to fetch, so the spinner is just removed.
                    if(voice_file.equals("")){
                        if (!voice_url.equals("")){
                            String nameDirectory=context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/FileA";
                            File directoryFile=new File(nameDirectory);
                            // The folder is created so the download has somewhere to land, and so
                            // later scans find the file there.
                            if (!directoryFile.exists())
                                directoryFile.mkdirs();
                            File fileAudio=new File(nameDirectory+"/"+voice_name);

                            // voice_url is a path relative to the service root, and the clip is
                            // saved under voice_name so that the scan above matches it on later
                            // taps.
                            DownloadManager.Request request=new DownloadManager.Request(Uri.parse("https://games-service.example/"+voice_url));
                            // The download runs silently: it is hidden from the Downloads UI and
                            // shows no notification.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS+"/FileA", fileAudio.getName());
                            DownloadManager downloadManager=(DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                            // The returned id is what the polling thread filters on.
                            final long downloadId=downloadManager.enqueue(request);
                            // Poll the download status until it completes, then play the file
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading=true;
                                    // Each pass queries the download once. Only a SUCCESSFUL or
                                    // FAILED status ends the loop, so pending, running or paused
                                    // downloads keep it spinning.
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(q);
                                        // A download that is gone has no row and counts as failed.
                                        int bytes_downloaded = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        // Despite its name, bytes_downloaded holds the download
                                        // status code, not a byte count.
                                        if (bytes_downloaded == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Recording the path here lets later taps go straight
                                            // to runAudio without scanning or downloading.
                                            voice_file=nameDirectory+"/"+voice_name;
                                            // View and player changes must happen on the main
                                            // thread, so both outcomes are posted with
                                            // runOnUiThread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A clip that arrives after the screen stopped
                                                    // waits for the next tap.
                                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                                        runAudio();
                                                    } else {
                                                        pbVoice.setVisibility(View.GONE);
                                                        imgVoice.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else if (bytes_downloaded == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        // The cursor is closed on every pass, after whichever
                                        // branch ran.
                                        cursor.close();
                                    }
                                }
                            }).start();
                        }else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    }else
                        runAudio();
                }else
                    runAudio();
            }
        });

        gameList=new ArrayList();
        rvGameList=findViewById(R.id.rvGameList);
        rvGameList.setNestedScrollingEnabled(false);
        layoutManagerGameList = new LinearLayoutManager(context);
        rvGameList.setLayoutManager(layoutManagerGameList);
        getGameList();
    }
    /**
     * Plays the clip at voice_file, or toggles an existing player. For example, the first tap
     * creates the player, prepares it, starts it and shows ic_audio_off. A second tap while it
     * plays pauses it and shows ic_audio, and a third tap resumes it.
     */
    private void runAudio(){
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer!=null){
                if (mediaPlayer.isPlaying()){
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                }else {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            }else {
                Uri uri=Uri.fromFile(new File(voice_file));
                mediaPlayer=new MediaPlayer();
                // When the clip ends, the player is reset and prepared again from the same file.
                // It stays non-null and ready, so the next tap takes the start branch and plays
                // from the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mp.stop();
                        mp.reset();
                        try {
                            mp.setDataSource(getApplicationContext(), uri);
                            mp.prepare();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                // prepare runs synchronously and reads the file. An unreadable or missing file
                // throws IOException, which is handled below.
                mediaPlayer.prepare();
                imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                mediaPlayer.start();
            }
        } catch (IOException e) {
            // A clip that can't be opened plays nothing, and the next tap makes a new player.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The player is stopped and released whenever the screen stops, and set to null.
        // voice_file keeps its value, so the next tap rebuilds the player from the file on disk.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    /**
     * Shows the progress dialog and requests the game list with no parameters. Both callbacks
     * dismiss the dialog.
     */
    private void getGameList() {
        progressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        VolleyApi apiVolley=new VolleyApi(context, "https://games-service.example/onlinegamesnew56/getKalGameList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When a clip is offered, its file name is taken as the third "/"-separated
                    // segment. For example, "audio/clips/intro.mp3" gives "intro.mp3". A path with
                    // fewer segments throws, and the catch below then ends parsing before any game
                    // is read.
                    if (!jsonObject.getString("voice_url").equals("")){
                        voice_url=jsonObject.getString("voice_url");
                        voice_name=voice_url.split("/")[2];
                    }
                    JSONArray jsonArrayGames = jsonObject.getJSONArray("games");

                    // Server times are 24-hour "HH:mm:ss" and shown as "hh:mm a". For example,
                    // "12:30:00" becomes "12:30 PM".
                    SimpleDateFormat sdfinput = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat sdfoutput = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    for (int i=0;i<jsonArrayGames.length();i++){
                        JSONObject jsonObjectGames = jsonArrayGames.getJSONObject(i);
                        // Each game's times are converted with the two formats above. For example,
                        // "18:05:00" becomes "06:05 PM". A time that doesn't match "HH:mm:ss"
                        // throws and ends the loop.
                        String start_time=sdfoutput.format(sdfinput.parse(jsonObjectGames.getString("start_time")));
                        String end_time=sdfoutput.format(sdfinput.parse(jsonObjectGames.getString("end_time")));
                        GameListModel gameModel = new GameListModel(
                                jsonObjectGames.getString("id"),
                                jsonObjectGames.getString("game_id"),
                                jsonObjectGames.getString("game_name"),
                                start_time,
                                end_time,
                                jsonObjectGames.getString("category"),
                                jsonObjectGames.getString("isPlay")
                        );
                        gameList.add(gameModel);
                    }
                    // The adapter is attached only when at least one game was parsed. An empty
                    // list leaves the RecyclerView without an adapter.
                    if(gameList.size()>0){
                        GameListAdapter gla=new GameListAdapter(context);
                        gla.gameList=gameList;
                        rvGameList.setAdapter(gla);
                    }
                }catch (Exception e){
                    // Any JSON or time-parsing error skips the rest of the response, including
                    // attaching the adapter. Games added before the error stay in gameList but are
                    // not shown.
                    e.printStackTrace();
                }
                // The dialog is dismissed after parsing whether it succeeded or failed.
                progressDialog.dismiss();
            }
            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // A request error is shown as a long snackbar on the root layout, and the list
                // stays empty.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        // getResponse starts the request, and the callbacks above run later when it completes.
        apiVolley.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, as on the category screen.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
