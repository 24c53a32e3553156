/*
 * Shows a list of statement entries fetched from list_url, under a toolbar titled from title. Both
 * fields start with the statement defaults, and a subclass can replace them in its constructor,
 * since onCreate reads them only afterwards. getStatementList() requests the list through
 * VolleyApi. It turns each entry of the "statements" array into a StatementModel, splitting the
 * server timestamp into a date string and a time string, then attaches a new StatementAdapter.
 * Both callbacks close the progress dialog, and an error also shows a snackbar.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.StatementAdapter;
import com.peldania.onlinegame.model.StatementModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's statements from the server. CommissionActivity lists the commission entries
 * the same way, under its own title and endpoint.
 */
public class StatementActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView rvStatement;
    ArrayList statementList;
    /**
     * Package-private and non-final, so a subclass in this package can assign them. They must be
     * set before onCreate runs, as a constructor does.
     */
    String title = "Statement", list_url = "https://games-portal.example/onlinegamesnew56/getStatementList/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is read only here, so changing it after onCreate does not change the toolbar.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rvStatement = findViewById(R.id.rvStatement);
        rvStatement.setLayoutManager(new LinearLayoutManager(context));
        statementList = new ArrayList();

        getStatementList();
    }

    private void getStatementList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // list_url is read when the request is built.
        new VolleyApi(context, list_url, params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONArray jsonArrayStatement = new JSONObject(response).getJSONArray("statements");
                    for (int i = 0; i < jsonArrayStatement.length(); i++) {
                        JSONObject jsonObjectStatement = jsonArrayStatement.getJSONObject(i);
                        // A new parser per row; Locale.ENGLISH keeps parsing independent of the
                        // device language.
                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        // Example: a time part of "18:05:00" becomes "06:05 PM", and the date part
                        // is rewritten from year-month-day to day-month-year order.
                        Date inputDate = sdfinput.parse(jsonObjectStatement.getString("date"));
                        // Fourteen positional string arguments, with the formatted date and time
                        // in seventh and eighth place. Any reordering must match the
                        // StatementModel constructor, since the compiler cannot catch swapped
                        // strings.
                        statementList.add(new StatementModel(
                                jsonObjectStatement.getString("id"),
                                jsonObjectStatement.getString("amount"),
                                jsonObjectStatement.getString("paid_amount"),
                                jsonObjectStatement.getString("reason"),
                                jsonObjectStatement.getString("statement_status"),
                                jsonObjectStatement.getString("statement_reason"),
                                new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(inputDate),
                                new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(inputDate),
                                jsonObjectStatement.getString("type"),
                                jsonObjectStatement.getString("payment_type"),
                                jsonObjectStatement.getString("acc_holder_name"),
                                jsonObjectStatement.getString("acc_number"),
                                jsonObjectStatement.getString("ifsc_code"),
                                jsonObjectStatement.getString("withdraw_requestid")
                        ));
                    }
                    // Attached only after every row is built; a missing key or a bad date stops
                    // the loop and no adapter is set.
                    StatementAdapter statementAdapter = new StatementAdapter(context);
                    statementAdapter.statementList = statementList;
                    rvStatement.setAdapter(statementAdapter);
                } catch (Exception e) {
                    // Catches any Exception, including date ParseException, and only logs it.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The root layout is looked up at error time, as this screen keeps no field for
                // it.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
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
