/*
 * Sends a free-text enquiry to the server. The Send button hides the keyboard and refuses an empty
 * message. Otherwise saveEnquiry() shows the progress dialog, sends the text under "message" via
 * VolleyApi and waits for a callback. A JSON "result" of "1" shows a toast and closes the screen.
 * Any other result leaves the screen open with no message, and the dialog is dismissed either way.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.HideKeyboard;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's enquiry message to the admin.
 */
public class EnquiryActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Enquiry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etMessage = findViewById(R.id.etMessage);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(EnquiryActivity.this);
                // isEmpty() rejects only zero-length text, so a message made of spaces passes and
                // is sent.
                if (etMessage.getText().toString().isEmpty()) {
                    etMessage.setError("Enter Message");
                    etMessage.requestFocus();
                } else {
                    saveEnquiry();
                }
            }
        });
    }

    private void saveEnquiry() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The message is the only parameter and goes out as typed, without trimming.
        params.put("message", etMessage.getText().toString());
        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/saveEnquiry/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    String result = new JSONObject(response).getString("result");
                    // Only "1" is handled; after any other result the user stays here and can
                    // press Send again.
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Enquiry sent successfully");
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "result" lands here with only a log; the user
                    // just sees the dialog close.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // Network or server errors close the dialog and show VolleyApi's error text on the
                // root layout.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
