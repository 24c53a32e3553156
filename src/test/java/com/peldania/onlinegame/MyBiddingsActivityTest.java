/*
 * Tests the bids history screen. The first test places two bids through WriteAmountNewActivity and
 * then checks the history row, the per-number lines and how the bid was split between win amount
 * and wallet. Further tests swap in server.user replies: one sends a voice clip path, another
 * sends a good first page and a broken second page. The last signs in a user unknown to the server
 * and expects a logout before any list request.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.MyBiddingsActivity;
import com.peldania.onlinegame.activity.WriteAmountNewActivity;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyBiddingsActivityTest extends ServerTestBase {

    @Test
    public void savedBidsListedWithLines() throws Exception {
        login();
        // Seeds the local number table from the server fixture before the play screen opens.
        new DatabaseNumber(context).insertNumbers(server.data.getJSONArray("numbers"));
        // Extras pick game 1 and category type "4"; that 4 is the leading field of each bid line
        // checked at the end.
        Intent intent = new Intent(context, WriteAmountNewActivity.class).putExtra("gameid", "1").putExtra("gamename", "Morning")
                .putExtra("starttime", "09:00 AM").putExtra("endtime", "10:00 AM").putExtra("category", "1,2,3,4,5,6,7")
                .putExtra("category_type", "4").putExtra("category_name", "Haru");
        WriteAmountNewActivity play = open(WriteAmountNewActivity.class, intent);
        RecyclerView rvNumberAmount = play.findViewById(R.id.rvNumberAmount);
        // Waits for the win amount and for more than two rows laid out, because positions 1 and 2
        // are reached through their view holders next.
        waitUntil(() -> !text(play, R.id.txtWinAmount).isEmpty() && rvNumberAmount.getChildCount() > 2);
        ((TextView) rvNumberAmount.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.etAmount)).setText("100");
        ((TextView) rvNumberAmount.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.etAmount)).setText("200");
        // Saving 100 plus 200 places a 300 bid; the play screen finishes once the save is done.
        play.findViewById(R.id.btnSave).performClick();
        waitUntil(play::isFinishing);

        // 300 takes all 250 of the win amount and 50 from the wallet.
        MyBiddingsActivity activity = open(MyBiddingsActivity.class, null);
        RecyclerView rvMyBiddings = activity.findViewById(R.id.rvMyBiddings);
        waitUntil(() -> rvMyBiddings.getChildCount() == 1);
        // The wallet shows Rs. 450 because 500 minus the 50 not covered by the win amount leaves
        // 450, and the win amount drops to 0.
        assertEquals("Rs. 450", text(activity, R.id.txtWalletBalance));
        assertEquals("0", new SessionManager(context).getUserDetails().get("win"));
        assertEquals("0", server.last("getUserBiddings").get("offset"));
        View row = rvMyBiddings.getChildAt(0);
        assertEquals("Morning", text(row, R.id.txtGameName));
        assertEquals("09:00 AM - 10:00 AM", text(row, R.id.txtGameTime));
        // Only the date part is compared, as the time of the bid depends on when the test runs.
        assertTrue(text(row, R.id.txtDateTime).startsWith(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date())));
        assertEquals("Total: Rs. 300.0", text(row, R.id.txtTotalAmount));
        // The row's balance is the wallet's 500 from before the bid.
        assertEquals("Balance: Rs. 500.0", text(row, R.id.txtAvailableBalance));
        ViewGroup llBidAmounts = row.findViewById(R.id.llBidAmounts);
        assertEquals(2, llBidAmounts.getChildCount());
        // Each line is category type, number and amount, separated by three spaces.
        assertEquals("4   1   Rs. 100", ((TextView) llBidAmounts.getChildAt(0)).getText().toString());
        assertEquals("4   2   Rs. 200", ((TextView) llBidAmounts.getChildAt(1)).getText().toString());
    }

    @Test
    public void voiceIconBackWhenClipDownloadFails() throws Exception {
        // Replaces the biddings reply for this test with a voice clip path and an empty list.
        server.user("getUserBiddings", (params, user) -> new JSONObject().put("voice_url", "uploads/voice/bids.mp3").put("biddings", new JSONArray()));
        login();
        MyBiddingsActivity activity = open(MyBiddingsActivity.class, null);
        // Waits for the request and for the progress bar to hide, so the clip check starts on a
        // loaded screen.
        waitUntil(() -> server.last("getUserBiddings") != null && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        voiceDownloadFails(activity.getWindow().getDecorView());
    }

    @Test
    public void pageThatFailsPartWayAddsNoRows() throws Exception {
        JSONObject bid = new JSONObject().put("id", "1").put("game_name", "Morning").put("start_time", "09:00:00").put("end_time", "10:00:00")
                .put("date", "2024-03-05 09:30:00").put("game_category", "4").put("number", "1").put("amount", "10")
                .put("total_amount", "10").put("available_balance", "500");
        JSONArray first = new JSONArray();
        // Ten copies of the same bid fill the first page; the next request is made with offset 10.
        for (int i = 0; i < 10; i++) {
            first.put(bid);
        }
        // The second page mixes one good bid with one whose date can't be parsed.
        JSONArray broken = new JSONArray().put(bid).put(new JSONObject(bid.toString()).put("date", "not a date"));
        // The reply is chosen by the offset parameter, so page one and page two differ.
        server.user("getUserBiddings", (params, user) -> new JSONObject().put("voice_url", "").put("biddings", params.get("offset").equals("0") ? first : broken));
        login();
        MyBiddingsActivity activity = open(MyBiddingsActivity.class, null);
        RecyclerView rvMyBiddings = activity.findViewById(R.id.rvMyBiddings);
        waitUntil(() -> rvMyBiddings.getChildCount() == 10);
        NestedScrollView nestedScroll = activity.findViewById(R.id.nestedScroll);
        // Scrolling to the content's measured height reaches the bottom, which asks for the next
        // page.
        nestedScroll.scrollTo(0, nestedScroll.getChildAt(0).getMeasuredHeight());
        waitUntil(() -> "Something went wrong.".equals(snackbarText(activity)));
        assertEquals("10", server.last("getUserBiddings").get("offset"));
        // Still 10 items: the broken page adds none of its rows, not even its good one.
        assertEquals(10, rvMyBiddings.getAdapter().getItemCount());
    }

    @Test
    public void unknownUserLoggedOutWithoutList() throws Exception {
        // A session for id 999, which the server's data does not hold.
        new SessionManager(context).createLoginSession("999", "Gone", "9000000000", "1", "1", "REF999");
        MyBiddingsActivity activity = open(MyBiddingsActivity.class, null);
        waitUntil(() -> !new SessionManager(context).isLoggedIn());
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // No biddings request is recorded, so the logout happened before the list was asked for.
        assertNull(server.last("getUserBiddings"));
    }
}
