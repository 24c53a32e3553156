/*
 * Runs the screen where a user asks to withdraw money from their commission balance. onCreate
 * wires the views and calls updateBalance(true), which loads the wallet, commission and win
 * amounts and then chains into getMinimumAmount for the limits, the help clip and the payment
 * options. If the session holds a time for the last commission request, updateRemainTime shows a
 * countdown instead of the options, and when it ends it reloads the whole chain. The request
 * button runs a series of checks on the entered amount and the chosen method before
 * withdrawalRequest posts it; on success it stores the request time in the session, which starts
 * the next cooldown. A help clip is found on disk or downloaded on first tap, then played through
 * one shared MediaPlayer that onStop releases.
 */
package com.peldania.onlinegame.activity;

import android.annotation.SuppressLint;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are filled by the three network callbacks and read by the button handlers, so the
 * handlers only behave as intended after updateBalance and getMinimumAmount have both succeeded.
 */
public class WithdrawalComActivity extends AppCompatActivity {

    Context context;
    DisplayMessage displayMessage;
    ProgressDialog progressDialog;

    SessionManager sessionManager;

    RelativeLayout rlRoot;

    AppCompatImageView imgVoice;
    ProgressBar pbVoice;

    LinearLayout llDescription;
    WebView wvMessage;
    AppCompatTextView txtVideo;

    AppCompatTextView txtWithdrawMsg;

    AppCompatTextView txtWithdrawText;
    AppCompatTextView txtCommision;

    AppCompatEditText etAmount;
    AppCompatEditText etWalletId;

    LinearLayout llInfoPaytmWalletId;
    LinearLayout llInfoBankAccount;

    RelativeLayout rlPaytmWalletId;
    AppCompatTextView txtChangePaytmWalletId;
    AppCompatTextView txtPaytmWalletId;
    AppCompatButton btnAddPaytmWalletId;

    RelativeLayout rlBankAccount;
    AppCompatTextView txtChangeBankAccount;
    AppCompatTextView txtAccountHolderName;
    AppCompatTextView txtAccountNumber;
    AppCompatTextView txtIFSCCode;
    AppCompatButton btnAddBankAccount;

    AppCompatButton btn50;
    AppCompatButton btn100;
    AppCompatButton btn200;
    AppCompatButton btn500;

    RadioGroup rgPaymentType;

    AppCompatButton btnRemainTime;
    AppCompatButton btnRequestMoney;

    /**
     * Raw text of etAmount, copied when the request button is tapped and sent unchanged as the
     * amount parameter.
     */
    String final_amount="0";

    /**
     * Id of the checked radio button as a string, which is also the server's payment type id; it
     * stays empty until the user picks a method, and the request button refuses to send while it
     * is empty.
     */
    String payment_type="";

    /**
     * Running total kept by addAmount so the quick-amount buttons add to what is already typed.
     */
    double enter_amount=0;
    /**
     * Minimum for the chosen method, parsed from the number at the end of the radio button's
     * label.
     */
    double limit_amount=0;

    /**
     * Cooldown length in hours from the server; updateRemainTime turns it into milliseconds and
     * the -4 result message shows it as is.
     */
    long withdraw_time=0;

    /**
     * When user_withdraw_limit is 0 the request check falls back to withdraw_limit as the ceiling;
     * any other value replaces it.
     */
    double user_withdraw_limit=0;
    double withdraw_limit=0;

    String wallet_balance;
    String commission_balance;
    String video;
    /**
     * Sent as the statementid parameter with every request.
     */
    String statementid="4";
    /**
     * Stays empty until getWithdrawInfo succeeds; while empty the request button only shows the
     * refresh message.
     */
    String commission_min="";

    /**
     * Path on the game host relative to its root; empty means there is no clip to download.
     */
    String voice_url="";
    /**
     * The account fields come from getWithdrawInfo and are replaced by onActivityResult when the
     * user picks another account.
     */
    String paytm_id;
    String paytmWalletId;
    String acc_id;
    String accHolderName;
    String accNumber;
    String ifsccode;
    String walletid;

    /**
     * Sets up the toolbar and views, fires the first balance load, and attaches every click
     * handler; the handlers rely on fields that only the network callbacks fill later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_com);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Withdrawal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = WithdrawalComActivity.this;

        // One progress dialog is shared by all three network calls, each showing it on start and
        // dismissing it in both callbacks.
        progressDialog  = CustomProgressDialog.getProgressDialog(context);

        sessionManager = new SessionManager(context);

        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);

        // A tap first swaps the icon for a spinner; runAudio or a failure path swaps them back.
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                // voice_file is empty until the clip has been located once, so later taps go
                // straight to runAudio to toggle play and pause.
                if(voice_file.equals("")) {
                    // Looks for an earlier download in the app's external downloads folder under
                    // FileA, matching on voice_name only.
                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA");
                    File[] subfiles = file.listFiles();
                    if (subfiles != null) {
                        for (int i = 0; i < subfiles.length; i++) {
                            if (subfiles[i].getName().equals(voice_name)) {
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + subfiles[i].getName();
                                break;
                            }
                        }
                    }
                    // The clip is not on disk yet, so it must be downloaded if getWithdrawInfo
                    // supplied a path.
                    if (voice_file.equals("")) {
                        if(!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            // The folder must exist before DownloadManager can write the file into
                            // it.
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }
                            File audio_file = new File(directory_name + "/" + voice_name);

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://games-host.example/" + voice_url));
                            // The download runs with no notification and is kept out of the
                            // downloads list, so the spinner is its only sign of progress.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // Saves under the same folder and name that the disk scan above
                            // checks, so the next visit finds the file without downloading again.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());
                            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            long downloadId = manager.enqueue(request);
                            // DownloadManager has no direct callback here, so this background
                            // thread polls the status by id. It leaves the loop when the status
                            // reads STATUS_SUCCESSFUL or STATUS_FAILED.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = manager.query(q);
                                        // The value read is the COLUMN_STATUS code, not a byte
                                        // count, despite the variable name. A download that is
                                        // gone has no row and counts as failed.
                                        int bytes_downloaded = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        if (bytes_downloaded == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // voice_file is set from the polling thread before
                                            // runAudio reads it on the UI thread.
                                            voice_file = directory_name + "/" + voice_name;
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
                                        // Closed on every pass because each pass opens a new query
                                        // cursor.
                                        cursor.close();
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            // No clip path was supplied, so the icon comes back with nothing to
                            // play.
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Found on disk during the scan above.
                        runAudio();
                    }
                } else {
                    // Already located earlier, so this tap toggles the existing player.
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
                // video is the withdraw_video value that updateBalance stored.
                Intent intent = new Intent(context,VideoPlayerActivity.class);
                intent.putExtra("url",video);
                context.startActivity(intent);
            }
        });

        txtWithdrawMsg = findViewById(R.id.txtWithdrawMsg);

        txtWithdrawText = findViewById(R.id.txtWithdrawText);
        txtCommision = findViewById(R.id.txtCommision);

        etAmount = findViewById(R.id.etAmount);
        etWalletId = findViewById(R.id.etWalletId);

        llInfoPaytmWalletId = findViewById(R.id.llInfoPaytmWalletId);
        llInfoBankAccount = findViewById(R.id.llInfoBankAccount);

        rlPaytmWalletId = findViewById(R.id.rlPaytmWalletId);
        txtChangePaytmWalletId = findViewById(R.id.txtChangePaytmWalletId);
        txtPaytmWalletId = findViewById(R.id.txtPaytmWalletId);
        btnAddPaytmWalletId = findViewById(R.id.btnAddPaytmWalletId);

        rlBankAccount = findViewById(R.id.rlBankAccount);
        txtChangeBankAccount = findViewById(R.id.txtChangeBankAccount);
        txtAccountHolderName = findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        txtIFSCCode = findViewById(R.id.txtIFSCCode);
        btnAddBankAccount = findViewById(R.id.btnAddBankAccount);

        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);

        rgPaymentType = findViewById(R.id.rgPaymentType);

        btnRequestMoney = findViewById(R.id.btnRequestMoney);
        btnRemainTime = findViewById(R.id.btnRemainTime);

        // Starts the load chain: balances first, then, because of the true flag, the withdraw info
        // and payment options.
        updateBalance(true);

        // Each quick-amount button adds its value to the typed amount, so tapping 100 and then 50
        // leaves 150.0 in the field.
        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Radio buttons exist only after getMinimumAmount adds them, and the comment text views
        // added beside them never fire this listener.
        rgPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppCompatRadioButton rb = group.findViewById(checkedId);
                // The label is built as name + " (Minimum Amount Rs. " + limit with no closing
                // bracket, so splitting on that text gives the name and the bare number; for
                // example "Cash (Minimum Amount Rs. 200" gives ["Cash", "200"], and limit_amount
                // becomes 200.
                String rbtxt[] = rb.getText().toString().split(" \\(Minimum Amount Rs. ");
                limit_amount = Double.parseDouble(rbtxt[1]);
                payment_type = String.valueOf(checkedId);

                // Checked ids equal the server ids set in getMinimumAmount; id 6 shows the saved
                // wallet panel, id 9 the saved bank panel, and any other id asks for a typed
                // wallet id.
                if(checkedId == 6) {
                    llInfoPaytmWalletId.setVisibility(View.VISIBLE);
                    llInfoBankAccount.setVisibility(View.GONE);
                    etWalletId.setVisibility(View.GONE);
                } else if(checkedId == 9) {
                    llInfoPaytmWalletId.setVisibility(View.GONE);
                    llInfoBankAccount.setVisibility(View.VISIBLE);
                    etWalletId.setVisibility(View.GONE);
                } else {
                    llInfoPaytmWalletId.setVisibility(View.GONE);
                    llInfoBankAccount.setVisibility(View.GONE);
                    etWalletId.setVisibility(View.VISIBLE);
                    // With the example label above the hint reads "Enter Cash Wallet ID".
                    etWalletId.setHint("Enter "+rbtxt[0]+" Wallet ID");
                }

                // The request button stays hidden until a method has been chosen.
                btnRequestMoney.setVisibility(View.VISIBLE);
            }
        });

        statementid = "4";
        btnRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard so the snack bars shown below are not covered.
                new HideKeyboard(WithdrawalComActivity.this);
                final_amount = etAmount.getText().toString();
                walletid = etWalletId.getText().toString().trim();
                // Checked before any parseDouble call, because parsing empty text throws a
                // NumberFormatException.
                if (final_amount.isEmpty()) {
                    displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                    return;
                }
                // Ceiling check: with user_withdraw_limit 0 and withdraw_limit 1000, an amount of
                // 1500 fails and the message names 1000; with user_withdraw_limit 500, an amount
                // of 600 fails and the message names 500.
                if ((user_withdraw_limit == 0 && Double.parseDouble(final_amount) <= withdraw_limit) ||
                        (user_withdraw_limit != 0 && Double.parseDouble(final_amount) <= user_withdraw_limit)) {
                    // Empty commission_min means getWithdrawInfo has not succeeded, so the later
                    // comparisons would have nothing to compare with.
                    if(!commission_min.equalsIgnoreCase("")) {
                        // The checks run in a fixed order and show only the first failure: with
                        // commission 300 and minimum 100, an amount of 50 fails on the minimum and
                        // 400 fails on the balance.
                        if (Double.parseDouble(commission_balance) > 0) {
                            if (!final_amount.isEmpty()) {
                                if (Double.parseDouble(final_amount) > 0) {
                                    if (Double.parseDouble(final_amount) >= Double.parseDouble(commission_min)) {
                                        if (Double.parseDouble(commission_balance) >= Double.parseDouble(final_amount)) {
                                            if (!payment_type.isEmpty()) {
                                                // Method 6 needs a saved wallet id and method 9 a
                                                // saved account holder name; either comes from
                                                // getMinimumAmount or from onActivityResult.
                                                if(payment_type.equals("6")) {
                                                    if(!paytmWalletId.equals("")) {
                                                        withdrawalRequest();
                                                    } else {
                                                        displayMessage.displaySnackBarLong(rlRoot, "Add Paytm Wallet ID");
                                                    }
                                                } else if(payment_type.equals("9")) {
                                                    if(!accHolderName.equals("")) {
                                                        withdrawalRequest();
                                                    } else {
                                                        displayMessage.displaySnackBarLong(rlRoot, "Add Bank Account");
                                                    }
                                                } else {
                                                    // A typed wallet id must be exactly 10 characters
                                                    // after trimming; the content of the characters is
                                                    // not checked.
                                                    if(walletid.length() == 10) {
                                                        withdrawalRequest();
                                                    } else {
                                                        etWalletId.setError("Enter 10 digit wallet id");
                                                        etWalletId.requestFocus();
                                                    }
                                                }
                                            } else {
                                                displayMessage.displaySnackBarLong(rlRoot, "Select Payment Method");
                                            }
                                        } else {
                                            displayMessage.displaySnackBarLong(rlRoot, "Your commission is less than entered withdraw amount.");
                                        }
                                    } else {
                                        displayMessage.displaySnackBarLong(rlRoot, "Minimum withdraw commission should be Rs. " + commission_min);
                                    }
                                } else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be greater than \u20B9 0");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                            }
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Your commission is Rs. 0");
                        }
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some Error Found. Please Refresh Page");
                    }
                } else {
                    // Names whichever ceiling the check above used.
                    if(user_withdraw_limit == 0) {
                        displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount \u20B9 "+withdraw_limit);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount \u20B9 "+user_withdraw_limit);
                    }
                }
            }
        });

        // Tapping the balance refreshes amounts only; false skips getMinimumAmount, which would
        // add another copy of every payment option to the radio group.
        txtCommision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBalance(false);
            }
        });

        // Bank account picking uses type "0" with request code 1100, and onActivityResult reads
        // the chosen bank fields back under that code.
        btnAddBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","0");
                intent.putExtra("add_type","0");
                intent.putExtra("accountid",acc_id);
                startActivityForResult(intent,1100);
            }
        });

        txtChangeBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","0");
                intent.putExtra("add_type","0");
                intent.putExtra("accountid",acc_id);
                startActivityForResult(intent,1100);
            }
        });

        // Wallet id picking uses type "1" with request code 1200, handled by the other branch of
        // onActivityResult.
        btnAddPaytmWalletId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("add_type","0");
                intent.putExtra("accountid",paytm_id);
                startActivityForResult(intent,1200);
            }
        });

        txtChangePaytmWalletId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyAccountsListActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("add_type","0");
                intent.putExtra("accountid",paytm_id);
                startActivityForResult(intent,1200);
            }
        });
    }

    /**
     * voice_name is the file name taken from voice_url; voice_file is the full local path once the
     * clip has been found or downloaded.
     */
    String voice_name="";
    String voice_file="";

    /**
     * Toggles the clip: with an existing player it pauses or resumes, otherwise it builds a player
     * from voice_file and starts it; the off icon is shown while audio plays and the normal icon
     * while it is stopped.
     */
    private void runAudio() {
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    // Pausing keeps the position, so the next tap resumes where it stopped.
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                } else {
                    imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            } else {
                Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // After the clip ends the player is reset and prepared again with the same file,
                // so the next tap can call start without building a new player.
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
                            // Failing to re-prepare is rethrown unchecked, because the completion
                            // callback cannot throw IOException.
                            throw new RuntimeException(e);
                        }
                    }
                });
                // Data source and prepare run synchronously on the UI thread before start.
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

    /**
     * The one player for the clip; null means none exists yet or it was released.
     */
    MediaPlayer mediaPlayer;

    /**
     * Frees the player whenever the screen leaves view; the next tap rebuilds it from voice_file.
     */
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
     * Fetches current amounts, shows them and stores them in the session; is_data chooses whether
     * getWithdrawInfo is loaded afterwards.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        new VolleyApi(context, "https://games-host.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // Any result other than "1" logs the user out.
                    if (result.equals("1")) {
                        video = jsonObject.getString("withdraw_video");
                        String message = jsonObject.getString("withdraw_message");

                        // The description panel appears if either the video or the message is
                        // present, and each missing half is hidden inside it.
                        if (!video.equals("") || !message.equals("")) {
                            if (video.equals("")) {
                                txtVideo.setVisibility(View.GONE);
                            }
                            if (message.equals("")) {
                                wvMessage.setVisibility(View.GONE);
                            } else {
                                // The server message is inserted as raw HTML inside a scrolling
                                // marquee, with no base URL.
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }
                            llDescription.setVisibility(View.VISIBLE);
                        }
                        wallet_balance = jsonObject.getString("wallet");
                        commission_balance = jsonObject.getString("commission");
                        // Kept for withdrawalRequest, which sends it as avail_win.
                        win_amount = jsonObject.getString("win_amount");

                        sessionManager.updateUserAmount(wallet_balance, commission_balance, win_amount);
                        txtCommision.setText("Rs. " + commission_balance);
                        if (is_data) {
                            getMinimumAmount();
                        }
                    } else {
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
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    /**
     * Loads the voice clip path, the minimum, the limits and the cooldown, then either builds the
     * payment options and account panels or starts the countdown.
     */
    private void getMinimumAmount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        new VolleyApi(context, "https://games-host.example/onlinegamesnew56/getWithdrawInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(!jsonObject.getString("voice_url_com").equals("")) {
                        voice_url = jsonObject.getString("voice_url_com");
                        // Takes the third slash-separated segment as the file name, so
                        // "uploads/voice/clip.mp3" gives "clip.mp3"; the path needs at least three
                        // segments.
                        voice_name = voice_url.split("/")[2];
                    }

                    commission_min = jsonObject.getString("commission_min");

                    txtWithdrawText.setText(jsonObject.getString("withdraw_text"));
                    txtWithdrawMsg.setText("Minimum Withdraw from commission should be Rs. "+commission_min +"\nWithdrawal one commission amount per day");

                    // Read as a whole number of hours.
                    withdraw_time = Long.parseLong(jsonObject.getString("withdraw_time"));

                    user_withdraw_limit = Double.parseDouble(jsonObject.getString("user_withdraw_limit"));
                    withdraw_limit = Double.parseDouble(jsonObject.getString("withdraw_limit"));

                    HashMap<String, String> detail = sessionManager.getUserDetails();
                    // An empty stored request time means no cooldown is running, so the form is
                    // built; any other value sends control to updateRemainTime.
                    if (detail.get("time_withdraw_com_request").equals("")) {

                        JSONArray jsonArrayPayType = jsonObject.getJSONArray("pay_type");
                        for (int i = 0; i < jsonArrayPayType.length(); i++) {

                            JSONObject jsonObjectPayType = jsonArrayPayType.getJSONObject(i);

                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams
                                    (RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 0, 5, 0);
                            AppCompatRadioButton arb = new AppCompatRadioButton(context);
                            // The server id becomes the view id, which is what the checked-change
                            // listener later receives as checkedId.
                            arb.setId(Integer.parseInt(jsonObjectPayType.getString("id")));
                            // No closing bracket is added, which the split in the checked-change
                            // listener depends on.
                            arb.setText(jsonObjectPayType.getString("payment_type") + " (Minimum Amount Rs. " + jsonObjectPayType.getString("limit_amount"));
                            arb.setLayoutParams(params);
                            rgPaymentType.addView(arb);

                            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams
                                    (RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            // The wider left margin indents each option's comment under its radio
                            // button.
                            params1.setMargins(55, 0, 5, 0);
                            AppCompatTextView atv = new AppCompatTextView(context);
                            atv.setText(jsonObjectPayType.getString("comment"));
                            atv.setLayoutParams(params1);
                            rgPaymentType.addView(atv);
                        }

                        paytm_id = jsonObject.getString("paytm_id");
                        paytmWalletId = jsonObject.getString("paytm_walletid");
                        acc_id = jsonObject.getString("acc_id");
                        accHolderName = jsonObject.getString("acc_holder_name");
                        accNumber = jsonObject.getString("acc_number");
                        ifsccode = jsonObject.getString("ifsc_code");

                        // Must run after the account fields are set, because it reads them.
                        setAccounts();
                    } else {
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
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    /**
     * Copies the account fields into their views and, for each kind of account, shows either its
     * panel or its add button depending on whether a value is present.
     */
    private void setAccounts() {
        txtPaytmWalletId.setText(paytmWalletId);
        txtAccountHolderName.setText(accHolderName);
        txtAccountNumber.setText(accNumber);
        txtIFSCCode.setText(ifsccode);
        if(paytmWalletId.equals("")) {
            rlPaytmWalletId.setVisibility(View.GONE);
            btnAddPaytmWalletId.setVisibility(View.VISIBLE);
        } else {
            rlPaytmWalletId.setVisibility(View.VISIBLE);
            btnAddPaytmWalletId.setVisibility(View.GONE);
        }

        if(accHolderName.equals("")) {
            rlBankAccount.setVisibility(View.GONE);
            btnAddBankAccount.setVisibility(View.VISIBLE);
        } else {
            rlBankAccount.setVisibility(View.VISIBLE);
            btnAddBankAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Adds select_amount to the number already typed, or starts from it when the field is empty;
     * String.valueOf on a double writes values such as "150.0".
     */
    private void addAmount(double select_amount) {
        String enteramount = etAmount.getText().toString();
        if (!enteramount.isEmpty()) {
            enter_amount = Double.parseDouble(enteramount);
            enter_amount = enter_amount + select_amount;
        } else {
            enter_amount = select_amount;
        }
        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Win balance from the last successful updateBalance.
     */
    String win_amount;

    /**
     * Posts the request with the amount, method and current balances, plus the account details
     * that match the method, then handles the server's result code.
     */
    private void withdrawalRequest() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", final_amount);
        params.put("payment_type", payment_type);
        params.put("statementid", statementid);
        params.put("avail_commission" , String.valueOf(commission_balance));
        params.put("avail_win" , String.valueOf(win_amount));
        // Method 6 sends the saved wallet account, method 9 sends the full bank details, and any
        // other method sends only the typed wallet id.
        if(payment_type.equals("6")) {
            params.put("accounttype", "1");
            params.put("accountid", paytm_id);
            params.put("walletid", paytmWalletId);
        } else if(payment_type.equals("9")) {
            params.put("accounttype", "0");
            params.put("accountid", acc_id);
            params.put("acc_holder_name", accHolderName);
            params.put("acc_number", accNumber);
            params.put("ifsc_code", ifsccode);
        } else {
            params.put("walletid", walletid);
        }

        new VolleyApi(context, "https://games-host.example/onlinegamesnew56/saveWithdrawalRequestCommData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if(result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");
                        // The stored time is written in dateTimeformat, the same format
                        // updateRemainTime later parses to start the cooldown.
                        sessionManager.updateRequestComWithdrawTime(dateTimeformat.format(new Date()));

                        // The home screen is opened on top; this screen is not finished here.
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if(result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");
                    } else if(result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");
                    } else if(result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if(result.equals("-4")) {
                        // Result -4 is the cooldown refusal and shows withdraw_time in hours.
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete "+withdraw_time+" hours.");
                    } else {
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
     * Shared by withdrawalRequest for writing the request time and by updateRemainTime for reading
     * it back, at one-second precision.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    CountDownTimer countDownTimer;
    /**
     * Works out how long remains of the cooldown since the stored request time and either counts
     * it down on btnRemainTime or clears it and reloads.
     */
    private void updateRemainTime() {

        HashMap<String, String> detail = sessionManager.getUserDetails();
        String request_time = detail.get("time_withdraw_com_request");

        try {
            Date request_date_time = dateTimeformat.parse(request_time);
            // Formatting and parsing now drops the milliseconds, so both times are compared at the
            // same one-second precision.
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));

            long requestTimeMillis = request_date_time.getTime();
            // The multiplication is done in long because withdraw_time is a long; 24 hours gives
            // 86,400,000 ms.
            long withdrawTimeMillis = withdraw_time*60*60*1000;
            long nextTimeMillis = requestTimeMillis + withdrawTimeMillis;
            long currentTimeMillis = current_date_time.getTime();
            // Example: request at 10:00:00, withdraw_time 24 and now 15:30:00 the next day gives
            // 66,600,000 ms left, so the countdown starts at 18:30:00.
            if(currentTimeMillis < nextTimeMillis) {
                btnRemainTime.setVisibility(View.VISIBLE);
                // Ticks once a second for the time left; onDestroy cancels it.
                countDownTimer = new CountDownTimer(nextTimeMillis-currentTimeMillis, 1000) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        // Hours, then the minutes left over, then the seconds left over:
                        // 66,600,000 ms gives 18 hours, 1110 - 1080 = 30 minutes and 66600 - 66600
                        // = 0 seconds, so "18:30:00".
                        String remain_time = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        );
                        btnRemainTime.setText("You will send request after "+remain_time);
                    }

                    // Clearing the stored time before reloading makes getMinimumAmount take the
                    // form-building branch this time.
                    public void onFinish() {
                        sessionManager.updateRequestComWithdrawTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        updateBalance(true);
                    }
                }.start();
            } else {
                // The cooldown has already passed, so the same clear-and-reload runs at once.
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the account chosen in MyAccountsListActivity and redraws the panels; a cancelled pick
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1100 carries the bank fields, which is what method 9 sends.
        if(requestCode == 1100 && resultCode == RESULT_OK) {
            acc_id = data.getStringExtra("acc_id");
            accHolderName = data.getStringExtra("acc_holder_name");
            accNumber = data.getStringExtra("acc_number");
            ifsccode = data.getStringExtra("ifsc_code");
            setAccounts();
        } else if(requestCode == 1200 && resultCode == RESULT_OK) {
            // Code 1200 carries the wallet id, which is what method 6 sends.
            paytm_id = data.getStringExtra("paytm_id");
            paytmWalletId = data.getStringExtra("paytm_wallet_id");
            setAccounts();
        }
    }
}
