/*
 * Fetches bank details from a remote endpoint, renders the response's HTML content in a WebView
 * and fills three text views. onCreate sets up the views and three copy buttons, then calls
 * getData last. The success callback stores account_number, ifsc_code and holder_name, and the
 * copy buttons put those values on the clipboard as plain text. Until a response is parsed, those
 * three fields are null.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    ClipboardManager clipboardManager;
    AppCompatImageView imgCopyAccountNumber, imgCopyIfscCode, imgCopyHolderName;
    AppCompatTextView txtAccountNumber, txtIfscCode, txtHolderName;
    /**
     * Prefix wrapped around the server's HTML. Images are scaled to the WebView width, and text is
     * black, justified, 15px, with a 20px line height.
     */
    String open_tag_regular = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px;" +
            " font-size:15px;}</style></head><body>";
    /**
     * Closes the document that open_tag_regular opens; the two are used together only in getData.
     */
    String close_tag = "</body></html>";
    /**
     * Null until getData's success callback assigns them. The copy buttons read whatever these
     * hold at the moment of the tap.
     */
    String account_number, ifsc_code, holder_name;
    WebView wvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bank Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = BankDetailActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        // A single clipboard service instance is shared by all three copy listeners.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        wvData = findViewById(R.id.wvData);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        txtIfscCode = findViewById(R.id.txtIfscCode);
        txtHolderName = findViewById(R.id.txtHolderName);
        imgCopyAccountNumber = findViewById(R.id.imgCopyAccountNumber);
        imgCopyIfscCode = findViewById(R.id.imgCopyIfscCode);
        imgCopyHolderName = findViewById(R.id.imgCopyHolderName);

        imgCopyAccountNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the clip's label. The value is read when the button is
                // tapped, not when the listener is registered.
                ClipData clipData = ClipData.newPlainText("Copied Account Number", account_number);
                clipboardManager.setPrimaryClip(clipData);
                displayMessage.displayToastLong(context, "Copied Account Number");
            }
        });
        imgCopyIfscCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipData clipData = ClipData.newPlainText("Copied IFSC Code", ifsc_code);
                clipboardManager.setPrimaryClip(clipData);
                displayMessage.displayToastLong(context, "Copied IFSC Code");
            }
        });
        imgCopyHolderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipData clipData = ClipData.newPlainText("Copied Account Holder Name", holder_name);
                clipboardManager.setPrimaryClip(clipData);
                displayMessage.displayToastLong(context, "Copied Account Holder Name");
            }
        });

        // Called after every view and listener is set up, because the callbacks write to those
        // views.
        getData();
    }

    private void getData() {
        progressDialog.show();
        // The request carries an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-api.example/onlinegamesnew56/getBankInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Example: content "<p>Hi</p>" becomes open_tag_regular + "<p>Hi</p>" +
                    // "</body></html>".
                    String description1 = open_tag_regular + jsonObject.getString("content") + close_tag;
                    // Null base and history URLs; the assembled string is loaded as UTF-8 HTML.
                    wvData.loadDataWithBaseURL(null, description1, "text/html", "utf-8", null);
                    // All three keys are read before any text view is set. If holder_name is
                    // missing, account_number and ifsc_code are already stored, but no text view
                    // changes and control jumps to the catch.
                    account_number = jsonObject.getString("account_number");
                    ifsc_code = jsonObject.getString("ifsc_code");
                    holder_name = jsonObject.getString("holder_name");
                    txtAccountNumber.setText(account_number);
                    txtIfscCode.setText(ifsc_code);
                    txtHolderName.setText(holder_name);
                    // The dialog closes here only after every read and assignment succeeded; the
                    // failure paths close it themselves.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // A malformed response closes the dialog and, like Error, shows a message.
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                // Failures reported by VolleyApi show their error text unchanged on rlRoot.
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back, and the call still falls through to super for the
        // return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
