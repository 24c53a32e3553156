/*
 * Exercises the SP/DP/TP bidding screen, where rows are built from a group of digits, one amount
 * and checked boxes instead of being typed. Before each test the setup logs in, stores the
 * server's numbers in DatabaseNumber and keeps user 101's server record for balance changes. The
 * chosen category decides which boxes show, and All shows all three. numbers() reads every row's
 * number, including rows not laid out, so tests can compare whole lists after each box, group or
 * amount change. Saving is checked for the JSON and statement sent, for a refused bid restoring
 * balances, and for the win-then-wallet balance check.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.WriteAmountNewSDTActivity;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WriteAmountNewSDTActivityTest extends ServerTestBase {

    JSONObject user;

    @Before
    public void loginWithNumbers() throws Exception {
        login();
        new DatabaseNumber(context).insertNumbers(server.data.getJSONArray("numbers"));
        user = server.findUser("101");
    }

    /** Opens the screen with the extras GameCategoryActivity puts for game 1 and waits for the balances. */
    WriteAmountNewSDTActivity screen(String type, String name) throws Exception {
        Intent intent = new Intent(context, WriteAmountNewSDTActivity.class).putExtra("gameid", "1").putExtra("gamename", "Morning")
                .putExtra("starttime", "09:00 AM").putExtra("endtime", "10:00 AM").putExtra("category", "1,2,3,4,5,6,7")
                .putExtra("category_type", type).putExtra("category_name", name);
        WriteAmountNewSDTActivity activity = open(WriteAmountNewSDTActivity.class, intent);
        // Only the win balance is awaited, since the list stays empty until digits, an amount and
        // a box are given.
        waitUntil(() -> !text(activity, R.id.txtWinAmount).isEmpty());
        return activity;
    }

    /** The numbers the listed rows show (each bound afresh, since only the first rows fit on screen). */
    static String numbers(WriteAmountNewSDTActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvNumberAmount);
        RecyclerView.Adapter adapter = rv.getAdapter();
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so the RecyclerView's own
            // on-screen views are left untouched.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            numbers.append(i > 0 ? "," : "").append(((TextView) holder.itemView.findViewById(R.id.txtNumber)).getText());
        }
        return numbers.toString();
    }

    /**
     * Saves and waits for the snackbar or the screen to close. The clock runs on meanwhile: an
     * earlier snackbar holds a new one back until it has gone.
     */
    static String save(WriteAmountNewSDTActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> snackbarText(activity) != null || activity.isFinishing());
        return snackbarText(activity);
    }

    @Test
    public void spRowsFromGroupSaved() throws Exception {
        WriteAmountNewSDTActivity activity = screen("5", "SP");
        // Category type 5 (SP) shows only the SP box.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSP).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llDP).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llTP).getVisibility());
        type(activity, R.id.etNumberGroup, "1234");
        type(activity, R.id.etAmount, "10");
        activity.findViewById(R.id.cbSP).performClick();
        // SP takes three distinct digits of the group: from 1234 that gives four numbers, and 4 ×
        // 10 = 40.
        assertEquals("123,124,134,234", numbers(activity));
        assertEquals("Rs. 40.0", text(activity, R.id.txtTotalAmount));

        RecyclerView rv = activity.findViewById(R.id.rvNumberAmount);
        // The remove button needs a laid-out row, so the test waits for position 0 to be bound.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgRemove).performClick();
        assertEquals("124,134,234", numbers(activity));
        // Removing 123 leaves three rows: 3 × 10 = 30.
        assertEquals("Rs. 30.0", text(activity, R.id.txtTotalAmount));

        assertNull(save(activity));
        assertTrue(activity.isFinishing());
        Map<String, String> params = server.last("saveUserGameBidding");
        assertEquals("[{\"game_category\":\"5\",\"number\":\"124\",\"amount\":\"10\"},{\"game_category\":\"5\",\"number\":\"134\",\"amount\":\"10\"},"
                + "{\"game_category\":\"5\",\"number\":\"234\",\"amount\":\"10\"}]", params.get("jsonBidding"));
        assertEquals("15", params.get("statementid"));
        // The 30 comes from win under statement 15: 250 − 30 = 220.
        assertEquals("220", user.getString("win_amount"));
    }

    @Test
    public void refusedBidKeepsBalances() throws Exception {
        WriteAmountNewSDTActivity activity = screen("5", "SP");
        type(activity, R.id.etNumberGroup, "1234");
        type(activity, R.id.etAmount, "10");
        activity.findViewById(R.id.cbSP).performClick();
        user.put("userverify", "0");
        // The refusal comes from the server, after the screen has already lowered its shown
        // balance for the bid.
        assertEquals("You are unverified user.", save(activity));
        // The win shown is read again from the server, back to 250.
        waitUntil(() -> text(activity, R.id.txtWinAmount).equals("Rs. 250.0"));
        assertEquals("250.0", new SessionManager(context).getUserDetails().get("win"));
    }

    @Test
    public void allModeRowsFollowBoxesGroupAndAmount() throws Exception {
        WriteAmountNewSDTActivity activity = screen("0", "All");
        for (int id : new int[]{R.id.llSP, R.id.llDP, R.id.llTP}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // With no box checked there are no rows, hence the message.
        assertEquals("Please add atleast one bid", save(activity));

        type(activity, R.id.etNumberGroup, "12");
        type(activity, R.id.etAmount, "5");
        assertEquals("", numbers(activity));
        // A checked box appends its rows; an unchecked one rebuilds in SP, DP, TP order.
        activity.findViewById(R.id.cbTP).performClick();
        activity.findViewById(R.id.cbSP).performClick();
        activity.findViewById(R.id.cbDP).performClick();
        // Group 12 gives TP 111,222 and DP 112,122, and SP adds nothing from two digits. Rows
        // appear in the order the boxes were checked, and the total is 4 × 5 = 20.
        assertEquals("111,222,112,122", numbers(activity));
        activity.findViewById(R.id.cbSP).performClick();
        // Unchecking SP rebuilds in SP, DP, TP order, so DP's rows move ahead of TP's.
        assertEquals("112,122,111,222", numbers(activity));
        assertEquals("Rs. 20.0", text(activity, R.id.txtTotalAmount));
        // An amount of 0 or an empty group empties the list; a new amount rebuilds it.
        type(activity, R.id.etAmount, "0");
        assertEquals("", numbers(activity));
        assertEquals("Rs. 0.0", text(activity, R.id.txtTotalAmount));
        type(activity, R.id.etAmount, "25");
        // The rebuild at 25 gives four rows, a total of 4 × 25 = 100 used below.
        assertEquals("112,122,111,222", numbers(activity));
        type(activity, R.id.etNumberGroup, "");
        assertEquals("", numbers(activity));
        type(activity, R.id.etNumberGroup, "12");
        // Unchecking a box with no amount leaves the list empty too.
        type(activity, R.id.etAmount, "");
        activity.findViewById(R.id.cbDP).performClick();
        assertEquals("", numbers(activity));
        activity.findViewById(R.id.cbDP).performClick();
        type(activity, R.id.etAmount, "25");

        // The total of 100 is more than the win amount and the wallet is short of the rest.
        user.put("win_amount", "50").put("wallet", "10");
        // Tapping the wallet text reloads both balances from the server.
        activity.findViewById(R.id.txtWalletBalance).performClick();
        waitUntil(() -> text(activity, R.id.txtWalletBalance).equals("Rs. 10.0"));
        // Win covers 50 of the 100 and the wallet's 10 cannot cover the other 50.
        assertEquals("Your wallet balance is less", save(activity));

        ((CheckBox) activity.findViewById(R.id.cbTP)).setChecked(false);
        // Only DP remains checked: 2 × 25 = 50. With win at 0, the wallet pays it all under
        // statement 7, leaving 500 − 50 = 450.
        user.put("win_amount", "0").put("wallet", "500");
        activity.findViewById(R.id.txtWinAmount).performClick();
        waitUntil(() -> text(activity, R.id.txtWinAmount).equals("Rs. 0.0"));
        save(activity);
        assertTrue(activity.isFinishing());
        // DP rows are sent with category 6, as SP rows are with 5.
        assertEquals("[{\"game_category\":\"6\",\"number\":\"112\",\"amount\":\"25\"},{\"game_category\":\"6\",\"number\":\"122\",\"amount\":\"25\"}]",
                server.last("saveUserGameBidding").get("jsonBidding"));
        assertEquals("7", server.last("saveUserGameBidding").get("statementid"));
        assertEquals("450", user.getString("wallet"));
    }
}
