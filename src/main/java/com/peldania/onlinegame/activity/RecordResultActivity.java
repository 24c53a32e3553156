/*
 * Shows a paged list of past results for one game, whose id and name arrive as intent extras.
 * onCreate sets up the toolbar, list and adapter, then requests the first page. Later pages are
 * requested by a scroll listener when the user drags to the bottom. Each request sends the game id
 * and the current offset. The parsed rows are appended to a list the adapter shares, the adapter
 * is told about the new range, and offset advances by the page size. The progress bar's visibility
 * serves as the in-flight flag: VISIBLE while a request runs, GONE once it succeeds or fails.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.RecordResultAdapter;
import com.peldania.onlinegame.model.RecordResultModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordResultActivity extends AppCompatActivity {
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    Context context;
    DisplayMessage displayMessage;
    AppCompatTextView txtGameName;

    RecyclerView rvGameResults;
    RecordResultAdapter recordResultAdapter;
    /**
     * Raw list of RecordResultModel rows. After each page it is handed to the adapter by
     * reference, so both always see the same rows.
     */
    ArrayList gameResultList;
    /**
     * Count of rows loaded so far. It is sent as the paging offset and is also the first position
     * passed to the insert notification; for example, after pages of 20 and 15 rows it is 35.
     */
    int offset = 0;
    NestedScrollView nestedScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Old Records");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        txtGameName = findViewById(R.id.txtGameName);
        txtGameName.setText(getIntent().getStringExtra("gamename"));

        rvGameResults = findViewById(R.id.rvGameResults);
        rvGameResults.setLayoutManager(new LinearLayoutManager(context));
        gameResultList = new ArrayList();

        recordResultAdapter = new RecordResultAdapter(context);
        rvGameResults.setAdapter(recordResultAdapter);

        progressBar = findViewById(R.id.progressBar);
        nestedScroll = findViewById(R.id.nestedScroll);
        // Load the next page when scrolled down to the bottom and no request is running
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least content height minus viewport
                    // height; with a 2000px child in an 800px view this fires from scrollY 1200,
                    // and only while scrolling downward.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        // GONE means no request is running, so repeated scroll events at the
                        // bottom do not start parallel requests for the same offset.
                        if(progressBar.getVisibility()==View.GONE){
                            getGameResultList();
                        }
                    }
                }
            }
        });

        // First page, sent with offset 0.
        getGameResultList();
    }

    private void getGameResultList() {
        // Marks a request as in flight; the scroll listener refuses to load while this is visible.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", getIntent().getStringExtra("gameid"));
        params.put("offset", offset + "");

        new VolleyApi(context, "https://games-app.example/onlinegamesnew56/getResultRecordsList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayGames = jsonObject.getJSONArray("gameresults");
                    for (int i = 0; i < jsonArrayGames.length(); i++) {
                        JSONObject jsonObjectGames = jsonArrayGames.getJSONObject(i);
                        RecordResultModel recordResultModel = new RecordResultModel(jsonObjectGames.getString("id"),
                                jsonObjectGames.getString("teenpatti_num"),
                                jsonObjectGames.getString("double_num"),
                                jsonObjectGames.getString("dhai_num"),
                                jsonObjectGames.getString("haru_num"),
                                jsonObjectGames.getString("result_date"),
                                jsonObjectGames.getString("show_result")
                        );
                        gameResultList.add(recordResultModel);
                    }
                    // Assigns the same list object the activity appends to, so the adapter sees
                    // the new rows before being notified.
                    recordResultAdapter.gameResultList = gameResultList;
                    // Notifies before offset is advanced, because offset still holds the position
                    // of the first new row; with offset 20 and 10 rows, items 20 to 29 are
                    // inserted and offset then becomes 30.
                    recordResultAdapter.notifyItemRangeInserted(offset, jsonArrayGames.length());
                    offset = offset + jsonArrayGames.length();
                    // A page with zero rows leaves offset unchanged, so the next scroll to the
                    // bottom asks for the same offset again.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void Error(String error) {
                // The error text from VolleyApi is shown as is, and the list and offset are left
                // untouched.
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressBar.setVisibility(View.GONE);
            }
        }).getResponse();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
