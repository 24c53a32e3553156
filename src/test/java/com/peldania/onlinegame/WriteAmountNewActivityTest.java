/*
 * Exercises the bidding screen, where a user enters amounts against numbers for one game. Before
 * each test the setup logs in, copies the server's number list into DatabaseNumber and keeps user
 * 101's server record, so tests can change balances and verification between steps. Helpers build
 * the intent extras, fill rows of the number list and tap save. save() reports either the snackbar
 * text or, when the screen finishes, null. Single-category runs show fixed numbers, while "All"
 * runs take typed numbers and derive each bid's category from its digit count. The tests check
 * local validation and the split between win and wallet balances. They also check the JSON and
 * statement ids sent to saveUserGameBidding and how each server answer is shown.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.WriteAmountNewActivity;
import com.peldania.onlinegame.utils.DatabaseNumber;
import com.peldania.onlinegame.utils.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WriteAmountNewActivityTest extends ServerTestBase {

    /**
     * Changes made to this object change what the server holds for the user, and the server's
     * updates to it are read back the same way.
     */
    JSONObject user;

    @Before
    public void loginWithNumbers() throws Exception {
        login();
        // The numbers are stored before any screen opens in the test.
        new DatabaseNumber(context).insertNumbers(server.data.getJSONArray("numbers"));
        user = server.findUser("101");
    }

    /** The extras GameCategoryActivity puts for game 1 (Morning). */
    Intent play(String type, String name, String category) {
        // category lists the category ids the game offers, and category_type is the one chosen;
        // "0" chooses All.
        return new Intent(context, WriteAmountNewActivity.class).putExtra("gameid", "1").putExtra("gamename", "Morning")
                .putExtra("starttime", "09:00 AM").putExtra("endtime", "10:00 AM").putExtra("category", category)
                .putExtra("category_type", type).putExtra("category_name", name);
    }

    /** Opens the screen and waits for its balances. */
    WriteAmountNewActivity screen(Intent intent) throws Exception {
        WriteAmountNewActivity activity = open(WriteAmountNewActivity.class, intent);
        // fill() needs bound row views, so the wait is for both the win balance and at least one
        // laid-out row.
        waitUntil(() -> !text(activity, R.id.txtWinAmount).isEmpty() && ((RecyclerView) activity.findViewById(R.id.rvNumberAmount)).getChildCount() > 0);
        return activity;
    }

    static View row(WriteAmountNewActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so only
        // on-screen rows can be used here.
        return ((RecyclerView) activity.findViewById(R.id.rvNumberAmount)).findViewHolderForAdapterPosition(position).itemView;
    }

    static void fill(WriteAmountNewActivity activity, int position, String number, String amount) {
        // A null number leaves the number field as bound, for modes where the screen fixes it.
        if (number != null) {
            ((TextView) row(activity, position).findViewById(R.id.etNumber)).setText(number);
        }
        ((TextView) row(activity, position).findViewById(R.id.etAmount)).setText(amount);
    }

    /**
     * Saves and waits for the snackbar or the screen to close; the snackbar's text or null. The
     * clock runs on meanwhile: an earlier snackbar holds a new one back until it has gone.
     */
    static String save(WriteAmountNewActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> snackbarText(activity) != null || activity.isFinishing());
        return snackbarText(activity);
    }

    static int rows(WriteAmountNewActivity activity) {
        // The adapter's count follows the search filter, so it counts only the rows that match.
        return ((RecyclerView) activity.findViewById(R.id.rvNumberAmount)).getAdapter().getItemCount();
    }

    @Test
    public void haruBidsSavedFromWin() throws Exception {
        WriteAmountNewActivity activity = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        // The server's record for the user starts with 500 in the wallet and 250 won.
        assertEquals("Rs. 500.0", text(activity, R.id.txtWalletBalance));
        assertEquals("Rs. 250.0", text(activity, R.id.txtWinAmount));
        assertEquals("Haru", text(activity, R.id.txtCategory));
        assertEquals(" (09:00 AM-10:00 AM) ", text(activity, R.id.txtGameTime));
        assertEquals(10, rows(activity));
        TextView etNumber = row(activity, 0).findViewById(R.id.etNumber);
        // In single-category mode each row's number is set by the screen and cannot be edited.
        assertEquals("0", etNumber.getText().toString());
        assertFalse(etNumber.isFocusable());

        fill(activity, 1, null, "20");
        fill(activity, 2, null, "30");
        // 20 + 30 = 50.
        assertEquals("Rs. 50.0", text(activity, R.id.txtTotalAmount));
        SearchView svNumber = activity.findViewById(R.id.svNumber);
        svNumber.setQuery("2", false);
        // Searching "2" leaves one row, and its amount of 30 survives the filtering.
        waitUntil(() -> rows(activity) == 1);
        assertEquals("30", ((TextView) row(activity, 0).findViewById(R.id.etAmount)).getText().toString());
        svNumber.setQuery("", false);
        waitUntil(() -> rows(activity) == 10);

        assertNull(save(activity));
        assertTrue(activity.isFinishing());
        assertEquals("Successfully Saved Bidding.", ShadowToast.getTextOfLatestToast());
        Map<String, String> params = server.last("saveUserGameBidding");
        // Only rows holding an amount are sent, in row order, each tagged with the chosen category
        // 4.
        assertEquals("[{\"game_category\":\"4\",\"number\":\"1\",\"amount\":\"20\"},{\"game_category\":\"4\",\"number\":\"2\",\"amount\":\"30\"}]", params.get("jsonBidding"));
        // Win (250) covers the 50, so a single statement 15 pays it. The server's win drops to 250
        // − 50 = 200, the wallet stays 500, and the session copies the new win.
        assertEquals("15", params.get("statementid"));
        assertEquals("50.0", params.get("total_amount"));
        assertEquals("1", params.get("gameid"));
        assertEquals("200", user.getString("win_amount"));
        assertEquals("500", user.getString("wallet"));
        assertEquals("200.0", new SessionManager(context).getUserDetails().get("win"));
    }

    @Test
    public void searchStillOnWhenSaving() throws Exception {
        WriteAmountNewActivity activity = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        fill(activity, 1, null, "20");
        fill(activity, 2, null, "30");
        ((SearchView) activity.findViewById(R.id.svNumber)).setQuery("2", false);
        waitUntil(() -> rows(activity) == 1);
        // Rows the search hides still count, in the total and in the bids sent.
        fill(activity, 0, null, "40");
        // Row 1, hidden by the search, still adds its 20 to the 40 now on the visible row: 60.
        assertEquals("Rs. 60.0", text(activity, R.id.txtTotalAmount));
        save(activity);
        assertTrue(activity.isFinishing());
        Map<String, String> params = server.last("saveUserGameBidding");
        assertEquals("[{\"game_category\":\"4\",\"number\":\"1\",\"amount\":\"20\"},{\"game_category\":\"4\",\"number\":\"2\",\"amount\":\"40\"}]", params.get("jsonBidding"));
        assertEquals("60.0", params.get("total_amount"));
    }

    @Test
    public void saveChecksWinFirstThenWallet() throws Exception {
        assertEquals("Please add atleast one bid", save(screen(play("4", "Haru", "1,2,3,4,5,6,7"))));

        // Each case gives win, wallet and message for a bid of 50. Win 0 and wallet 0 gives "Rs.
        // 0". Win 0 and wallet 30 is less than the total. Win 20 and wallet 0 leaves 30 for an
        // empty wallet. Win 20 and wallet 10 covers only 30 of the 50.
        String[][] cases = {{"0", "0", "Your wallet balance is Rs. 0"},
                {"0", "30", "Your wallet balance is less than total bid amount."},
                {"20", "0", "Your wallet balance is Rs. 0"},
                {"20", "10", "Your wallet balance is less"}};
        for (String[] c : cases) {
            // Balances are set on the server before the screen opens, so each new screen loads
            // them.
            user.put("win_amount", c[0]).put("wallet", c[1]);
            WriteAmountNewActivity activity = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
            fill(activity, 1, null, "50");
            assertEquals(c[2], save(activity));
        }

        // Win pays what it can, the wallet the rest.
        user.put("win_amount", "20").put("wallet", "500");
        WriteAmountNewActivity activity = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        fill(activity, 1, null, "50");
        save(activity);
        assertTrue(activity.isFinishing());
        Map<String, String> params = server.last("saveUserGameBidding");
        // The bid is split: 20 from win under statement 15, and the other 30 from the wallet under
        // statement 7. The wallet falls to 500 − 30 = 470.
        assertEquals("15", params.get("statementid_win"));
        assertEquals("20.0", params.get("total_amount_win"));
        assertEquals("7", params.get("statementid_wallet"));
        assertEquals("30.0", params.get("total_amount_wallet"));
        assertEquals("0", user.getString("win_amount"));
        assertEquals("470", user.getString("wallet"));

        // No win: the wallet pays it all.
        WriteAmountNewActivity again = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        fill(again, 1, null, "50");
        save(again);
        // With win now 0, one statement 7 pays all 50, and the wallet falls to 470 − 50 = 420.
        assertEquals("7", server.last("saveUserGameBidding").get("statementid"));
        assertEquals("420", user.getString("wallet"));
    }

    @Test
    public void allModeTakesTypedNumbers() throws Exception {
        WriteAmountNewActivity activity = screen(play("0", "All", "1,2,3,4,5,6,7"));
        assertEquals("Dhai/Haru/Double/Teenpatti", text(activity, R.id.txtCategory));
        // All mode lists 50 rows with editable numbers.
        assertEquals(50, rows(activity));
        View etNumber = row(activity, 0).findViewById(R.id.etNumber);
        assertTrue(etNumber.isFocusable() && etNumber.isFocusableInTouchMode());

        fill(activity, 0, "5", "10");
        fill(activity, 1, "47", "10");
        fill(activity, 2, "149", "10");
        save(activity);
        assertTrue(activity.isFinishing());
        // The game offers categories 1 to 7, so the digit count picks the category: one digit
        // gives 3, two give 2 and three give 1.
        assertEquals("[{\"game_category\":\"3\",\"number\":\"5\",\"amount\":\"10\"},{\"game_category\":\"2\",\"number\":\"47\",\"amount\":\"10\"},"
                + "{\"game_category\":\"1\",\"number\":\"149\",\"amount\":\"10\"}]", server.last("saveUserGameBidding").get("jsonBidding"));
    }

    @Test
    public void allModeChecksEachRow() throws Exception {
        // category, first row's number and amount, second row's, message
        String[][] cases = {{"1,2,3,4", "", "10", "6", "10", "Please Enter Number"},
                {"1,2,3,4", "5", "", "6", "10", "Please Enter Amount"},
                {"1,2", "5", "10", "", "", "Dhai/Haru is not available for this game."},
                {"1,3", "47", "10", "", "", "Double is not available for this game."},
                {"2,3", "149", "10", "", "", "Teenpatti is not available for this game."},
                {"1,2,3", "1234", "10", "", "", "Please Enter Correct Teenpatti Number"}};
        // Each case opens a fresh screen with that game's categories. A number with no amount, an
        // amount with no number, a category the game lacks, or the four-digit 1234 is each refused
        // with the listed message.
        for (String[] c : cases) {
            WriteAmountNewActivity activity = screen(play("0", "All", c[0]));
            fill(activity, 0, c[1], c[2]);
            fill(activity, 1, c[3], c[4]);
            assertEquals(c[5], save(activity));
        }
        // Every case was refused on the screen, so nothing reached the server.
        assertNull(server.last("saveUserGameBidding"));

        // A one-digit number is Dhai where the game has it, else Haru.
        WriteAmountNewActivity activity = screen(play("0", "All", "1,2,4"));
        fill(activity, 0, "5", "10");
        save(activity);
        assertTrue(server.last("saveUserGameBidding").get("jsonBidding").contains("\"game_category\":\"4\""));
    }

    @Test
    public void serverAnswersShown() throws Exception {
        // Refused by the stand-in's checks: a closed game, an unverified user, a balance spent meanwhile.
        WriteAmountNewActivity closed = screen(play("4", "Haru", "1,2,3,4").putExtra("gameid", "2"));
        fill(closed, 1, null, "50");
        assertEquals("Time Over!", save(closed));
        // Nothing was saved: the balances lowered for the bid are read again.
        waitUntil(() -> text(closed, R.id.txtWinAmount).equals("Rs. 250.0"));
        // The session's win is back to the server's 250 as well.
        assertEquals("250.0", new SessionManager(context).getUserDetails().get("win"));

        user.put("userverify", "0");
        WriteAmountNewActivity unverified = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        fill(unverified, 1, null, "50");
        assertEquals("You are unverified user.", save(unverified));
        user.put("userverify", "1");

        WriteAmountNewActivity spent = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        // Win is zeroed after the screen loaded 250, so the screen's own check passes and the
        // server refuses. Both server balances stay unchanged.
        user.put("win_amount", "0");
        fill(spent, 1, null, "50");
        assertEquals("Insufficient Balance in your wallet.", save(spent));
        assertEquals("0", user.getString("win_amount"));
        assertEquals("500", user.getString("wallet"));

        // Answers the stand-in never gives.
        String[][] answers = {{"-5", "Bidding amount is 0."}, {"-6", "We are not available for bidding."}, {"0", "Some issue found. Please try again."}};
        for (String[] answer : answers) {
            // The save handler is replaced so the server answers with the given result code. With
            // each code the screen shows its message and stays open.
            server.user("saveUserGameBidding", (params, u) -> GameServer.result(answer[0]));
            WriteAmountNewActivity activity = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
            fill(activity, 1, null, "50");
            assertEquals(answer[1], save(activity));
            assertFalse(activity.isFinishing());
        }

        // -3 (the user is unknown) logs out.
        WriteAmountNewActivity activity = screen(play("4", "Haru", "1,2,3,4,5,6,7"));
        // The session now names user 999 and the server's first user is removed, so the save is
        // made for a user the server does not know.
        new SessionManager(context).createLoginSession("999", "Gone", "9000000000", "1", "1", "REF999");
        server.data.getJSONArray("users").remove(0);
        fill(activity, 1, null, "50");
        activity.findViewById(R.id.btnSave).performClick();
        // That answer logs the session out and moves to HomeActivity.
        waitUntil(() -> !new SessionManager(context).isLoggedIn());
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
