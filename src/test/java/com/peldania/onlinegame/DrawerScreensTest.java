/*
 * Reaches each secondary screen the way a user does: log in, open the home screen, fire the drawer
 * item, then open the activity that item started. Each test fills the screen's fields and checks
 * the local field errors before submitting. After submitting it checks what the app shows (toast,
 * snackbar, list rows, started intent) and what the fake server stored. list waits until an
 * adapter is set and the row count matches, because rows appear only after the server answers.
 * passwordChecks opens its screen directly, and checks that bad input sends no request.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.ChangePasswordActivity;
import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.VideoPlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's screens for the password, UTR number, statements, commission, enquiry, videos and notifications. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends ServerTestBase {

    /** Logs in, taps the drawer item and opens the screen that it starts. */
    private Activity fromDrawer(int item) throws Exception {
        // Login comes first so the home screen builds the logged-in drawer; the home and menu
        // helpers come from HomeActivityTest.
        login();
        HomeActivity home = HomeActivityTest.home(null);
        HomeActivityTest.menu(home).performIdentifierAction(item, 0);
        // The intent the drawer item started is opened as is, so the caller gets the screen
        // without naming its class.
        return open(nextStarted(home));
    }

    /** The screen's list, once it holds the given number of rows. */
    private static RecyclerView list(Activity activity, int id, int rows) throws Exception {
        RecyclerView rv = activity.findViewById(id);
        // Both conditions are needed, since a list with no adapter also has zero children.
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == rows);
        return rv;
    }

    @Test
    public void passwordChanged() throws Exception {
        Activity activity = fromDrawer(R.id.nav_changepassword);
        // secret12 is the seeded user's password, so the server accepts the change.
        type(activity, R.id.etOldPassword, "secret12");
        type(activity, R.id.etNewPassword, "newpass34");
        type(activity, R.id.etConfirmPassword, "newpass34");
        activity.findViewById(R.id.btnChangePassword).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass34", server.findUser("101").getString("password"));
    }

    @Test
    public void passwordChecks() throws Exception {
        login();
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, null);
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Enter Old Password", error(activity, R.id.etOldPassword));
        // A wrong old password can only be caught by the server; locally the next empty field, the
        // new password, is reported.
        type(activity, R.id.etOldPassword, "wrong1");
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Enter New Password", error(activity, R.id.etNewPassword));
        type(activity, R.id.etNewPassword, "newpass34");
        type(activity, R.id.etConfirmPassword, "newpass35");
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("New and confirm password do not match", error(activity, R.id.etConfirmPassword));
        // No changePassword request was recorded, so all three errors came from the screen itself.
        assertNull(server.last("changePassword"));

        type(activity, R.id.etConfirmPassword, "newpass34");
        activity.findViewById(R.id.btnChangePassword).performClick();
        waitUntil(() -> "Old password is wrong".equals(snackbarText(activity)));
        // The server refused the wrong old password, so the stored password is unchanged.
        assertEquals("secret12", server.findUser("101").getString("password"));
    }

    @Test
    public void utrNumberSent() throws Exception {
        Activity activity = fromDrawer(R.id.nav_wallet_utr);
        type(activity, R.id.etAmount, "300");
        // The amount is filled but the UTR number is empty, so only that field is flagged.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter UTR Number", error(activity, R.id.etUtrNumber));
        type(activity, R.id.etUtrNumber, "412345678901");
        activity.findViewById(R.id.btnSubmit).performClick();
        // This waits for a started intent rather than for finishing, because on success this
        // screen starts the home screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("Successfully send request", ShadowToast.getTextOfLatestToast());
        JSONArray requests = server.data.getJSONArray("utr_requests");
        assertEquals("412345678901", requests.getJSONObject(0).getString("utr_number"));
        // The amount is stored as the typed string, not as a number.
        assertEquals("300", requests.getJSONObject(0).getString("amount"));
    }

    @Test
    public void statementsListed() throws Exception {
        Activity activity = fromDrawer(R.id.nav_statement);
        RecyclerView rv = list(activity, R.id.rvStatement, 2);
        assertEquals("05-03-2024 12:40 PM", text(rv.getChildAt(0), R.id.txtDateTime));
        assertEquals("Withdrawal", text(rv.getChildAt(1), R.id.txtReason));
        assertEquals("Rs. 100", text(rv.getChildAt(1), R.id.txtAmount));
    }

    @Test
    public void commissionListed() throws Exception {
        Activity activity = fromDrawer(R.id.nav_commission);
        RecyclerView rv = list(activity, R.id.rvStatement, 1);
        // The commission screen uses the same rvStatement list id as the statements screen, so its
        // title is what tells them apart.
        assertEquals("Commission", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        assertEquals("Commission on referred bids", text(rv.getChildAt(0), R.id.txtReason));
    }

    @Test
    public void enquirySent() throws Exception {
        Activity activity = fromDrawer(R.id.nav_enquiry);
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter Message", error(activity, R.id.etMessage));
        type(activity, R.id.etMessage, "When are results declared?");
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Enquiry sent successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("When are results declared?", server.data.getJSONArray("enquiries").getJSONObject(0).getString("message"));
    }

    @Test
    public void videoTappedPlays() throws Exception {
        Activity activity = fromDrawer(R.id.nav_videos);
        RecyclerView rv = list(activity, R.id.rvVideos, 2);
        assertEquals("How to add money", text(rv.getChildAt(1), R.id.txtTitle));
        rv.getChildAt(1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped row's video URL reaches the player in the url extra.
        assertEquals("https://example.com/videos/wallet.mp4", intent.getStringExtra("url"));
    }

    @Test
    public void notificationsListed() throws Exception {
        Activity activity = fromDrawer(R.id.nav_notifications);
        RecyclerView rv = list(activity, R.id.rvNotification, 1);
        assertEquals("Result declared", text(rv.getChildAt(0), R.id.txtTitle));
        assertEquals("Morning results are out.", text(rv.getChildAt(0), R.id.txtMessage));
        // Notification dates show the day only, as dd-MM-yyyy, with no time.
        assertEquals("05-03-2024", text(rv.getChildAt(0), R.id.txtDate));
    }
}
