/*
 * Lets a signed-in user add money to a game wallet through one of many server-configured payment
 * methods, and reports each outcome back to the server. onCreate wires the views and calls
 * updateBalance(true), whose success calls getWalletPayType to fill the list. Tapping a row runs
 * selectPayType, which sets payment_type, add_type and the amount limits that the button handlers
 * read. Gateway methods fetch parameters, then hand off either to an SDK activity (answered in
 * onActivityResult) or to a UPI intent via makePayment (answered in onTransactionCompleted).
 * Fields written by one callback and read by a later one tie each verify call to the getParams
 * call before it.
 */
package com.peldania.onlinegame.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.PaymentTypeModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.HideKeyboard;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;
import com.phonepe.intent.sdk.api.B2BPGRequest;
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;
import com.safexpay.android.SafeXPay;
import com.safexpay.android.environments.SafeXPayEnvironment;
import com.safexpay.android.listener.SafeXPayPaymentCallback;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

import in.payg.androidsdk.payment.PaymentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletNewActivity extends AppCompatActivity implements PaymentStatusListener {
    /**
     * Request code sent with the PhonePe implicit intent; onActivityResult compares against it to
     * decide that verifyPaymentPhonepe should run.
     */
    private static int B2B_PG_REQUEST_CODE = 777;
    // Before Android 10 the picture is written straight to the public DCIM folder, which needs
    // the write permission (it also gives read).
    private static String[] PERMISSIONS_ALL = {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Asked for instead of PERMISSIONS_ALL from API 33 (TIRAMISU) on, where checkPermissions and
     * requestStoragePermissions both switch to READ_MEDIA_IMAGES; both arrays are requested with
     * code 200.
     */
    private static String[] PERMISSIONS_ALL_33 = {
            Manifest.permission.READ_MEDIA_IMAGES
    };
    /**
     * The activity itself, kept as a field so the anonymous listeners, server callbacks and the
     * adapter can build intents, inflate views and show messages without qualifying the outer
     * instance.
     */
    Context context;
    /**
     * Shared by the server calls in this screen: most show it when they start and dismiss it in
     * their callbacks, so when two calls overlap, the first reply to arrive hides it while the
     * other is still pending.
     */
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    SessionManager sessionManager;
    LinearLayout llDescription, llQrCode, llGenerateQRCode;
    WebView wvMessage, wvQrCode;
    AppCompatImageView imgVoice, imgGenerateQRCode;
    AppCompatTextView txtEnterAmtMsg, txtWalletBalance, txtMsgForWallet, txtVideo;
    AppCompatEditText etAmount, etWalletId;
    /**
     * Quick-amount buttons: onCreate sets their labels and click amounts from subuserid plus 0,
     * 100, 200 or 500, not from the numbers in their names.
     */
    AppCompatButton btn50, btn100, btn200, btn500, btnAddMoney, btnAddMoneyByUpi, btnDownloadGenerateQRCode;
    AppCompatButton btnRemainTime, btnGenerateQRCode;
    SimpleDraweeView imgQrCode;
    RecyclerView rvPaymentType;
    RelativeLayout rlRoot;
    /**
     * Raw list of PaymentTypeModel rows, appended to by getWalletPayType in the server's order and
     * read by index in selectPayType and PaymentTypeAdapter, so a row position and a list index
     * refer to the same method.
     */
    ArrayList paymentTypeList;
    /**
     * final_amount is re-read from etAmount on each pay tap and parsed again by later server
     * calls, so it must stay the digits of that tap until the flow finishes. payment_type holds
     * the selected row's id as a string, with "0" meaning no method chosen. subuserid is the
     * two-character suffix of the user id worked out in onCreate.
     */
    String final_amount = "", walletid = "", payment_type = "0", subuserid, subamount, video, download_type = "";
    /**
     * add_type starts as the selected row's value. "0" and "1" pick updateUpiRequest or
     * updateUpiRequestNew in the result handlers, while the gateway parsers overwrite it with a
     * word such as "mobicash" so onTransactionCompleted can route to the matching verify call.
     * reqid is filled by getParamsUpi and sent by both UPI update calls.
     */
    String add_type = "0", reqid = "", copy_mobile_no = "";
    ClipboardManager clipboardManager;
    /**
     * Created lazily by runAudio on the first play, and released and nulled in onStop or after an
     * IOException, so a null value tells runAudio to build and prepare a new player.
     */
    MediaPlayer mediaPlayer;
    ProgressBar pbVoice;
    /**
     * wallet_time is the wallet cooldown length in minutes from getWalletInfo; updateRemainTime
     * measures against it and the "-4" messages quote it. enter_amount records the last
     * quick-amount pick.
     */
    int enter_amount = 0, wallet_time = 0;
    /**
     * Last amounts returned by updateBalance, also stored in SessionManager through
     * updateUserAmount.
     */
    String wallet_balance = "0", commission = "0", win_amount = "0";
    /**
     * Limits of the selected row, set in selectPayType and checked inclusively for gateway ids in
     * btnAddMoney: with min 100 and max 5000, amounts 100 and 5000 pass and 5001 gets the range
     * snackbar.
     */
    int min_amount = 0, max_amount = 0;
    /**
     * HTML head wrapped around server-provided description text before it goes into wvQrCode, so
     * embedded images keep their natural size inline and text is justified at 13px; close_tag ends
     * the same document.
     */
    String open_tag = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: auto !important;}body{color: #000000; text-align: justify; line-height:20px; font-size:13px;}</style></head><body>";
    String close_tag = "</body></html>";
    /**
     * Order ids returned by the matching getParams call and sent back by its verify call. They
     * live only in this activity instance, so a verify call depends on its getParams call having
     * run first here.
     */
    String phonepeid, mobicashid, finixpayid, paydeerid, paycoonid, planetctechid, upigatewayid;
    /**
     * voice_url is the server-relative path of the help clip, voice_name its third "/"-separated
     * piece used as the local file name, and voice_file the full local path once found or
     * downloaded; an empty voice_file means the clip still has to be resolved.
     */
    String voice_url = "", voice_name = "", voice_file = "";

    //Dynamic Upi Payment
    String payee_type = "", pa = "", pn = "", tr = "", mc = "", tn = "", am = "", cu = "";
    /**
     * Filled by the key=value parser for request code 100 in onActivityResult; values are stored
     * lowercased, and status and txnref decide which update call follows.
     */
    String status = "", txnid = "", txnref = "", approveref = "", rescode = "";

    //GQC Payment
    String gqc_reqid = "", gqc_payee_type = "", gqc_payee_vpa = "", gqc_payee_name = "",
            gqc_trans_reference = "", gqc_merchant_code = "", gqc_trans_note = "", gqc_pay_amount = "",
            gqc_currency_code = "";

    /**
     * Set only in generateQRCode, which also reveals the download button; downloadQRCodeBitmap
     * writes it to the gallery.
     */
    Bitmap bitmapQRCode;

    /**
     * Second-resolution format shared by the code that stamps request times and the code that
     * reads them back in updateRemainTime and updateRemainTimeUpi. A stamp saved with one pattern
     * must be parsed with the same one, so changing it strands stamps already in the session.
     */
    SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Holds the wallet cooldown timer from updateRemainTime so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    /**
     * Row to draw with the selected icon; -1 before any tap, so no row is highlighted on first
     * load.
     */
    int selected_payment_type_position = -1;

    /**
     * Builds the toolbar, binds views, derives the quick amounts from the user id, starts the
     * balance load that leads to the payment list, and attaches the screen's click handlers.
     * Nothing is paid here: the handlers validate etAmount and hand off to the request methods
     * below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = WalletNewActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        imgVoice = findViewById(R.id.imgVoice);
        pbVoice = findViewById(R.id.pbVoice);
        // Resolves the clip in up to three steps before playing. A known voice_file plays at once;
        // otherwise the Downloads/FileA folder under the app's external files is searched for
        // voice_name; otherwise the clip is fetched with DownloadManager and a background thread
        // waits for it. Each finished outcome either calls runAudio, which hides the spinner, or
        // restores the icon itself.
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgVoice.setVisibility(View.GONE);
                pbVoice.setVisibility(View.VISIBLE);
                if(voice_file.equals("")){
                    // listFiles returns null when the folder does not exist yet, as on the first
                    // run, so the null check skips the search and falls through to the download.
                    File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA").listFiles();
                    if (files != null) {

                        for(int i=0; i<files.length; i++){
                            // Matches by exact file name, so a different voice_name from the
                            // server leads to a fresh download under that name.
                            if(files[i].getName().equals(voice_name)){
                                voice_file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/" + files[i].getName();
                                break;
                            }
                        }
                    }
                    if(voice_file.equals("")){
                        // An empty voice_url means getWalletPayType received no clip, so there is
                        // nothing to fetch and the icon comes back.
                        if (!voice_url.equals("")) {
                            String directory_name = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA";
                            final File directory_file = new File(directory_name);
                            if (!directory_file.exists()) {
                                directory_file.mkdirs();
                            }

                            // Only the name of this File is used, for the DownloadManager
                            // destination; on success the path is rebuilt from directory_name and
                            // voice_name, which point to the same place.
                            final File audio_file = new File(directory_name + "/" + voice_name);
                            // Create request for android download manager
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://wallet-host.example/" + voice_url));
                            // Hidden from the Downloads list and with no notification, so the
                            // fetch runs without visible system UI.
                            request.setVisibleInDownloadsUi(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // Same Downloads/FileA folder that the search above lists, so after
                            // one successful download, later taps find the file locally and skip
                            // the network.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/FileA", audio_file.getName());

                            // Start download
                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                            final long downloadId = downloadManager.enqueue(request);

                            Runnable runnable;
                            // Re-queries the download row in a loop until its status is successful
                            // or failed; other statuses, such as pending or running, just repeat
                            // the query. Both end states hand back to the UI thread, since views
                            // and the player can only be touched there.
                            Thread thread = new Thread(runnable = new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(q);
                                        // A download that is gone has no row and counts as failed.
                                        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                            // Written on this background thread before
                                            // runOnUiThread posts, so the UI-thread runnable sees
                                            // the path when runAudio reads it.
                                            voice_file = directory_name + "/" + voice_name;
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
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pbVoice.setVisibility(View.GONE);
                                                    imgVoice.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        // Closed on each pass because the next query opens a new
                                        // cursor.
                                        cursor.close();
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            pbVoice.setVisibility(View.GONE);
                            imgVoice.setVisibility(View.VISIBLE);
                        }
                    } else{
                        runAudio();
                    }
                } else{
                    // voice_file is already known from an earlier tap or download, so the clip
                    // plays without touching the file system.
                    runAudio();
                }
            }
        });
        llDescription = findViewById(R.id.llDescription);
        wvMessage = findViewById(R.id.wvMessage);
        txtVideo = findViewById(R.id.txtVideo);
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // video is set by updateBalance from "add_video"; VideoPlayerActivity reads it
                // from the "url" extra.
                intent.putExtra("url", video);
                context.startActivity(intent);
            }
        });
        txtEnterAmtMsg = findViewById(R.id.txtEnterAmtMsg);
        txtMsgForWallet = findViewById(R.id.txtMsgForWallet);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        etAmount = findViewById(R.id.etAmount);
        etWalletId = findViewById(R.id.etWalletId);
        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);
        rvPaymentType = findViewById(R.id.rvPaymentType);
        rvPaymentType.setLayoutManager(new LinearLayoutManager(context));
        btnAddMoney = findViewById(R.id.btnAddMoney);
        btnRemainTime = findViewById(R.id.btnRemainTime);
        btnAddMoneyByUpi = findViewById(R.id.btnAddMoneyByUpi);
        llQrCode = findViewById(R.id.llQrCode);
        imgQrCode = findViewById(R.id.imgQrCode);
        wvQrCode = findViewById(R.id.wvQrCode);
        llGenerateQRCode = findViewById(R.id.llGenerateQRCode);
        btnGenerateQRCode = findViewById(R.id.btnGenerateQRCode);
        btnDownloadGenerateQRCode = findViewById(R.id.btnDownloadGenerateQRCode);
        imgGenerateQRCode = findViewById(R.id.imgGenerateQRCode);

        paymentTypeList = new ArrayList<>();

        // subuserid keeps the last two characters of the user id and pads a single character with
        // "0": "1234" gives "34" and "7" gives "07". The quick buttons show subuserid, then its
        // integer value plus 100, 200 and 500, so "34" gives 34, 134, 234 and 534, and "07" gives
        // labels "07", 107, 207 and 507.
        String userid = sessionManager.getUserDetails().get("id");
        subuserid = userid.length() > 2 ? userid.substring(userid.length() - 2) : userid;
        subuserid = subuserid.length() < 2 ? "0" + subuserid : subuserid;
        txtEnterAmtMsg.setText("Add Minimum Amount " + subuserid);
        btn50.setText("+ Rs. " + subuserid);
        btn100.setText("+ Rs. " + (Integer.parseInt(subuserid) + 100));
        btn200.setText("+ Rs. " + (Integer.parseInt(subuserid) + 200));
        btn500.setText("+ Rs. " + (Integer.parseInt(subuserid) + 500));

        // true asks updateBalance to load the payment list after the balance, so the list appears
        // only once the balance call succeeds.
        updateBalance(true);

        findViewById(R.id.btnViewBankDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BankDetailActivity.class);
                startActivity(intent);
            }
        });

        // Quick amounts end in the same two digits as subuserid (with "34", 134 ends in "34"),
        // which is what the UPI buttons below check before paying.
        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(Integer.parseInt(subuserid));
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(Integer.parseInt(subuserid) + 100);
            }
        });

        btn200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(Integer.parseInt(subuserid) + 200);
            }
        });

        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount(Integer.parseInt(subuserid) + 500);
            }
        });

        // Two paths by payment_type. Gateway ids need an amount inside [min_amount, max_amount]
        // and go to their getParams method. Any other method other than "0" is a manual request
        // and needs a 10-character wallet id before addRequest. Empty and zero amounts stop both
        // paths with a field error.
        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(WalletNewActivity.this);
                // These ids must stay in step with the dispatch below; an id listed here without a
                // branch there would pass validation and start nothing.
                if(payment_type.equalsIgnoreCase("18") ||
                        payment_type.equalsIgnoreCase("23") ||
                        payment_type.equalsIgnoreCase("27") ||
                        payment_type.equalsIgnoreCase("33") ||
                        payment_type.equalsIgnoreCase("34") ||
                        payment_type.equalsIgnoreCase("35") ||
                        payment_type.equalsIgnoreCase("39") ||
                        payment_type.equalsIgnoreCase("36") ||
                        payment_type.equalsIgnoreCase("37") ||
                        payment_type.equalsIgnoreCase("38")){
                    final_amount = etAmount.getText().toString();
                    if (!final_amount.isEmpty()) {
                        if (Integer.parseInt(final_amount) > 0) {
                            // Inclusive range check using the limits the selected row set in
                            // selectPayType.
                            if (Integer.parseInt(final_amount) >= min_amount && Integer.parseInt(final_amount) <= max_amount) {
                                if(payment_type.equalsIgnoreCase("18")){
                                    getParamsPayG();
                                } else if(payment_type.equalsIgnoreCase("23")){
                                    getParamsSafexpay();
                                } else if(payment_type.equalsIgnoreCase("27")){
                                    getParamsPhonepe();
                                } else if(payment_type.equalsIgnoreCase("33")){
                                    getParamsMobicash();
                                } else if(payment_type.equalsIgnoreCase("34")){
                                    getParamsFinixpay();
                                } else if(payment_type.equalsIgnoreCase("35")){
                                    getParamsUpiGateway();
                                } else if(payment_type.equalsIgnoreCase("39")){
                                    getParamsUpiGateway2();
                                } else if(payment_type.equalsIgnoreCase("36")){
                                    getParamsPaydeer();
                                } else if(payment_type.equalsIgnoreCase("37")){
                                    getParamsPaycoon();
                                } else if(payment_type.equalsIgnoreCase("38")){
                                    getParamsPlanetctech();
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Enter amount between ₹ " + min_amount + " to ₹ " + max_amount);
                            }
                        } else {
                            etAmount.setError("Enter Amount must be greater than Rs. 0");
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError("Enter Amount");
                        etAmount.requestFocus();
                    }
                } else{
                    // Manual path: payment_type "0" means no row was tapped, and the wallet id
                    // must be exactly 10 characters long, with no digit check.
                    final_amount = etAmount.getText().toString();
                    walletid = etWalletId.getText().toString();
                    if (!final_amount.isEmpty()) {
                        if (Integer.parseInt(final_amount) > 0) {
                            if (!payment_type.equals("0")) {
                                if (walletid.length() == 10) {
                                    addRequest();
                                } else {
                                    etWalletId.setError("Enter 10 digit wallet id");
                                    etWalletId.requestFocus();
                                }
                            } else {
                                displayMessage.displaySnackBarLong(rlRoot, "Select Payment Method");
                            }
                        } else {
                            etAmount.setError("Enter Amount must be greater than Rs. 0");
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError("Enter Amount");
                        etAmount.requestFocus();
                    }
                }
            }
        });

        // Direct UPI payment: the amount must end with the user's two-digit suffix. With subuserid
        // "34", 1034 and 34 pass, while 1035 fails with the Hindi hint. Amounts shorter than three
        // characters are compared whole, so "4" does not match "34".
        btnAddMoneyByUpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(WalletNewActivity.this);
                final_amount = etAmount.getText().toString();
                if (!final_amount.isEmpty()) {
                    if (Integer.parseInt(final_amount) > 0) {
                        subamount = final_amount.length() > 2 ? final_amount.substring(final_amount.length() - 2) : final_amount;
                        if(subamount.equals(subuserid)){
                            getParamsUpi();
                        } else{
                            etAmount.setError("कृपया वो अमाउंट एंटर करे जिसके आखिरी में " + subuserid + " हो।");
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError("Enter Amount must be greater than Rs. 0");
                        etAmount.requestFocus();
                    }
                } else {
                    etAmount.setError("Enter Amount");
                    etAmount.requestFocus();
                }
            }
        });

        // Same suffix rule as the UPI button, but the server parameters become an on-screen QR
        // code through getParamsUpiForGQC instead of opening a payment app.
        btnGenerateQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(WalletNewActivity.this);
                final_amount = etAmount.getText().toString();
                if (!final_amount.isEmpty()) {
                    if (Integer.parseInt(final_amount) > 0) {
                        subamount = final_amount.length() > 2 ? final_amount.substring(final_amount.length() - 2) : final_amount;
                        if(subamount.equals(subuserid)){
                            getParamsUpiForGQC();
                        } else{
                            etAmount.setError("कृपया वो अमाउंट एंटर करे जिसके आखिरी में " + subuserid + " हो।");
                            etAmount.requestFocus();
                        }
                    } else {
                        etAmount.setError("Enter Amount must be greater than Rs. 0");
                        etAmount.requestFocus();
                    }
                } else {
                    etAmount.setError("Enter Amount");
                    etAmount.requestFocus();
                }
            }
        });

        // download_type is stored before checkPermissions because the saver may run later, from
        // onRequestPermissionsResult, which reads it to pick downloadQRCodeBitmap ("bitmap") or
        // downloadQRCode ("url").
        btnDownloadGenerateQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download_type = "bitmap";
                checkPermissions();
            }
        });

        // Decodes the QR image at qr_code_url, which selectPayType sets for add_type "2" rows, and
        // opens a payment app chooser from it.
        findViewById(R.id.btnScanQrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanQrCode();
            }
        });

        findViewById(R.id.btnDownloadQrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download_type = "url";
                checkPermissions();
            }
        });

        // Hands off to the reference-number screen with "from" set to "wallet"; nothing here waits
        // for its result.
        findViewById(R.id.btnAddQrRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletUtrNumberActivity.class);
                intent.putExtra("from", "wallet");
                startActivity(intent);
            }
        });

        // false refreshes the balance without reloading the list; getWalletPayType appends to
        // paymentTypeList without clearing it, so reloading would duplicate rows.
        txtWalletBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBalance(false);
            }
        });
    }

    /**
     * Toggles playback of voice_file. An existing player pauses or resumes and swaps the icon to
     * match; without one, a new player is prepared synchronously from the local file and started.
     * The completion listener stops, resets and prepares the same file again, because a stopped
     * player cannot start until it is prepared; after that, the next tap's start() replays from
     * the beginning.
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
                Uri uri = Uri.fromFile(new File(voice_file));
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imgVoice.setImageDrawable(getDrawable(R.drawable.ic_audio));
                        // reset returns the player to the idle state, the only state in which
                        // setDataSource is accepted.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(getApplicationContext(), uri);
                            mediaPlayer.prepare();
                        } catch (Exception exception) {
                            throw new RuntimeException(exception);
                        }
                    }
                });
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.prepare();
                // ic_audio_off marks playing, and ic_audio marks paused or finished, matching the
                // branches above.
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
     * Releasing here silences the clip when the screen leaves the foreground; nulling makes the
     * next runAudio build a fresh player instead of calling into a released one.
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
        // The wallet cooldown ends with no screen left to reload.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Fetches the balances and the optional help content. On result "1" it shows the video link
     * and scrolling message when either is present, saves the wallet, commission and win amounts
     * to SessionManager, and shows the wallet figure; if is_data is true, it goes on to
     * getWalletPayType. Any other result logs the user out. Malformed JSON is printed and the
     * dialog still closes.
     */
    private void updateBalance(boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/updateUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("1")) {
                        video = jsonObject.getString("add_video");
                        String message = jsonObject.getString("add_message");

                        // The help panel appears when at least one of video and message is
                        // non-empty; whichever of the two is empty is hidden on its own.
                        if (!video.equals("") || !message.equals("")) {
                            if (video.equals("")) {
                                txtVideo.setVisibility(View.GONE);
                            }

                            if (message.equals("")) {
                                wvMessage.setVisibility(View.GONE);
                            } else {
                                // The message is inserted as raw HTML inside a MARQUEE element, so
                                // markup sent by the server is rendered, not shown as text.
                                wvMessage.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + message + "</MARQUEE></body></html>", "text/html", "utf-8", null);
                            }

                            llDescription.setVisibility(View.VISIBLE);
                        }

                        wallet_balance = jsonObject.getString("wallet");
                        commission = jsonObject.getString("commission");
                        win_amount = jsonObject.getString("win_amount");
                        sessionManager.updateUserAmount(wallet_balance, commission, win_amount);
                        txtWalletBalance.setText("Rs. " + wallet_balance);

                        if (is_data) {
                            getWalletPayType();
                        }
                    } else {
                        // Any result other than "1" ends the session here.
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the try block so a parse failure still closes the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Loads the voice clip path, the wallet cooldown length and the payment methods. The methods
     * are listed only when no wallet request stamp is stored; otherwise updateRemainTime runs the
     * cooldown, and its finish or expiry calls updateBalance(true), which brings the flow back
     * here with the stamp cleared.
     */
    private void getWalletPayType() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getWalletInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getString("voice_url").equals("")) {
                        voice_url = jsonObject.getString("voice_url");
                        // The clip name is the third "/"-separated piece: "uploads/voice/help.mp3"
                        // splits into "uploads", "voice", "help.mp3" and gives "help.mp3". A path
                        // with a leading slash shifts the pieces by one, because the first piece
                        // is then empty.
                        String[] voice_array = voice_url.split("/");
                        voice_name = voice_array[2];
                    }
                    // Parsed before the branch so both the list path and the cooldown path have
                    // wallet_time set.
                    wallet_time = Integer.parseInt(jsonObject.getString("wallet_time"));
                    String request_time = sessionManager.getUserDetails().get("time_wallet_request");
                    if (request_time.equals("")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("pay_type");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_data = jsonArray.getJSONObject(i);
                            PaymentTypeModel paymentTypeModel = new PaymentTypeModel(jsonObject_data.getString("id"), jsonObject_data.getString("image"),
                                    jsonObject_data.getString("description"), jsonObject_data.getString("payment_type"), jsonObject_data.getString("comment"),
                                    jsonObject_data.getString("min_amount"), jsonObject_data.getString("limit_amount"), jsonObject_data.getString("add_type"),
                                    jsonObject_data.getString("mobile_no"), jsonObject_data.getString("isUpiApp"));
                            paymentTypeList.add(paymentTypeModel);
                            // A fresh adapter is set after each row is added, so the list is
                            // redrawn per row; the last one set covers the full list.
                            PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter();
                            rvPaymentType.setAdapter(paymentTypeAdapter);
                        }
                    } else {
                        // A stored stamp means a wallet request was sent recently; the list stays
                        // hidden until updateRemainTime clears the stamp.
                        updateRemainTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Only fills the field; the button handlers read etAmount's text, not enter_amount.
     */
    private void addAmount(int select_amount) {
        enter_amount = select_amount;
        etAmount.setText(String.valueOf(enter_amount));
    }

    /**
     * Sends a manual top-up request with the wallet id. Result "1" stamps time_wallet_request with
     * the current time, which makes the next getWalletPayType start the wallet cooldown, and opens
     * HomeActivity. "-3" logs out, "-1", "-2" and "-4" show their messages, and other values show
     * a generic toast.
     */
    private void addRequest() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Parsing and re-formatting drops leading zeros: "0150" is sent as "150".
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("payment_type", payment_type);
        params.put("statementid", "1");
        params.put("walletid", walletid);

        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/saveAddRequestData/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status_result = jsonObject.getString("result");
                    if (status_result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");
                        sessionManager.updateRequestWalletTime(dateTimeformat.format(new Date()));
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (status_result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Rejected request by admin");
                    } else if (status_result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are unverified user!");
                    } else if (status_result.equals("-3")) {
                        sessionManager.logoutUser();
                    } else if (status_result.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + wallet_time + " minutes");
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Gets merchant settings for PayG and starts its PaymentActivity with request code 1001. The
     * amount goes as a double built from final_amount, and the phone number comes from the
     * session. The answer arrives in onActivityResult, which passes orderKeyId to savePayGOrder.
     */
    private void getParamsPayG() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataPayg/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        Intent intent = new Intent(context, PaymentActivity.class);
                        intent.putExtra("orderAmount", Double.parseDouble(final_amount));
                        intent.putExtra("customerMobileNo", sessionManager.getUserDetails().get("mobile"));
                        intent.putExtra("isNewOrder", jsonObject.getBoolean("is_new_order"));
                        intent.putExtra("payWithUPI", jsonObject.getBoolean("pay_with_upi"));
                        intent.putExtra("merchantId", jsonObject.getString("merchant_id"));
                        intent.putExtra("authKey", jsonObject.getString("auth_key"));
                        intent.putExtra("authToken", jsonObject.getString("auth_token"));
                        intent.putExtra("redirectURL", jsonObject.getString("redirect_url"));
                        intent.putExtra("walletType", jsonObject.getString("wallet_type"));
                        intent.putExtra("paymentMode", jsonObject.getString("payment_mode"));
                        try {
                            // If the package lookup fails, the applicationInfo extra is left out
                            // and the SDK screen is still launched.
                            intent.putExtra(
                                    "applicationInfo",
                                    getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(),
                                            PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        startActivityForResult(intent, 1001);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }
                    // The dialog closes as soon as the SDK screen is launched; the payment result
                    // comes back later through onActivityResult.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Asks the server to credit the wallet for a finished PayG order. statementid "2" is also sent
     * by several other credit and verify calls here, and "-4" is reported as an unverified order.
     */
    private void savePayGOrder(String orderKeyId) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("orderKeyId", orderKeyId);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/addInWalletFromPayg/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Builds a SafeXPay session from server settings and starts it. Only onPaymentComplete reaches
     * the server, through saveSafexOrder with the raw transaction response; cancellation and both
     * error callbacks only show a snackbar, so no record of them is sent from here.
     */
    private void getParamsSafexpay() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataSafexpay/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");

                        SafeXPayPaymentCallback safeXPayPaymentCallback = new SafeXPayPaymentCallback() {
                            @Override
                            public void onPaymentComplete(String txn_response, String pg_details, String fraud_details, String other_details) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Success");
                                saveSafexOrder(txn_response);
                            }

                            @Override
                            public void onPaymentCancelled(String reasonMessage) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Cancelled");
                            }

                            @Override
                            public void onInitiatePaymentError(String reasonMessage) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Error");
                            }

                            @Override
                            public void onInitiatePaymentFailure(String txn_response, String pg_details, String fraud_details, String other_details) {
                                displayMessage.displaySnackBarLong(rlRoot, "Payment Failed");
                            }
                        };
                        // The builder takes the amount as an int parsed from final_amount; the
                        // order id, transaction mode fields and return URLs come from the params
                        // object.
                        new SafeXPay.Builder(WalletNewActivity.this, context, safeXPayPaymentCallback)
                                .setMerchantDetail(jsonObject.getString("aggregatorid"),
                                        jsonObject.getString("merchantId"),
                                        jsonObject.getString("merchantKey"))
                                .setEnvironment(SafeXPayEnvironment.Environment.TEST)
                                .setOrderId(jsonObject.getString("order_id"))
                                .setAmount(Integer.parseInt(final_amount))
                                .setTransactionMode(jsonObject.getString("currency"), jsonObject.getString("txn_type"), jsonObject.getString("channel"), jsonObject.getString("country"))
                                .setResponseUrl(jsonObject.getString("success_url"), jsonObject.getString("faillure_url"))
                                .setchecksum(true)
                                .start();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }
                    // The dialog closes once the SDK is started; its callbacks arrive later
                    // without it.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Forwards the SafeXPay transaction response unchanged for the server to check, then reacts to
     * "1" and "-4" as the other credit calls do.
     */
    private void saveSafexOrder(String txn_response) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("safex_txn_response", txn_response);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/addInWalletFromSafexpay/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Prepares a PhonePe intent payment. The server signs the request (base64 body, checksum,
     * endpoint) and returns phonepeid, which is kept for verifyPaymentPhonepe. The SDK starts in
     * SANDBOX only when "environment" is exactly "sandbox" and in RELEASE otherwise. The intent
     * targets the package named in the call and returns with B2B_PG_REQUEST_CODE.
     */
    private void getParamsPhonepe() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataPhonepe/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        phonepeid = jsonObject.getString("phonepeid");
                        if (jsonObject.getString("environment").equals("sandbox")) {
                            PhonePe.init(context, PhonePeEnvironment.SANDBOX, jsonObject.getString("merchantId"), null);
                        } else {
                            PhonePe.init(context, PhonePeEnvironment.RELEASE, jsonObject.getString("merchantId"), null);
                        }

                        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                                .setData(jsonObject.getString("base64body"))
                                .setChecksum(jsonObject.getString("checksum"))
                                .setUrl(jsonObject.getString("apiendpoint"))
                                .build();

                        progressDialog.dismiss();
                        startActivityForResult(PhonePe.getImplicitIntent(WalletNewActivity.this, b2BPGRequest, "com.phonepe.app"), B2B_PG_REQUEST_CODE);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Runs after the PhonePe screen returns, whatever its result code, and leaves the server to
     * decide from phonepeid; it depends on getParamsPhonepe having set phonepeid in this instance.
     */
    private void verifyPaymentPhonepe() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phonepeid", phonepeid);
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/verifyPaymentFromPhonepe/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Turns the server's UPI link into the pa, pn, tr, mc, tn, am and cu fields and starts
     * makePayment. The fields are cleared first so values from an earlier flow cannot leak into
     * this one. With "pay?pa=abc&pn=&am=150", pa becomes "abc" and am "150", and the empty pn,
     * like the absent tn, falls back to "Online Pay".
     */
    private void getParamsMobicash() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataMobicash/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        mobicashid = jsonObject.getString("mobicashid");
                        String contents = jsonObject.getString("link");
                        pa = "";
                        pn = "";
                        tr = "";
                        mc = "";
                        tn = "";
                        am = "";
                        cu = "";
                        // The query is the second "?"-separated piece; a link with no "?" throws
                        // on link_array[1] and ends in the "Something went wrong." branch.
                        String[] link_array = contents.split("\\?");
                        String[] and_array = link_array[1].split("&");
                        for (int i = 0; i < and_array.length; i++) {
                            // A parameter with no value gives an empty one.
                            String[] equal_array = and_array[i].split("=", 2);
                            String value = equal_array[1];
                            // Prefixes are tested against the whole pair, so a key not in the
                            // list, such as "mode=", is ignored. Values are stored as they appear
                            // in the link.
                            if (and_array[i].startsWith("pa=")) {
                                pa = value;
                            } else if (and_array[i].startsWith("pn=")) {
                                pn = value;
                            } else if (and_array[i].startsWith("tr=")) {
                                tr = value;
                            } else if (and_array[i].startsWith("tn=")) {
                                tn = value;
                            } else if (and_array[i].startsWith("mc=")) {
                                mc = value;
                            } else if (and_array[i].startsWith("am=")) {
                                am = value;
                            } else if (and_array[i].startsWith("cu=")) {
                                cu = value;
                            }
                        }
                        if (tn.equals("")) {
                            tn = "Online Pay";
                        }
                        if (pn.equals("")) {
                            pn = "Online Pay";
                        }

                        // add_type routes the later onTransactionCompleted to
                        // verifyMobicashRequest; payee_type is not "1", so makePayment offers all
                        // UPI apps.
                        add_type = "mobicash";
                        payee_type = "mobicash";
                        // makePayment only starts the payment app; the result comes back through
                        // onTransactionCompleted, so the dialog can close now.
                        makePayment();
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Called for success, failure and submitted outcomes alike, leaving the server to decide from
     * mobicashid and the app's references whether to credit.
     */
    private void verifyMobicashRequest(String trans_ref, String trans_id) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobicashid", mobicashid);
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("trans_ref", trans_ref);
        params.put("trans_id", trans_id);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/verifyPaymentFromMobicash/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    private void getParamsFinixpay() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataFinixpay/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        finixpayid = jsonObject.getString("finixpayid");
                        String contents = jsonObject.getString("link");
                        pa = "";
                        pn = "";
                        tr = "";
                        mc = "";
                        tn = "";
                        am = "";
                        cu = "";
                        String[] link_array = contents.split("\\?");
                        String[] and_array = link_array[1].split("&");
                        for (int i = 0; i < and_array.length; i++) {
                            // Unlike the Mobicash parser, split has no limit here, and a pair
                            // counts only with exactly two pieces. "tn=" gives one piece and keeps
                            // the default, and "tn=a=b" gives three pieces and is skipped.
                            String[] equal_array = and_array[i].split("=");
                            if (equal_array.length == 2) {
                                String value = equal_array[1];
                                if (and_array[i].startsWith("pa=")) {
                                    pa = value;
                                } else if (and_array[i].startsWith("pn=")) {
                                    pn = value;
                                } else if (and_array[i].startsWith("tr=")) {
                                    tr = value;
                                } else if (and_array[i].startsWith("tn=")) {
                                    tn = value;
                                } else if (and_array[i].startsWith("mc=")) {
                                    mc = value;
                                } else if (and_array[i].startsWith("am=")) {
                                    am = value;
                                } else if (and_array[i].startsWith("cu=")) {
                                    cu = value;
                                }
                            }
                        }
                        if (tn.equals("")) {
                            tn = "Online Pay";
                        }
                        if (pn.equals("")) {
                            pn = "Online Pay";
                        }

                        // Sets the route for onTransactionCompleted to verifyFinixpayRequest.
                        add_type = "finixpay";
                        payee_type = "finixpay";
                        makePayment();
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Sends finixpayid with the UPI app's reference and transaction id; the result handling is the
     * same as in the other verify calls.
     */
    private void verifyFinixpayRequest(String trans_ref, String trans_id) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("finixpayid", finixpayid);
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("trans_ref", trans_ref);
        params.put("trans_id", trans_id);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/verifyPaymentFromFinixpay/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Same link-parsing flow as getParamsFinixpay, including the two-piece rule, but keeps
     * paydeerid and routes results to verifyPaydeerRequest.
     */
    private void getParamsPaydeer() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataPaydeer/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        paydeerid = jsonObject.getString("paydeerid");
                        String contents = jsonObject.getString("link");
                        pa = "";
                        pn = "";
                        tr = "";
                        mc = "";
                        tn = "";
                        am = "";
                        cu = "";
                        String[] link_array = contents.split("\\?");
                        String[] and_array = link_array[1].split("&");
                        for (int i = 0; i < and_array.length; i++) {
                            String[] equal_array = and_array[i].split("=");
                            if (equal_array.length == 2) {
                                String value = equal_array[1];
                                if (and_array[i].startsWith("pa=")) {
                                    pa = value;
                                } else if (and_array[i].startsWith("pn=")) {
                                    pn = value;
                                } else if (and_array[i].startsWith("tr=")) {
                                    tr = value;
                                } else if (and_array[i].startsWith("tn=")) {
                                    tn = value;
                                } else if (and_array[i].startsWith("mc=")) {
                                    mc = value;
                                } else if (and_array[i].startsWith("am=")) {
                                    am = value;
                                } else if (and_array[i].startsWith("cu=")) {
                                    cu = value;
                                }
                            }
                        }
                        if (tn.equals("")) {
                            tn = "Online Pay";
                        }
                        if (pn.equals("")) {
                            pn = "Online Pay";
                        }

                        add_type = "paydeer";
                        payee_type = "paydeer";
                        makePayment();
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Verification for the paydeer flow, keyed by the paydeerid from getParamsPaydeer.
     */
    private void verifyPaydeerRequest(String trans_ref, String trans_id) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("paydeerid", paydeerid);
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("trans_ref", trans_ref);
        params.put("trans_id", trans_id);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/verifyPaymentFromPaydeer/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Same flow again for paycoon; paycoonid ties the later verifyPaycoonRequest to this order.
     */
    private void getParamsPaycoon() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataPaycoon/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        paycoonid = jsonObject.getString("paycoonid");
                        String contents = jsonObject.getString("link");
                        pa = "";
                        pn = "";
                        tr = "";
                        mc = "";
                        tn = "";
                        am = "";
                        cu = "";
                        String[] link_array = contents.split("\\?");
                        String[] and_array = link_array[1].split("&");
                        for (int i = 0; i < and_array.length; i++) {
                            String[] equal_array = and_array[i].split("=");
                            if (equal_array.length == 2) {
                                String value = equal_array[1];
                                if (and_array[i].startsWith("pa=")) {
                                    pa = value;
                                } else if (and_array[i].startsWith("pn=")) {
                                    pn = value;
                                } else if (and_array[i].startsWith("tr=")) {
                                    tr = value;
                                } else if (and_array[i].startsWith("tn=")) {
                                    tn = value;
                                } else if (and_array[i].startsWith("mc=")) {
                                    mc = value;
                                } else if (and_array[i].startsWith("am=")) {
                                    am = value;
                                } else if (and_array[i].startsWith("cu=")) {
                                    cu = value;
                                }
                            }
                        }
                        if (tn.equals("")) {
                            tn = "Online Pay";
                        }
                        if (pn.equals("")) {
                            pn = "Online Pay";
                        }

                        add_type = "paycoon";
                        payee_type = "paycoon";
                        makePayment();
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Verification keyed by paycoonid; HomeActivity opens on "1".
     */
    private void verifyPaycoonRequest(String trans_ref, String trans_id) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("paycoonid", paycoonid);
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("trans_ref", trans_ref);
        params.put("trans_id", trans_id);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/verifyPaymentFromPaycoon/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Same link-parsing flow, except that the fields are cleared before the params object is read;
     * planetctechid is kept for verifyPlanetctechRequest.
     */
    private void getParamsPlanetctech() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataPlanetctech/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        pa = "";
                        pn = "";
                        tr = "";
                        mc = "";
                        tn = "";
                        am = "";
                        cu = "";
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        planetctechid = jsonObject.getString("planetctechid");
                        String contents = jsonObject.getString("link");
                        String[] link_array = contents.split("\\?");
                        String[] and_array = link_array[1].split("&");
                        for (int i = 0; i < and_array.length; i++) {
                            String[] equal_array = and_array[i].split("=");
                            if (equal_array.length == 2) {
                                String value = equal_array[1];
                                if (and_array[i].startsWith("pa=")) {
                                    pa = value;
                                } else if (and_array[i].startsWith("pn=")) {
                                    pn = value;
                                } else if (and_array[i].startsWith("tr=")) {
                                    tr = value;
                                } else if (and_array[i].startsWith("tn=")) {
                                    tn = value;
                                } else if (and_array[i].startsWith("mc=")) {
                                    mc = value;
                                } else if (and_array[i].startsWith("am=")) {
                                    am = value;
                                } else if (and_array[i].startsWith("cu=")) {
                                    cu = value;
                                }
                            }
                        }
                        if (tn.equals("")) {
                            tn = "Online Pay";
                        }
                        if (pn.equals("")) {
                            pn = "Online Pay";
                        }

                        add_type = "planetctech";
                        payee_type = "planetctech";
                        makePayment();
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Sends just the order id and the two transaction references, without statementid or
     * payment_type, then handles "1" and "-4" like the other verify calls.
     */
    private void verifyPlanetctechRequest(String trans_ref, String trans_id) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("planetctechid", planetctechid);
        params.put("trans_ref", trans_ref);
        params.put("trans_id", trans_id);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/verifyPaymentFromPlanetctech/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        progressDialog.dismiss();
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Payment order is unverified!");
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Gets a hosted UPI order and hands its id, QR link and UPI link to UpigatewayActivity under
     * "upigatewayid"; the id is also kept in the field. startActivity is used, so this screen
     * receives no result from it.
     */
    private void getParamsUpiGateway() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataUpigateway/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {

                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        upigatewayid = jsonObject.getString("upigatewayid");
                        String qr_link = jsonObject.getString("link");
                        String upi_link = jsonObject.getString("upi_link");
                        Intent intent = new Intent(context, UpigatewayActivity.class);
                        intent.putExtra("upigatewayid", upigatewayid);
                        intent.putExtra("qr_link", qr_link);
                        intent.putExtra("upi_link", upi_link);
                        startActivity(intent);
                        progressDialog.dismiss();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Second variant: the id goes under "upigatewayid2" and is held in a local variable, leaving
     * the upigatewayid field unchanged.
     */
    private void getParamsUpiGateway2() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataUpigateway2/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {

                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        String upigatewayid = jsonObject.getString("upigatewayid");
                        String qr_link = jsonObject.getString("link");
                        String upi_link = jsonObject.getString("upi_link");
                        progressDialog.dismiss();
                        Intent intent = new Intent(context, UpigatewayActivity.class);
                        intent.putExtra("upigatewayid2", upigatewayid);
                        intent.putExtra("qr_link", qr_link);
                        intent.putExtra("upi_link", upi_link);
                        startActivity(intent);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Gets UPI parameters for an on-screen QR code. The amount is sent as typed, without the
     * integer normalising used elsewhere, so "0134" stays "0134". The returned values are saved in
     * the gqc_ fields and joined into a UPI pay link, which generateQRCode draws.
     */
    private void getParamsUpiForGQC() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", final_amount);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataUpiGQC/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        gqc_reqid = jsonObject_data.getString("reqid");
                        gqc_payee_type = jsonObject_data.getString("payee_type");
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        gqc_payee_vpa = jsonObject.getString("pa");
                        gqc_payee_name = jsonObject.getString("pn");
                        gqc_trans_reference = jsonObject.getString("tr");
                        gqc_merchant_code = jsonObject.getString("mc");
                        gqc_trans_note = jsonObject.getString("tn");
                        gqc_pay_amount = jsonObject.getString("am");
                        gqc_currency_code = jsonObject.getString("cu");

                        // mc is read into gqc_merchant_code but not included in the link, and the
                        // string ends with "&".
                        String link = "upi://pay?pa=" + gqc_payee_vpa + "&pn=" + gqc_payee_name + "&tr=" + gqc_trans_reference + "&tn=" + gqc_trans_note + "&am=" + gqc_pay_amount + "&cu=" + gqc_currency_code + "&";
                        generateQRCode(link);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "UPI not found.");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Encodes the link as a 512×512 QR BitMatrix and copies it pixel by pixel into an RGB_565
     * bitmap, with set modules black and others white. It keeps the bitmap in bitmapQRCode and
     * swaps the generate button for the image and its download button.
     */
    private void generateQRCode(String link) {
        BitMatrix bitMatrix = null;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            bitMatrix = writer.encode(link, BarcodeFormat.QR_CODE, 512, 512);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // RGB_565 is enough for two colours and uses half the memory of ARGB_8888: 512×512×2 bytes
        // is 524,288.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        bitmapQRCode = bmp;
        imgGenerateQRCode.setImageBitmap(bitmapQRCode);
        btnGenerateQRCode.setVisibility(View.GONE);
        imgGenerateQRCode.setVisibility(View.VISIBLE);
        btnDownloadGenerateQRCode.setVisibility(View.VISIBLE);
    }

    /**
     * Requests UPI payee details for the chosen method. On "1" the server also returns reqid, used
     * by the later update calls, and payee_type, which makePayment checks; then the app payment
     * starts. Other results show "UPI not found.".
     */
    private void getParamsUpi() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("add_type", add_type);
        params.put("payment_type", payment_type);
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/getParamsDataUpi/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject_data = new JSONObject(result);
                    String result_data = jsonObject_data.getString("result");
                    if (result_data.equals("1")) {
                        reqid = jsonObject_data.getString("reqid");
                        payee_type = jsonObject_data.getString("payee_type");
                        JSONObject jsonObject = jsonObject_data.getJSONObject("params");
                        pa = jsonObject.getString("pa");
                        pn = jsonObject.getString("pn");
                        tr = jsonObject.getString("tr");
                        mc = jsonObject.getString("mc");
                        tn = jsonObject.getString("tn");
                        am = jsonObject.getString("am");
                        cu = jsonObject.getString("cu");
                        makePayment();
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "UPI not found.");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String result) {
                displayMessage.displaySnackBarLong(rlRoot, result);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Builds and starts an EasyUpiPayment from the shared fields. The amount gets two decimals
     * when it has no point ("150" becomes "150.00", "150.5" is kept). payee_type "1" limits the
     * choice to PaymentApp.GOOGLE_PAY, and any other value allows all apps. tr serves as both
     * transaction id and reference. This activity is the listener, so the outcome reaches
     * onTransactionCompleted or onTransactionCancelled.
     */
    private void makePayment() {
        try {
            String upi_am = "";
            if (am.contains(".")) {
                upi_am = am;
            } else {
                upi_am = am + ".00";
            }
            PaymentApp paymentApp = PaymentApp.ALL;
            if (payee_type.equals("1")) {
                paymentApp = PaymentApp.GOOGLE_PAY;
            }

            EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(WalletNewActivity.this)
                    .with(paymentApp)
                    .setPayeeVpa(pa)
                    .setPayeeName(pn)
                    .setTransactionId(tr)
                    .setTransactionRefId(tr)
                    .setPayeeMerchantCode(mc)
                    .setDescription(tn)
                    .setAmount(upi_am);

            EasyUpiPayment easyUpiPayment = builder.build();
            // On Complete
            easyUpiPayment.setPaymentStatusListener(this);
            // Start payment / transaction
            easyUpiPayment.startPayment();
        } catch (Exception e) {
            e.printStackTrace();
            // Both sides are lowercased, so the exception text matches "No UPI app" in any case;
            // only that text picks the not-installed messages.
            if (e.toString().toLowerCase().contains("No UPI app".toLowerCase())) {
                if (payee_type.equals("1")) {
                    displayMessage.displaySnackBarLong(rlRoot, "Google pay is not installed in your device.");
                } else {
                    displayMessage.displaySnackBarLong(rlRoot, "Any UPI app is not installed in your device.");
                }
            } else {
                displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
            }
        }
    }

    /**
     * Handles three request codes: 100 parses a "response" string of key=value pairs from a UPI
     * app, 1001 is the PayG screen, and B2B_PG_REQUEST_CODE is PhonePe. For 100 with add_type "0",
     * each outcome sends its own status to updateUpiRequest: "2" for no intent data, "3" for no
     * response, "6" for a pair without "=", "4" for a failed status, "5" for success with a
     * mismatched reference, and "1" plus a wallet credit for success with a matching one. add_type
     * "1" calls updateUpiRequestNew with the parsed references instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data_str) {
        super.onActivityResult(requestCode, resultCode, data_str);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data_str != null) {
                    String response_str = data_str.getStringExtra("response");

                    if (response_str != null) {
                        // Pairs are split on "&" and keys are compared lowercased:
                        // "txnId=AB1&Status=SUCCESS&txnRef=T9" sets txnid to "ab1", status to
                        // "success" and txnref to "t9".
                        String[] response_data = response_str.split("&");
                        for (int i = 0; i < response_data.length; i++) {
                            String[] equal_str = response_data[i].split("=");

                            if (equal_str.length >= 2) {
                                if (equal_str[0].toLowerCase().equals("Status".toLowerCase())) {
                                    status = equal_str[1].toLowerCase();
                                } else if (equal_str[0].toLowerCase().equals("txnId".toLowerCase())) {
                                    txnid = equal_str[1].toLowerCase();
                                } else if (equal_str[0].toLowerCase().equals("txnRef".toLowerCase())) {
                                    txnref = equal_str[1].toLowerCase();
                                } else if (equal_str[0].toLowerCase().equals("ApprovalRefNo".toLowerCase())) {
                                    approveref = equal_str[1].toLowerCase();
                                } else if (equal_str[0].toLowerCase().equals("responseCode".toLowerCase())) {
                                    rescode = equal_str[1].toLowerCase();
                                }
                            } else {
                                // A piece without "=" sends an update from inside the loop;
                                // parsing carries on, so the success or failure update below may
                                // follow it.
                                if (add_type.equals("0")) {
                                    updateUpiRequest("6");
                                } else if (add_type.equals("1")) {
                                    updateUpiRequestNew("1", txnref, txnid);
                                }
                            }
                        }

                        if (status.equals("success")) {
                            // tr is the reference makePayment sent, so a matching txnref ties the
                            // app's answer to this request; both sides are lowercase here.
                            if (txnref.equals(tr.toLowerCase())) {
                                if (add_type.equals("0")) {
                                    updateUpiRequest("1");
                                    addInWalletByUpi(tr, txnid);
                                } else if (add_type.equals("1")) {
                                    updateUpiRequestNew("1", txnref, txnid);
                                }
                                //Transaction successful.
                            } else {
                                if (add_type.equals("0")) {
                                    updateUpiRequest("5");
                                } else if (add_type.equals("1")) {
                                    updateUpiRequestNew("1", txnref, txnid);
                                }
                                //unverified payment
                                Toast.makeText(WalletNewActivity.this, "payment Unverify", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (add_type.equals("0")) {
                                updateUpiRequest("4");
                            } else if (add_type.equals("1")) {
                                updateUpiRequestNew("1", txnref, txnid);
                            }
                            //payment failed
                            Toast.makeText(WalletNewActivity.this, "payment Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (add_type.equals("0")) {
                            updateUpiRequest("3");
                        } else if (add_type.equals("1")) {
                            updateUpiRequestNew("1", txnref, txnid);
                        }
                    }
                } else {
                    if (add_type.equals("0")) {
                        updateUpiRequest("2");
                    } else if (add_type.equals("1")) {
                        updateUpiRequestNew("1", txnref, txnid);
                    }
                }
            }
        } else if (requestCode == 1001) {
            if (data_str != null) {
                String result = data_str.getStringExtra("result");
                // Only a "success" result (in any case) that also carries orderKeyId leads to
                // savePayGOrder; anything else shows the failure toast.
                if (result.equalsIgnoreCase("success")) {
                    if (data_str.hasExtra("orderKeyId")) {
                        String orderKeyId = data_str.getStringExtra("orderKeyId");
                        savePayGOrder(orderKeyId);
                    } else {
                        Toast.makeText(getApplicationContext(), "Order payment failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Order payment failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if(requestCode == B2B_PG_REQUEST_CODE){
            // Verification runs for any result code, including a cancelled one; the server decides
            // from phonepeid.
            verifyPaymentPhonepe();
        }
    }

    /**
     * Routes the EasyUpiPayment outcome by add_type. "0" sends a status to updateUpiRequest and,
     * on success, credits through addInWalletByUpi; "1" sends updateUpiRequestNew with "1", "4" or
     * "5"; the gateway words call their verify method for success, failure and submitted alike.
     * Null transaction ids and references are replaced by empty strings first so the parameter
     * maps get text.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        // Transaction Completed
        String trans_id = "";
        String trans_ref = "";
        if(transactionDetails.getTransactionId() != null){
           trans_id = transactionDetails.getTransactionId();
        }
        if(transactionDetails.getTransactionRefId() != null){
            trans_ref = transactionDetails.getTransactionRefId();
        }
        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                if (add_type.equals("0")) {
                    // updateUpiRequest gives no feedback, so the user sees only the reply to the
                    // credit call.
                    updateUpiRequest("1");
                    addInWalletByUpi(trans_ref, trans_id);
                } else if (add_type.equals("1")) {
                    updateUpiRequestNew("1", trans_ref, trans_id);
                } else if(add_type.equals("mobicash")){
                    verifyMobicashRequest(trans_ref, trans_id);
                } else if(add_type.equals("finixpay")){
                    verifyFinixpayRequest(trans_ref, trans_id);
                } else if(add_type.equals("paydeer")){
                    verifyPaydeerRequest(trans_ref, trans_id);
                } else if(add_type.equals("paycoon")){
                    verifyPaycoonRequest(trans_ref, trans_id);
                } else if(add_type.equals("planetctech")){
                    verifyPlanetctechRequest(trans_ref, trans_id);
                }
                break;
            case FAILURE:
                if (add_type.equals("0")) {
                    updateUpiRequest("4");
                    Toast.makeText(WalletNewActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                } else if (add_type.equals("1")) {
                    updateUpiRequestNew("4", trans_ref, trans_id);
                    Toast.makeText(WalletNewActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                } else if(add_type.equals("mobicash")){
                    verifyMobicashRequest(trans_ref, trans_id);
                } else if(add_type.equals("finixpay")){
                    verifyFinixpayRequest(trans_ref, trans_id);
                } else if(add_type.equals("paydeer")){
                    verifyPaydeerRequest(trans_ref, trans_id);
                } else if(add_type.equals("paycoon")){
                    verifyPaycoonRequest(trans_ref, trans_id);
                } else if(add_type.equals("planetctech")){
                    verifyPlanetctechRequest(trans_ref, trans_id);
                }
                break;
            case SUBMITTED:
                if (add_type.equals("0")) {
                    updateUpiRequest("5");
                    Toast.makeText(WalletNewActivity.this, "Payment Unverify", Toast.LENGTH_SHORT).show();
                } else if (add_type.equals("1")) {
                    updateUpiRequestNew("5", trans_ref, trans_id);
                    Toast.makeText(WalletNewActivity.this, "Payment Unverify", Toast.LENGTH_SHORT).show();
                } else if(add_type.equals("mobicash")){
                    verifyMobicashRequest(trans_ref, trans_id);
                } else if(add_type.equals("finixpay")){
                    verifyFinixpayRequest(trans_ref, trans_id);
                } else if(add_type.equals("paydeer")){
                    verifyPaydeerRequest(trans_ref, trans_id);
                } else if(add_type.equals("paycoon")){
                    verifyPaycoonRequest(trans_ref, trans_id);
                } else if(add_type.equals("planetctech")){
                    verifyPlanetctechRequest(trans_ref, trans_id);
                }
                break;
        }
    }

    /**
     * Cancelling only shows a message; no status is sent to the server from here.
     */
    @Override
    public void onTransactionCancelled() {
        // Transaction Cancelled
        displayMessage.displaySnackBarLong(rlRoot, "Cancelled by user");
    }

    /**
     * Reports a status code for reqid with no dialog and empty callbacks, so neither success nor
     * failure is shown to the user.
     */
    private void updateUpiRequest(String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("reqid", reqid);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/updateDataUpiRequest/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {

            }

            @Override
            public void Error(String result) {

            }
        });
        volleyApi.getResponse();
    }

    /**
     * Reports the outcome with references and payee details. Result "1" stamps time_upi_request,
     * which selectPayType later reads to start the UPI cooldown, and opens HomeActivity; anything
     * else shows a retry toast.
     */
    private void updateUpiRequestNew(String status, String tr, String ti) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("reqid", reqid);
        params.put("status", status);
        params.put("payment_type", payment_type);
        params.put("transaction_reference", tr);
        params.put("transaction_id", ti); // txnid
        params.put("payee_name", pn);
        params.put("payee_vpa", pa);
        params.put("payee_type", payee_type);
        params.put("add_type", add_type);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/updateDataUpiRequestNew/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status_result = jsonObject.getString("result");
                    if (status_result.equals("1")) {
                        displayMessage.displayToastLong(context, "Payment added successfully, Reflection will in your wallet with in 20 mins.");
                        sessionManager.updateRequestUpiTime(dateTimeformat.format(new Date()));
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Asks the server to credit the wallet from a UPI payment, using the app's reference as
     * orderid and its transaction id as paymentid. Result "1" stamps time_upi_request and opens
     * HomeActivity; "-4" quotes wallet_time.
     */
    private void addInWalletByUpi(String orderid, String paymentid) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(Integer.parseInt(final_amount)));
        params.put("statementid", "2");
        params.put("payment_type", payment_type);
        params.put("orderid", orderid);
        params.put("paymentid", paymentid);
        params.put("reqid", reqid);
        params.put("payee_name", pn);
        params.put("payee_vpa", pa);
        params.put("payee_type", payee_type);
        params.put("add_type", add_type);
        VolleyApi volleyApi = new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/addInWalletFromUpi/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_data = jsonObject.getString("result");
                    if (result_data.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                        sessionManager.updateRequestUpiTime(dateTimeformat.format(new Date()));
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else if (result_data.equals("-4")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You will request after complete " + wallet_time + " minutes");
                    } else {
                        displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, result);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Works out how much of the wallet cooldown is left since time_wallet_request. The current
     * time is formatted and parsed back so both dates have whole-second precision. With
     * wallet_time 5 and 2 min 20 s elapsed, diffMinutes 2 is below 4, so the timer runs (4 − 2) ×
     * 60000 + (60 − 20) × 1000 = 160000 ms and ends 5 minutes after the stamp. Otherwise the stamp
     * is cleared and the screen reloads.
     */
    private void updateRemainTime() {
        String request_time = sessionManager.getUserDetails().get("time_wallet_request");
        try {
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));
            // A stamp in another format throws ParseException, which ends the method after
            // printing; no timer starts and the list is not loaded.
            Date save_date_time = dateTimeformat.parse(request_time);
            long diff = current_date_time.getTime() - save_date_time.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffMinutes = (diff / (60 * 1000)) % 60;
            long diffSeconds = diff / 1000 % 60;
            // A timer starts only when hours and days are zero and the minute part is below
            // wallet_time − 1; from wallet_time − 1 minutes on, the else branch treats the
            // cooldown as over.
            if (diffDays == 0 && diffHours == 0 && diffMinutes < wallet_time - 1 && diffSeconds <= 59) {
                btnRemainTime.setVisibility(View.VISIBLE);
                long finalDiffMinutes = (wallet_time - 1) - diffMinutes;
                long finalDiffMinutesToMillis = finalDiffMinutes * 60 * 1000;
                long finalDiffSeconds = 60 - diffSeconds;
                long finalDiffSecondsToMillis = finalDiffSeconds * 1000;
                long future_timer = finalDiffMinutesToMillis + finalDiffSecondsToMillis;
                // Stored in countDownTimer so onDestroy can stop it.
                countDownTimer = new CountDownTimer(future_timer, 1000) {

                    // Splits the remaining time into minutes and seconds: 160000 ms shows as
                    // "2:40". Seconds are not zero-padded, so 65000 ms shows as "1:5".
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished % (1000 * 60) / 1000);
                        int minutes = (int) (millisUntilFinished / (1000 * 60));
                        btnRemainTime.setText("You will send request after" + " " + minutes + ":" + seconds);
                    }

                    // Clearing the stamp before updateBalance(true) lets getWalletPayType take the
                    // list branch this time.
                    public void onFinish() {
                        sessionManager.updateRequestWalletTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        updateBalance(true);
                    }
                }.start();
            } else {
                // The cooldown is already over: clear the stamp and reload the balance and list.
                sessionManager.updateRequestWalletTime("");
                btnRemainTime.setVisibility(View.GONE);
                updateBalance(true);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same arithmetic as updateRemainTime, applied to time_upi_request with a fixed window. A
     * timer starts only while less than a minute has passed and runs (1 − 0) × 60000 + (60 − s) ×
     * 1000 ms. With 20 s elapsed that is 100000 ms, so the UPI controls return 2 minutes after the
     * stamp. The UPI button and the QR section stay hidden while it runs.
     */
    private void updateRemainTimeUpi() {
        String request_time = sessionManager.getUserDetails().get("time_upi_request");
        try {
            Date current_date_time = dateTimeformat.parse(dateTimeformat.format(new Date()));
            Date save_date_time = dateTimeformat.parse(request_time);
            long diff = current_date_time.getTime() - save_date_time.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffMinutes = (diff / (60 * 1000)) % 60;
            long diffSeconds = diff / 1000 % 60;
            if (diffDays == 0 && diffHours == 0 && diffMinutes == 0 && diffSeconds <= 59) {
                btnAddMoneyByUpi.setVisibility(View.GONE);
                llGenerateQRCode.setVisibility(View.GONE);
                btnRemainTime.setVisibility(View.VISIBLE);
                long finalDiffMinutes = 1 - diffMinutes;
                long finalDiffMinutesToMillis = finalDiffMinutes * 60 * 1000;
                long finalDiffSeconds = 60 - diffSeconds;
                long finalDiffSecondsToMillis = finalDiffSeconds * 1000;
                long future_timer = finalDiffMinutesToMillis + finalDiffSecondsToMillis;
                new CountDownTimer(future_timer, 1000) {

                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished % (1000 * 60) / 1000);
                        int minutes = (int) (millisUntilFinished / (1000 * 60));
                        btnRemainTime.setText("You will send request after" + " " + minutes + ":" + seconds);
                    }

                    // Restores the UPI controls to their starting state: both buttons are visible,
                    // and any earlier QR image and its download button are hidden, so a new QR
                    // must be generated.
                    public void onFinish() {
                        sessionManager.updateRequestUpiTime("");
                        btnRemainTime.setVisibility(View.GONE);
                        btnAddMoneyByUpi.setVisibility(View.VISIBLE);
                        btnGenerateQRCode.setVisibility(View.VISIBLE);
                        imgGenerateQRCode.setVisibility(View.GONE);
                        btnDownloadGenerateQRCode.setVisibility(View.GONE);
                        llGenerateQRCode.setVisibility(View.VISIBLE);
                    }
                }.start();
            } else {
                // The window has already passed: clear the stamp and show the controls the same
                // way.
                sessionManager.updateRequestUpiTime("");
                btnRemainTime.setVisibility(View.GONE);
                btnAddMoneyByUpi.setVisibility(View.VISIBLE);
                btnGenerateQRCode.setVisibility(View.VISIBLE);
                imgGenerateQRCode.setVisibility(View.GONE);
                btnDownloadGenerateQRCode.setVisibility(View.GONE);
                llGenerateQRCode.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Applies a tapped row: it copies the row's id, limits, add_type and mobile number into the
     * shared fields, then picks a layout. Gateway ids show a single "Pay Now" button. isUpiApp "1"
     * shows the UPI button and QR generator, or the UPI cooldown. add_type "2" shows a fixed QR
     * image with its description. Anything else shows the wallet-id form with "Add Money".
     */
    private void selectPayType(int position) {
        PaymentTypeModel paymentTypeModel = (PaymentTypeModel) paymentTypeList.get(position);
        int checkedId1 = Integer.parseInt(paymentTypeModel.getId());
        // Limits come as strings from the list response and are kept as ints for the range check
        // in btnAddMoney.
        min_amount = Integer.parseInt(paymentTypeModel.getMin_amount());
        max_amount = Integer.parseInt(paymentTypeModel.getMax_amount());
        payment_type = String.valueOf(checkedId1);
        add_type = paymentTypeModel.getAdd_type();
        copy_mobile_no = paymentTypeModel.getMobile_no();
        String isUpiApp = paymentTypeModel.getIsUpiApp();
        if(checkedId1 == 5 ||
                checkedId1 == 18 || //PayG
                checkedId1 == 23 || //Safexpay
                checkedId1 == 27 || //Phonepe
                checkedId1 == 33 || //Mobicash
                checkedId1 == 34 || //Finixpay
                checkedId1 == 35 || //Upigateway
                checkedId1 == 39 || //Upigateway2
                checkedId1 == 36 || //Paydeer
                checkedId1 == 37 || //Paycoon
                checkedId1 == 38 //Planetctech
        ){
            btnAddMoneyByUpi.setVisibility(View.GONE);
            llGenerateQRCode.setVisibility(View.GONE);
            llQrCode.setVisibility(View.GONE);
            txtEnterAmtMsg.setVisibility(View.GONE);
            etWalletId.setVisibility(View.GONE);
            txtMsgForWallet.setVisibility(View.GONE);
            btnAddMoney.setText("Pay Now");
            btnAddMoney.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnAddMoney.setVisibility(View.VISIBLE);
            btnRemainTime.setVisibility(View.GONE);
        } else{
            if(isUpiApp.equals("1")){
                txtEnterAmtMsg.setVisibility(View.VISIBLE);
                etWalletId.setVisibility(View.GONE);
                txtMsgForWallet.setVisibility(View.GONE);
                btnAddMoney.setText("");
                btnAddMoney.setVisibility(View.GONE);
                llQrCode.setVisibility(View.GONE);
                String request_time = sessionManager.getUserDetails().get("time_upi_request");
                // An empty stamp means no UPI request is waiting, so the controls appear at once;
                // otherwise updateRemainTimeUpi decides what to show.
                if (request_time.equals("")) {
                    btnAddMoneyByUpi.setVisibility(View.VISIBLE);
                    btnGenerateQRCode.setVisibility(View.VISIBLE);
                    imgGenerateQRCode.setVisibility(View.GONE);
                    btnDownloadGenerateQRCode.setVisibility(View.GONE);
                    llGenerateQRCode.setVisibility(View.VISIBLE);
                    btnRemainTime.setVisibility(View.GONE);
                } else {
                    updateRemainTimeUpi();
                }
            } else if (add_type.equals("2")) {
                btnAddMoneyByUpi.setVisibility(View.GONE);
                llGenerateQRCode.setVisibility(View.GONE);
                txtEnterAmtMsg.setVisibility(View.GONE);
                etWalletId.setVisibility(View.GONE);
                txtMsgForWallet.setVisibility(View.GONE);
                btnAddMoney.setText("");
                btnAddMoney.setVisibility(View.GONE);
                btnRemainTime.setVisibility(View.GONE);

                // Relative image paths get the server base prepended; the "http" prefix test also
                // accepts https addresses. The result goes into qr_code_url for the scan and
                // download buttons.
                if (paymentTypeModel.getImage().startsWith("http")) {
                    qr_code_url = paymentTypeModel.getImage();
                } else {
                    qr_code_url = "https://wallet-host.example/" + paymentTypeModel.getImage();
                }
                imgQrCode.setImageURI(qr_code_url);
                // The description is wrapped in open_tag and close_tag so the styles there apply
                // to it.
                String desc_qrcode = open_tag + paymentTypeModel.getDescription() + close_tag;
                wvQrCode.loadDataWithBaseURL(null, desc_qrcode, "text/html", "utf-8", null);
                llQrCode.setVisibility(View.VISIBLE);
            } else {
                btnAddMoneyByUpi.setVisibility(View.GONE);
                llGenerateQRCode.setVisibility(View.GONE);
                llQrCode.setVisibility(View.GONE);
                txtEnterAmtMsg.setVisibility(View.GONE);
                etWalletId.setVisibility(View.VISIBLE);
                txtMsgForWallet.setVisibility(View.VISIBLE);
                btnAddMoney.setText("Add Money");
                btnAddMoney.setBackgroundColor(getResources().getColor(R.color.blue));
                btnAddMoney.setVisibility(View.VISIBLE);
                // For manual methods, a configured mobile number is put on the clipboard as soon
                // as the row is tapped, with a toast to say so.
                if (!copy_mobile_no.equals("")) {
                    ClipData clip = ClipData.newPlainText("Copied Mobile Number", copy_mobile_no);
                    clipboardManager.setPrimaryClip(clip);
                    displayMessage.displayToastLong(context, "Copied Mobile Number");
                }
                btnRemainTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty until a row with add_type "2" is tapped; scanQrCode and downloadQRCode both build
     * their image requests from it.
     */
    String qr_code_url = "";
    /**
     * Fetches the decoded QR image through Fresco, turns its pixels into a luminance source,
     * binarises it and decodes it with ZXing's MultiFormatReader. pa, pn, cu and tn are taken from
     * the decoded text after "?" and rebuilt into a UPI pay URI; am and any other keys are not
     * carried over. The chooser then lists apps that can open it. A decode or parse error is
     * swallowed with no message.
     */
    private void scanQrCode() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(qr_code_url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bMap) {
                if(bMap != null) {
                    // One int per pixel in ARGB form: a 512×512 image needs 262,144 entries.
                    int[] intArray = new int[bMap.getWidth()*bMap.getHeight()];
                    //copy pixel data from the Bitmap into the 'intArray' array
                    bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

                    LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                    Reader reader = new MultiFormatReader();
                    try {
                        Result result = reader.decode(bitmap);

                        String[] and_array = result.getText().split("\\?")[1].split("&");
                        String p_a = "", p_n = "", c_u = "", t_n = "";
                        for (int i = 0; i < and_array.length; i++) {
                            // A parameter with no value gives an empty one.
                            String[] equal_array = and_array[i].split("=", 2);
                            String value = equal_array[1];
                            if (and_array[i].startsWith("pa=")) {
                                p_a = value;
                            } else if (and_array[i].startsWith("pn=")) {
                                p_n = value;
                            } else if (and_array[i].startsWith("cu=")) {
                                c_u = value;
                            } else if (and_array[i].startsWith("tn=")) {
                                t_n = value;
                            }
                        }
                        // Uri.Builder encodes each value, and a field that was empty in the
                        // decoded text is left out of the URI rather than sent blank.
                        Uri.Builder builder = Uri.parse("upi://pay").buildUpon();
                        if (!p_a.equals("")) {
                            builder.appendQueryParameter("pa", p_a);
                        }
                        if (!p_n.equals("")) {
                            builder.appendQueryParameter("pn", p_n);
                        }
                        if (!c_u.equals("")) {
                            builder.appendQueryParameter("cu", c_u);
                        }
                        if (!t_n.equals("")) {
                            builder.appendQueryParameter("tn", t_n);
                        }
                        Uri uri1 = builder.build();
                        Intent upiIntent = new Intent(Intent.ACTION_VIEW);
                        upiIntent.setData(uri1);
                        // will always show a dialog to user to choose an app
                        Intent chooser = Intent.createChooser(upiIntent, "Pay With");
                        // start activity
                        startActivity(chooser);
                    } catch (Exception e) {
                    }
                }

                // Closing the data source after the result releases the pipeline's hold on the
                // image.
                if (dataSource != null) {
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Checks the storage permission that fits the API level and, if it is held, runs the saver
     * chosen by download_type; otherwise it asks for the permission, and
     * onRequestPermissionsResult resumes the save.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissions();
            } else {
                if (download_type.equals("url")) {
                    downloadQRCode();
                } else {
                    downloadQRCodeBitmap();
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS_ALL[0]) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissions();
            } else {
                if (download_type.equals("url")) {
                    downloadQRCode();
                } else {
                    downloadQRCodeBitmap();
                }
            }
        }
    }

    /**
     * When the system says a rationale should be shown, an indefinite snackbar asks first and its
     * OK button makes the request; otherwise the request goes out at once. Request code 200 links
     * it to onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                Snackbar.make(rlRoot, "Read media images permission is required", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(WalletNewActivity.this, PERMISSIONS_ALL_33, 200);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_ALL_33, 200);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_ALL[0])) {
                Snackbar.make(rlRoot, "Read external storage permission is required", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(WalletNewActivity.this, PERMISSIONS_ALL, 200);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_ALL, 200);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 200 is handled here; other codes go to the superclass.
        if (requestCode == 200) {
            // Check if the required permissions have been granted
            if (verifyPermissions(grantResults)) {
                displayMessage.displaySnackBarLong(rlRoot, "Got permissions");
                if (download_type.equals("url")) {
                    downloadQRCode();
                } else {
                    downloadQRCodeBitmap();
                }
            } else {
                displayMessage.displaySnackBarLong(rlRoot, "Not get permissions");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the fixed QR image from qr_code_url as a PNG under DCIM/QRCODE. From Android 10 on, it
     * inserts a pending MediaStore row with a relative path, writes through its stream and then
     * clears IS_PENDING so the gallery shows it. Before Android 10, it writes the file directly
     * and registers its path in a new MediaStore row. The name is "QR_" plus ddMMyyyy_HHmm, so two
     * saves in the same minute share a name.
     */
    private void downloadQRCode() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(qr_code_url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bMap) {
                if (bMap != null) {
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm", Locale.ENGLISH).format(new Date());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver contentResolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        // A pending row stays hidden from other apps until IS_PENDING is set back
                        // to false after the write.
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, true);
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "QR_" + timeStamp);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/QRCODE");

                        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        try {
                            OutputStream fos = contentResolver.openOutputStream(imageUri);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                            contentResolver.update(imageUri, contentValues, null, null);

                            // Fresco may deliver on its own thread, and a toast needs the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Saved QR Code in gallery.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                        }

                    } else {

                        String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/QRCODE";
                        File folder = new File(imagesDir);
                        if (!folder.exists()) {
                            // If the folder cannot be created, the method returns without saving
                            // or showing a message.
                            if (!folder.mkdirs()) {
                                return;
                            }
                        }
                        File imageFile = new File(imagesDir, "QR_" + timeStamp + ".png");
                        try {
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            bMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();

                            ContentResolver contentResolver = getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                            contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                            // Fresco may deliver on its own thread, and a toast needs the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Saved QR Code in gallery.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                if (dataSource != null) {
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Saves the generated bitmapQRCode in the same two ways as downloadQRCode. It runs on the UI
     * thread, from a click or the permission callback, so toasts are shown directly; any exception
     * shows "Something went wrong.".
     */
    private void downloadQRCodeBitmap() {
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm", Locale.ENGLISH).format(new Date());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, true);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "QR_" + timeStamp);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/QRCODE");

            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                OutputStream fos = contentResolver.openOutputStream(imageUri);
                bitmapQRCode.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                contentResolver.update(imageUri, contentValues, null, null);

                Toast.makeText(context, "Saved QR Code in gallery.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
            }

        } else {

            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/QRCODE";
            File folder = new File(imagesDir);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return;
                }
            }
            File imageFile = new File(imagesDir, "QR_" + timeStamp + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmapQRCode.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();

                ContentResolver contentResolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                Toast.makeText(context, "Saved QR Code in gallery.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
            }
        }
    }

    /**
     * The toolbar's Up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds paymentTypeList rows and forwards taps to selectPayType. getItemViewType returns the
     * position, so each row has its own view type and RecyclerView does not reuse a holder across
     * positions.
     */
    public class PaymentTypeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_payment_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            PaymentTypeModel paymentTypeModel = (PaymentTypeModel) paymentTypeList.get(position);
            // The row at selected_payment_type_position gets the selected radio icon, and every
            // other row gets the unselected one.
            if (selected_payment_type_position == position) {
                viewHolder.btnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_select_rb));
            } else {
                viewHolder.btnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_unselect_rb));
            }
            viewHolder.txtTitle.setText(paymentTypeModel.getTitle());
            viewHolder.txtComment.setText(paymentTypeModel.getComment());
            // The method's image is shown as an icon unless it is empty or the row is add_type
            // "2", whose image is the QR code shown in llQrCode after selection.
            if (!paymentTypeModel.getImage().equals("") && !paymentTypeModel.getAdd_type().equals("2")) {
                if (paymentTypeModel.getImage().startsWith("http")) {
                    viewHolder.imgPaymentType.setImageURI(paymentTypeModel.getImage());
                } else {
                    viewHolder.imgPaymentType.setImageURI("https://wallet-host.example/" + paymentTypeModel.getImage());
                }
                viewHolder.imgPaymentType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgPaymentType.setVisibility(View.GONE);
            }

            // The copy hint is shown only for rows that fall through to the wallet-id form in
            // selectPayType: rows that are not a gateway id, not a UPI-app row and not add_type
            // "2".
            int checkedId1 = Integer.parseInt(paymentTypeModel.getId());
            String isUpiApp = paymentTypeModel.getIsUpiApp();
            if(checkedId1 == 5 ||
                    checkedId1 == 18 ||//PayG
                    checkedId1 == 23 ||//Safexpay
                    checkedId1 == 27 ||//Phonepe
                    checkedId1 == 33 ||//Mobicash
                    checkedId1 == 34 ||//Finixpay
                    checkedId1 == 35 ||//Upigateway
                    checkedId1 == 39 ||//Upigateway2
                    checkedId1 == 36 ||//Paydeer
                    checkedId1 == 37 ||//Paycoon
                    checkedId1 == 38 ||//Planetctech
                    isUpiApp.equals("1") ||
                    paymentTypeModel.getAdd_type().equals("2")){
                viewHolder.llCopy.setVisibility(View.GONE);
            } else{
                viewHolder.llCopy.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the live list size, so rows appended after the adapter is set are counted on
            // the next layout.
            return paymentTypeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the row views; both the row and its radio button react to a tap in the same way.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlPaymentType;
            AppCompatImageButton btnSelect;
            SimpleDraweeView imgPaymentType;
            AppCompatTextView txtTitle, txtComment;
            LinearLayout llCopy;

            public ViewHolder(View view) {
                super(view);
                rlPaymentType = view.findViewById(R.id.rlPaymentType);
                btnSelect = view.findViewById(R.id.btnSelect);
                imgPaymentType = view.findViewById(R.id.imgPaymentType);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtComment = view.findViewById(R.id.txtComment);
                llCopy = view.findViewById(R.id.llCopy);
                rlPaymentType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectPayType runs first to apply the row; then the position is stored
                        // and notifyDataSetChanged redraws every row so only the tapped one shows
                        // the selected icon.
                        selectPayType(getAdapterPosition());
                        selected_payment_type_position = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
                btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPayType(getAdapterPosition());
                        selected_payment_type_position = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
