/*
 * Shows the instant-withdrawal screen: it loads the user's balances and withdrawal limits, lets
 * the user build an amount, checks it locally and submits it with the chosen bank account. Opening
 * the view calls updateBalance(true), whose success calls getMinimumAmount, so limits load only
 * after the win balance. getMinimumAmount then shows the account via setAccounts or, if the
 * session holds an earlier request time, runs the cooldown in updateRemainTime. A successful
 * withdrawalRequest stores that time, and when the cooldown ends the chain starts again. A voice
 * clip named by the limits response is downloaded once and toggled through one MediaPlayer.
 */
package com.peldania.onlinegame.activity;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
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

public class WithdrawalInstantFragment extends Fragment {

    View view;
    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rlRoot;
    AppCompatTextView txtWithdrawText,txtWinAmount,txtChangeBankAccount,txtAccountHolderName,txtAccountNumber,txtIFSCCode,txtVideo;
    AppCompatEditText etAmount;
    AppCompatButton btnAddBankAccount,btn50,btn100,btn200,btn500,btnRequestMoney,btnRemainTime;

    RelativeLayout rlBankAccount;
    /**
     * Raw text of the amount field, captured when the request button is tapped and sent unchanged
     * as the "amount" parameter.
     */
    String final_amount = "0";
    /**
     * Set either by the limits response or by the account picker result, and passed back to the
     * picker so it knows the current account.
     */
    String acc_id;
    /**
     * Only addAmount uses this, as scratch space for the sum of the typed amount and a preset
     * button.
     */
    double enter_amount = 0.0;
    String accHolderName,accNumber,ifsccode;
    /**
     * Kept as the strings the server sent; the request check parses win_amount each time it
     * compares, and withdrawalRequest sends these back as they are.
     */
    String wallet_balance,commission_balance,win_amount;

    /**
     * A zero here means getMinimumAmount has not filled the value yet. The request check refuses
     * to go on while any of the first three is zero, and skips the user limit check while
     * user_withdraw_limit is zero.
     */
    double min_amount = 0.00,max_amount=0.00,win_min_available=0.00,user_withdraw_limit=0.00;
    /**
     * Hours of cooldown after a successful request; updateRemainTime turns it into milliseconds
     * and the "-4" message shows it as is.
     */
    long withdraw_time=0;

    /**
     * The same pattern writes the request time into the session and parses it back, so both sides
     * must keep this format; it holds whole seconds only.
     */
    SimpleDateFormat dateTimeformat = new  SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Kept in a field so onDestroyView can cancel the running cooldown.
     */
    CountDownTimer countDownTimer;

    LinearLayout llDescription;
    WebView wvMessage;
    String video;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    /**
     * An empty string means "not known yet": voice_url and voice_name come from getMinimumAmount,
     * and voice_file is the local path once a copy has been found or downloaded.
     */
    String voice_url="",voice_name="",voice_file="";
    MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_withdrawal_instant, container, false);

        context = getContext();
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = view.findViewById(R.id.rlRoot);
        imgVoice = view.findViewById(R.id.imgVoice);
        pbVoice = view.findViewById(R.id.pbVoice);
        // The spinner replaces the icon while the clip is looked for. The lookup goes from the
        // cached path, to a file of that name already in the download folder, to a fresh download;
        // each branch ends by restoring the icon, directly or through runAudio.
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);

                if (voice_file.equals("")){
                    // The folder lies in app-specific external storage; listFiles gives null when
                    // the folder does not exist yet, which the next check covers.
                    String f_path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                    File file_path = new File(f_path);
                    File[] audio_files = file_path.listFiles();
                    if (audio_files != null){
                        for (int a = 0; a < audio_files.length; a++) {
                            if (audio_files[a].getName().equals(voice_name)) {
                                voice_file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + audio_files[a].getName();
                                break;
                            }
                        }
                    }

                    // Still empty means no local copy was found, so the clip has to be fetched.
                    if (voice_file.equals("")){

                        // With no clip named by the server there is nothing to fetch, so the else
                        // branch just puts the icon back.
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            // The folder is created before enqueueing so the destination below can
                            // be written.
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }

                            // Built with the same folder and name as the path stored on success,
                            // so that path points at the file DownloadManager writes.
                            File audio_file = new File(directory_name + "/" + voice_name);

                            // voice_url is a relative path that is appended to the fixed server
                            // base.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://portal.example/" + voice_url));
                            // The download is hidden from the system downloads list and shows no
                            // notification, so it runs silently in the background.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS + "/FileA",audio_file.getName());

                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            long downloadId = downloadManager.enqueue(request);

                            Runnable thread_runnable;
                            // The status is polled off the UI thread because the loop repeats
                            // until the download leaves the pending, running or paused states;
                            // only success or failure ends it.
                            new Thread(thread_runnable = new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;

                                    // Poll the download until it completes, then play it on the UI thread
                                    while (downloading) {
                                        DownloadManager.Query query = new DownloadManager.Query();
                                        query.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(query);

                                        int index = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                                        // A download that is gone has no row and counts as failed.
                                        int status = cursor.moveToFirst() ? cursor.getInt(index) : DownloadManager.STATUS_FAILED;

                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Setting voice_file means later taps skip the lookup
                                            // and the download. runAudio touches views and the
                                            // player, so it runs on the UI thread, through the
                                            // view, which drops it once the screen is gone.
                                            voice_file = directory_name + "/" + voice_name;
                                            imgVoice.post(new Runnable() {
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
                                            // On failure voice_file stays empty, so the next tap
                                            // tries the lookup and download again.
                                            imgVoice.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        // The cursor is closed on every pass, since each pass
                                        // opens a new query.
                                        cursor.close();
                                    }
                                }
                            }).start();
                        } else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }

                    }else {
                        // A file of the expected name was already on disk, so it plays without
                        // downloading.
                        runAudio();
                    }

                }else {
                    // The path is known from an earlier tap, so playback toggles directly.
                    runAudio();
                }


            }
        });
        llDescription = view.findViewById(R.id.llDescription);
        wvMessage = view.findViewById(R.id.wvMessage);

        txtVideo =  view.findViewById(R.id.txtVideo);
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // video holds the link read by updateBalance; it is handed to the player screen
                // under the "url" extra.
                Intent in = new Intent(context,VideoPlayerActivity.class);
                in.putExtra("url",video);
                context.startActivity(in);
            }
        });

        txtWithdrawText = view.findViewById(R.id.txtWithdrawText);
        txtWinAmount = view.findViewById(R.id.txtWinAmount);
        etAmount = view.findViewById(R.id.etAmount);
        rlBankAccount = view.findViewById(R.id.rlBankAccount);
        txtChangeBankAccount = view.findViewById(R.id.txtChangeBankAccount);
        txtAccountHolderName = view.findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = view.findViewById(R.id.txtAccountNumber);
        txtIFSCCode = view.findViewById(R.id.txtIFSCCode);
        btnAddBankAccount = view.findViewById(R.id.btnAddBankAccount);
        btn50 = view.findViewById(R.id.btn50);
        btn100 = view.findViewById(R.id.btn100);
        btn200 = view.findViewById(R.id.btn200);
        btn500 = view.findViewById(R.id.btn500);
        btnRequestMoney = view.findViewById(R.id.btnRequestMoney);
        btnRemainTime = view.findViewById(R.id.btnRemainTime);

        // Passing true makes the balance response go on to load limits and account details.
        updateBalance(true);

        // The preset buttons add to whatever is typed rather than replacing it; see addAmount.
        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(50.00);
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(100.00);
            }
        });

        btn200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(200.00);
            }
        });

        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(500.00);
            }
        });

        btnRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the snack bars below are not hidden behind it.
                new HideKeyboard(getActivity());
                final_amount = etAmount.getText().toString();

                // The per-user ceiling is checked before everything else and only when the server
                // gave one. Example: limit 1000 and amount "1500" gives the maximum message; an
                // empty amount skips this test and reaches "Enter amount" below.
                if (user_withdraw_limit != 0 && !final_amount.isEmpty() && !(Double.parseDouble(final_amount) <= user_withdraw_limit)){
                    displayMessage.displaySnackBarLong(rlRoot,"You can maximum withdraw amount ₹ "+user_withdraw_limit);
                }else {
                    // All three limits must be positive, which only happens after getMinimumAmount
                    // parsed them; otherwise the generic error is shown.
                    if (min_amount > 0 && max_amount > 0 && win_min_available > 0) {
                        if (!final_amount.isEmpty()) {
                            if (Double.parseDouble(final_amount) > 0) {
                                if (Double.parseDouble(win_amount) > 0) {
                                    // The win balance must exceed the amount that has to stay in
                                    // the account.
                                    if (Double.parseDouble(win_amount) > win_min_available) {
                                        // At most the win balance minus the reserve may leave.
                                        // Example: win_amount "800" and win_min_available 100
                                        // allow up to 700; entering 750 fails here and the message
                                        // below shows 700.0.
                                        if (Double.parseDouble(final_amount) <= (Double.parseDouble(win_amount) - win_min_available)) {
                                            if (Double.parseDouble(final_amount) >= min_amount) {
                                                if (Double.parseDouble(final_amount) <= max_amount) {
                                                    if (Double.parseDouble(final_amount) <= Double.parseDouble(win_amount)) {
                                                        // An empty holder name means no bank account is set,
                                                        // in which case setAccounts has also hidden this
                                                        // button.
                                                        if (!accHolderName.equals("")) {
                                                            withdrawalRequest();
                                                        } else {
                                                            displayMessage.displaySnackBarLong(rlRoot, "Add Bank Account");
                                                        }
                                                    } else {
                                                        displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be less than win amount");
                                                    }
                                                } else {
                                                    displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount ₹ " + max_amount);
                                                }
                                            } else {
                                                displayMessage.displaySnackBarLong(rlRoot, "You can minimum withdraw amount ₹ " + min_amount);
                                            }
                                        } else {
                                            displayMessage.displaySnackBarLong(rlRoot, "Entered withdraw amount is less than or equals to ₹ " + (Double.parseDouble(win_amount) - win_min_available));
                                        }
                                    } else {
                                        displayMessage.displaySnackBarLong(rlRoot, "Minimum win amount should be greater than ₹ " + win_min_available);
                                    }
                                } else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Your win is Rs. 0");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be greater than ₹ 0");
                            }
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                        }
                    }else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }
                }
            }
        });

        // Tapping the win amount refreshes balances only; false keeps the limits and account
        // details already loaded.
        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBalance(false);
            }
        });

        // Both this button and the change link open the account picker with request code 1300,
        // which onActivityResult reads back.
        btnAddBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,MyAccountsListActivity.class);
                i.putExtra("type","0");
                i.putExtra("add_type","1");
                i.putExtra("accountid",acc_id);
                startActivityForResult(i,1300);
            }
        });

        txtChangeBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,MyAccountsListActivity.class);
                i.putExtra("type","0");
                i.putExtra("add_type","1");
                i.putExtra("accountid",acc_id);
                startActivityForResult(i,1300);
            }
        });

        return view;
    }

    /**
     * Toggles one shared player: while playing, a tap pauses it and shows ic_audio; while paused,
     * a tap resumes it and shows ic_audio_off. The first call, or the first after onStop, builds
     * the player from voice_file.
     */
    private void runAudio(){
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer != null){
                if (mediaPlayer.isPlaying()){
                    imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                }else {
                    imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            }else{
                // The path is turned into a file URI once, so the completion listener can reuse
                // it.
                final Uri uri = Uri.fromFile(new File(voice_file));

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Re-prepare the player so the clip can be played again
                        imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio));
                        mp.stop();
                        mp.reset();
                        try {
                            mp.setDataSource(getActivity().getApplicationContext(), uri);
                            mp.prepare();
                        } catch (Exception e) {
                            // A failure while re-preparing is rethrown as an unchecked exception,
                            // as the listener cannot throw IOException.
                            throw new RuntimeException(e);
                        }
                    }
                });

                mediaPlayer.setDataSource(getActivity().getApplicationContext(), uri);
                mediaPlayer.prepare();
                imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio_off));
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
    public void onStop() {
        super.onStop();
        // The player is released when the screen stops and the field is cleared, so runAudio
        // builds a fresh player on the next tap instead of using a released one.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cooldown ends with no view left to update; a new view starts it again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Reads the current balances with an empty parameter map. On result "1" it shows the optional
     * video link and scrolling message, stores wallet, commission and win amounts in the session
     * and shows the win amount; any other result logs the user out. When is_data is true it then
     * loads the limits.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://portal.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("1")){

                        video = jsonObject.getString("inswtd_video");
                        String message = jsonObject.getString("inswtd_message");

                        // The description area appears only when at least one of video and message
                        // is non-empty; each empty one is then hidden on its own.
                        if (!(video.equals("") && message.equals(""))){

                            if (video.equals("")){
                                txtVideo.setVisibility(View.GONE);
                            }

                            if (message.equals("")){
                                wvMessage.setVisibility(View.GONE);
                            }else {
                                // The message is placed inside a marquee element in a small HTML
                                // page, so it scrolls left inside the WebView.
                                wvMessage.loadDataWithBaseURL(null,"<html><body><MARQUEE direction=\"left\">"+message+"</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }

                            llDescription.setVisibility(View.VISIBLE);
                        }

                        wallet_balance = jsonObject.getString("wallet");
                        commission_balance = jsonObject.getString("commission");
                        win_amount = jsonObject.getString("win_amount");
                        sessionManager.updateUserAmount(wallet_balance,commission_balance,win_amount);
                        txtWinAmount.setText("Rs. "+win_amount);
                        if (is_data){
                            getMinimumAmount();
                        }
                    }else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed even when the response could not be parsed.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Reads the voice clip, the withdrawal limits, the cooldown length and the intro text, then
     * decides the screen state from the session: no stored request time means the user may
     * request, and the account is shown when the server marks it active; a stored time starts the
     * cooldown instead.
     */
    private void getMinimumAmount() {
        progressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://portal.example/onlinegamesnew56/getInstantInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (!jsonObject.getString("voice_url_win").equals("")) {
                        voice_url = jsonObject.getString("voice_url_win");
                        // The file name is the third "/"-separated part of the path. Example:
                        // "audio/win/clip.mp3" splits into "audio", "win", "clip.mp3", so
                        // voice_name is "clip.mp3".
                        voice_name = voice_url.split("/")[2];
                    }

                    // Limits arrive as strings and are parsed here; the request check uses zero to
                    // mean they are missing.
                    min_amount = Double.parseDouble(jsonObject.getString("min_amount"));
                    max_amount = Double.parseDouble(jsonObject.getString("max_amount"));
                    win_min_available = Double.parseDouble(jsonObject.getString("win_min_available"));
                    user_withdraw_limit = Double.parseDouble(jsonObject.getString("user_withdraw_limit"));
                    withdraw_time = Long.parseLong(jsonObject.getString("withdraw_time"));
                    txtWithdrawText.setText(jsonObject.getString("withdraw_text"));
                    // An empty stored time means no request is waiting out its cooldown.
                    if (sessionManager.getUserDetails().get("time_withdraw_request").equals("")) {
                        if (jsonObject.getString("isActive").equals("1")) {
                            acc_id = jsonObject.getString("acc_id");
                            accHolderName = jsonObject.getString("acc_holder_name");
                            accNumber = jsonObject.getString("acc_number");
                            ifsccode = jsonObject.getString("ifsc_code");

                            setAccounts();
                        }
                    }else {
                        updateRemainTime();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Shows the details held in the fields and switches between the two states: with no holder
     * name the account box and request button hide and only the add button shows; otherwise the
     * reverse.
     */
    private void setAccounts() {
        txtAccountHolderName.setText(accHolderName);
        txtAccountNumber.setText(accNumber);
        txtIFSCCode.setText(ifsccode);

        if (accHolderName.equals("")){
            rlBankAccount.setVisibility(View.GONE);
            btnAddBankAccount.setVisibility(View.VISIBLE);
            btnRequestMoney.setVisibility(View.GONE);
        }else {
            rlBankAccount.setVisibility(View.VISIBLE);
            btnAddBankAccount.setVisibility(View.GONE);
            btnRequestMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a preset value to the typed amount, or uses the preset alone when the field is empty.
     * Example: field "100.0", tapping 50 gives 150.0; empty field gives 50.0. String.valueOf
     * writes a double, so the field always ends with a decimal part.
     */
    private void addAmount(double select_amount) {
        String enteramount = etAmount.getText().toString();
        if (!enteramount.isEmpty()){
            enter_amount = Double.parseDouble(enteramount);
            enter_amount += select_amount;
        }else{
            enter_amount = select_amount;
        }

        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Sends the amount with the balances and account details the screen holds, then maps the
     * result code to a message.
     */
    private void withdrawalRequest(){
        progressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("amount",final_amount);
        params.put("avail_commission",String.valueOf(commission_balance));
        params.put("avail_win",String.valueOf(win_amount));
        params.put("accounttype","0");
        params.put("accountid",acc_id);
        params.put("acc_holder_name",accHolderName);
        params.put("acc_number",accNumber);
        params.put("ifsc_code",ifsccode);
        VolleyApi volleyApi = new VolleyApi(context, "https://portal.example/onlinegamesnew56/saveWithdrawalRequestInstData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equals("1")){
                        displayMessage.displayToastLong(context,"Successfully send request");
                        // The current time is stored in the format updateRemainTime parses, so the
                        // next time limits load the cooldown starts from this moment.
                        sessionManager.updateRequestWithdrawTime(dateTimeformat.format(new Date()));
                        Intent i = new Intent(context,HomeActivity.class);
                        startActivity(i);
                    }else if (result.equals("-2")){
                        displayMessage.displaySnackBarLong(rlRoot,"You are unverified user!");
                    }else if(result.equals("-3")){
                        // Result "-3" ends the session, as a failed balance refresh does.
                        sessionManager.logoutUser();
                    }else if(result.equals("-4")){
                        displayMessage.displaySnackBarLong(rlRoot,"You will request after complete "+withdraw_time+" hours.");
                    }else if(result.equals("-5")){
                        displayMessage.displaySnackBarLong(rlRoot,"Instant withdraw is not active at this time.");
                    }else if(result.equals("-9")){
                        displayMessage.displaySnackBarLong(rlRoot,"You can maximum withdraw amount ₹ "+user_withdraw_limit);
                    }else if(result.equals("-6")){
                        displayMessage.displaySnackBarLong(rlRoot,"You can minimum withdraw amount ₹ "+min_amount);
                    }else if(result.equals("-7")){
                        displayMessage.displaySnackBarLong(rlRoot,"You can maximum withdraw amount ₹ "+max_amount);
                    }else if(result.equals("-8")){
                        displayMessage.displaySnackBarLong(rlRoot,"Update your email id and address in my profile section");
                    }else {
                        displayMessage.displayToastLong(context,"Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Works out how long is left before another request is allowed and counts it down on
     * btnRemainTime. When time is left, a timer ticks each second; when none is left, or when the
     * timer ends, the stored time is cleared and the balance and limits load again, which now
     * shows the account. A stored time that does not match the format leaves the screen unchanged.
     */
    private void updateRemainTime() {

        String request_time = sessionManager.getUserDetails().get("time_withdraw_request");

        String current_time;
        Date request_date_time = null,current_date_time = null;
        try {
            request_date_time = dateTimeformat.parse(request_time);
            // The current time is formatted and parsed back so that, like the stored time, it is
            // cut to whole seconds before the two are compared.
            current_time = dateTimeformat.format(new Date());
            current_date_time = dateTimeformat.parse(current_time);

            long request_millis = request_date_time.getTime();
            // withdraw_time is given in hours
            long millis_time = (withdraw_time*60*60*1000);
            // Example: withdraw_time 24 gives 86,400,000 ms; a request stored at 10:00:00 opens
            // again at 10:00:00 the next day.
            long next_millis = request_millis + millis_time;

            long current_millis = current_date_time.getTime();

            if (current_millis < next_millis){
                btnRemainTime.setVisibility(View.VISIBLE);
                // Example: at 16:30:00 after that request, 63,000,000 ms remain and the countdown
                // starts there.
                countDownTimer = new CountDownTimer(next_millis-current_millis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each part subtracts the larger units already counted. Example:
                        // 63,000,000 ms gives 17 hours, 1050 minus 1020 = 30 minutes and 0
                        // seconds, shown as "17:30:00".
                        String remain_time = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        btnRemainTime.setText("You will send request after "+remain_time);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the stored time first makes the reload below take the account
                        // branch in getMinimumAmount instead of counting down again.
                        sessionManager.updateRequestWithdrawTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        updateBalance(true);
                    }
                }.start();
            }else {
                sessionManager.updateRequestWithdrawTime("");
                btnRemainTime.setVisibility(View.GONE);
                updateBalance(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a confirmed pick from the account screen, request code 1300, replaces the account
     * fields. The balances are refreshed without reloading limits, and setAccounts shows the new
     * account right away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1300){
            if (resultCode == Activity.RESULT_OK){
                acc_id = data.getStringExtra("acc_id");
                accHolderName = data.getStringExtra("acc_holder_name");
                accNumber = data.getStringExtra("acc_number");
                ifsccode = data.getStringExtra("ifsc_code");

                updateBalance(false);
                setAccounts();
            }
        }
    }
}
