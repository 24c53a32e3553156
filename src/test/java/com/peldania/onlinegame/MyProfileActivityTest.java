/*
 * Tests the profile screen loaded from the server for the signed-in user. The profile helper opens
 * it and waits for nsvData to show, which marks a finished load. The tests cover showing and
 * saving fields, the link to the accounts list and the checks run before an update is sent. They
 * also cover two voice clip failures and a session for a user the server doesn't know, which is
 * logged out to HomeActivity.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.MyAccountsListActivity;
import com.peldania.onlinegame.activity.MyProfileActivity;
import com.peldania.onlinegame.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest extends ServerTestBase {

    /**
     * nsvData becomes visible only after a successful load; for an unknown user it stays GONE, as
     * the last test shows.
     */
    MyProfileActivity profile() throws Exception {
        MyProfileActivity activity = open(MyProfileActivity.class, null);
        waitUntil(() -> activity.findViewById(R.id.nsvData).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void profileShowsAndSaves() throws Exception {
        login();
        MyProfileActivity activity = profile();
        // The user id is shown with a "User ID - " prefix; an unset email shows as empty.
        assertEquals("User ID - 101", text(activity, R.id.etUserid));
        assertEquals("Test Player", text(activity, R.id.etFullName));
        assertEquals("9876543210", text(activity, R.id.etMobileNo));
        assertEquals("", text(activity, R.id.etEmail));
        // The password field shows the stored password from the fixture.
        assertEquals("secret12", text(activity, R.id.etPassword));
        assertEquals("REF101", text(activity, R.id.etOwnRefferalCode));

        type(activity, R.id.etFullName, "Asha Player");
        type(activity, R.id.etEmail, "asha@example.com");
        type(activity, R.id.etAddress, "12 Main Road");
        activity.findViewById(R.id.btnUpdate).performClick();
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals("Successfully Updated Profile.", snackbarText(activity));
        // A profile save sends status "profile".
        assertEquals("profile", server.last("editUserProfile").get("status"));
        // The session's name follows the saved name after a successful update.
        assertEquals("Asha Player", new SessionManager(context).getUserDetails().get("name"));

        // A fresh screen loads again from the server, showing the edits were stored there and not
        // only on screen.
        MyProfileActivity again = profile();
        assertEquals("Asha Player", text(again, R.id.etFullName));
        assertEquals("asha@example.com", text(again, R.id.etEmail));
        assertEquals("12 Main Road", text(again, R.id.etAddress));
    }

    @Test
    public void viewAccountsOpensList() throws Exception {
        login();
        MyProfileActivity activity = profile();
        activity.findViewById(R.id.btnViewAccounts).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(MyAccountsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("type"));
    }

    @Test
    public void updateChecksFields() throws Exception {
        login();
        MyProfileActivity activity = profile();
        type(activity, R.id.etFullName, "");
        activity.findViewById(R.id.btnUpdate).performClick();
        // An empty name is caught on the screen and shown as a field error.
        assertEquals("Enter Full Name", error(activity, R.id.etFullName));

        type(activity, R.id.etFullName, "Asha");
        type(activity, R.id.etEmail, "asha@");
        activity.findViewById(R.id.btnUpdate).performClick();
        // "asha@" fails the email check.
        assertEquals("Enter Valid Email ID", error(activity, R.id.etEmail));
        // Neither rejected attempt reached the server.
        assertNull(server.last("editUserProfile"));

        // A blank name passes the screen's check; the server refuses it and the session keeps the name.
        type(activity, R.id.etFullName, "   ");
        // An empty email is let through, so the server's answer here turns on the blank name
        // alone.
        type(activity, R.id.etEmail, "");
        activity.findViewById(R.id.btnUpdate).performClick();
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals("Some issue found. Please try again.", snackbarText(activity));
        // After the refusal the session still holds the original name.
        assertEquals("Test Player", new SessionManager(context).getUserDetails().get("name"));
    }

    @Test
    public void voiceIconBackWhenClipCantBePlayed() throws Exception {
        login();
        // First the shared check that a failed clip download brings the icon back.
        voiceDownloadFails(profile().getWindow().getDecorView());

        // A clip on disk that can't be opened plays nothing and leaves the icon.
        ShadowMediaPlayer.addException(clipOnDisk("profile.mp3"), new IOException("bad clip"));
        MyProfileActivity activity = profile();
        activity.findViewById(R.id.imgVoice).performClick();
        // The icon stays visible and the voice progress bar hidden, so the failed play is not left
        // looking busy.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgVoice).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbVoice).getVisibility());
    }

    @Test
    public void unknownUserIsLoggedOut() throws Exception {
        // Id 102 is not in the server's data.
        new SessionManager(context).createLoginSession("102", "Gone Player", "9000000000", "1", "1", "REF102");
        MyProfileActivity activity = open(MyProfileActivity.class, null);
        waitUntil(() -> !new SessionManager(context).isLoggedIn());
        // The profile content stays hidden while the user is logged out and sent to Home with the
        // task cleared.
        assertEquals(View.GONE, activity.findViewById(R.id.nsvData).getVisibility());
        Intent intent = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
