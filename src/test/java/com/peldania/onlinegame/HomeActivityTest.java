/*
 * Covers the home screen: launch through the manifest's splash screen, the data from
 * getHomeContents and the drawer's logged-in and logged-out states. It also covers logout, the
 * notification switch, the popup, the double-back exit and the error snackbar. The home and menu
 * helpers are static so DrawerScreensTest can reuse them. Most tests log in first; those that
 * don't see the logged-out drawer. Within a test, state carries between home screens through
 * SessionManager and the DatabaseNumber table, and the number fetch and the saved switch setting
 * depend on that.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.peldania.onlinegame.activity.GameListActivity;
import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTestBase {

    static HomeActivity home(Intent intent) {
        return open(HomeActivity.class, intent);
    }

    static Menu menu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
    }

    /** The manifest's launcher: the splash screen, which opens the home screen and finishes. */
    HomeActivity launch() throws Exception {
        // The intent is resolved from the package manager, so the test opens whatever activity the
        // manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        assertTrue(splash.isFinishing());
        // The splash must already be finishing, and the intent it started opens the home screen.
        return home(nextStarted(splash));
    }

    @Test
    public void launcherOpensLoggedOut() throws Exception {
        Menu menu = menu(launch());
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_bonus).isVisible());
        // Logged out, wallet stays in the menu but disabled, while bonus and logout are hidden.
        assertFalse(menu.findItem(R.id.nav_wallet).isEnabled());
    }

    @Test
    public void homeContentsLoad() throws Exception {
        login();
        HomeActivity activity = home(null);
        // Waiting for the WhatsApp number shows that the home response has been applied before the
        // other fields are read.
        waitUntil(() -> text(activity, R.id.txtWhatsapp).equals("9123456780"));
        assertEquals("Wallet Balance : 500", text(activity, R.id.txtWalletBalance));
        assertEquals("Win Amount : 250", text(activity, R.id.txtWinAmount));
        assertEquals("Commission : 40", text(activity, R.id.txtCommission));
        RecyclerView rvResults = activity.findViewById(R.id.rvResults);
        assertEquals(2, rvResults.getAdapter().getItemCount());
        TextView txtOldResult = rvResults.getChildAt(1).findViewById(R.id.txtOldResult);
        // Old result parts are joined with " - ".
        assertEquals("8 - 1 - 81 - 477", txtOldResult.getText().toString());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wvText)).getLastLoadDataWithBaseURL().data.contains("MARQUEE"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpSlider)).getAdapter().getCount());
        // One dot per slider page, so the dot count matches the two pages.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.sliderCountDots)).getChildCount());

        // The numbers are asked for and stored on the first run only.
        assertEquals("1", server.last("getHomeContents").get("getNumber"));
        assertFalse(new DatabaseNumber(context).isEmptyTable());
        HomeActivity again = home(null);
        waitUntil(() -> text(again, R.id.txtWhatsapp).equals("9123456780"));
        assertNull(server.last("getHomeContents").get("getNumber"));
    }

    @Test
    public void sliderStopsWithScreen() throws Exception {
        login();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> ((ViewPager) controller.get().findViewById(R.id.vpSlider)).getAdapter() != null);
        // swipeTimer is read by reflection, so this field name must match the one in HomeActivity.
        Timer swipeTimer = ReflectionHelpers.getField(controller.get(), "swipeTimer");
        // The screen goes through pause, stop and destroy, and by then the timer must be
        // cancelled.
        controller.pause().stop().destroy();
        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void drawerFollowsLoginState() throws Exception {
        login();
        Menu menu = menu(home(null));
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertTrue(menu.findItem(R.id.nav_bonus).isVisible());
        assertTrue(menu.findItem(R.id.nav_wallet).isEnabled());

        // Replacing the session with user 102 hides the bonus item, so its visibility depends on
        // the session's values and not just on being logged in.
        new SessionManager(context).createLoginSession("102", "New Player", "9000000000", "1", "0", "REF102");
        assertFalse(menu(home(null)).findItem(R.id.nav_bonus).isVisible());
    }

    @Test
    public void drawerItemOpensItsScreen() throws Exception {
        login();
        HomeActivity activity = home(null);
        menu(activity).performIdentifierAction(R.id.nav_playgame, 0);
        assertEquals(GameListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenClearsSession() throws Exception {
        login();
        HomeActivity activity = home(null);
        menu(activity).performIdentifierAction(R.id.nav_logout, 0);
        // Still logged in: the drawer item only shows a confirmation dialog.
        assertTrue(new SessionManager(context).isLoggedIn());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The session is not cleared at once when the positive button is tapped, so the test waits
        // for it.
        waitUntil(() -> !new SessionManager(context).isLoggedIn());
        Intent intent = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The home screen is restarted with CLEAR_TASK, so no screen from the logged-in session
        // stays on the back stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void notificationSwitchPersists() throws Exception {
        login();
        SwitchCompat switchSettingNotif = menu(home(null)).findItem(R.id.nav_setting_notif).getActionView().findViewById(R.id.switchSettingNotif);
        // A fresh session starts with notifications switched on.
        assertTrue(switchSettingNotif.isChecked());
        switchSettingNotif.performClick();
        assertFalse(new SessionManager(context).getSettingNotif());
        // A new home screen reads the saved setting, so the switch comes back off.
        SwitchCompat again = menu(home(null)).findItem(R.id.nav_setting_notif).getActionView().findViewById(R.id.switchSettingNotif);
        assertFalse(again.isChecked());
    }

    @Test
    public void whatsappMissingGivesToast() {
        home(null).findViewById(R.id.txtWhatsapp).performClick();
        // No WhatsApp is installed under Robolectric, so the tap takes the not-installed path.
        assertEquals("Whatsapp is not installed. Please install whatsapp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupOnceAfterStart() throws Exception {
        launch();
        // The popup shows as an AlertDialog some time after launch, so the test waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());

        // Opening home directly, not through the launcher, must not show the popup.
        HomeActivity again = home(null);
        waitUntil(() -> text(again, R.id.txtWhatsapp).length() > 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        HomeActivity activity = launch();
        // It must be a new dialog, not the one closed above, proving the popup comes back after
        // each launch.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != dialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.imgPopup).performClick();
        assertFalse(popup.isShowing());
        // Tapping the popup image closes it and opens its link URL as the data of the started
        // intent.
        assertEquals("https://example.com/news", nextStarted(activity).getDataString());
    }

    @Test
    public void doubleBackExits() {
        HomeActivity activity = home(null);
        // The first back press only warns and leaves the screen open.
        activity.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorShowsSnackbar() throws Exception {
        // With the fake server stopped, the home request fails and the screen reports it in a
        // snackbar.
        server.stop();
        HomeActivity activity = home(null);
        waitUntil(() -> snackbarText(activity) != null);
        assertNotNull(snackbarText(activity));
    }
}
