/*
 * Lists the users who registered with the current user's referral code. onCreate first shows the
 * rows stored in DatabaseNumber and sets offset to their count. It then requests the next page
 * from the server with the referral code and that offset, and scrolling to the bottom requests
 * more. Each successful page is appended to the same list the adapter holds, and offset advances
 * by the page size. The progress bar's visibility acts as the in-flight flag that keeps the scroll
 * listener from overlapping requests.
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.ReferredUsersAdapter;
import com.peldania.onlinegame.model.ReferredUsersModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferredUsersActivity extends AppCompatActivity {

    ProgressBar progressBar;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    Context context;
    DisplayMessage displayMessage;
    RecyclerView rvReferredUsers;
    ReferredUsersAdapter referredUsersAdapter;
    /**
     * Raw list of ReferredUsersModel rows; onCreate replaces it with the database list, and each
     * server page then extends it in place.
     */
    ArrayList referredUsersList;
    SessionManager sessionManager;
    DatabaseNumber database;
    /**
     * Number of rows shown. It is both the paging offset sent to the server and the first position
     * of each insert notification; with 12 stored rows the first request asks for offset 12.
     */
    int offset = 0;
    NestedScrollView nestedScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referred_users);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Referred Users");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        database = new DatabaseNumber(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        rvReferredUsers = findViewById(R.id.rvReferredUsers);
        rvReferredUsers.setLayoutManager(new LinearLayoutManager(context));
        referredUsersList = new ArrayList();

        referredUsersAdapter = new ReferredUsersAdapter(context);
        rvReferredUsers.setAdapter(referredUsersAdapter);

        progressBar = findViewById(R.id.progressBar);
        nestedScroll = findViewById(R.id.nestedScroll);

        // Show the locally stored users first, then fetch more from the server
        referredUsersList = database.getReferredUsers();
        referredUsersAdapter.referredUsersList = referredUsersList;
        // offset is still 0 here, so this announces positions 0 to size minus 1 for the stored
        // rows.
        referredUsersAdapter.notifyItemRangeInserted(offset, referredUsersList.size());
        offset = offset + referredUsersList.size();

        // Sets the progress bar to VISIBLE, so the scroll listener attached below ignores the
        // bottom until this first page finishes.
        getReferredUsers();

        // Load the next page when scrolled down to the bottom and no request is running
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires only when scrolling down to within the last viewport; with a 3000px
                    // child in a 1000px view it triggers from scrollY 2000.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        // GONE means no request is running.
                        if (progressBar.getVisibility() == View.GONE) {
                            getReferredUsers();
                        }
                    }
                }
            }
        });
    }

    private void getReferredUsers() {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> user = sessionManager.getUserDetails();
        HashMap<String, String> params = new HashMap<>();
        // The user's own referral code from the session is the key the server lists by.
        params.put("ownreferal", user.get("ownreferal"));
        params.put("offset", offset + "");

        new VolleyApi(context, "https://games-app.example/onlinegamesnew56/getReferredUsersList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayReferredUsers = jsonObject.getJSONArray("referred_users");
                    for (int i = 0; i < jsonArrayReferredUsers.length(); i++) {
                        JSONObject jsonObjectReferredUsers = jsonArrayReferredUsers.getJSONObject(i);
                        ReferredUsersModel referredUsersModel = new ReferredUsersModel(
                                jsonObjectReferredUsers.getString("id"),
                                jsonObjectReferredUsers.getString("name")
                        );
                        referredUsersList.add(referredUsersModel);
                    }
                    referredUsersAdapter.referredUsersList = referredUsersList;
                    // Notifies before offset advances, since offset is the first new position;
                    // with offset 12 and 8 rows, items 12 to 19 are inserted and offset becomes
                    // 20.
                    referredUsersAdapter.notifyItemRangeInserted(offset, jsonArrayReferredUsers.length());
                    // An empty page leaves offset unchanged, so the next scroll repeats the same
                    // request.
                    offset = offset + jsonArrayReferredUsers.length();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any missing key or malformed JSON lands here and ends processing of this
                    // page. Its rows added so far are dropped, so the list stays in step with
                    // offset and the adapter.
                    referredUsersList.subList(offset, referredUsersList.size()).clear();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void Error(String error) {
                // The error text from VolleyApi is shown, and the list and offset stay as they
                // were.
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressBar.setVisibility(View.GONE);
            }
        }).getResponse();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
