/*
 * Checks the game list screen against the two seeded games: one open, shown as Play, and one
 * closed. row and rowText read a row's views by adapter position. A tap on the closed row must
 * start nothing. A tap on the open row must start the category screen, passing the game's id,
 * name, start and end times and category list as extras. The voice test replaces the server's
 * getKalGameList handler with one that adds a voice_url to the same games, then runs the shared
 * check for a failed clip download.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.GameCategoryActivity;
import com.peldania.onlinegame.activity.GameListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest extends ServerTestBase {

    static View row(RecyclerView rv, int position) {
        // The row must already be laid out; otherwise there is no view holder to take the item
        // view from.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    @Test
    public void gamesListedAndPlayableOpensCategories() throws Exception {
        login();
        GameListActivity activity = open(GameListActivity.class, null);
        RecyclerView rvGameList = activity.findViewById(R.id.rvGameList);
        waitUntil(() -> rvGameList.getAdapter() != null && rvGameList.getChildCount() == 2);
        assertEquals("Morning", rowText(rvGameList, 0, R.id.txtGameName));
        // Rows show the times with Start: and End: prefixes, while the extras carry the bare
        // times.
        assertEquals("Start: 09:00 AM", rowText(rvGameList, 0, R.id.txtStartTime));
        assertEquals("End: 10:00 AM", rowText(rvGameList, 0, R.id.txtEndTime));
        assertEquals("Play", rowText(rvGameList, 0, R.id.txtStatus));
        assertEquals("Closed", rowText(rvGameList, 1, R.id.txtStatus));
        assertEquals("Start: 12:30 PM", rowText(rvGameList, 1, R.id.txtStartTime));

        // A closed game opens nothing.
        row(rvGameList, 1).performClick();
        assertNull(nextStarted(activity));
        row(rvGameList, 0).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(GameCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("gameid"));
        assertEquals("Morning", intent.getStringExtra("gamename"));
        assertEquals("09:00 AM", intent.getStringExtra("starttime"));
        assertEquals("10:00 AM", intent.getStringExtra("endtime"));
        assertEquals("1,2,3,4,5,6,7", intent.getStringExtra("category"));
    }

    @Test
    public void voiceIconBackWhenClipDownloadFails() throws Exception {
        // The handler is swapped before the screen opens, so the screen's first request gets the
        // seeded games plus a relative voice_url.
        server.open("getKalGameList", (params, user) -> new JSONObject().put("voice_url", "uploads/voice/games.mp3").put("games", server.data.getJSONArray("games")));
        login();
        GameListActivity activity = open(GameListActivity.class, null);
        RecyclerView rvGameList = activity.findViewById(R.id.rvGameList);
        waitUntil(() -> rvGameList.getAdapter() != null);
        voiceDownloadFails(activity.getWindow().getDecorView());
    }
}
