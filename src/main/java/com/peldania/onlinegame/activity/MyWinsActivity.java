/*
 * Shows the user's current win amount and a paged list of their wins. updateBalance(true) fetches
 * the amounts and, on success, loads the first page. getWinsList requests wins from the current
 * offset. It turns each win into a WinsModel holding per-category WinAmountModel rows and a summed
 * total, then appends these to the list shared with the adapter. It then notifies only the
 * inserted range and advances offset. The scroll listener asks for the next page at the bottom of
 * the list. progressBar's visibility acts as the in-flight guard, so only one page request runs at
 * a time.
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
import com.peldania.onlinegame.adapter.WinsAdapter;
import com.peldania.onlinegame.model.WinAmountModel;
import com.peldania.onlinegame.model.WinsModel;
import com.peldania.onlinegame.utils.BannerAdsLoader;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWinsActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rlRoot;
    AppCompatTextView txtWinAmount;

    /**
     * The amounts are kept as the server's strings and saved to the session on every refresh. Only
     * win_amount is displayed, with a "Rs. " prefix.
     */
    String wallet_balance = "0";
    String commission = "0";
    String win_amount = "0";

    RecyclerView rvMyWins;
    /**
     * The raw list shared with the adapter. Each page is appended here, and the adapter's winList
     * is pointed at this same list.
     */
    ArrayList winList;
    WinsAdapter winsAdapter;

    ProgressBar progressBar;
    /**
     * Counts the wins already loaded. It is sent as the next page's offset and used as the start
     * position of the inserted rows.
     */
    int offset = 0;
    NestedScrollView nestedScroll;

    /**
     * A new list is made for each win, so every WinsModel keeps its own category rows.
     */
    ArrayList winAmountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_wins);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Wins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = MyWinsActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BannerAdsLoader(context, "genquiz");
            }
        });

        txtWinAmount = findViewById(R.id.txtWinAmount);
        rvMyWins = findViewById(R.id.rvMyWins);
        rvMyWins.setLayoutManager(new LinearLayoutManager(context));
        winList = new ArrayList();
        winsAdapter = new WinsAdapter(context);
        rvMyWins.setAdapter(winsAdapter);

        progressBar = findViewById(R.id.progressBar);
        nestedScroll = findViewById(R.id.nestedScroll);
        // Load the next page once the list is scrolled down to its end
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY reaches the last child's height minus the
                // view's height. For example, 2000 px of content in an 800 px view triggers at
                // scrollY 1200. It fires only while scrolling down, and only if progressBar is
                // GONE, which blocks a second request while one is loading.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
                        if (progressBar.getVisibility() == View.GONE) {
                            getWinsList();
                        }
                    }
                }
            }
        });

        // Passing true loads the first page only after the balance request succeeds. If the
        // balance fails, the list stays empty until the user scrolls.
        updateBalance(true);
        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the amount refreshes only the balance, so the list is neither reloaded
                // nor duplicated.
                updateBalance(false);
            }
        });
    }

    private void updateBalance(boolean isData) {
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        String url = "https://api.service.example/onlinegamesnew56/updateUserAmounts/";
        VolleyApi volleyApi = new VolleyApi(context, url, params, new VolleyResultListner() {
            @Override
            public void Success(String resultat) {
                try {
                    JSONObject responseObject = new JSONObject(resultat);
                    if (responseObject.getString("result").equals("1")) {
                        wallet_balance = responseObject.getString("wallet");
                        commission = responseObject.getString("commission");
                        win_amount = responseObject.getString("win_amount");
                        sessionManager.updateUserAmount(wallet_balance, commission, win_amount);
                        txtWinAmount.setText("Rs. " + win_amount);
                        if (isData) {
                            getWinsList();
                        }
                    } else {
                        // Any result other than "1" logs the user out.
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    private void getWinsList() {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        // offset starts at 0 and grows by the size of each page received.
        params.put("offset", "" + offset);

        String url = "https://api.service.example/onlinegamesnew56/getUserWins/";
        VolleyApi volleyApi = new VolleyApi(context, url, params, new VolleyResultListner() {
            @Override
            public void Success(String resultat) {
                try {
                    JSONObject responseObject = new JSONObject(resultat);

                    JSONArray jsonArrayBiddings = responseObject.getJSONArray("wins");

                    for (int j = 0; j < jsonArrayBiddings.length(); j++) {
                        JSONObject jsonObjectBiddings = jsonArrayBiddings.getJSONObject(j);

                        // The date field is parsed as "yyyy-MM-dd HH:mm:ss" and split into a
                        // dd-MM-yyyy date and a 12-hour time. start_time and end_time are parsed
                        // as HH:mm:ss, so "14:30:00" becomes "02:30 PM".
                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputtime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date inputDate = sdfinput.parse(jsonObjectBiddings.getString("date"));
                        String date = sdfoutputdate.format(inputDate);
                        String time = sdfoutputtime.format(inputDate);
                        SimpleDateFormat sdfinputSE = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputSE = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        String start_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectBiddings.getString("start_time")));
                        String end_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectBiddings.getString("end_time")));

                        // The four fields are parallel comma-separated lists with one entry per
                        // category. Index i of each list forms one WinAmountModel, so number,
                        // amount and win_amount need at least as many entries as game_category.
                        // total_win sums win_amount; for example, "10,25.5" gives 35.5, which is
                        // stored as text via String.valueOf.
                        String[] game_category = jsonObjectBiddings.getString("game_category").split(",");
                        String[] number = jsonObjectBiddings.getString("number").split(",");
                        String[] amount = jsonObjectBiddings.getString("amount").split(",");
                        String[] win_amount = jsonObjectBiddings.getString("win_amount").split(",");

                        double total_win = 0;
                        winAmountList = new ArrayList();
                        for (int i = 0; i < game_category.length; i++) {
                            WinAmountModel winAmountModel = new WinAmountModel(game_category[i], number[i], amount[i], win_amount[i]);
                            winAmountList.add(winAmountModel);
                            total_win = total_win + Double.parseDouble(win_amount[i]);
                        }

                        WinsModel winsModel = new WinsModel(jsonObjectBiddings.getString("id"), String.valueOf(total_win), date, time, jsonObjectBiddings.getString("game_name"), start_time, end_time, winAmountList);
                        winList.add(winsModel);
                    }

                    winsAdapter.winList = winList;
                    // Only the new rows are announced, at positions offset through offset plus the
                    // page size minus one, so offset must advance after this call and not before.
                    // An empty page inserts nothing and leaves offset unchanged, so the next
                    // bottom scroll requests the same offset again.
                    winsAdapter.notifyItemRangeInserted(offset, jsonArrayBiddings.length());
                    offset = offset + jsonArrayBiddings.length();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                // Hiding the spinner on a network error also re-arms the scroll trigger.
                progressBar.setVisibility(View.GONE);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
