/*
 * Shows the user's bonus page: HTML text, a list of bonus statements and an optional voice clip.
 * getBonusList fetches one JSON object, stores the clip's server path and file name, renders
 * "content" in a WebView and turns "statements" into StatementModel rows with the timestamp split
 * into date and time. Tapping the voice icon finds the clip on disk, or downloads it with
 * DownloadManager and polls for the result on a background thread, then calls runAudio, which
 * plays or pauses one shared MediaPlayer. onStop releases that player. The icon and a progress bar
 * swap visibility while the clip is being fetched.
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
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.StatementAdapter;
import com.peldania.onlinegame.model.StatementModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BonusActivity extends AppCompatActivity {

    SessionManager sessionManager;
    ProgressDialog progressDialog;
    Context context;
    RelativeLayout rlRoot;
    DisplayMessage displayMessage;
    WebView wvDetail;
    /**
     * Opening markup for the bonus content, closed by close_tag; its CSS keeps images within the
     * WebView's width.
     */
    String open_tag_regular = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    String close_tag = "</body></html>";
    RecyclerView rvStatement;
    ArrayList statementList;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    /**
     * Created on the first play and reused for pause and resume until onStop or a failed open
     * releases it and sets it to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Clip state shared by the tap handler, the download thread and runAudio: voice_url is the
     * server-relative path, voice_name the file name taken from it, and voice_file the absolute
     * local path once known; each stays empty until found.
     */
    String voice_url = "", voice_name = "", voice_file = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bonus");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);

        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner replaces the icon while the clip is resolved; every branch below
                // swaps them back, directly or through runAudio.
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                // Once a local path is known, later taps skip the lookup and go straight to play
                // or pause.
                if (voice_file.equals("")) {
                    File rootFileA = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA");
                    // listFiles returns null when the folder does not exist yet, as on first use,
                    // so the scan is skipped then.
                    File allFileA[] = rootFileA.listFiles();
                    if (allFileA != null) {
                        for (int a = 0; a < allFileA.length; a++) {
                            // Matches by exact file name, so a clip downloaded on an earlier visit
                            // is reused without a new download.
                            if (allFileA[a].getName().equals(voice_name)) {
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + allFileA[a].getName();
                                break;
                            }
                        }
                    }

                    if (voice_file.equals("")) {
                        // No clip path came from the server, so the tap only restores the icon.
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }
                            File audio_file = new File(directory_name + "/" + voice_name);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://games-portal.example/" + voice_url));
                            // Hidden from the downloads list and from notifications, and saved to
                            // Downloads/FileA under voice_name in the app's external files folder,
                            // the same place the scan above looks.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());
                            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // The returned id selects this download's row in each status query
                            // below.
                            final long downloadId = downloadManager.enqueue(request);
                            // Poll the download until it succeeds, then play the file
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;
                                    // Queries again on every pass until the status is successful
                                    // or failed; pending, running and paused downloads keep the
                                    // loop going.
                                    while (downloading) {
                                        DownloadManager.Query query = new DownloadManager.Query();
                                        query.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(query);
                                        // A download that is gone has no row and counts as failed.
                                        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Stored so later taps, and runAudio, use the
                                            // downloaded file directly.
                                            voice_file = directory_name + "/" + voice_name;
                                            // View and player changes must happen on the main
                                            // thread, so the result is posted there.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A clip that arrives after the screen stopped waits for the next tap.
                                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                                        runAudio();
                                                    } else {
                                                        pbVoice.setVisibility(View.GONE);
                                                        imgVoice.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            // A failed download leaves voice_file empty, so the
                                            // next tap scans the folder and tries the download
                                            // again.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        // Closed on every pass, whether or not the status was
                                        // final.
                                        cursor.close();
                                    }
                                }
                            }).start();
                        } else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Found on disk, so it plays without a download.
                        runAudio();
                    }

                } else {
                    runAudio();
                }
            }
        });

        wvDetail = findViewById(R.id.wvDetail);

        rvStatement = findViewById(R.id.rvStatement);
        rvStatement.setLayoutManager(new LinearLayoutManager(context));
        rvStatement.setNestedScrollingEnabled(false);
        statementList = new ArrayList();

        getBonusList();
    }

    /**
     * Plays the clip in voice_file, or toggles the existing player. Example: the first tap builds
     * and starts a player, the second pauses it, the third resumes it from where it stopped. The
     * icon shows ic_audio_off while playing and ic_audio while paused or finished.
     */
    private void runAudio() {
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                } else {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            } else {
                // The Uri is also captured by the completion listener, which reloads the same
                // file.
                Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // After a clip ends the player is stopped, reset and prepared again with the same
                // file, so it is ready and the next tap's start plays from the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(getApplicationContext(), uri);
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                // prepare is synchronous and blocks until the local file is ready to play.
                mediaPlayer.prepare();
                imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                mediaPlayer.start();
            }
        } catch (IOException e) {
            // A clip that can't be opened plays nothing, and the next tap makes a new player.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Fetches the bonus page once from onCreate; the progress dialog stays up until the callback
     * runs.
     */
    private void getBonusList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/getUserBonus/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("voice_url").equals("")) {
                        voice_url = jsonObject.getString("voice_url");
                        // The file name is the third part of the path split on slashes; for
                        // example "uploads/voice/clip.mp3" gives "clip.mp3". A path with fewer
                        // than three parts throws, and the general catch below then skips the
                        // content and statements.
                        voice_name = voice_url.split("/")[2];
                    }

                    String description = open_tag_regular + jsonObject.getString("content") + close_tag;
                    wvDetail.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

                    JSONArray jsonArrayStatement = jsonObject.getJSONArray("statements");
                    for (int i = 0; i < jsonArrayStatement.length(); i++) {
                        JSONObject jsonObjectStatement = jsonArrayStatement.getJSONObject(i);
                        // The server timestamp in yyyy-MM-dd HH:mm:ss becomes a dd-MM-yyyy date
                        // and a 12-hour time; for example a time of 14:05:00 becomes "02:05 PM".
                        // Locale.ENGLISH keeps the AM/PM marker and digits the same on every
                        // device.
                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputtime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // A timestamp in another format throws ParseException, which the general
                        // catch takes, ending the loop; earlier rows stay in the list but no
                        // adapter is set.
                        Date inputDate = sdfinput.parse(jsonObjectStatement.getString("date"));
                        String date = sdfoutputdate.format(inputDate);
                        String time = sdfoutputtime.format(inputDate);

                        StatementModel statementModel = new StatementModel(
                                jsonObjectStatement.getString("id"),
                                jsonObjectStatement.getString("amount"),
                                jsonObjectStatement.getString("paid_amount"),
                                jsonObjectStatement.getString("reason"),
                                jsonObjectStatement.getString("statement_status"),
                                jsonObjectStatement.getString("statement_reason"),
                                date,
                                time,
                                jsonObjectStatement.getString("type"),
                                jsonObjectStatement.getString("payment_type"),
                                jsonObjectStatement.getString("acc_holder_name"),
                                jsonObjectStatement.getString("acc_number"),
                                jsonObjectStatement.getString("ifsc_code"),
                                jsonObjectStatement.getString("withdraw_requestid")
                        );
                        statementList.add(statementModel);
                    }
                    // An empty statements array leaves the list without an adapter, so nothing is
                    // shown.
                    if (statementList.size() > 0) {
                        StatementAdapter sa = new StatementAdapter(context);
                        sa.statementList = statementList;
                        rvStatement.setAdapter(sa);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try so the dialog closes whether parsing worked or not.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow turned on in onCreate, sent to onBackPressed to return
        // to the previous screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
