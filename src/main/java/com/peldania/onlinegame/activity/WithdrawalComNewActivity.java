/*
 * Lets the user ask to withdraw part of their commission balance. On creation, updateBalance
 * fetches the wallet, commission and win amounts, then chains into getMinimumAmount. That call
 * loads the minimum amount, the withdrawal limits, the cooldown length and an optional voice clip,
 * and then either shows the request button or starts a countdown from the time of the last saved
 * request. The request button checks the typed amount against those loaded values before
 * withdrawalRequest posts it. The voice icon plays a clip that is kept in the app's external
 * Downloads/FileA folder and downloaded on first use.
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
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.HideKeyboard;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalComNewActivity extends AppCompatActivity {

    AppCompatTextView txtWithdrawMsg,txtWithdrawText,txtCommision,txtVideo;
    AppCompatEditText etAmount;
    AppCompatButton btn50,btn100,btn200,btn500,btnRequestMoney,btnRemainTime;
    /**
     * Filled from the balance response as strings and also written to the session.
     * commission_balance and win_amount are sent back with each withdrawal request.
     */
    String wallet_balance,commission_balance,video,win_amount;
    /**
     * Raw text of the amount field, taken when the request button is tapped and posted unchanged
     * as "amount".
     */
    String final_amount = "0";
    /**
     * Running total built by the quick-add buttons.
     */
    double enter_amount = 0;
    /**
     * Cooldown length in hours between two commission requests, from the withdraw-info response.
     */
    long withdraw_time = 0;
    /**
     * A user_withdraw_limit of 0 means the user has no own cap, so the global withdraw_limit
     * applies instead.
     */
    double user_withdraw_limit = 0, withdraw_limit = 0;
    /**
     * Sent as "statementid" with every withdrawal request.
     */
    String statementid = "4";

    WebView wvMessage;
    LinearLayout llDescription;
    RelativeLayout rlRoot;

    /**
     * Stays empty until the withdraw-info response arrives. The request button treats an empty
     * value as data that never loaded.
     */
    String commission_min = "";
    String voice_url = "";
    String voice_name = "";
    ProgressDialog progressDialog;
    Context context;
    DisplayMessage displayMessage;
    MediaPlayer mediaPlayer;
    /**
     * Local path of the voice clip once it is known from the cache or a finished download. While
     * empty, a tap searches the cache or downloads the clip first.
     */
    String voice_file = "";
    ProgressBar pbVoice;
    AppCompatImageView imgVoice;
    /**
     * One format is used both to store the request time in the session and to read it back. Stored
     * and parsed values must therefore match exactly to second precision.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    CountDownTimer countDownTimer;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_com_new);

        //Setting toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Withdrawal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Setting toolbar end

        context = WithdrawalComNewActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);

        // Swaps the icon for a spinner, then finds the clip in three steps: a path that is already
        // known, a file in FileA whose name equals voice_name, or a new download. Each step ends
        // either in runAudio, which restores the icon, or in restoring the icon directly.
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);

                if(voice_file.equals("")) {
                    // listFiles gives null when the folder is missing, for example before the
                    // first download, which the null check below covers.
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    if(files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].getName().equals(voice_name)) {
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }

                    if(voice_file.equals("")) {
                        // With no clip URL from the server there is nothing to fetch, so the
                        // spinner is simply undone.
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            if (!directory_file.exists()) {
                                // DownloadManager writes into this folder, so it is created first
                                // when absent.
                                directory_file.mkdirs();
                            }

                            File audio_file = new File(directory_name+"/"+voice_name);

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://portal.example/"+voice_url));
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // The destination is the same Downloads/FileA folder and voice_name
                            // that the cache lookup above searches. A downloaded clip is therefore
                            // found on later taps without a new download.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());

                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            long downloadId = downloadManager.enqueue(request);

                            Runnable r;

                            // Poll the download status until it finishes, then play the file
                            new Thread(r = new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;

                                    // Runs off the UI thread and re-queries the download row until
                                    // it reports success or failure. Any other status, such as
                                    // pending or running, keeps the loop going.
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);

                                        Cursor cursor = downloadManager.query(q);
                                        // Despite its name, this holds the download status column,
                                        // not a byte count. A download that is gone has no row and
                                        // counts as failed.
                                        int bytes_downloaded = cursor.moveToFirst() ? cursor.getInt(cursor
                                                .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;

                                        if (bytes_downloaded == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Recorded before switching threads so that runAudio,
                                            // and any later tap, uses the finished file.
                                            voice_file = directory_name+"/"+voice_name;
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
                                        // Each pass opens a new cursor, so each one is closed
                                        // before the next query.
                                        cursor.close();
                                    }
                                }
                            }).start();
                        } else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    }else{
                        runAudio();
                    }
                }else{
                    runAudio();
                }
            }
        });

        llDescription = findViewById(R.id.llDescription);
        wvMessage = findViewById(R.id.wvMessage);
        txtVideo = findViewById(R.id.txtVideo);
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // The video field is only set after the balance response, so a tap before then
                // passes no usable URL.
                intent.putExtra("url",video);
                context.startActivity(intent);
            }
        });

        txtWithdrawMsg = findViewById(R.id.txtWithdrawMsg);
        txtWithdrawText = findViewById(R.id.txtWithdrawText);
        txtCommision = findViewById(R.id.txtCommision);
        etAmount = findViewById(R.id.etAmount);
        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);
        btnRequestMoney = findViewById(R.id.btnRequestMoney);
        btnRemainTime = findViewById(R.id.btnRemainTime);

        // true also loads the withdraw info, the limits and the cooldown state once the balances
        // arrive.
        updateBalance(true);

        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each quick-add button adds its value to the typed amount rather than replacing
                // it.
                addAmount(50);
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(100);
            }
        });

        btn200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(200);
            }
        });

        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(500);
            }
        });

        statementid = "4";
        // The first check rejects an amount above the cap that applies. An empty field passes that
        // check and reaches the "Enter amount" message further down. Example: user_withdraw_limit
        // 0, withdraw_limit 1000 and 1200 typed gives "maximum ₹ 1000.0". user_withdraw_limit 500
        // and 600 typed gives "maximum ₹ 500.0". Past the cap, the amount must be positive, at
        // least commission_min and no more than commission_balance.
        btnRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed first so the snackbar that may follow is not hidden
                // behind it.
                new HideKeyboard(WithdrawalComNewActivity.this);

                final_amount = etAmount.getText().toString();
                if(final_amount.isEmpty() || (user_withdraw_limit == 0 && Double.parseDouble(final_amount) <= withdraw_limit) || (user_withdraw_limit != 0 && Double.parseDouble(final_amount) <= user_withdraw_limit)) {
                    if (!commission_min.equalsIgnoreCase("")) {
                        if(Double.parseDouble(commission_balance) > 0) {
                            if (!final_amount.isEmpty()) {
                                if (Double.parseDouble(final_amount) > 0) {
                                    if (Double.parseDouble(final_amount) >= Double.parseDouble(commission_min) ) {
                                        if (Double.parseDouble(commission_balance) >= Double.parseDouble(final_amount)) {
                                            withdrawalRequest();
                                        } else {
                                            displayMessage.displaySnackBarLong(rlRoot, "Your commission is less than entered withdraw amount.");
                                        }
                                    } else {
                                        displayMessage.displaySnackBarLong(rlRoot, "Minimum withdraw commission should be Rs. " + commission_min);
                                    }
                                } else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be greater than ₹ 0");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                            }
                        }else {
                            displayMessage.displaySnackBarLong(rlRoot, "Your commission is Rs. 0");
                        }
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot,"Some Error Found. Please Refresh Page");
                    }
                }else{
                    if(user_withdraw_limit == 0){
                        displayMessage.displaySnackBarLong(rlRoot,"You can maximum withdraw amount ₹ "+withdraw_limit);
                    }else{
                        displayMessage.displaySnackBarLong(rlRoot,"You can maximum withdraw amount ₹ "+user_withdraw_limit);
                    }
                }
            }
        });

        txtCommision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false refreshes only the balances and skips reloading the withdraw info and the
                // cooldown.
                updateBalance(false);
            }
        });
    }

    /**
     * Toggles playback. An existing player pauses or resumes, and ic_audio_off marks the playing
     * state. Without a player, one is built from voice_file, prepared and started at once.
     */
    private void runAudio(){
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
                Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // After the clip ends, the player is reset and prepared again on the same file.
                // The next tap's start() then replays from the beginning instead of building a new
                // player.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cooldown ends with no screen left to reload.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Posts empty parameters and expects result "1" with the balances. Any other result logs the
     * user out. Parsing errors are only printed, and the dialog is dismissed either way.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        new VolleyApi(context, "https://portal.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");

                    if (result.equals("1")) {
                        video = jsonObject.getString("withdraw_video");
                        String message = jsonObject.getString("withdraw_message");

                        // The description panel shows when there is a video or a message. Each
                        // part that is empty is hidden on its own.
                        if (!video.equals("") || !message.equals("")) {
                            if (video.equals("")) {
                                txtVideo.setVisibility(View.GONE);
                            }

                            if (message.equals("")) {
                                wvMessage.setVisibility(View.GONE);
                            } else {
                                // The message is inserted as HTML inside a left-scrolling marquee,
                                // so its markup is rendered, not escaped.
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }

                            llDescription.setVisibility(View.VISIBLE);
                        }

                        wallet_balance = jsonObject.getString("wallet");
                        commission_balance = jsonObject.getString("commission");
                        win_amount = jsonObject.getString("win_amount");

                        // The session keeps the latest amounts, so other screens can show them
                        // without a new request.
                        sessionManager.updateUserAmount(wallet_balance,commission_balance,win_amount);

                        txtCommision.setText("Rs. " + commission_balance);

                        // Only the first load and the end of the cooldown chain into the
                        // withdraw-info request. A manual refresh does not.
                        if (is_data) {
                            getMinimumAmount();
                        }
                    } else  {
                        sessionManager.logoutUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        }).getResponse();
    }

    private void getMinimumAmount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        new VolleyApi(context, "https://portal.example/onlinegamesnew56/getWithdrawInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The voice fields are overwritten only when the server sends a clip.
                    // Otherwise they keep their earlier values, which start empty.
                    if(!jsonObject.getString("voice_url_com").equals("")){
                        voice_url = jsonObject.getString("voice_url_com");
                        // Takes the third "/"-separated part of the path as the file name. For
                        // example, "a/b/c.mp3" gives "c.mp3", and the cache lookup and the
                        // download destination both use that name.
                        voice_name = voice_url.split("/")[2];
                    }

                    commission_min = jsonObject.getString("commission_min");

                    txtWithdrawText.setText(jsonObject.getString("withdraw_text"));

                    txtWithdrawMsg.setText("Minimum Withdraw from commission should be Rs. " + commission_min + "\nWithdrawal one commission amount per day");

                    withdraw_time = Long.parseLong(jsonObject.getString("withdraw_time"));
                    user_withdraw_limit = Double.parseDouble(jsonObject.getString("user_withdraw_limit"));
                    withdraw_limit = Double.parseDouble(jsonObject.getString("withdraw_limit"));

                    // The session holds the time of the last successful request. An empty value
                    // means no cooldown is running, so the request button is offered.
                    if(sessionManager.getUserDetails().get("time_withdraw_com_request").equals("")) {
                        btnRemainTime.setVisibility(View.GONE);
                        btnRequestMoney.setVisibility(View.VISIBLE);
                    }else{
                        updateRemainTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        }).getResponse();
    }

    /**
     * Adds the chosen value to the number already typed, or starts from it when the field is
     * empty. Example: "100.0" plus 50 becomes "150.0". An empty field plus 50 shows "50.0",
     * because String.valueOf on a double always prints a decimal part.
     */
    private void addAmount(double select_amount){
        String enteramount = etAmount.getText().toString();
        if(!enteramount.isEmpty()){
            enter_amount = Double.parseDouble(enteramount);
            enter_amount += select_amount;
        }else{
            enter_amount = select_amount;
        }

        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Posts the typed amount together with the balances this screen last loaded. The result code
     * decides the outcome: "1" succeeds, "-1" to "-4" each have their own handling, and any other
     * value shows a generic retry message.
     */
    private void withdrawalRequest() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", final_amount);
        params.put("statementid", statementid);
        params.put("avail_commission", String.valueOf(commission_balance));
        params.put("avail_win", String.valueOf(win_amount));

        new VolleyApi(context, "https://portal.example/onlinegamesnew56/saveWithdrawalRequestCommNewData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");

                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");

                        // Saving the current time starts the cooldown that getMinimumAmount and
                        // updateRemainTime read on the next visit.
                        sessionManager.updateRequestComWithdrawTime(dateTimeformat.format(new Date()));

                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");
                    } else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");
                    } else if (result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (result.equals("-4")) {
                        // "-4" means the cooldown is still running. The message repeats the hour
                        // count loaded from withdraw info.
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + withdraw_time + " hours.");
                    }else{
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    /**
     * Works out how long until a new request is allowed: the saved request time plus withdraw_time
     * hours. The current time is formatted and parsed back so that both values lose their
     * milliseconds in the same way.
     */
    private void updateRemainTime() {
        String request_time = sessionManager.getUserDetails().get("time_withdraw_com_request");
        Date request_date_time,current_date_time;
        try {
            request_date_time = dateTimeformat.parse(request_time);
            current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));

            // Example: a request saved at 09:00:00 with withdraw_time 24 can be repeated at
            // 09:00:00 the next day. The multiplication runs in long because withdraw_time is a
            // long.
            long request_date_time_mil = request_date_time.getTime() + (withdraw_time * 60 * 60 * 1000);
            long current_date_time_mil = current_date_time.getTime();

            if(current_date_time_mil < request_date_time_mil) {
                btnRemainTime.setVisibility(View.VISIBLE);

                // Ticks once per second for the remaining time. Example: 45,045,000 ms is 45,045
                // s. That is 12 hours (43,200 s), then 1,845 s, which is 30 minutes and 45
                // seconds, so the button reads "12:30:45".
                countDownTimer = new CountDownTimer(request_date_time_mil - current_date_time_mil, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String remain_time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                        btnRemainTime.setText("You will send request after " + remain_time);
                    }

                    // Clears the saved time and reloads with true. getMinimumAmount then finds the
                    // empty time and shows the request button again.
                    public void onFinish() {
                    sessionManager.updateRequestComWithdrawTime("");
                    btnRemainTime.setVisibility(View.GONE);
                    updateBalance(true);
                    }
                }.start();
            }else{
                // The cooldown has already passed, so the same reset as onFinish runs at once.
                sessionManager.updateRequestComWithdrawTime("");
                btnRemainTime.setVisibility(View.GONE);
                updateBalance(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
