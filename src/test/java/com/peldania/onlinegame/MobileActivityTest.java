/*
 * Drives the mobile-number login screen under Robolectric against the test server inherited from
 * ServerTestBase. Each test fills the two fields and taps login through submit, then checks the
 * session, the next started screen or the error shown. A good pair ends logged in as user 101 and
 * moves to HomeActivity with the task cleared. A wrong password leaves the session logged out
 * behind a snackbar, and an empty password is stopped on the screen before any userLogin request
 * is sent.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.AppCompatEditText;

import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.MobileActivity;
import com.peldania.onlinegame.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MobileActivityTest extends ServerTestBase {

    /**
     * Opens a fresh MobileActivity with no intent, fills both fields and taps login; the answer
     * may arrive later, so callers poll for its effect instead of asserting at once.
     */
    Activity submit(String mobile, String password) {
        Activity activity = open(MobileActivity.class, null);
        type(activity, R.id.etMobile, mobile);
        type(activity, R.id.etPassword, password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void goodPairLogsIn() throws Exception {
        Activity activity = submit("9876543210", "secret12");
        // The session is written only after the server replies, so it is polled before the saved
        // details are read.
        waitUntil(() -> new SessionManager(context).isLoggedIn());
        HashMap<String, String> user = new SessionManager(context).getUserDetails();
        assertEquals("101", user.get("id"));
        assertEquals("REF101", user.get("ownreferal"));
        Intent intent = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so Back from Home does not lead back
        // to this login screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void wrongPairShowsSnackbar() throws Exception {
        Activity activity = submit("9876543210", "wrong");
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals("Wrong mobile number or password.", snackbarText(activity));
        assertFalse(new SessionManager(context).isLoggedIn());
    }

    @Test
    public void emptyFieldGetsError() {
        // The empty-field check runs inside the click itself, so the error can be read without
        // waiting.
        Activity activity = submit("9876543210", "");
        assertEquals("Enter Password", ((AppCompatEditText) activity.findViewById(R.id.etPassword)).getError().toString());
        // No recorded userLogin call shows the check stopped the tap before it reached the server.
        assertNull(server.last("userLogin"));
    }
}
