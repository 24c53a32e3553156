/*
 * Shows per-game rates in a vertical list. onCreate prepares the RecyclerView and calls
 * getRates(), which requests the data through VolleyApi with no parameters. Each entry of the
 * "rates" array becomes a RatesModel holding the id, the game name and the sp, dp, jodi and single
 * rates as strings. A new RatesAdapter is then attached around the filled list. Both callbacks
 * dismiss the progress dialog, and an error also shows a snackbar.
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
import com.peldania.onlinegame.adapter.RatesAdapter;
import com.peldania.onlinegame.model.RatesModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists each game's rates (single, jodi, SP, DP) from the server.
 */
public class RatesActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView rvRates;
    /**
     * Filled only in getRates()'s success callback and shared with the adapter by reference.
     */
    ArrayList ratesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rates");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rvRates = findViewById(R.id.rvRates);
        rvRates.setLayoutManager(new LinearLayoutManager(context));
        ratesList = new ArrayList();

        getRates();
    }

    private void getRates() {
        progressDialog.show();
        // The map stays empty, so the request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://game-host.example/onlinegamesnew56/getRates/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONArray jsonArrayRates = new JSONObject(response).getJSONArray("rates");
                    for (int i = 0; i < jsonArrayRates.length(); i++) {
                        JSONObject jsonObjectRates = jsonArrayRates.getJSONObject(i);
                        // Rates are kept as the server's strings with no number parsing, and go to
                        // the constructor in the order sp, dp, jodi, single after id and name.
                        ratesList.add(new RatesModel(
                                jsonObjectRates.getString("id"),
                                jsonObjectRates.getString("game_name"),
                                jsonObjectRates.getString("sp_rate"),
                                jsonObjectRates.getString("dp_rate"),
                                jsonObjectRates.getString("jodi_rate"),
                                jsonObjectRates.getString("single_rate")
                        ));
                    }
                    // Attached only after the loop finishes; a missing key in any row throws,
                    // skips this step and leaves the list empty on screen.
                    RatesAdapter ratesAdapter = new RatesAdapter(context);
                    ratesAdapter.ratesList = ratesList;
                    rvRates.setAdapter(ratesAdapter);
                } catch (Exception e) {
                    // Any failure in parsing or building the rows is only logged.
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
