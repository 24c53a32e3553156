/*
 * Checks the game category screen, which shows the bid types a game offers and opens the matching
 * bid screen. The first test reaches it through a real tap on the game list, so its extras are the
 * ones the list puts. A table then maps each tile to the bid activity it starts and the
 * category_type and category_name it sends. Every tile must also forward the game's id, name,
 * times and category list unchanged. The second test builds the intent by hand, offering only
 * categories 1 to 4, and checks that the SP, DP and TP tiles are hidden.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.GameCategoryActivity;
import com.peldania.onlinegame.activity.GameListActivity;
import com.peldania.onlinegame.activity.WriteAmountNewActivity;
import com.peldania.onlinegame.activity.WriteAmountNewSDTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCategoryActivityTest extends ServerTestBase {

    /** The intent the game list's row for the game at position puts. */
    Intent fromGameList(int position) throws Exception {
        // Login is left to the caller; the list opens with no extras.
        GameListActivity list = open(GameListActivity.class, null);
        RecyclerView rvGameList = list.findViewById(R.id.rvGameList);
        waitUntil(() -> rvGameList.getAdapter() != null && rvGameList.getChildCount() == 2);
        // The tap goes by adapter position, not child index, so it hits the game at that place in
        // the data.
        rvGameList.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted(list);
    }

    @Test
    public void tilesOpenTheirBidScreens() throws Exception {
        login();
        GameCategoryActivity activity = open(GameCategoryActivity.class, fromGameList(0));
        assertEquals("Morning", activity.getSupportActionBar().getTitle());
        // Each row holds the tile's view id, the activity it starts, its category_type and its
        // category_name. The first five rows go to WriteAmountNewActivity and the last four to
        // WriteAmountNewSDTActivity. Both combined tiles send type 0 with the name All.
        Object[][] tiles = {
                {R.id.rlCategoryHaru, WriteAmountNewActivity.class, "4", "Haru"},
                {R.id.rlCategoryDhai, WriteAmountNewActivity.class, "3", "Dhai"},
                {R.id.rlCategoryDouble, WriteAmountNewActivity.class, "2", "Double"},
                {R.id.rlCategoryTeenpatti, WriteAmountNewActivity.class, "1", "TeenPatti"},
                {R.id.rlCategoryDhaiHaruDoubleTeenpatti, WriteAmountNewActivity.class, "0", "All"},
                {R.id.rlCategorySp, WriteAmountNewSDTActivity.class, "5", "SP"},
                {R.id.rlCategoryDp, WriteAmountNewSDTActivity.class, "6", "DP"},
                {R.id.rlCategoryTp, WriteAmountNewSDTActivity.class, "7", "TP"},
                {R.id.rlCategorySpDpTp, WriteAmountNewSDTActivity.class, "0", "All"}};
        for (Object[] tile : tiles) {
            View view = activity.findViewById((Integer) tile[0]);
            assertEquals(View.VISIBLE, view.getVisibility());
            view.performClick();
            Intent intent = nextStarted(activity);
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], intent.getStringExtra("category_type"));
            assertEquals(tile[3], intent.getStringExtra("category_name"));
            assertEquals("1", intent.getStringExtra("gameid"));
            assertEquals("Morning", intent.getStringExtra("gamename"));
            assertEquals("09:00 AM", intent.getStringExtra("starttime"));
            assertEquals("10:00 AM", intent.getStringExtra("endtime"));
            // The category extra is the game's own list passed through, the same for every tile.
            assertEquals("1,2,3,4,5,6,7", intent.getStringExtra("category"));
        }
    }

    @Test
    public void onlyOfferedCategoriesShow() throws Exception {
        // Categories 1 to 4 are the types of the four tiles expected visible. Types 5, 6 and 7,
        // which the table gives to SP, DP and TP, are left out.
        Intent intent = new Intent(context, GameCategoryActivity.class).putExtra("gamename", "Evening").putExtra("category", "1,2,3,4");
        GameCategoryActivity activity = open(GameCategoryActivity.class, intent);
        for (int id : new int[]{R.id.rlCategoryTeenpatti, R.id.rlCategoryDouble, R.id.rlCategoryDhai, R.id.rlCategoryHaru}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.rlCategorySp, R.id.rlCategoryDp, R.id.rlCategoryTp}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
