/*
 * Logs a user in with a mobile number and password. The Login button checks that both fields are
 * filled, then login() sends them through VolleyApi. On a JSON "result" of "1", it stores the
 * returned id, name, mobile, usertype, userverify and ownreferal through SessionManager. It then
 * starts HomeActivity with a cleared task, so Back cannot return here. Any other result shows a
 * wrong-credentials snackbar. The progress dialog opens before the request and closes first thing
 * in each callback.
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
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The login: checks the mobile number and password with the server and, on result "1", stores the
 * returned user in the session and brings HomeActivity up afresh.
 */
public class MobileActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etMobile, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = MobileActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        // Built once here and used only after a successful login.
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(MobileActivity.this);
                // There is no format or length check on the number; any non-empty text is sent.
                if (etMobile.getText().toString().isEmpty()) {
                    etMobile.setError("Enter Mobile Number");
                    etMobile.requestFocus();
                } else if (etPassword.getText().toString().isEmpty()) {
                    etPassword.setError("Enter Password");
                    etPassword.requestFocus();
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", etMobile.getText().toString());
        params.put("password", etPassword.getText().toString());
        new VolleyApi(context, "https://game-host.example/onlinegamesnew56/userLogin/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                // Dismissed before parsing, so the dialog is already closed when a parse error or
                // the screen change follows.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("1")) {
                        // All six arguments are read before the session is written. If any key is
                        // missing, getString throws, nothing is stored and the catch shows a
                        // generic error.
                        sessionManager.createLoginSession(jsonObject.getString("id"), jsonObject.getString("name"),
                                jsonObject.getString("mobile"), jsonObject.getString("usertype"),
                                jsonObject.getString("userverify"), jsonObject.getString("ownreferal"));
                        Intent intent = new Intent(context, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every screen in the task, this one
                        // included, so HomeActivity becomes the only one without an explicit
                        // finish() here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Any result value other than "1" gets this fixed message; no server
                        // wording is shown.
                        displayMessage.displaySnackBarLong(rlRoot, "Wrong mobile number or password.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here is reported to the user as well as logged.
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                }
            }

            @Override
            public void Error(String error) {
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
