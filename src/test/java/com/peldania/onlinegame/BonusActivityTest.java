/*
 * Opens the bonus screen while logged in and checks what the fake server's bonus data turns into:
 * HTML content in a web view and a list of statements. content reads the last HTML loaded into the
 * web view through its shadow and returns null until something has been loaded. The tests use that
 * null as the sign that the response has not been handled yet. With no statements the screen sets
 * no adapter at all, rather than an empty one.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.BonusActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BonusActivityTest extends ServerTestBase {

    static String content(BonusActivity activity) {
        WebView wvDetail = activity.findViewById(R.id.wvDetail);
        // Null until the first loadDataWithBaseURL call, which is why callers wait for a non-null
        // value.
        return shadowOf(wvDetail).getLastLoadDataWithBaseURL() == null ? null : shadowOf(wvDetail).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bonusShowsContentAndStatements() throws Exception {
        login();
        BonusActivity activity = open(BonusActivity.class, null);
        RecyclerView rvStatement = activity.findViewById(R.id.rvStatement);
        // The adapter check comes first: until statements arrive the list has no adapter, and it
        // also has zero children.
        waitUntil(() -> rvStatement.getAdapter() != null && rvStatement.getChildCount() == 2);
        assertTrue(content(activity).contains("Get a bonus on every friend who joins with your code."));
        View row = rvStatement.getChildAt(1);
        assertEquals("06-03-2024 04:15 AM", ((TextView) row.findViewById(R.id.txtDateTime)).getText().toString());
        assertEquals("Joining bonus", ((TextView) row.findViewById(R.id.txtReason)).getText().toString());
        assertEquals("Rs. 20", ((TextView) row.findViewById(R.id.txtAmount)).getText().toString());
        // The status text keeps a trailing space, and the amount carries the Rs. prefix.
        assertEquals("Pending ", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
    }

    @Test
    public void voiceIconBackWhenClipDownloadFails() throws Exception {
        login();
        BonusActivity activity = open(BonusActivity.class, null);
        // Waiting for the content means the bonus response has been handled before the shared
        // voice check runs over the whole window.
        waitUntil(() -> content(activity) != null);
        voiceDownloadFails(activity.getWindow().getDecorView());
    }

    @Test
    public void noStatementsNoList() throws Exception {
        login();
        // The seeded statements are emptied before the screen opens, so its only request already
        // sees none.
        server.data.getJSONObject("bonus").put("statements", new JSONArray());
        BonusActivity activity = open(BonusActivity.class, null);
        waitUntil(() -> content(activity) != null);
        assertNull(((RecyclerView) activity.findViewById(R.id.rvStatement)).getAdapter());
    }
}
