/*
 * Refer-and-earn screen that shows the user's referral code, three info texts from the server, a
 * list of contacts, and an optional voice clip. getReferInfo fetches the texts and sends the date
 * stored with the cached contacts, or an empty date when there are none. It refreshes the
 * DatabaseNumber cache when the server sends contacts, and the list is always bound from that
 * cache. Tapping the voice icon resolves the clip to a local file, downloading it when needed, and
 * hands playback to runAudio. runAudio creates or toggles one MediaPlayer, which onStop releases.
 * saveShareDone, called with an adapter position, marks a contact as shared locally and reports
 * its id to the server.
 */
package com.peldania.onlinegame.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.WorksetuAdapter;
import com.peldania.onlinegame.model.WorksetuModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferEarnActivity extends AppCompatActivity {
    Context context;
    ProgressDialog progressDialog;
    /**
     * Local store for the contact rows and the date they were fetched with.
     */
    DatabaseNumber database;

    AppCompatTextView txtInfo1;
    String info1;
    AppCompatTextView txtInfo2;
    String info2;
    AppCompatTextView txtInfo3;
    String info3;
    AppCompatTextView txtReferalCode;
    String referal;

    RecyclerView rvWorksetu;

    WorksetuAdapter worksetuAdapter;
    /**
     * Raw list of WorksetuModel rows, reread from the database after each info response;
     * saveShareDone indexes into it with adapter positions, so it must match what the adapter
     * shows.
     */
    ArrayList worksetuList;
    /**
     * Single player for the voice clip; null until first played and again after onStop or an open
     * failure.
     */
    MediaPlayer mediaPlayer;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    String refer_msg_worksetu = "";
    /**
     * Relative path of the clip from the info response, empty when the server sends none or the
     * response has not arrived.
     */
    String voice_url = "";
    /**
     * Last segment of voice_url, used as the local file name for both lookup and download.
     */
    String voice_name = "";
    /**
     * Absolute path of the local copy, empty until it is found on disk or downloaded; once set,
     * taps go straight to runAudio.
     */
    String voice_file = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Refer & Earn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        database = new DatabaseNumber(context);

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the icon for a spinner while the clip is located; every branch below
                // restores the icon, either directly or through runAudio.
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                if (voice_file.equals("")) {
                    // Look for an already downloaded copy of the voice file
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    // listFiles gives null when the folder does not exist yet, in which case the
                    // search is skipped and a download is attempted.
                    if (files != null) {
                        int i = 0;
                        for (; i < files.length; i++) {
                            // Matches by exact file name, so a clip downloaded on an earlier visit
                            // is reused instead of downloaded again.
                            if (files[i].getName().equals(voice_name)) {
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }
                    if (voice_file.equals("")) {
                        // No clip is known, because the info request has not finished or the
                        // server sent no voice_url, so the icon is simply restored.
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            // Creates the folder so the download destination exists.
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }
                            File audio_file = new File(directory_name + "/" + voice_name);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://games-app.example/" + voice_url));
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // Saves under the same Downloads/FileA folder in app-specific external
                            // storage that the search above scans, so the next visit finds the
                            // file by name.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());
                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // The id returned by enqueue is what the polling thread filters its
                            // status queries on.
                            long downloadId = downloadManager.enqueue(request);
                            Runnable r;
                            // Poll the download until it has finished, then play it
                            new Thread(r = new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps querying the download status with no pause between
                                    // queries until it becomes final.
                                    boolean downloading = true;
                                    // The loop exits when the download reports STATUS_SUCCESSFUL
                                    // or STATUS_FAILED.
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        // A fresh cursor is opened on each pass and closed at the
                                        // end of that pass.
                                        Cursor cursor = downloadManager.query(q);
                                        // A download that is gone has no row and counts as failed.
                                        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Set on the background thread before the UI task is
                                            // posted, so runAudio finds the path and later taps
                                            // skip the download.
                                            voice_file=directory_name+"/"+voice_name;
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
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        cursor.close();
                                    }
                                }
                            }).start();
                        } else {
                            // No URL to fetch: restores the icon without playing anything.
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        runAudio();
                    }
                } else {
                    runAudio();
                }
            }
        });

        txtInfo1 = findViewById(R.id.txtInfo1);
        txtInfo2 = findViewById(R.id.txtInfo2);
        txtInfo3 = findViewById(R.id.txtInfo3);
        txtReferalCode = findViewById(R.id.txtReferalCode);
        // The referral code is read from the session under "ownreferal"; it is shown, put into the
        // share text, and passed to the contact list adapter.
        HashMap<String, String> user = new SessionManager(context).getUserDetails();
        referal = user.get("ownreferal");
        txtReferalCode.setText(referal);

        rvWorksetu = findViewById(R.id.rvWorksetu);
        rvWorksetu.setLayoutManager(new LinearLayoutManager(context));
        worksetuList = new ArrayList();

        // Loads the info texts and contacts; the code shown above does not depend on its result.
        getReferInfo();

        txtReferalCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share intent with the referral code appended to the message.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Install Kalyan Online from here https://games-app.example/ and register with my referal code - " + referal);
                startActivity(sendIntent);
            }
        });

        findViewById(R.id.btnReferredUsers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReferredUsersActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Restores the icon first, then either toggles an existing player between pause and play, or
     * builds a new one from voice_file and starts it. The icon is ic_audio_off while playing and
     * ic_audio while paused or finished.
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
                // The uri is captured so the completion listener can reload the same file.
                final Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // Prepare the player again after playback so it can be restarted
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stop, reset, setDataSource and prepare bring the finished player back to
                        // a prepared state. The next tap then finds it not playing and calls
                        // start, which plays the clip from the beginning.
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mp.stop();
                        mp.reset();
                        try {
                            mp.setDataSource(getApplicationContext(), uri);
                            mp.prepare();
                        } catch (Exception e) {
                            // Checked I/O failures here are rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                // prepare is synchronous, so the file is opened on the UI thread before start.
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

    private void getReferInfo() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // An empty cache sends an empty cdate; otherwise the date saved with the cached rows is
        // sent.
        if (database.getWorksetu().size() == 0) {
            params.put("cdate", "");
        } else {
            params.put("cdate", database.getWorksetuDate());
        }
        new VolleyApi(context, "https://games-app.example/onlinegamesnew56/getReferInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("voice_url").equals("")) {
                        voice_url = jsonObject.getString("voice_url");
                        // Takes the third segment of the path: "audio/voice/clip.mp3" gives
                        // "clip.mp3". A path with fewer than three segments throws and ends in the
                        // catch below.
                        voice_name = voice_url.split("/")[2];
                    }
                    info1 = jsonObject.getString("info1");
                    info2 = jsonObject.getString("info2");
                    info3 = jsonObject.getString("info3");
                    refer_msg_worksetu = jsonObject.getString("refer_msg_worksetu");

                    txtInfo1.setText(info1);
                    txtInfo2.setText(info2);
                    txtInfo3.setText(info3);

                    JSONArray jsonArrayWorksetu = jsonObject.getJSONArray("worksetu");
                    // A non-empty array replaces the whole cache; an empty array keeps the cached
                    // rows.
                    if (jsonArrayWorksetu.length() > 0) {
                        database.deleteWorksetu();
                        for (int i = 0; i < jsonArrayWorksetu.length(); i++) {
                            JSONObject jsonObjectWorksetu = jsonArrayWorksetu.getJSONObject(i);
                            // Each row is stored with the response's top-level cdate, which
                            // getWorksetuDate later returns for the next request.
                            database.insertWorksetu(
                                    jsonObjectWorksetu.getString("id"),
                                    jsonObject.getString("cdate"),
                                    jsonObjectWorksetu.getString("name"),
                                    jsonObjectWorksetu.getString("number")
                            );
                        }
                    }
                    // Always read back from the database, so cached rows are shown even when the
                    // server sent none.
                    worksetuList = database.getWorksetu();

                    // A new adapter is built on each response, carrying the share message and the
                    // referral code.
                    worksetuAdapter = new WorksetuAdapter(context, refer_msg_worksetu, referal);
                    worksetuAdapter.worksetuList = worksetuList;
                    rvWorksetu.setAdapter(worksetuAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), "Something went wrong.");
                }
                // Reached after both success and a caught exception, so the dialog is always
                // dismissed once a response arrives.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                DisplayMessage displayMessage = new DisplayMessage();
                View view = findViewById(R.id.rlRoot);
                displayMessage.displaySnackBarLong(view, error);
            }
        }).getResponse();
    }

    public void saveShareDone(int adapterPosition) {
        // adapterPosition must be a valid index into worksetuList, whose elements are
        // WorksetuModel.
        WorksetuModel worksetuModel = (WorksetuModel) worksetuList.get(adapterPosition);
        String id = worksetuModel.getId();
        // Marks the row locally before the request, regardless of the server's reply.
        database.updateWorksetu(id);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);

        // Both the response and the error are ignored.
        new VolleyApi(context, "https://games-app.example/onlinegamesnew56/saveWorksetuShareData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
            }

            @Override
            public void Error(String error) {
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
