/*
 * Shows a list of blog entries fetched from a remote endpoint, on a screen with a toolbar and a
 * navigation drawer. onCreate builds the drawer, writes the installed version name into the drawer
 * header, creates the helpers and the RecyclerView, then calls getBlogs. getBlogs shows a progress
 * dialog and sends a request through VolleyApi; its callback turns the reply's "blogs" array into
 * BlogsModel objects for BlogsAdapter, or shows the error in a snackbar. Leaving the app with back
 * needs two presses within two seconds.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.navigation.NavigationView;
import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.BlogsAdapter;
import com.peldania.onlinegame.model.BlogsModel;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    DisplayMessage displayMessage;
    Toolbar toolbar;
    DatabaseNumber databaseNumber;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    Context context;
    RelativeLayout rlRoot;
    RecyclerView rvBlogs;
    ArrayList blogsList;
    BlogsAdapter blogsAdapter;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; while it is
     * true, the next back press exits.
     */
    boolean doublePressForExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any of its image views are inflated, so this comes
        // before setContentView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_blog);

        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("KALYAN ONLINE");
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state; the
        // listener added above keeps it in step as the drawer slides.
        drawerToggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        View viewHeader = navigationView.inflateHeaderView(R.layout.layout_nav_header);
        navigationView.setNavigationItemSelectedListener(this);
        AppCompatTextView txtVersion = viewHeader.findViewById(R.id.txtVersion);
        String current_version="";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            current_version = pInfo.versionName;
            // Only set when the package lookup succeeds; otherwise the header keeps the text from
            // its layout.
            txtVersion.setText("Version " + current_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        databaseNumber = new DatabaseNumber(context);
        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);
        blogsList = new ArrayList();

        rvBlogs = findViewById(R.id.rvBlogs);
        rvBlogs.setLayoutManager(new LinearLayoutManager(context));
        // Created now but attached to the list only after a reply with at least one blog arrives.
        blogsAdapter = new BlogsAdapter(context);

        getBlogs();
    }

    private void getBlogs() {

        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The callback runs after getBlogs returns, so the dialog shown above is dismissed inside
        // Success or Error.
        VolleyApi volleyApi = new VolleyApi(context, "https://games-portal.example/onlinegamesnew56/getBlogList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                // Cleared first so a repeated call replaces the entries instead of appending to
                // them.
                blogsList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayBlogs = jsonObject.getJSONArray("blogs");
                    for (int i = 0; i < jsonArrayBlogs.length(); i++) {
                        JSONObject jsonObjectBlogs = jsonArrayBlogs.getJSONObject(i);
                        // Each of the five keys is read with getString, so one missing key throws
                        // JSONException, ends the loop and skips setting the adapter; blogs parsed
                        // before it are kept in the list but not shown.
                        BlogsModel blogsModel = new BlogsModel(
                                jsonObjectBlogs.getString("id"),
                                jsonObjectBlogs.getString("blog_title"),
                                jsonObjectBlogs.getString("blog_image"),
                                jsonObjectBlogs.getString("blog_description"),
                                jsonObjectBlogs.getString("date")
                        );
                        blogsList.add(blogsModel);
                    }
                    if (blogsList.size() > 0) {
                        blogsAdapter.blogsList = blogsList;
                        rvBlogs.setAdapter(blogsAdapter);
                    }
                    // Dismissed on the success path and again in the catch, so a malformed reply
                    // does not leave the dialog up.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Every item only closes the drawer; returning true shows the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s sets the flag and shows the toast, a press at 1.5 s exits, while
        // a press at 2.5 s finds the flag cleared and starts over.
        if (doublePressForExit) {
            finishAffinity();
        } else {
            doublePressForExit = true;
            Toast.makeText(this, "Press again to exit.", Toast.LENGTH_LONG).show();
            // A Handler made without a looper uses the current thread's, here the main thread, so
            // the reset runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doublePressForExit = false;
                }
            }, 2000);
        }
    }
}
