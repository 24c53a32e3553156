/*
 * Shows the user's notifications in a vertical list. onCreate sets up the RecyclerView and an
 * empty list, then getNotificationList() requests the data through VolleyApi with no parameters.
 * On success, each entry of the "notifications" array becomes a NotificationModel with title,
 * message and date. A new NotificationAdapter is then built around the filled list and attached.
 * Errors show a snackbar, and the progress dialog closes in both callbacks.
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
import com.peldania.onlinegame.adapter.NotificationAdapter;
import com.peldania.onlinegame.model.NotificationModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists the user's notifications from the server. */
public class NotificationActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView rvNotification;
    /**
     * A raw list, filled in the success callback and handed to the adapter by reference through
     * its public field.
     */
    ArrayList notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rvNotification = findViewById(R.id.rvNotification);
        rvNotification.setLayoutManager(new LinearLayoutManager(context));
        // Created once per onCreate; getNotificationList() appends to it without clearing.
        notificationList = new ArrayList();

        getNotificationList();
    }

    private void getNotificationList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The map stays empty, so no parameters are sent with this request.
        new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/getNotificationList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONArray jsonArrayNotification = new JSONObject(response).getJSONArray("notifications");
                    for (int i = 0; i < jsonArrayNotification.length(); i++) {
                        JSONObject jsonObjectNotification = jsonArrayNotification.getJSONObject(i);
                        // Each field is read with getString, so a missing key throws and stops the
                        // loop. The catch below then skips attaching the adapter, and nothing is
                        // shown.
                        notificationList.add(new NotificationModel(
                                jsonObjectNotification.getString("title"),
                                jsonObjectNotification.getString("message"),
                                jsonObjectNotification.getString("date")
                        ));
                    }
                    // Attached only after the whole array is parsed; an empty array gives an
                    // attached adapter with no rows.
                    NotificationAdapter notificationAdapter = new NotificationAdapter(context);
                    notificationAdapter.notificationList = notificationList;
                    rvNotification.setAdapter(notificationAdapter);
                } catch (Exception e) {
                    // Catches any Exception, not only JSON errors, and only logs it.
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
