/*
 * Shows the user's win balance and lets them request a withdrawal of it, with a server-driven
 * cooldown between requests. On creation updateBalance fetches the balances and then chains to
 * getMinimumAmount, which loads the withdrawal settings. If the session holds no request time,
 * getMinimumAmount builds the payment-method radio buttons and the saved account rows. Otherwise
 * updateRemainTime runs a countdown that re-runs the chain when it ends. The request button checks
 * the amount against caps, reserve and method before withdrawalRequest posts it and stamps the
 * request time into the session, and a voice clip named in the settings can be downloaded, cached
 * and toggled.
 */
package com.peldania.onlinegame.activity;

import android.annotation.SuppressLint;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between server callbacks, click listeners and the download thread, which
 * writes voice_file; everything else is written on the UI thread.
 */
public class WithdrawalWinFragment extends Fragment {

    View view;
    RelativeLayout rlRoot;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    AppCompatTextView txtWithdrawText, txtWithdrawMsg, txtWinAmount, txtPaytmWalletId, txtAccountHolderName, txtAccountNumber, txtIFSCCode, txtChangePaytmWalletId, txtChangeBankAccount, txtVideo;
    AppCompatButton btnRequestMoney, btnAddPaytmWalletId, btnAddBankAccount, btnRemainTime, btn50, btn100, btn200, btn500;
    AppCompatImageView imgVoice;
    ProgressBar pbVoice;
    RelativeLayout rlPaytmWalletId, rlBankAccount;
    LinearLayout llInfoPaytmWalletId, llInfoBankAccount, llDescription;
    AppCompatEditText etAmount, etWalletId;


    RadioGroup rgPaymentType;
    /**
     * Taken once in onCreateView and used by every listener and callback afterwards.
     */
    Context context;

    /**
     * final_amount and walletid are read from the inputs on each request tap; payment_type is the
     * checked radio button's id as text, and it stays empty until a method is picked.
     */
    String final_amount = "0", payment_type = "", walletid, acc_id, paytm_id, accNumber, ifsccode, accHolderName;
    /**
     * limit_amount is the minimum for the chosen method, parsed from its radio label; enter_amount
     * is the running total built by the quick-amount buttons.
     */
    double enter_amount = 0, limit_amount = 0;
    /**
     * Hours that must pass after a request before the next one; updateRemainTime turns it into
     * milliseconds.
     */
    long withdraw_time = 0;
    /**
     * A user_withdraw_limit of 0 means the user has no own cap, so the general withdraw_limit
     * applies instead. Both stay 0 until the settings load.
     */
    double user_withdraw_limit = 0, withdraw_limit = 0;
    /**
     * Sent unchanged as statementid with every withdrawal request.
     */
    String statementid = "10";
    String wallet_balance, commission_balance, win_amount;
    /**
     * win_min_available stays empty until the settings load, and the request check stops while it
     * is empty; voice_file stays empty until the clip is found on disk or downloaded.
     */
    String win_min_available = "", voice_url = "", voice_name = "", voice_file = "", paytmWalletId;

    WebView wvMessage;
    String video;

    MediaPlayer mediaPlayer;
    /**
     * Writes the request time into the session and parses it back in updateRemainTime, so both
     * sides depend on this one pattern; the fixed English locale keeps the text independent of the
     * device language.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Set only while a cooldown runs; onDestroyView cancels it.
     */
    CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdrawal_win, container, false);

        context = getContext();
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = view.findViewById(R.id.rlRoot);
        imgVoice = view.findViewById(R.id.imgVoice);
        pbVoice = view.findViewById(R.id.pbVoice);
        // Each tap first swaps the icon for a spinner; every branch below ends by showing the icon
        // again, either directly or through runAudio.
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                // An empty voice_file means the clip has not been located yet; once it is set,
                // later taps go straight to runAudio to toggle playback.
                if (voice_file.equals("")) {

                    // Looks for an earlier download in the app's own external Downloads folder,
                    // matching on voice_name, so a clip already on disk is not fetched again.
                    // listFiles returns null when the folder does not exist yet.
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].getName().equals(voice_name)) {
                                voice_file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }
                    if (voice_file.equals("")) {
                        // voice_url is empty until the settings response supplies one; without it
                        // there is nothing to fetch and the icon simply comes back.
                        if (!voice_url.equals("")) {

                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            File directory_file = new File(directory_name);
                            if (!directory_file.exists()) {
                                // Created ahead of time so the download destination folder exists.
                                directory_file.mkdirs();
                            }
                            File audio_file = new File(directory_name + "/" + voice_name);
                            // voice_url is a path relative to the server's base address, as
                            // returned by getWithdrawInfo.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://games-portal.example/" + voice_url));
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // The file lands in the same FileA folder the lookup above searches,
                            // under voice_name, so a later tap finds it there without downloading
                            // again.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());
                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // DownloadManager runs the download on its own. The thread below polls
                            // its status until it reports success or failure.
                            long downloadId = downloadManager.enqueue(request);
                            final Runnable returns;
                            // poll the download until it has finished, then play it
                            new Thread(returns = new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;
                                    // Each pass opens a fresh query cursor and closes it at the
                                    // end of the pass; pending or running statuses leave
                                    // downloading true and the loop goes round again.
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(q);
                                        // A download that is gone has no row and counts as failed.
                                        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Written on the polling thread; the posted runnable
                                            // below then reads it in runAudio on the UI thread.
                                            voice_file = directory_name + "/" + voice_name;
                                            // runAudio changes views and must run on the UI
                                            // thread, not on this polling thread. The view drops
                                            // the post once the screen is gone.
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
                                            imgVoice.post(new Runnable() {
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
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        runAudio();
                    }
                } else {
                    // A clip already located toggles the existing player or builds a new one.
                    runAudio();
                }
            }
        });
        llDescription = view.findViewById(R.id.llDescription);
        wvMessage = view.findViewById(R.id.wvMessage);
        txtVideo = view.findViewById(R.id.txtVideo);
        // Opens the video URL from the latest balance response; video stays null until that
        // response has arrived.
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("url", video);
                context.startActivity(intent);
            }
        });
        txtWithdrawMsg = view.findViewById(R.id.txtWithdrawMsg);
        txtWithdrawText = view.findViewById(R.id.txtWithdrawText);
        txtWinAmount = view.findViewById(R.id.txtWinAmount);
        etAmount = view.findViewById(R.id.etAmount);
        etWalletId = view.findViewById(R.id.etWalletId);
        llInfoPaytmWalletId = view.findViewById(R.id.llInfoPaytmWalletId);
        llInfoBankAccount = view.findViewById(R.id.llInfoBankAccount);
        rlPaytmWalletId = view.findViewById(R.id.rlPaytmWalletId);
        txtChangePaytmWalletId = view.findViewById(R.id.txtChangePaytmWalletId);
        txtPaytmWalletId = view.findViewById(R.id.txtPaytmWalletId);
        btnAddPaytmWalletId = view.findViewById(R.id.btnAddPaytmWalletId);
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
        rgPaymentType = view.findViewById(R.id.rgPaymentType);
        btnRequestMoney = view.findViewById(R.id.btnRequestMoney);
        btnRemainTime = view.findViewById(R.id.btnRemainTime);

        // get balance from server and store it in the session
        updateBalance(true);

        // The quick-amount buttons add to whatever is already typed rather than replacing it; see
        // addAmount.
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

        // The pay-type buttons are made in getMinimumAmount with the server id as view id and a
        // label that ends in the method's minimum, and this listener reads both back.
        rgPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppCompatRadioButton arb = group.findViewById(checkedId);
                // Splitting on the fixed marker gives the name and the minimum: a label "Wallet
                // (Minimum Amount Rs. 100" splits into "Wallet" and "100", so limit_amount becomes
                // 100.
                String[] rbtxt = arb.getText().toString().split(" \\(Minimum Amount Rs. ");

                limit_amount = Double.parseDouble(rbtxt[1]);
                // The checked view id is the server pay-type id, so it is sent as payment_type
                // unchanged.
                payment_type = String.valueOf(checkedId);
                // Id 6 shows the llInfoPaytmWalletId panel and id 9 the bank panel; any other id
                // asks for a typed wallet ID, with a hint built from the method name before the
                // marker.
                if (checkedId == 6) {
                    llInfoPaytmWalletId.setVisibility(View.VISIBLE);
                    llInfoBankAccount.setVisibility(View.GONE);
                    etWalletId.setVisibility(View.GONE);
                } else if (checkedId == 9) {
                    llInfoPaytmWalletId.setVisibility(View.GONE);
                    llInfoBankAccount.setVisibility(View.VISIBLE);
                    etWalletId.setVisibility(View.GONE);
                } else {
                    llInfoPaytmWalletId.setVisibility(View.GONE);
                    llInfoBankAccount.setVisibility(View.GONE);
                    etWalletId.setVisibility(View.VISIBLE);
                    etWalletId.setHint("Enter " + rbtxt[0] + " Wallet ID");
                }
                // The request button stays hidden until a method has been chosen.
                btnRequestMoney.setVisibility(View.VISIBLE);
            }
        });


        // call for win withdraw
        statementid = "10";
        // Checks run in order: the applicable cap, loaded settings, a positive win, win above the
        // reserve, amount above 0 and within win minus reserve, a chosen method, its minimum, then
        // its account details. Example: general cap 1000, user cap 0, win 500, reserve 100, method
        // minimum 100: an entry of 300 passes because 300 ≤ 1000, 500 > 100, 300 ≤ 400 and 300 ≥
        // 100.
        btnRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideKeyboard hideKeyboard = new HideKeyboard(getActivity());
                final_amount = etAmount.getText().toString();
                walletid = etWalletId.getText().toString().trim();
                // Checked first so the parseDouble calls below never receive an empty string.
                if (final_amount.isEmpty()) {
                    displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                    return;
                }
                // The user's own cap replaces the general one whenever it is non-zero. Both caps
                // are 0 before getMinimumAmount has run, so any positive amount is then refused
                // with the cap message.
                if ((user_withdraw_limit == 0 && Double.parseDouble(final_amount) <= withdraw_limit) || (user_withdraw_limit != 0 && Double.parseDouble(final_amount) <= user_withdraw_limit)) {
                    if (!win_min_available.equals("")) {
                        if (Double.parseDouble(win_amount) > 0) {

                            // win_min_available is a reserve that stays in the win balance; only
                            // the part of the win above it can be withdrawn.
                            if (Double.parseDouble(win_amount) > Double.parseDouble(win_min_available)) {

                                if (!final_amount.isEmpty()) {
                                    if (Double.parseDouble(final_amount) > 0) {
                                        // With a win of 500 and a reserve of 100, at most 400 may
                                        // be requested.
                                        if (Double.parseDouble(final_amount) <= Double.parseDouble(win_amount) - Double.parseDouble(win_min_available)) {
                                            if (!payment_type.isEmpty()) {

                                                if (Double.parseDouble(final_amount) >= limit_amount) {

                                                    // Methods 6 and 9 rely on the saved account details,
                                                    // which must be non-empty; any other method needs a
                                                    // typed wallet ID of exactly 10 characters after
                                                    // trimming.
                                                    if (payment_type.equals("6")) {
                                                        if (!paytmWalletId.equals("")) {
                                                            withdrawalRequest();
                                                        } else {
                                                            displayMessage.displaySnackBarLong(rlRoot, "Add Paytm Wallet ID");
                                                        }
                                                    } else if (payment_type.equals("9")) {
                                                        if (!accHolderName.equals("")) {
                                                            withdrawalRequest();
                                                        } else {
                                                            displayMessage.displaySnackBarLong(rlRoot, "Add Bank Account");
                                                        }
                                                    } else {
                                                        if (walletid.length() == 10) {

                                                            withdrawalRequest();
                                                        } else {
                                                            etWalletId.setError("Enter 10 digit wallet id");
                                                            etWalletId.requestFocus();
                                                        }
                                                    }
                                                } else {
                                                    displayMessage.displaySnackBarLong(rlRoot, "Minimum withdraw amount should be Rs." + String.valueOf(limit_amount) + " for seleceted payment method.");
                                                }
                                            } else {
                                                displayMessage.displaySnackBarLong(rlRoot, "Select Payment Method");
                                            }
                                        } else {
                                            displayMessage.displaySnackBarLong(rlRoot, "Entered withdraw amount is less than or equals to ₹ " + (Double.parseDouble(win_amount) - Double.parseDouble(win_min_available)));
                                        }
                                    } else {
                                        displayMessage.displaySnackBarLong(rlRoot, "Enter Amount should be greater than ₹ 0");
                                    }
                                } else {
                                    displayMessage.displaySnackBarLong(rlRoot, "Enter amount");
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Minimum win amount should be greater than ₹ " + String.valueOf(win_min_available));
                            }
                        } else {
                            displayMessage.displaySnackBarLong(rlRoot, "Your win is Rs. 0");
                        }
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some Error Found. Please Refresh Page");
                    }
                } else if (user_withdraw_limit == 0) {
                    displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount ₹ " + withdraw_limit);
                } else {
                    displayMessage.displaySnackBarLong(rlRoot, "You can maximum withdraw amount ₹ " + user_withdraw_limit);
                }
            }
        });

        // Tapping the win amount refreshes the balances only, without rebuilding the payment
        // methods.
        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBalance(false);
            }
        });

        // Both bank buttons open the account list in bank mode with request code 1100, passing the
        // current acc_id; the choice comes back in onActivityResult.
        btnAddBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAccountsListActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("add_type", "0");
                intent.putExtra("accountid", acc_id);
                startActivityForResult(intent, 1100);
            }
        });

        txtChangeBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAccountsListActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("add_type", "0");
                intent.putExtra("accountid", acc_id);
                startActivityForResult(intent, 1100);
            }
        });

        // The wallet buttons do the same with type 1 and request code 1200, passing paytm_id.
        btnAddPaytmWalletId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAccountsListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("add_type", "0");
                intent.putExtra("accountid", paytm_id);
                startActivityForResult(intent, 1200);
            }
        });

        txtChangePaytmWalletId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAccountsListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("add_type", "0");
                intent.putExtra("accountid", paytm_id);
                startActivityForResult(intent, 1200);
            }
        });

        return view;
    }

    /**
     * Runs on the UI thread once voice_file is set. It restores the icon, then toggles an existing
     * player between pause and play, or on first use builds a player from voice_file and starts
     * it. The icon shows ic_audio_off while playing and ic_audio while paused or finished.
     */
    private void runAudio() {
        pbVoice.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio));
                    mediaPlayer.pause();
                } else {
                    imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio_off));
                    mediaPlayer.start();
                }
            } else {
                Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                // When the clip ends, the player is reset and prepared again from the same file,
                // so the next tap's start() replays it from the beginning with the same player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imgVoice.setImageDrawable(context.getDrawable(R.drawable.ic_audio));
                        mp.stop();
                        mp.reset();
                        try {
                            mp.setDataSource(getActivity().getApplicationContext(), uri);
                            mp.prepare();
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                });
                // prepare() runs synchronously on the local file, so the player is ready before
                // start() below.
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

    /**
     * Playback is stopped and the player released and set to null when the fragment is no longer
     * visible, so the next tap builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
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
     * Fetches the wallet, commission and win balances, copies them into the session and the win
     * label, and shows the withdraw video link and scrolling message when either is set. When
     * is_data is true it chains to getMinimumAmount to load the payment settings; when false it
     * only refreshes the figures.
     */
    private void updateBalance(boolean is_data) {
        //call for get user wallet and win amount from database using API
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // check result is success
                    if (jsonObject.getString("result").equals("1")) {

                        video = jsonObject.getString("withdraw_video");
                        String message = jsonObject.getString("withdraw_message");
                        // The description block appears only when there is a video or a message,
                        // and whichever of the two is empty is hidden inside it.
                        if (!video.equals("") || !message.equals("")) {
                            if (video.equals("")) {
                                txtVideo.setVisibility(View.GONE);
                            }
                            if (message.equals("")) {
                                wvMessage.setVisibility(View.GONE);
                            } else {
                                // The message text is placed inside a MARQUEE element so it
                                // scrolls to the left across the web view.
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }
                            llDescription.setVisibility(View.VISIBLE);
                        }
                        wallet_balance = jsonObject.getString("wallet"); // get wallet balance
                        commission_balance = jsonObject.getString("commission");//get commission balance
                        win_amount = jsonObject.getString("win_amount"); // get win amount

                        sessionManager.updateUserAmount(wallet_balance, commission_balance, win_amount); // update wallet balance and win amount in session

                        txtWinAmount.setText("Rs. " + win_amount); // set win amount to textview

                        // load pay type after success of updated user amount
                        if (is_data)
                            getMinimumAmount();

                    } else {
                        // Any result other than "1" signs the user out.
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSON error, since the catch falls through, so the dialog
                // never stays up on a bad response.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    // getWithdrawInfo API call
    private void getMinimumAmount() {
        // Loads the settings the other steps share: voice clip, reserve, cooldown hours and both
        // caps. With no stored request time it builds one radio button and one note per pay type
        // and fills the saved accounts; otherwise it hands over to updateRemainTime.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/getWithdrawInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (!jsonObject.getString("voice_url_win").equals("")) {
                        voice_url = jsonObject.getString("voice_url_win");
                        // voice_name is the third "/"-separated segment of the path, so
                        // "a/b/clip.mp3" gives "clip.mp3"; it names the cached file the voice
                        // button looks for.
                        voice_name = voice_url.split("/")[2];
                    }

                    win_min_available = jsonObject.getString("win_min_available");
                    txtWithdrawText.setText(jsonObject.getString("withdraw_text"));
                    txtWithdrawMsg.setText("Withdrawal one win amount per day");
                    withdraw_time = Long.parseLong(jsonObject.getString("withdraw_time"));
                    user_withdraw_limit = Double.parseDouble(jsonObject.getString("user_withdraw_limit"));
                    withdraw_limit = Double.parseDouble(jsonObject.getString("withdraw_limit"));
                    // An empty stored request time means no request is waiting, so the form is
                    // built; any other value starts the cooldown instead.
                    if (sessionManager.getUserDetails().get("time_withdraw_request").equals("")) {

                        //get all pay type from server
                        JSONArray jsonArrayPayType = jsonObject.getJSONArray("pay_type");
                        for (int i = 0; i < jsonArrayPayType.length(); i++) {
                            JSONObject jsonObjectPayType = jsonArrayPayType.getJSONObject(i);
                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 0, 5, 0);
                            AppCompatRadioButton arb = new AppCompatRadioButton(context);
                            // The server id becomes the view id, which the radio listener reads
                            // back as payment_type.
                            arb.setId(Integer.parseInt(jsonObjectPayType.getString("id")));
                            // Built as name, then " (Minimum Amount Rs. ", then the minimum; this
                            // is the exact marker the radio listener splits on, so both sides must
                            // change together.
                            arb.setText(jsonObjectPayType.getString("payment_type") + " (Minimum Amount Rs. " + jsonObjectPayType.getString("limit_amount"));
                            arb.setLayoutParams(params);
                            rgPaymentType.addView(arb);


                            // Each method's note is a plain text view added to the group right
                            // after its button, with a wider left margin so it sits under it.
                            params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(55, 0, 5, 0);
                            AppCompatTextView atv = new AppCompatTextView(context);
                            atv.setText(jsonObjectPayType.getString("comment"));
                            atv.setLayoutParams(params);
                            rgPaymentType.addView(atv);

                        }

                        paytm_id = jsonObject.getString("paytm_id");
                        paytmWalletId = jsonObject.getString("paytm_walletid");
                        acc_id = jsonObject.getString("acc_id");
                        accHolderName = jsonObject.getString("acc_holder_name");
                        accNumber = jsonObject.getString("acc_number");
                        ifsccode = jsonObject.getString("ifsc_code");

                        // The account fields above are set first because setAccounts reads them.
                        setAccounts();
                    } else {
                        updateRemainTime();
                    }
                } catch (Exception e) {
                    // A missing key or a number that does not parse ends processing here; the
                    // dialog is still dismissed below.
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
     * Copies the saved account fields into their labels, then for each of the two account kinds
     * shows the details row when its key field is non-empty, or the add button when it is empty.
     */
    private void setAccounts() {

        // set payment details
        txtPaytmWalletId.setText(paytmWalletId);
        txtAccountHolderName.setText(accHolderName);
        txtAccountNumber.setText(accNumber);
        txtIFSCCode.setText(ifsccode);

        if (paytmWalletId.equals("")) {
            rlPaytmWalletId.setVisibility(View.GONE);
            btnAddPaytmWalletId.setVisibility(View.VISIBLE);
        } else {
            rlPaytmWalletId.setVisibility(View.VISIBLE);
            btnAddPaytmWalletId.setVisibility(View.GONE);
        }
        if (accHolderName.equals("")) {
            rlBankAccount.setVisibility(View.GONE);
            btnAddBankAccount.setVisibility(View.VISIBLE);
        } else {
            rlBankAccount.setVisibility(View.VISIBLE);
            btnAddBankAccount.setVisibility(View.GONE);
        }
    }


    // onCLick add amount
    private void addAmount(double select_amount) {
        // Adds the chosen step to the typed amount: "50.0" plus 100 gives 150.0, written back as
        // "150.0"; an empty field starts from the step itself.
        String enteramount = etAmount.getText().toString();
        if (!enteramount.isEmpty()) {
            enter_amount = Double.parseDouble(enteramount);
            enter_amount = enter_amount + select_amount;
        } else {
            enter_amount = select_amount;
        }

        etAmount.setText(String.valueOf(enter_amount));
    }

    //withdrawal Request while click request withdraw
    private void withdrawalRequest() {
        // Sends the amount, method, statement id and current balances, plus the account fields for
        // the method: method 6 as accounttype 1 with its saved wallet, method 9 as accounttype 0
        // with holder, number and IFSC, any other method just the typed wallet ID.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", final_amount);
        params.put("payment_type", payment_type);
        params.put("statementid", statementid);
        params.put("avail_commission", String.valueOf(commission_balance));
        params.put("avail_win", String.valueOf(win_amount));

        if (payment_type.equals("6")) {
            params.put("accounttype", "1");
            params.put("accountid", paytm_id);
            params.put("walletid", paytmWalletId);
        } else if (payment_type.equals("9")) {
            params.put("accounttype", "0");
            params.put("accountid", acc_id);
            params.put("acc_holder_name", accHolderName);
            params.put("acc_number", accNumber);
            params.put("ifsc_code", ifsccode);
        } else {
            params.put("walletid", walletid);
        }

        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/saveWithdrawalRequestData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");
                        // The stored time starts the cooldown: the next time the settings load,
                        // getMinimumAmount sees it and runs updateRemainTime instead of building
                        // the form.
                        sessionManager.updateRequestWithdrawTime(dateTimeformat.format(new Date()));
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");
                    } else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");
                    } else if (result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + withdraw_time + " hours.");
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

    // update remain withdraw time
    private void updateRemainTime() {
        // Works out when the next request is allowed, which is the stored time plus withdraw_time
        // hours. It either counts down to that moment or, when it has already passed, clears the
        // stored time and reloads everything through updateBalance(true).
        String request_time = sessionManager.getUserDetails().get("time_withdraw_request");
        Date request_date_time, current_date_time;
        try {
            request_date_time = dateTimeformat.parse(request_time);
            // Formatting and parsing again drops the milliseconds, so both times share the
            // whole-second precision of the stored text.
            current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));
            long requestTimeMillis = request_date_time.getTime();
            // A withdraw_time of 24 gives 24 × 3,600,000 = 86,400,000 ms.
            long withdrawTimeMillis = withdraw_time * 60 * 60 * 1000L;
            long nextTimeMillis = requestTimeMillis + withdrawTimeMillis;
            long currentTimeMillis = current_date_time.getTime();

            // Example: a request stored at 09:00:00 with a 24-hour wait, checked at 19:00:00 the
            // same day, leaves 14 hours, so the timer runs for 50,400,000 ms.
            if (currentTimeMillis < nextTimeMillis) {
                btnRemainTime.setVisibility(View.VISIBLE);
                // Ticks once a second; the reference is kept so onDestroyView can cancel the
                // timer.
                countDownTimer = new CountDownTimer(nextTimeMillis - currentTimeMillis, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining time into hours, leftover minutes and leftover
                        // seconds: 5,025,000 ms is 1 h, 83 − 60 = 23 min and 5,025 − 4,980 = 45 s,
                        // shown as 01:23:45. Hours are not wrapped at 24.
                        String remain_time = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        btnRemainTime.setText("You will send request after " + remain_time);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the stored time first makes the reload that follows build the
                        // form instead of starting another countdown.
                        sessionManager.updateRequestWithdrawTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        updateBalance(true);
                    }
                }.start();
            } else {
                sessionManager.updateRequestWithdrawTime("");
                btnRemainTime.setVisibility(View.GONE);
                updateBalance(true);
            }
        } catch (ParseException e1) {
            // A stored time that does not match the pattern ends here, and neither the countdown
            // nor the reload starts.
            e1.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bank accounts come back under 1100 with four extras and wallets under 1200 with two;
        // cancelled or other results change nothing.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            acc_id = data.getStringExtra("acc_id");
            accHolderName = data.getStringExtra("acc_holder_name");
            accNumber = data.getStringExtra("acc_number");
            ifsccode = data.getStringExtra("ifsc_code");
            // Balances are refreshed without rebuilding the payment methods, while setAccounts
            // redraws the account rows at once from the returned extras.
            updateBalance(false);
            setAccounts();
        } else if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            paytm_id = data.getStringExtra("paytm_id");
            paytmWalletId = data.getStringExtra("paytm_wallet_id");
            setAccounts();
        }
    }
}
