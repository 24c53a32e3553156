/*
 * Shows the user's wallet balance and a paged list of their biddings, and plays a voice clip named
 * by the server. On create, updateBalance(true) fetches the amounts, stores them in SessionManager
 * and only then loads the first page; scrolling to the bottom loads further pages. offset counts
 * the rows already in biddingList, and progressBar being visible marks a page load in flight. A
 * page response with a voice_url sets the clip's path and file name. Tapping the voice button
 * looks for that file in the app's Downloads/FileA folder, downloads it with DownloadManager when
 * it is absent, and then runAudio toggles one MediaPlayer, which onStop releases.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.BiddingsAdapter;
import com.peldania.onlinegame.model.BidAmountModel;
import com.peldania.onlinegame.model.BiddingsModel;
import com.peldania.onlinegame.utils.BannerAdsLoader;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyBiddingsActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rlRoot;
    /**
     * biddingList gathers rows across all pages, while bidAmountList is rebuilt for each bidding
     * and handed to that bidding's model.
     */
    ArrayList biddingList, bidAmountList;

    /**
     * The amounts are kept as the server's strings. voice_url is a path relative to the service
     * host, voice_name is its third "/" segment, and voice_file is the local path, empty until the
     * clip is found or downloaded.
     */
    String wallet_balance = "0", commission = "0", win_amount = "0", voice_url = "", voice_name = "", voice_file = "";
    /**
     * Number of rows already loaded, sent as the start of the next page.
     */
    int offset = 0;
    AppCompatTextView txtWalletBalance;
    RecyclerView rvMyBiddings;
    BiddingsAdapter biddingsAdapter;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    /**
     * Null until the first play, and set back to null when onStop or a failed open releases it.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_biddings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("My Biddings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerAdsLoader(context, "genquiz");
            }
        });

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);

        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button stays hidden behind the spinner until runAudio restores both, or until
                // no clip can be had.
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);

                // Once voice_file is set, taps skip the lookup and download and go straight to
                // runAudio.
                if (voice_file.equals("")){

                    // listFiles returns null when the folder does not exist yet, hence the null
                    // check.
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    if (files!=null){
                        for (int i=0; i<files.length; i++){

                            if (files[i].getName().equals(voice_name)){
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }

                    if (voice_file.equals("")) {

                        // An empty voice_url means no page has yet supplied a clip, so the spinner
                        // is swapped back for the button.
                        if (!voice_url.equals("")) {

                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";

                            File directory_file = new File(directory_name);
                            // DownloadManager writes into this folder, so it is created first if
                            // missing.
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }

                            File audio_file = new File(directory_name + "/" + voice_name);

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://service-host.example/" + voice_url));
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // The destination is the folder the lookup above scans, so a later tap
                            // finds the saved file and does not download it again.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());

                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // The returned id is the one the polling thread filters its queries
                            // by.
                            final long downloadId = downloadManager.enqueue(request);

                            // Poll the download status until it has finished, then play the file
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Polls DownloadManager on a background thread, and the loop
                                    // ends once the status reads STATUS_SUCCESSFUL or
                                    // STATUS_FAILED.
                                    boolean downloading = true;
                                    // Pending and running statuses match neither branch, so the
                                    // loop queries again.
                                    while (downloading) {

                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);

                                        Cursor cursor = downloadManager.query(q);

                                        // This variable holds the COLUMN_STATUS value, not a byte
                                        // count. A download that is gone has no row and counts as
                                        // failed.
                                        int bytes_downloaded = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;

                                        if (bytes_downloaded == DownloadManager.STATUS_SUCCESSFUL) {

                                            downloading = false;
                                            // Set on the background thread before the UI-thread
                                            // task that calls runAudio, which reads it.
                                            voice_file = directory_name + "/" + voice_name;

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A clip that arrives after the screen stopped
                                                    // waits for the next tap.
                                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                                        runAudio();
                                                    }
                                                    else {
                                                        pbVoice.setVisibility(View.GONE);
                                                        imgVoice.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                        else if (bytes_downloaded == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        // Each pass opens a new cursor, so it is closed before the
                                        // next query.
                                        cursor.close();
                                    }

                                }
                            }).start();

                        }
                        else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }

                    }
                    else {
                        runAudio();
                    }

                }
                else {
                    runAudio();
                }
            }
        });

        txtWalletBalance = findViewById(R.id.txtWalletBalance);

        rvMyBiddings = findViewById(R.id.rvMyBiddings);
        rvMyBiddings.setLayoutManager(new LinearLayoutManager(context));
        biddingList = new ArrayList();

        biddingsAdapter = new BiddingsAdapter(context);
        rvMyBiddings.setAdapter(biddingsAdapter);

        progressBar = findViewById(R.id.progressBar);

        nestedScroll = findViewById(R.id.nestedScroll);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A scroll view with no children has nothing to measure.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the content height minus the
                    // visible height, and only a downward scroll counts. For example, content 2000
                    // high in a view 800 high triggers at scrollY 1200.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() && scrollY > oldScrollY) {
                        // A visible progressBar means a page request is still running, so a second
                        // one is not sent.
                        if (progressBar.getVisibility()==View.GONE){
                            getBiddingsList();
                        }
                    }
                }
            }
        });

        // true chains the first page load after the balance, and the balance tap below passes
        // false so it refreshes the amounts only.
        updateBalance(true);

        txtWalletBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBalance(false);
            }
        });

    }

    /**
     * Restores the button first, then either toggles the existing player or creates one for
     * voice_file. The icon shows ic_audio_off while playing and ic_audio while paused or finished.
     */
    private void runAudio() {

        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);

        try {
            if (mediaPlayer!=null){
                if (mediaPlayer.isPlaying()){
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                }
                else {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            }
            else {
                // prepare is synchronous, so start runs only after the file has been opened.
                final Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // On completion the player is reset and prepared again on the same file, so the
                // next tap's start() replays from the beginning without a new player. A failure
                // there is rethrown as a RuntimeException.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        mp.stop();
                        mp.reset();
                        try {
                            mp.setDataSource(getApplicationContext(), uri);
                            mp.prepare();
                        }
                        catch (Exception e){
                            throw new RuntimeException(e);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.prepare();

                imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                mediaPlayer.start();
            }

        }
        catch (IOException e){
            // A clip that can't be opened plays nothing, and the next tap makes a new player.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Playback ends when the screen stops. The null field then makes the next tap build a new
     * player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Posts with no parameters. A "result" of "1" stores the wallet, commission and win amounts;
     * any other result logs the user out through SessionManager.
     */
    private void updateBalance(final boolean is_data) {

        progressDialog.show();

        final HashMap<String, String> params = new HashMap<>();

        new VolleyApi(context, "https://service-host.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("result").equals("1")) {

                        wallet_balance = jsonObject.getString("wallet");
                        commission = jsonObject.getString("commission");
                        win_amount = jsonObject.getString("win_amount");

                        sessionManager.updateUserAmount(wallet_balance, commission, win_amount);

                        // A wallet of "250" shows as "Rs. 250".
                        txtWalletBalance.setText("Rs. " + wallet_balance);

                        if (is_data) {
                            getBiddingsList();
                        }
                    }
                    else {
                        sessionManager.logoutUser();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        }).getResponse();
    }

    /**
     * Every path through the callbacks hides progressBar again, which re-enables loading on
     * scroll.
     */
    private void getBiddingsList() {

        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        params.put("offset", "" + offset);

        new VolleyApi(context, "https://service-host.example/onlinegamesnew56/getUserBiddings/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.has("voice_url") && !jsonObject.getString("voice_url").equals("")){
                        voice_url = jsonObject.getString("voice_url");
                        // For example, "a/b/c.mp3" gives "c.mp3". A path with fewer than three
                        // segments throws, and the general catch below handles it.
                        voice_name = voice_url.split("/")[2];
                    }

                    JSONArray jsonArrayBiddings = jsonObject.getJSONArray("biddings");
                    for (int i = 0; i < jsonArrayBiddings.length(); i++) {

                        JSONObject jsonObjectBiddings = jsonArrayBiddings.getJSONObject(i);

                        // The server's 24-hour times are read with "HH" and shown as "hh:mm a".
                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputtime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date inputDate = sdfinput.parse(jsonObjectBiddings.getString("date"));
                        String date = sdfoutputdate.format(inputDate);
                        String time = sdfoutputtime.format(inputDate);

                        SimpleDateFormat sdfinputSE = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputSE = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // Start and end times are converted the same way, so "18:30:00" becomes
                        // "06:30 PM".
                        String start_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectBiddings.getString("start_time")));
                        String end_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectBiddings.getString("end_time")));

                        // The three comma lists are paired by index, so number and amount need at
                        // least as many entries as game_category or the loop throws into the
                        // catch. "A,B", "12,34" and "10,20" give two BidAmountModel rows.
                        String[] game_category = jsonObjectBiddings.getString("game_category").split(",");
                        String[] number = jsonObjectBiddings.getString("number").split(",");
                        String[] amount = jsonObjectBiddings.getString("amount").split(",");

                        bidAmountList = new ArrayList();
                        for (int j = 0; j < game_category.length; j++) {
                            BidAmountModel bidAmountModel = new BidAmountModel(game_category[j], number[j], amount[j]);
                            bidAmountList.add(bidAmountModel);
                        }

                        BiddingsModel biddingsModel = new BiddingsModel(jsonObjectBiddings.getString("id"), jsonObjectBiddings.getString("total_amount"), jsonObjectBiddings.getString("available_balance"), date, time, jsonObjectBiddings.getString("game_name"), start_time, end_time, bidAmountList);
                        biddingList.add(biddingsModel);
                    }

                    biddingsAdapter.biddingList = biddingList;
                    // New rows begin at the old offset. With an offset of 10 and 5 new rows,
                    // positions 10 to 14 are reported and offset becomes 15. An empty page reports
                    // nothing and leaves offset unchanged, so the next scroll asks for the same
                    // offset.
                    biddingsAdapter.notifyItemRangeInserted(offset, jsonArrayBiddings.length());

                    offset += jsonArrayBiddings.length();

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Rows of this page added before the failure are dropped, so that the list
                    // stays in step with offset and the adapter.
                    biddingList.subList(offset, biddingList.size()).clear();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String error) {
                // A network error adds no rows, so offset stays put and the next scroll retries
                // the same page.
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressBar.setVisibility(View.GONE);
            }
        }).getResponse();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
