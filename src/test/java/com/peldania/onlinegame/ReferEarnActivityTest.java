/*
 * Tests the refer-and-earn screen: the info texts, the referral code and the contacts list that is
 * cached in DatabaseNumber. Each visit sends the cached cdate; an empty answer keeps the cached
 * rows and a newer list replaces them along with the date. Sharing to a contact starts an SMS,
 * records the share on the server and in the cache, and relabels that row. The voice clip test
 * checks both an empty clip path and a failed download.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.ReferEarnActivity;
import com.peldania.onlinegame.activity.ReferredUsersActivity;
import com.peldania.onlinegame.model.WorksetuModel;
import com.peldania.onlinegame.utils.DatabaseNumber;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReferEarnActivityTest extends ServerTestBase {

    /** Opens the screen and waits until the contacts list is set. */
    ReferEarnActivity referEarn() throws Exception {
        ReferEarnActivity activity = open(ReferEarnActivity.class, null);
        RecyclerView rvWorksetu = activity.findViewById(R.id.rvWorksetu);
        waitUntil(() -> rvWorksetu.getAdapter() != null && rvWorksetu.getChildCount() == rvWorksetu.getAdapter().getItemCount());
        return activity;
    }

    /**
     * Reads by child index, which equals the position only because referEarn waited for all rows
     * to be laid out.
     */
    static String rowText(ReferEarnActivity activity, int row, int id) {
        RecyclerView rvWorksetu = activity.findViewById(R.id.rvWorksetu);
        return ((TextView) rvWorksetu.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void infoAndReferralCode() throws Exception {
        login();
        ReferEarnActivity activity = referEarn();
        assertEquals("Invite your friends with your referral code.", text(activity, R.id.txtInfo1));
        assertEquals("Earn a bonus when they join.", text(activity, R.id.txtInfo2));
        assertEquals("Share with the contacts below.", text(activity, R.id.txtInfo3));
        assertEquals("REF101", text(activity, R.id.txtReferalCode));

        // Tapping the code starts a plain-text ACTION_SEND whose text ends with the user's code.
        activity.findViewById(R.id.txtReferalCode).performClick();
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("register with my referal code - REF101"));

        activity.findViewById(R.id.btnReferredUsers).performClick();
        assertEquals(ReferredUsersActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void contactsCachedAndAskedAgainWithCdate() throws Exception {
        login();
        ReferEarnActivity activity = referEarn();
        // The first visit sends an empty cdate, as nothing is cached yet.
        assertEquals("", server.last("getReferInfo").get("cdate"));
        assertEquals("Asha", rowText(activity, 0, R.id.txtName));
        assertEquals("9000000012", rowText(activity, 1, R.id.txtNumber));
        DatabaseNumber database = new DatabaseNumber(context);
        assertEquals(2, database.getWorksetu().size());
        // The two contacts and the server's cdate are stored locally.
        assertEquals("2024-03-01 10:00:00", database.getWorksetuDate());

        // The server sends no contacts for the current cdate: the cached rows show.
        ReferEarnActivity again = referEarn();
        // The second visit sends the cached cdate back.
        assertEquals("2024-03-01 10:00:00", server.last("getReferInfo").get("cdate"));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rvWorksetu)).getAdapter().getItemCount());

        // A newer list replaces the cached one.
        JSONObject worksetu = server.data.getJSONObject("worksetu");
        // A newer cdate with one contact stands in for a changed list on the server.
        worksetu.put("cdate", "2024-03-08 10:00:00").put("contacts", new JSONArray().put(new JSONObject().put("id", "13").put("name", "Meena").put("number", "9000000013")));
        ReferEarnActivity third = referEarn();
        assertEquals(1, ((RecyclerView) third.findViewById(R.id.rvWorksetu)).getAdapter().getItemCount());
        assertEquals("Meena", rowText(third, 0, R.id.txtName));
        // The cache now holds the newer date.
        assertEquals("2024-03-08 10:00:00", database.getWorksetuDate());
        // This test opened the helper, so it closes it.
        database.close();
    }

    @Test
    public void voiceIconBackWithoutClip() throws Exception {
        login();
        // With an empty clip path, tapping the icon leaves it visible and starts no progress.
        server.data.getJSONObject("refer_info").put("voice_url", "");
        View screen = referEarn().getWindow().getDecorView();
        screen.findViewById(R.id.imgVoice).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgVoice).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pbVoice).getVisibility());

        // With a path set, the shared download-failure check is run on a freshly opened screen.
        server.data.getJSONObject("refer_info").put("voice_url", "uploads/voice/refer.mp3");
        voiceDownloadFails(referEarn().getWindow().getDecorView());
    }

    @Test
    public void shareMarksRowShared() throws Exception {
        login();
        ReferEarnActivity activity = referEarn();
        // Row 1 starts unshared.
        assertEquals("Share", rowText(activity, 1, R.id.btnShare));
        ((RecyclerView) activity.findViewById(R.id.rvWorksetu)).getChildAt(1).findViewById(R.id.btnShare).performClick();

        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to row 1's number through an smsto URI, with the body built from the user's
        // code.
        assertEquals("smsto:9000000012", sms.getDataString());
        assertEquals("Join me on Online Game with my code REF101", sms.getStringExtra("sms_body"));
        // The share is saved on the server after the SMS is started, so it is polled.
        waitUntil(() -> server.last("saveWorksetuShareData") != null);
        assertEquals("12", server.last("saveWorksetuShareData").get("id"));
        // The server records contact 12 as shared by user 101.
        assertEquals("12", server.findUser("101").getJSONArray("worksetu_shared").getString(0));
        DatabaseNumber database = new DatabaseNumber(context);
        ArrayList<WorksetuModel> cached = database.getWorksetu();
        database.close();
        assertEquals("0", cached.get(0).getShared());
        // The cache marks only row 1 as shared, "1" against "0".
        assertEquals("1", cached.get(1).getShared());
        // The button's label changes once the save completes.
        waitUntil(() -> rowText(activity, 1, R.id.btnShare).equals("Shared"));

        // A new visit keeps "Shared" on the row.
        assertEquals("Shared", rowText(referEarn(), 1, R.id.btnShare));
    }
}
