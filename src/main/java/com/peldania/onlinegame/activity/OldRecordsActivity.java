/*
 * Shows the list of games from the server. onCreate prepares the RecyclerView and calls
 * getGameList(), which requests the list through VolleyApi with no parameters. Each entry of the
 * "games" array becomes a GameListModel. Its start and end times are converted from 24-hour
 * "HH:mm:ss" text to 12-hour "hh:mm a" text. An OldRecordsAdapter is then attached around the
 * filled list. The progress dialog closes in both callbacks, and errors show a snackbar.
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
import com.peldania.onlinegame.adapter.OldRecordsAdapter;
import com.peldania.onlinegame.model.GameListModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the games as GameListActivity does; a tap opens that game's past results in
 * RecordResultActivity.
 */
public class OldRecordsActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView rvOldRecords;
    ArrayList gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_records);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Old Records");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rvOldRecords = findViewById(R.id.rvOldRecords);
        rvOldRecords.setLayoutManager(new LinearLayoutManager(context));
        gameList = new ArrayList();

        getGameList();
    }

    private void getGameList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://game-host.example/onlinegamesnew56/getKalGameList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONArray jsonArrayGames = new JSONObject(response).getJSONArray("games");
                    // Both formats use Locale.ENGLISH, so the AM/PM marker and digits do not
                    // follow the device language. They are created once per response and reused
                    // for every row.
                    SimpleDateFormat sdfinput = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    // Example: "14:30:00" parses and formats to "02:30 PM", and "00:15:00" becomes
                    // "12:15 AM".
                    SimpleDateFormat sdfoutput = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    for (int i = 0; i < jsonArrayGames.length(); i++) {
                        JSONObject jsonObjectGames = jsonArrayGames.getJSONObject(i);
                        // Arguments are positional and all strings, so the order here must match
                        // the GameListModel constructor exactly.
                        gameList.add(new GameListModel(
                                jsonObjectGames.getString("id"),
                                jsonObjectGames.getString("game_id"),
                                jsonObjectGames.getString("game_name"),
                                sdfoutput.format(sdfinput.parse(jsonObjectGames.getString("start_time"))),
                                sdfoutput.format(sdfinput.parse(jsonObjectGames.getString("end_time"))),
                                jsonObjectGames.getString("category"),
                                jsonObjectGames.getString("isPlay")
                        ));
                    }
                    // The adapter receives this same list object through its public field.
                    OldRecordsAdapter oldRecordsAdapter = new OldRecordsAdapter(context);
                    oldRecordsAdapter.gameList = gameList;
                    rvOldRecords.setAdapter(oldRecordsAdapter);
                } catch (Exception e) {
                    // Any JSON, parse or format failure ends here with only a log.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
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
