/*
 * Lets a signed-in user change the password. The button's click handler checks the three fields in
 * order and stops at the first empty one or at a mismatch between new and confirm. Only when all
 * pass does it call changePassword(). That method sends the old and new password through VolleyApi
 * and keeps the progress dialog up until a callback arrives. It then reads the JSON "result": "1"
 * closes the screen with a toast, and "0" shows a snackbar saying the old password is wrong.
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
 * Changes the user's password: the old one, the new one twice.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etOldPassword, etNewPassword, etConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        // One dialog serves every request; changePassword() shows it, and it is dismissed only in
        // the two callbacks below.
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every click, even when validation then fails.
                new HideKeyboard(ChangePasswordActivity.this);
                // The checks run top to bottom, and only the first failing field gets an error and
                // focus. For example, with old and new both empty, only the old field is marked.
                if (etOldPassword.getText().toString().isEmpty()) {
                    etOldPassword.setError("Enter Old Password");
                    etOldPassword.requestFocus();
                } else if (etNewPassword.getText().toString().isEmpty()) {
                    etNewPassword.setError("Enter New Password");
                    etNewPassword.requestFocus();
                } else if (etConfirmPassword.getText().toString().isEmpty()) {
                    etConfirmPassword.setError("Enter Confirm Password");
                    etConfirmPassword.requestFocus();
                } else if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    etConfirmPassword.setError("New and confirm password do not match");
                    etConfirmPassword.requestFocus();
                } else {
                    changePassword();
                }
            }
        });
    }

    private void changePassword() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The text is read again at send time, and these two entries are the only parameters sent.
        params.put("old_password", etOldPassword.getText().toString());
        params.put("new_password", etNewPassword.getText().toString());
        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/changePassword/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    String result = new JSONObject(response).getString("result");
                    // Any result other than "1" or "0" leaves the screen open with no message; the
                    // dialog is still dismissed below.
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Password changed successfully");
                        finish();
                    } else if (result.equals("0")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Old password is wrong");
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or lacks a string "result" ends here with only a
                    // stack trace and nothing shown to the user.
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog closes whether parsing succeeded or
                // not.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The error text from VolleyApi is shown as it is, on the root layout.
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's Up arrow acts as Back; super is still called and its return value
            // passed on.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
