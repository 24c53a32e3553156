/*
 * Collects either a bank account number with an IFSC code or a wallet ID, chosen by the launching
 * intent's type extra, and submits it through VolleyApi. onCreate shows the matching input and
 * wires the button. The button validates the input into the string fields, then calls
 * verifyAccount for bank details or addAccount for a wallet. On a result of "1" either call
 * returns RESULT_OK to the caller and finishes, echoing any accountid extra. Any other outcome
 * leaves the screen open and shows a snackbar on rlRoot.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.HideKeyboard;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAccountActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etPaytmWalletId, etAccountNumber, etIFSCCode;
    LinearLayout llBankAccount;
    /**
     * All start empty. The click handler fills the input fields before each request, and accountid
     * stays empty unless the intent carries it.
     */
    String paytm_wallet_id="", account_number = "", ifsc_code = "",accountid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = AddNewAccountActivity.this;
        // One dialog serves both requests: it is shown when a request starts and dismissed in
        // every success, parse-failure and error branch.
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        // Used only to be echoed back in the result intent on success.
        if (getIntent().hasExtra("accountid"))
        accountid = getIntent().getStringExtra("accountid");


        etPaytmWalletId = findViewById(R.id.etPaytmWalletId);
        llBankAccount = findViewById(R.id.llBankAccount);
        etAccountNumber = findViewById(R.id.etAccountNumber);
        etIFSCCode = findViewById(R.id.etIFSCCode);

        // The intent must carry a type extra. "0" reveals the bank-account section and any other
        // value reveals the wallet field; the click handler rereads the same extra to pick the
        // matching path.
        if (getIntent().getStringExtra("type").equals("0")) {
            llBankAccount.setVisibility(View.VISIBLE);
        } else {
            etPaytmWalletId.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btnAddAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(AddNewAccountActivity.this);
                if (getIntent().getStringExtra("type").equals("0")) {
                    account_number=etAccountNumber.getText().toString();
                    ifsc_code=etIFSCCode.getText().toString();
                    // Checks run in order: an empty account number is flagged first, then an IFSC
                    // code whose length is not exactly 11. Only length is checked, so
                    // "ABCD0123456" passes while "ABCD012345" (10 characters) gets the error.
                    if (!account_number.isEmpty()) {
                        if (ifsc_code.length()==11) {
                            verifyAccount();
                        } else {
                            etIFSCCode.setError("Enter Correct IFSC Code");
                            etIFSCCode.requestFocus();
                        }
                    }else {
                        etAccountNumber.setError("Enter Account Number");
                        etAccountNumber.requestFocus();
                    }
                } else {
                    paytm_wallet_id=etPaytmWalletId.getText().toString();
                    // Only length is checked: "9876543210" passes, as would any other 10
                    // characters, while 9 or 11 characters set the error.
                    if (paytm_wallet_id.length()==10) {
                        addAccount();
                    }else {
                        etPaytmWalletId.setError("Enter 10 digit wallet id");
                        etPaytmWalletId.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Sends the bank details with status "add" and the same type extra, then maps the response's
     * result field to one outcome. Each branch dismisses the dialog before finishing or showing
     * its message.
     */
    private void verifyAccount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status","add");
        params.put("type",getIntent().getStringExtra("type"));
        params.put("acc_number",account_number);
        params.put("ifsc_code",ifsc_code);
        new VolleyApi(context, "https://games-api.example/onlinegamesnew56/verifyUserBankDetail/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Result codes: "1" success, "0" rejected details, "-2" duplicate account, and
                    // "-3" too little win balance, with the required amount taken from
                    // verify_charge. Any other value gets a generic message.
                    if (jsonObject.getString("result").equals("1")) {//success
                        progressDialog.dismiss();
                        Intent intent=new Intent();
                        // The extra is added only when the caller supplied accountid; otherwise
                        // the result intent carries no extras.
                        if (getIntent().hasExtra("accountid"))
                        intent.putExtra("accountid",accountid);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else if (jsonObject.getString("result").equals("0")) {//error
                        progressDialog.dismiss();
                        displayMessage.displaySnackBarLong(rlRoot,"Wrong account number or ifsc code.");
                    }else if (jsonObject.getString("result").equals("-2")) {//account already added
                        progressDialog.dismiss();
                        displayMessage.displaySnackBarLong(rlRoot,"This account number is already added");
                    }else if (jsonObject.getString("result").equals("-3")) {//not enough balance
                        progressDialog.dismiss();
                        displayMessage.displaySnackBarLong(rlRoot,"Win amount should be Rs. "+jsonObject.getString("verify_charge")+" available for add bank account");
                    }else{//some thing error
                        progressDialog.dismiss();
                        displayMessage.displaySnackBarLong(rlRoot,"Some error found. Try again.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot,"Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                // Failures reported by VolleyApi show its error text unchanged.
                displayMessage.displaySnackBarLong(rlRoot,error);
                progressDialog.dismiss();
            }
        }).getResponse();
    }

    /**
     * Wallet path: sends the wallet ID with status "add" and the type extra to a different
     * endpoint than verifyAccount. Only a result of "1" counts as success; every other value gets
     * the same generic message.
     */
    private void addAccount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status","add");
        params.put("type",getIntent().getStringExtra("type"));
        params.put("walletid",paytm_wallet_id);
        new VolleyApi(context, "https://games-api.example/onlinegamesnew56/getUserAccountsAction/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getString("result").equals("1")) {//success
                        progressDialog.dismiss();
                        Intent intent=new Intent();
                        if (getIntent().hasExtra("accountid"))
                        intent.putExtra("accountid",accountid);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{//some thing error
                        progressDialog.dismiss();
                        displayMessage.displaySnackBarLong(rlRoot,"Some error found. Try again.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot,"Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot,error);
                progressDialog.dismiss();
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back, and the call still falls through to super for the
        // return value.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
