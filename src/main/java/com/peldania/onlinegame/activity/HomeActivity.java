/*
 * Builds the app's home screen: a side drawer menu that changes with login state, wallet figures,
 * a list of game results, a scrolling text banner, an image slider that swipes by itself, and a
 * one-time popup image. onCreate wires the views and then calls getHomeData, whose single network
 * reply fills almost everything. The reply is parsed in a fixed order (stored numbers, amounts,
 * results, contact text, slider, popup), so a parse failure stops every later step. The slider's
 * Handler and Timer are shared by homeSlider, startSwipe, stopSwipe and onDestroy. SessionManager
 * is read again in onRestart so the drawer and balances reflect changes made on other screens.
 */
package com.peldania.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.navigation.NavigationView;
import com.peldania.onlinegame.R;
import com.peldania.onlinegame.adapter.ResultsAdapter;
import com.peldania.onlinegame.adapter.SliderAdapter;
import com.peldania.onlinegame.model.ResultsModel;
import com.peldania.onlinegame.model.SliderModel;
import com.peldania.onlinegame.utils.BannerAdsLoader;
import com.peldania.onlinegame.utils.CustomProgressDialog;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.DisplayMessage;
import com.peldania.onlinegame.utils.SessionManager;
import com.peldania.onlinegame.utils.VolleyApi;
import com.peldania.onlinegame.utils.VolleyResultListner;
import com.peldania.onlinegame.utils.WrapContentDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener, so onNavigationItemSelected receives every menu tap.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Context context;

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    RelativeLayout rlRoot;
    DisplayMessage displayMessage;
    SwitchCompat switchSettingNotif;

    DatabaseNumber databaseNumber;
    /**
     * Read once in onCreate. It decides both whether the request asks for numbers and whether the
     * reply's "numbers" array is stored.
     */
    boolean isEmptyTable;


    ViewPager pager_slider;
    LinearLayout sliderCountDots;
    /**
     * Raw list holding SliderModel entries. It is filled only in getHomeData, and startSwipe uses
     * its size to wrap the page index.
     */
    ArrayList sliderList;
    AlertDialog dialogPopup;
    /**
     * Also holds SliderModel entries, but only the first one is ever shown, by
     * showDialogPopupImage.
     */
    ArrayList popupList;

    /**
     * Holds ResultsModel rows in server order and is handed as-is to the ResultsAdapter.
     */
    ArrayList resultsList;
    RecyclerView rvResults;
    RecyclerView.LayoutManager layoutManagerResults;
    AppCompatTextView txtWhatsapp, txtWalletBalance, txtWinAmount, txtCommission;

    /**
     * Stays empty until the home data arrives, so a tap on the contact view before then builds an
     * id from "91" alone.
     */
    String contact_no = "";
    /**
     * Set true only when the launching intent carries from=splash. getHomeData clears it after
     * showing the popup once.
     */
    boolean from_splash = false;

    WebView wvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco has to be initialized before any Drawee view is inflated; the popup dialog's
        // WrapContentDraweeView relies on it.
        Fresco.initialize(this);

        setContentView(R.layout.activity_home);

        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("KALYAN ONLINE");
        // The toggle ties the toolbar's menu icon to the drawer. syncState then draws the icon to
        // match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(HomeActivity.this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        View viewHeader = navigationView.inflateHeaderView(R.layout.layout_nav_header);

        navigationView.setNavigationItemSelectedListener(this);

        // The header shows the installed version name, e.g. "Version 2.1". A missing package only
        // logs the error and leaves the default text.
        try {
            String current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((AppCompatTextView) viewHeader.findViewById(R.id.txtVersion)).setText("Version " + current_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        context = HomeActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);

        databaseNumber = new DatabaseNumber(context);

        displayMessage = new DisplayMessage();

        rlRoot = findViewById(R.id.rlRoot);

        // Must run after sessionManager is created above, because it reads the login state and
        // user details.
        setNavigationItems();

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new loader with its own key string. Nothing here keeps the
                // instance.
                new BannerAdsLoader(context, "iplquiz");

            }
        });
        findViewById(R.id.imgBanner2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerAdsLoader(context, "cricquiz");
            }
        });

        // The switch lives inside the action view of a drawer menu item, not in the activity
        // layout, so it is looked up through the menu.
        switchSettingNotif = navigationView.getMenu().findItem(R.id.nav_setting_notif).getActionView().findViewById(R.id.switchSettingNotif);
        if (sessionManager.getSettingNotif()) {
            switchSettingNotif.setChecked(true);
        } else {
            switchSettingNotif.setChecked(false);
        }

        // The listener is attached after the initial setChecked. If it were attached first,
        // restoring the saved state would also write it back through updateSettingNotif.
        switchSettingNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sessionManager.updateSettingNotif(isChecked);
            }
        });

        sliderList = new ArrayList();
        popupList = new ArrayList();

        resultsList = new ArrayList();
        rvResults = findViewById(R.id.rvResults);
        // The list does not run its own nested scroll, so it moves together with its parent
        // layout.
        rvResults.setNestedScrollingEnabled(false);
        layoutManagerResults = new LinearLayoutManager(context);
        rvResults.setLayoutManager(layoutManagerResults);

        txtWhatsapp = findViewById(R.id.txtWhatsapp);
        wvText = findViewById(R.id.wvText);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        txtWinAmount = findViewById(R.id.txtWinAmount);
        txtCommission = findViewById(R.id.txtCommission);

        isEmptyTable = databaseNumber.isEmptyTable();

        // hasExtra only checks that the key exists. The equals check then limits the popup to
        // launches that pass "splash".
        if (getIntent().hasExtra("from")) {
            if (getIntent().getStringExtra("from").equals("splash")) {
                from_splash = true;
            }
        }

        txtWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a chat with the number from the home data. The intent targets the
                // Conversation activity of package com.whatsapp by explicit component.
                if (whatsappInstalledOrNot()) {
                    Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                    sendIntent.setComponent(new ComponentName("com.whatsapp",
                            "com.whatsapp.Conversation"));
                    sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("91" + contact_no) + "@s.whatsapp.net");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(context, "Whatsapp is not installed. Please install whatsapp", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        getHomeData();

    }

    /**
     * Reports whether package com.whatsapp is installed. getPackageInfo throws
     * NameNotFoundException when it is not, and that is turned into false.
     */
    private boolean whatsappInstalledOrNot() {
        boolean app_installed;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Refreshes the drawer from the session; it runs in onCreate and again in onRestart. When
     * logged out, Logout and the bonus and notification-setting items are hidden and most others
     * are disabled. When logged in, the reverse applies.
     */
    private void setNavigationItems() {
        Menu nav_Menu = navigationView.getMenu();

        MenuItem menuItemUtr = nav_Menu.findItem(R.id.nav_wallet_utr);
        // The UTR item's title gets the NavTitle text style applied to its whole length, from 0 to
        // the title's length.
        SpannableString s_utr = new SpannableString(menuItemUtr.getTitle());
        s_utr.setSpan(new TextAppearanceSpan(this, R.style.NavTitle), 0, s_utr.length(), 0);
        menuItemUtr.setTitle(s_utr);

        if (!sessionManager.isLoggedIn()) {
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(true);

            nav_Menu.findItem(R.id.nav_myprofile).setEnabled(false);
            nav_Menu.findItem(R.id.nav_changepassword).setEnabled(false);
            nav_Menu.findItem(R.id.nav_bonus).setVisible(false);
            nav_Menu.findItem(R.id.nav_wallet).setEnabled(false);
            nav_Menu.findItem(R.id.nav_playgame).setEnabled(false);
            nav_Menu.findItem(R.id.nav_mybiddings).setEnabled(false);
            nav_Menu.findItem(R.id.nav_withdrawalamount).setEnabled(false);
            nav_Menu.findItem(R.id.nav_withdrawalcomamount).setEnabled(false);
            nav_Menu.findItem(R.id.nav_oldrecords).setEnabled(false);
            nav_Menu.findItem(R.id.nav_mywins).setEnabled(false);
            nav_Menu.findItem(R.id.nav_statement).setEnabled(false);
            nav_Menu.findItem(R.id.nav_commission).setEnabled(false);
            nav_Menu.findItem(R.id.nav_inviteandearn).setEnabled(false);
            nav_Menu.findItem(R.id.nav_rates).setEnabled(false);
            nav_Menu.findItem(R.id.nav_enquiry).setEnabled(false);
            nav_Menu.findItem(R.id.nav_videos).setEnabled(false);
            nav_Menu.findItem(R.id.nav_notifications).setEnabled(false);
            nav_Menu.findItem(R.id.nav_setting_notif).setVisible(false);
            nav_Menu.findItem(R.id.nav_wallet_utr).setEnabled(false);

        } else {
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);

            nav_Menu.findItem(R.id.nav_myprofile).setEnabled(true);
            nav_Menu.findItem(R.id.nav_changepassword).setEnabled(true);
            // Bonus appears only when both usertype and userverify are exactly "1". For example,
            // usertype "1" with userverify "0" hides it.
            if (sessionManager.getUserDetails().get("usertype").equals("1") && sessionManager.getUserDetails().get("userverify").equals("1")) {
                nav_Menu.findItem(R.id.nav_bonus).setVisible(true);
            } else {
                nav_Menu.findItem(R.id.nav_bonus).setVisible(false);
            }
            nav_Menu.findItem(R.id.nav_wallet).setEnabled(true);
            nav_Menu.findItem(R.id.nav_playgame).setEnabled(true);
            nav_Menu.findItem(R.id.nav_mybiddings).setEnabled(true);
            nav_Menu.findItem(R.id.nav_withdrawalamount).setEnabled(true);
            nav_Menu.findItem(R.id.nav_withdrawalcomamount).setEnabled(true);
            nav_Menu.findItem(R.id.nav_oldrecords).setEnabled(true);
            nav_Menu.findItem(R.id.nav_mywins).setEnabled(true);
            nav_Menu.findItem(R.id.nav_statement).setEnabled(true);
            nav_Menu.findItem(R.id.nav_commission).setEnabled(true);
            nav_Menu.findItem(R.id.nav_inviteandearn).setEnabled(true);
            nav_Menu.findItem(R.id.nav_rates).setEnabled(true);
            nav_Menu.findItem(R.id.nav_enquiry).setEnabled(true);
            nav_Menu.findItem(R.id.nav_videos).setEnabled(true);
            nav_Menu.findItem(R.id.nav_notifications).setEnabled(true);
            nav_Menu.findItem(R.id.nav_setting_notif).setVisible(true);
            nav_Menu.findItem(R.id.nav_wallet_utr).setEnabled(true);
        }
    }

    /**
     * Maps each drawer item id to the screen it opens. Logout asks for confirmation first. The
     * drawer closes after any item, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_login) {
            Intent intent = new Intent(context, MobileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_myprofile) {
            Intent intent = new Intent(context, MyProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_changepassword) {
            Intent intentOrders = new Intent(context, ChangePasswordActivity.class);
            startActivity(intentOrders);
        } else if (id == R.id.nav_playgame) {
            Intent intent = new Intent(context, GameListActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_bonus) {
            Intent intent = new Intent(context, BonusActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_wallet) {
            Intent intent = new Intent(context, WalletNewActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_wallet_utr) {
            Intent intent = new Intent(context, WalletUtrNumberActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_withdrawalamount) {
            Intent intent = new Intent(context, WithdrawalActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_withdrawalcomamount) {
            Intent intent = new Intent(context, WithdrawalComNewActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_mybiddings) {
            Intent intent = new Intent(context, MyBiddingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_statement) {
            Intent intent = new Intent(context, StatementActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_commission) {
            Intent intent = new Intent(context, CommissionActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_inviteandearn) {
            Intent intent = new Intent(context, ReferEarnActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_mywins) {
            Intent intent = new Intent(context, MyWinsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_oldrecords) {
            Intent intent = new Intent(context, OldRecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rates) {
            Intent intent = new Intent(context, RatesActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_enquiry) {
            Intent intent = new Intent(context, EnquiryActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_videos) {
            Intent intent = new Intent(context, VideosActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notifications) {
            Intent intent = new Intent(context, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            // Logout happens only through the Yes button. Cancel only closes the dialog and leaves
            // the session as it was.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("LOGOUT");
            builder.setMessage("Are you really want to logout");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    sessionManager.logoutUser();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs when the user comes back from another screen. Login, logout and wallet changes made
     * there are picked up from SessionManager without a new request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setNavigationItems();
        setBalance();
    }

    /**
     * Sends one request and fills the screen from its JSON reply. The progress dialog stays up
     * until Success or Error dismisses it.
     */
    private void getHomeData() {

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // Numbers are requested only while the local table is empty, so they are fetched at most
        // until the first successful insert. Slider data is always requested.
        if (isEmptyTable) {
            params.put("getNumber", "1");
        }
        params.put("getSlider", "1");

        new VolleyApi(context, "https://game-host.example/onlinegamesnew56/getHomeContents/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (isEmptyTable) {
                        // Skipped when the table already had rows, so a reply without "numbers" is
                        // fine in that case.
                        databaseNumber.insertNumbers(jsonObject.getJSONArray("numbers"));
                    }
                    // The amounts are stored first so that setBalance, on the next line, reads the
                    // fresh values from the session.
                    sessionManager.updateUserAmount(jsonObject.getString("wallet"), jsonObject.getString("commission"), jsonObject.getString("win_amount"));

                    setBalance();

                    // The input is 24-hour with no am/pm marker; "14:30:00" prints as "02:30 PM".
                    SimpleDateFormat sdfinput = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat sdfoutput = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
                    JSONArray jsonArrayOldResults = jsonObject.getJSONArray("old_results");

                    // Each current result is paired with the entry at the same index in
                    // old_results. If old_results is shorter, getJSONObject throws, and the catch
                    // skips everything after the loop (contact, slider and popup).
                    for (int i = 0; i < jsonArrayResults.length(); i++) {
                        JSONObject jsonObjectResults = jsonArrayResults.getJSONObject(i);
                        JSONObject jsonObjectOldResults = jsonArrayOldResults.getJSONObject(i);

                        // Each time is turned from 24-hour to 12-hour form. For example,
                        // "09:05:00" becomes "09:05 AM" and "21:40:00" becomes "09:40 PM".
                        String start_time = sdfoutput.format(sdfinput.parse(jsonObjectResults.getString("start_time")));
                        String end_time = sdfoutput.format(sdfinput.parse(jsonObjectResults.getString("end_time")));
                        String draw_time = sdfoutput.format(sdfinput.parse(jsonObjectResults.getString("draw_time")));

                        ResultsModel resultsModel = new ResultsModel(
                                jsonObjectResults.getString("game_name"),
                                start_time,
                                end_time,
                                jsonObjectResults.getString("show_result"),
                                draw_time,
                                jsonObjectResults.getString("haru_num"),
                                jsonObjectResults.getString("dhai_num"),
                                jsonObjectResults.getString("double_num"),
                                jsonObjectResults.getString("teenpatti_num"),
                                jsonObjectOldResults.getString("haru_num"),
                                jsonObjectOldResults.getString("dhai_num"),
                                jsonObjectOldResults.getString("double_num"),
                                jsonObjectOldResults.getString("teenpatti_num")
                        );
                        resultsList.add(resultsModel);

                    }
                    // The adapter is attached only when at least one result was parsed. With no
                    // results, the list keeps no adapter.
                    if (resultsList.size() > 0) {
                        ResultsAdapter ra = new ResultsAdapter(context);
                        ra.resultsList = resultsList;
                        rvResults.setAdapter(ra);
                    }

                    // Kept in a field because the contact click listener in onCreate builds its
                    // chat id from this value.
                    contact_no = jsonObject.getJSONObject("home_text").getString("contact_no");
                    txtWhatsapp.setText(contact_no);

                    // The server text is placed inside a left-scrolling marquee with no escaping,
                    // so any HTML in it is rendered as HTML.
                    wvText.loadDataWithBaseURL(null, "<html><body><MARQUEE direction=\"left\">" + jsonObject.getJSONObject("home_text").getString("text") + "</MARQUEE></body></html>", "text/html", "utf-8", null);

                    JSONArray jsonArraySlider = jsonObject.getJSONArray("slider");
                    for (int i = 0; i < jsonArraySlider.length(); i++) {
                        JSONObject jsonObjectSlider = jsonArraySlider.getJSONObject(i);
                        // Slider and popup entries share SliderModel, with the fourth argument
                        // passed as null.
                        sliderList.add(new SliderModel(jsonObjectSlider.getString("id"), jsonObjectSlider.getString("image"), jsonObjectSlider.getString("link"), null));
                    }
                    // homeSlider runs only when there is at least one slide, because it marks
                    // dots[0] as selected.
                    if (sliderList.size() > 0) {
                        homeSlider();
                    }

                    JSONArray jsonArrayPopup = jsonObject.getJSONArray("popup");
                    for (int i = 0; i < jsonArrayPopup.length(); i++) {
                        JSONObject jsonObjectPopup = jsonArrayPopup.getJSONObject(i);
                        popupList.add(new SliderModel(jsonObjectPopup.getString("id"), jsonObjectPopup.getString("image"), jsonObjectPopup.getString("link"), null));
                    }
                    // from_splash is cleared before showing, so the popup appears at most once per
                    // launch from the splash screen.
                    if (popupList.size() > 0 && from_splash) {
                        from_splash = false;
                        showDialogPopupImage();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try block whether parsing succeeded or failed, so the progress
                // dialog never stays open after a reply.
                progressDialog.dismiss();

            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The error text from VolleyApi is shown as a long snackbar on the root layout.
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        }).getResponse();
    }

    /**
     * Shared slider state. All three timings are 5000 ms: delayMillis is the single first post,
     * delay is the timer's first run, and period is its repeat interval.
     */
    ImageView[] dots;
    int dotsCount;
    private int currentPage = 0;
    private Timer swipeTimer;
    private Handler handler;
    private Runnable runnable;
    int delay = 5000;
    int period = 5000;
    int delayMillis = 5000;

    /**
     * Binds the slider data to the pager and builds one indicator dot per page, starting with the
     * first dot selected. It then starts the automatic swipe.
     */
    private void homeSlider() {
        pager_slider = findViewById(R.id.vpSlider);
        sliderCountDots = findViewById(R.id.sliderCountDots);

        SliderAdapter adapter = new SliderAdapter(context);
        adapter.sliderList = sliderList;
        pager_slider.setAdapter(adapter);

        pager_slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to unselected, then only the new page's dot is highlighted.
                // This keeps exactly one dot selected.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.custom_nonselected_dot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.custom_selected_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Restart the auto-swipe timer when the user starts dragging
                if (state == 1) {
                    // The old handler post and timer are stopped before new ones start, so two
                    // timers never drive the pager at the same time.
                    stopSwipe();
                    startSwipe();
                }
            }
        });

        // Dot count comes from the adapter's page count, so dots[position] exists for every page
        // the pager can select.
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.custom_nonselected_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 4 on each side, so the spacing looks tighter on dense
            // screens.
            params.setMargins(4, 0, 4, 0);

            sliderCountDots.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.custom_selected_dot));

        startSwipe();
    }

    /**
     * Advances the slider on the main thread. The runnable shows currentPage and then moves it
     * forward, wrapping at the list size. With 3 slides, the index goes 0, 1, 2, 0.
     */
    private void startSwipe() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                pager_slider.setCurrentItem(currentPage, true);
                currentPage++;
                if (currentPage >= sliderList.size()) {
                    currentPage = 0;
                }
            }
        };
        // One post runs after delayMillis. The timer also fires after delay and then every period,
        // so the runnable runs from both sources.
        handler.postDelayed(runnable, delayMillis);
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread is not the UI thread, so it posts to the handler. The handler
                // was created here on the main thread, so the pager is only touched there.
                handler.post(runnable);
            }
        }, delay, period);
    }

    /**
     * Needs handler and swipeTimer to be set, which only happens once startSwipe has run. A
     * cancelled Timer cannot be reused, so startSwipe always makes a new one.
     */
    private void stopSwipe() {
        handler.removeCallbacks(runnable);
        swipeTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider stops with the screen; its timer would otherwise go on for good.
        if (swipeTimer != null) {
            stopSwipe();
        }
    }


    /**
     * Shows the first popup entry in a dialog that cannot be cancelled. It closes only through the
     * close button or by tapping the image.
     */
    private void showDialogPopupImage() {

        View viewp = getLayoutInflater().inflate(R.layout.dialog_popup_image, null);

        AppCompatImageButton btnClose = viewp.findViewById(R.id.btnClose);

        final WrapContentDraweeView imgPopup = viewp.findViewById(R.id.imgPopup);
        final SliderModel sliderModel = (SliderModel) popupList.get(0);
        // Relative image paths are resolved against the site root
        if (sliderModel.getImage().startsWith("http")) {
            imgPopup.setImageURI(sliderModel.getImage());
        } else {
            imgPopup.setImageURI("https://game-host.example/" + sliderModel.getImage());
        }
        imgPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image tap always closes the dialog first, whether or not there is a link to
                // open.
                if (dialogPopup.isShowing()) {
                    dialogPopup.dismiss();
                }
                // An empty link makes the tap only close the dialog. Otherwise the link opens in a
                // Custom Tab with the app's primary colors.
                if (!sliderModel.getLink().equals("")) {
                    Uri uri = Uri.parse(sliderModel.getLink());
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    // If the tab fails to launch, the exception is caught and nothing else
                    // happens. The dialog is already closed at that point.
                    try {
                        customTabsIntent.launchUrl(context, uri);
                    } catch (Exception e) {

                    }
                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPopup.isShowing()) {
                    dialogPopup.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(viewp);
        builder.setCancelable(false);
        dialogPopup = builder.create();
        dialogPopup.show();
    }

    /**
     * Shows the three amounts kept in the session. org.json's getString returns the text "null"
     * for a JSON null, so a stored "null" is shown as "0".
     */
    private void setBalance() {
        String wallet = sessionManager.getUserDetails().get("wallet");
        String win = sessionManager.getUserDetails().get("win");
        String commission = sessionManager.getUserDetails().get("commission");

        if (wallet.equals("null")) {
            wallet = "0";
        }
        if (win.equals("null")) {
            win = "0";
        }
        if (commission.equals("null")) {
            commission = "0";
        }

        txtWalletBalance.setText("Wallet Balance : " + wallet);
        txtWinAmount.setText("Win Amount : " + win);
        txtCommission.setText("Commission : " + commission);

    }

    /**
     * Stays true for 2000 ms after the first back press. A second press within that time exits.
     */
    boolean doublePressForExit = false;

    /**
     * The first press only sets the flag and shows a toast. A second press within two seconds
     * calls finishAffinity, which closes this activity and the ones below it in the same task. The
     * default back action never runs.
     */
    @Override
    public void onBackPressed() {
        if (doublePressForExit) {
            finishAffinity();
        } else {

            doublePressForExit = true;
            Toast.makeText(this, "Press again to exit.", Toast.LENGTH_LONG).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doublePressForExit = false;
                }
            }, 2000);
        }

    }
}
