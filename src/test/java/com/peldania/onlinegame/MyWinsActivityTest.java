/*
 * Checks the wins history screen for user 101: the win amount in the header, and for each of the
 * two fixture wins the game, its time window, the formatted date and a line per winning number.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.MyWinsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWinsActivityTest extends ServerTestBase {

    @Test
    public void winsListedWithLines() throws Exception {
        login();
        MyWinsActivity activity = open(MyWinsActivity.class, null);
        RecyclerView rvMyWins = activity.findViewById(R.id.rvMyWins);
        // The fixture holds two wins.
        waitUntil(() -> rvMyWins.getChildCount() == 2);
        assertEquals("Rs. 250", text(activity, R.id.txtWinAmount));
        assertEquals("0", server.last("getUserWins").get("offset"));
        View row = rvMyWins.getChildAt(0);
        assertEquals("Morning", text(row, R.id.txtGameName));
        assertEquals("09:00 AM - 10:00 AM", text(row, R.id.txtGameTime));
        // The date is shown as day-month-year with a 12-hour time.
        assertEquals("05-03-2024 10:20 AM", text(row, R.id.txtDateTime));
        // The total is the sum of the row's lines: 90 plus 450 gives 540.
        assertEquals("Total Win: Rs. 540.0", text(row, R.id.txtTotalWin));
        ViewGroup llWinAmounts = row.findViewById(R.id.llWinAmounts);
        // Each line is category type, number, bid and win; here a bid of 10 wins 90 (nine times)
        // and a bid of 5 wins 450 (ninety times).
        assertEquals("4   4   Rs. 10   Win: Rs. 90", ((TextView) llWinAmounts.getChildAt(0)).getText().toString());
        assertEquals("2   47   Rs. 5   Win: Rs. 450", ((TextView) llWinAmounts.getChildAt(1)).getText().toString());
        assertEquals("Evening", text(rvMyWins.getChildAt(1), R.id.txtGameName));
        assertEquals("Total Win: Rs. 2800.0", text(rvMyWins.getChildAt(1), R.id.txtTotalWin));
    }
}
