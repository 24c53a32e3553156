/*
 * Tests Old Records, which lists games, and RecordResultActivity, which pages through a chosen
 * game's results. The records helper taps a game row, checks the started intent and opens that
 * screen with the same intent, so its extras carry over. The tests cover the first page and the
 * next page loaded on scroll, a hidden result shown as stars, and the snackbar shown when the
 * server is down.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.OldRecordsActivity;
import com.peldania.onlinegame.activity.RecordResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldRecordsActivityTest extends ServerTestBase {

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out, so position must be a
     * row currently on screen.
     */
    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps the game at position in Old Records and opens the screen it starts. */
    RecordResultActivity records(int position) throws Exception {
        OldRecordsActivity activity = open(OldRecordsActivity.class, null);
        RecyclerView rvOldRecords = activity.findViewById(R.id.rvOldRecords);
        waitUntil(() -> rvOldRecords.getChildCount() == 2);
        rvOldRecords.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(RecordResultActivity.class.getName(), intent.getComponent().getClassName());
        return open(RecordResultActivity.class, intent);
    }

    @Test
    public void gamesOpenTheirPagedResults() throws Exception {
        login();
        OldRecordsActivity activity = open(OldRecordsActivity.class, null);
        RecyclerView rvOldRecords = activity.findViewById(R.id.rvOldRecords);
        waitUntil(() -> rvOldRecords.getChildCount() == 2);
        assertEquals("Morning", rowText(rvOldRecords, 0, R.id.txtGameName));
        assertEquals("09:00 AM - 10:00 AM", rowText(rvOldRecords, 0, R.id.txtGameTime));
        assertEquals("Evening", rowText(rvOldRecords, 1, R.id.txtGameName));

        RecordResultActivity records = records(0);
        assertEquals("Morning", text(records, R.id.txtGameName));
        RecyclerView rvGameResults = records.findViewById(R.id.rvGameResults);
        // Waits for the first page of ten and for at least one laid-out row, so rowText below
        // finds a view holder.
        waitUntil(() -> rvGameResults.getAdapter().getItemCount() == 10 && rvGameResults.getChildCount() > 0);
        // Morning is game 1, and the first page starts at offset 0.
        assertEquals("1", server.last("getResultRecordsList").get("gameid"));
        assertEquals("0", server.last("getResultRecordsList").get("offset"));
        assertEquals("2024-03-20", rowText(rvGameResults, 0, R.id.txtResultDate));
        // A result is shown as four values joined by " - ".
        assertEquals("4 - 7 - 74 - 149", rowText(rvGameResults, 0, R.id.txtResult));

        // Scrolling to the bottom asks for the next page.
        NestedScrollView nestedScroll = records.findViewById(R.id.nestedScroll);
        nestedScroll.scrollTo(0, nestedScroll.getChildAt(0).getMeasuredHeight());
        // The next page adds 2 to the first 10, giving 12.
        waitUntil(() -> rvGameResults.getAdapter().getItemCount() == 12);
        // The offset of the second request equals the number of rows already loaded.
        assertEquals("10", server.last("getResultRecordsList").get("offset"));
    }

    @Test
    public void hiddenResultShowsStars() throws Exception {
        login();
        RecordResultActivity records = records(1);
        assertEquals("Evening", text(records, R.id.txtGameName));
        RecyclerView rvGameResults = records.findViewById(R.id.rvGameResults);
        waitUntil(() -> rvGameResults.getChildCount() == 1);
        // The Evening game's result is hidden and shown as "***".
        assertEquals("***", rowText(rvGameResults, 0, R.id.txtResult));
    }

    @Test
    public void serverDownShowsSnackbar() throws Exception {
        // The server is stopped before the screen opens, so the first request fails; only the
        // presence of a snackbar is checked, not its text.
        server.stop();
        OldRecordsActivity activity = open(OldRecordsActivity.class, null);
        waitUntil(() -> snackbarText(activity) != null);
        assertNotNull(snackbarText(activity));
    }
}
