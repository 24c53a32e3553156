/*
 * Collects an amount and a UTR number, checks that neither field is empty, and posts both to the
 * server as a wallet request. The submit button hides the keyboard and checks the amount first,
 * then the UTR number. The first empty field gets an error and focus, and saveUtrNumber runs only
 * when both fields are filled. saveUtrNumber shows the progress dialog and sends "amount" and
 * "utr_number". A "result" of "1" shows a toast and opens HomeActivity; any other result, or a
 * network error, is reported as a long snackbar on rlRoot.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
 * Sends the UTR number of a payment made to the admin's QR code, with its amount, as a wallet request.
 */
public class WalletUtrNumberActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    /**
     * Read twice: once during validation in the click handler and again when building the request
     * parameters.
     */
    AppCompatEditText etAmount, etUtrNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_utr_number);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wallet UTR Number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etAmount = findViewById(R.id.etAmount);
        etUtrNumber = findViewById(R.id.etUtrNumber);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so the field error or snackbar that
                // follows is not hidden behind it.
                new HideKeyboard(WalletUtrNumberActivity.this);
                // Only an empty string fails. Any other text, including spaces only, passes and is
                // sent exactly as typed, with no trimming or number parsing.
                if (etAmount.getText().toString().isEmpty()) {
                    etAmount.setError("Enter Amount");
                    etAmount.requestFocus();
                } else if (etUtrNumber.getText().toString().isEmpty()) {
                    etUtrNumber.setError("Enter UTR Number");
                    etUtrNumber.requestFocus();
                } else {
                    saveUtrNumber();
                }
            }
        });
    }

    private void saveUtrNumber() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", etAmount.getText().toString());
        params.put("utr_number", etUtrNumber.getText().toString());
        new VolleyApi(context, "https://wallet-host.example/onlinegamesnew56/saveUtrNumber/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    String result = new JSONObject(response).getString("result");
                    // Success is signalled only by the exact string "1". For example, a "result"
                    // of "0" keeps the user on this screen and shows the retry snackbar.
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Successfully send request");
                        // No intent flags are set and this activity is not finished here.
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some error found. Try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // The dialog is closed before the message appears so it does not stay over the
                // snackbar.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
