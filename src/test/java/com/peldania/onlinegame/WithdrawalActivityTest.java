/*
 * Drives the withdrawal screen's two tabs, win and instant, under Robolectric against the fake
 * server from ServerTestBase, checking both the fields each request sends and the messages the
 * screen shows. Each test first edits the server data, then logs in and opens the activity, and
 * waits for a tab's view through page or winPage before touching it, because the tabs load
 * asynchronously. The helpers share that server state: request types an amount and waits for one
 * snackbar message, setWin changes the balance and refreshes it on screen, and addAndPick walks
 * the account list and add screens, passing each result back by hand.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldania.onlinegame.activity.AddNewAccountActivity;
import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.MyAccountsListActivity;
import com.peldania.onlinegame.activity.WithdrawalActivity;
import com.peldania.onlinegame.activity.WithdrawalInstantFragment;
import com.peldania.onlinegame.activity.WithdrawalWinFragment;
import com.peldania.onlinegame.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs on the JVM under Robolectric, so clicks, toasts and the main looper are simulated; server,
 * context and the unqualified helpers such as open, text and waitUntil come from ServerTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest extends ServerTestBase {

    /** The view of the tab's fragment once it is laid out. */
    private static View page(WithdrawalActivity activity, Class<? extends Fragment> tab) throws Exception {
        // Polls until a fragment of the given class is attached and has a view, since a tab may
        // not be added or laid out yet when the activity opens; the fragment list is read anew on
        // each poll.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && f.getView() != null));
        // After the wait above, a matching fragment exists, so get() finds the first one.
        return activity.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView();
    }

    /** The win tab once its pay types have loaded. */
    private static View winPage(WithdrawalActivity activity) throws Exception {
        View win = page(activity, WithdrawalWinFragment.class);
        // Six radio buttons mean the pay types have arrived from the server. Tests then check a
        // button by its id, which is also the payment_type sent: check(9) sends payment_type "9"
        // with the bank account number.
        waitUntil(() -> ((RadioGroup) win.findViewById(R.id.rgPaymentType)).getChildCount() == 6);
        return win;
    }

    /** Types the amount, taps the request button and waits for the snackbar with the message. */
    private static void request(WithdrawalActivity activity, View page, String amount, String message) throws Exception {
        ((TextView) page.findViewById(R.id.etAmount)).setText(amount);
        page.findViewById(R.id.btnRequestMoney).performClick();
        // Compares the whole snackbar text, so any other message keeps this wait from succeeding.
        waitUntil(() -> message.equals(snackbarText(activity)));
        // Takes the shown snackbar, so that a later call matches its own message and not this one.
        takeSnackbar(activity);
    }

    /** Refreshes the balance by a tap on the win amount after the server's win is set. */
    private void setWin(View page, String win) throws Exception {
        // Edits only the fake server's user record; the page keeps showing the old balance until
        // it asks again.
        server.findUser("101").put("win_amount", win);
        // A tap on the amount makes the page fetch the balance again.
        page.findViewById(R.id.txtWinAmount).performClick();
        // Waits for the formatted text, e.g. win "50" shows "Rs. 50", so the next request is
        // checked against the new balance.
        waitUntil(() -> text(page, R.id.txtWinAmount).equals("Rs. " + win));
    }

    /** Adds the account on AddNewAccountActivity started from the list, then picks the new row. */
    private static void addAndPick(MyAccountsListActivity list, int field, String value) throws Exception {
        RecyclerView rvAccounts = list.findViewById(R.id.rvAccounts);
        // The adapter is set once the account list has loaded.
        waitUntil(() -> rvAccounts.getAdapter() != null);
        // The row count before adding gives the new row's index: with one row already there, the
        // new one lands at index 1.
        int before = rvAccounts.getAdapter().getItemCount();
        list.findViewById(R.id.txtAddNewAccount).performClick();
        // Robolectric records the started intent instead of launching it, so the add screen is
        // opened with that intent by hand.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddNewAccountActivity addScreen = open(AddNewAccountActivity.class, add.intent);
        type(addScreen, field, value);
        // A bank account also needs an IFSC code, while a wallet id is enough on its own.
        if (field == R.id.etAccountNumber) {
            type(addScreen, R.id.etIFSCCode, "HDFC0004321");
        }
        addScreen.findViewById(R.id.btnAddAccount).performClick();
        // The add screen finishes once the server has accepted the account.
        waitUntil(addScreen::isFinishing);
        // Hands the add screen's result code and intent back to the list, because Robolectric does
        // not route results between activities.
        shadowOf(list).receiveResult(add.intent, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        // The list reloads after the result and shows exactly one more row.
        waitUntil(() -> rvAccounts.getChildCount() == before + 1);
        // Tapping the new row picks it and finishes the list; the caller then passes the list's
        // result on to the withdrawal screen.
        rvAccounts.getChildAt(before).performClick();
        assertTrue(list.isFinishing());
    }

    /**
     * Shows the whole win path: bank pay type 9 with account 1 and statement 10, then on success a
     * toast, a move to HomeActivity and a stored request time that starts the cooldown on the next
     * open.
     */
    @Test
    public void winWithdrawalToBankAccount() throws Exception {
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        // Two tabs: win at index 0 and instant at index 1.
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("Win Withdrawal", tabLayout.getTabAt(0).getText().toString());
        View win = winPage(activity);
        // Seeded server values: a win of 250, the holder name and the saved wallet id.
        assertEquals("Rs. 250", text(win, R.id.txtWinAmount));
        assertEquals("Test Player", text(win, R.id.txtAccountHolderName));
        assertEquals("9876543210", text(win, R.id.txtPaytmWalletId));

        ((RadioGroup) win.findViewById(R.id.rgPaymentType)).check(9);
        ((TextView) win.findViewById(R.id.etAmount)).setText("100");
        // Success shows a toast, while refusals use the snackbar.
        win.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> "Successfully send request".equals(ShadowToast.getTextOfLatestToast()));
        // last gives the fields of the most recent call to that server action.
        Map<String, String> sent = server.last("saveWithdrawalRequestData");
        assertEquals("100", sent.get("amount"));
        assertEquals("9", sent.get("payment_type"));
        assertEquals("10", sent.get("statementid"));
        assertEquals("1", sent.get("accountid"));
        assertEquals("123456789012", sent.get("acc_number"));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // A non-empty request time marks the start of the cooldown.
        assertNotEquals("", new SessionManager(context).getUserDetails().get("time_withdraw_request"));

        // Reopened, the screen shows the lowered win and the cooldown instead of the pay types.
        WithdrawalActivity again = open(WithdrawalActivity.class, null);
        View winAgain = page(again, WithdrawalWinFragment.class);
        // 250 minus the 100 just requested leaves 150, so the server lowered the balance.
        waitUntil(() -> text(winAgain, R.id.txtWinAmount).equals("Rs. 150"));
        waitUntil(() -> winAgain.findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        // Allows any second of the first minute, since a few seconds may pass between the request
        // and this check.
        assertTrue(text(winAgain, R.id.btnRemainTime).matches("You will send request after (23:59:..|24:00:00)"));
        // No pay types are loaded while the cooldown runs.
        assertEquals(0, ((RadioGroup) winAgain.findViewById(R.id.rgPaymentType)).getChildCount());
    }

    @Test
    public void winAmountChecks() throws Exception {
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View win = winPage(activity);
        // The quick buttons add to the field instead of replacing it: 50 then 100 gives 150, shown
        // as the double "150.0".
        win.findViewById(R.id.btn50).performClick();
        win.findViewById(R.id.btn100).performClick();
        assertEquals("150.0", text(win, R.id.etAmount));

        RadioGroup rgPaymentType = win.findViewById(R.id.rgPaymentType);
        rgPaymentType.check(9);
        // The checks run in a fixed order, each case passing the ones before it: empty, then 2000
        // above the 1000 cap, zero, 210 against a 200 bound, and 60 under pay type 9's minimum of
        // 100.
        request(activity, win, "", "Enter amount");
        request(activity, win, "2000", "You can maximum withdraw amount ₹ 1000.0");
        request(activity, win, "0", "Enter Amount should be greater than ₹ 0");
        request(activity, win, "210", "Entered withdraw amount is less than or equals to ₹ 200.0");
        request(activity, win, "60", "Minimum withdraw amount should be Rs.100.0 for seleceted payment method.");

        // Any pay type other than 6 and 9 sends the wallet id typed for it.
        rgPaymentType.check(3);
        // Pay type 3 shows the wallet id field with its own hint.
        TextView etWalletId = win.findViewById(R.id.etWalletId);
        assertEquals(View.VISIBLE, etWalletId.getVisibility());
        assertEquals("Enter PhonePe Wallet ID", etWalletId.getHint().toString());
        etWalletId.setText("12345");
        ((TextView) win.findViewById(R.id.etAmount)).setText("60");
        win.findViewById(R.id.btnRequestMoney).performClick();
        // A 5 digit id is refused on the field itself, before any server call.
        assertEquals("Enter 10 digit wallet id", etWalletId.getError().toString());
        etWalletId.setText("9123456789");
        win.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> server.last("saveWithdrawalRequestData") != null);
        assertEquals("9123456789", server.last("saveWithdrawalRequestData").get("walletid"));
        // A typed wallet id is sent without an account id.
        assertNull(server.last("saveWithdrawalRequestData").get("accountid"));
    }

    /**
     * With no accounts on the server, the page offers to add a bank account and hides the account
     * row, and each pay type asks for its own kind of account.
     */
    @Test
    public void winNeedsAccountsAndWinAboveMinimum() throws Exception {
        server.data.put("accounts", new JSONArray());
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View win = winPage(activity);
        assertEquals(View.VISIBLE, win.findViewById(R.id.btnAddBankAccount).getVisibility());
        assertEquals(View.GONE, win.findViewById(R.id.rlBankAccount).getVisibility());
        RadioGroup rgPaymentType = win.findViewById(R.id.rgPaymentType);
        rgPaymentType.check(9);
        request(activity, win, "100", "Add Bank Account");
        rgPaymentType.check(6);
        request(activity, win, "100", "Add Paytm Wallet ID");

        // Still with pay type 6 and no wallet, a balance of 50 now gives the minimum-win message,
        // so the balance is checked before the account is.
        setWin(win, "50");
        request(activity, win, "100", "Minimum win amount should be greater than ₹ 50");
        setWin(win, "0");
        request(activity, win, "100", "Your win is Rs. 0");
        // The refresh does not add the pay types again.
        assertEquals(6, rgPaymentType.getChildCount());
    }

    /**
     * Changes the wallet through the account list: the new account is added, picked, shown on the
     * page and then sent with pay type 6.
     */
    @Test
    public void winWalletIdAddedAndPickedFromAccounts() throws Exception {
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View win = winPage(activity);
        // The list is opened for a result with type 1 and the current wallet's account id 2.
        win.findViewById(R.id.txtChangePaytmWalletId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("1", pick.intent.getStringExtra("type"));
        assertEquals("2", pick.intent.getStringExtra("accountid"));

        MyAccountsListActivity list = open(MyAccountsListActivity.class, pick.intent);
        RecyclerView rvAccounts = list.findViewById(R.id.rvAccounts);
        // One wallet row is shown, and it is marked selected because it matches the accountid
        // extra.
        waitUntil(() -> rvAccounts.getChildCount() == 1);
        assertEquals(View.VISIBLE, rvAccounts.getChildAt(0).findViewById(R.id.txtSelected).getVisibility());
        addAndPick(list, R.id.etPaytmWalletId, "9123456789");
        // The list asked the server only for accounts of type 1.
        assertEquals("1", server.last("getUserAccountsAction").get("type"));
        // Passing the list's result back makes the page show the picked wallet.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("9123456789", text(win, R.id.txtPaytmWalletId));

        ((RadioGroup) win.findViewById(R.id.rgPaymentType)).check(6);
        ((TextView) win.findViewById(R.id.etAmount)).setText("100");
        win.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> server.last("saveWithdrawalRequestData") != null);
        Map<String, String> sent = server.last("saveWithdrawalRequestData");
        // The new account got id 3 on the server, and pay type 6 sends it as accounttype 1 with
        // its wallet id.
        assertEquals("1", sent.get("accounttype"));
        assertEquals("3", sent.get("accountid"));
        assertEquals("9123456789", sent.get("walletid"));
    }

    @Test
    public void winAnswersAndPastCooldown() throws Exception {
        login();
        // A cooldown that has run out is cleared and the form loads.
        new SessionManager(context).updateRequestWithdrawTime("01/01/2020 10:00:00");
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View win = winPage(activity);
        // Because the stored time lies more than 24 hours back, opening the screen clears it
        // instead of starting a countdown.
        assertEquals("", new SessionManager(context).getUserDetails().get("time_withdraw_request"));

        ((RadioGroup) win.findViewById(R.id.rgPaymentType)).check(9);
        // A win withdrawal logged just now makes the server refuse with the 24 hour answer, which
        // the page shows as it is.
        server.data.getJSONArray("withdrawals").put(new JSONObject().put("userid", "101").put("kind", "win").put("time", System.currentTimeMillis()));
        request(activity, win, "100", "You will request after complete 24 hours.");
        server.findUser("101").put("userverify", "0");
        request(activity, win, "100", "You are unverified user!");
        // Neither refusal changed the balance.
        assertEquals("250", server.findUser("101").getString("win_amount"));
    }

    @Test
    public void voicePlaysAgainAfterScreenStopped() throws Exception {
        server.data.getJSONObject("withdraw_info").put("voice_url_win", "uploads/voice/win.mp3");
        List<MediaPlayer> players = playableClip("win.mp3");
        login();
        // Built through a controller so that the test can drive the activity's lifecycle.
        ActivityController<WithdrawalActivity> controller = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        voicePlaysAgainAfterStop(controller, winPage(controller.get()), players);
    }

    @Test
    public void voiceIconsBackWhenClipDownloadsEnd() throws Exception {
        server.data.getJSONObject("withdraw_info").put("voice_url_win", "uploads/voice/win.mp3");
        server.data.getJSONObject("instant_info").put("voice_url_win", "uploads/voice/instant.mp3");
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View instant = page(activity, WithdrawalInstantFragment.class);
        // The instant page is ready once its request button is visible.
        waitUntil(() -> instant.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        voiceDownloadFails(instant);
        // A download removed meanwhile has no status left to read.
        View win = winPage(activity);
        // tapVoice returns the id of the clip download it starts.
        downloads(win).remove(tapVoice(win));
        voiceIconBack(win);
    }

    @Test
    public void leavingWhileClipsDownloadIsQuiet() throws Exception {
        server.data.getJSONObject("withdraw_info").put("voice_url_win", "uploads/voice/win.mp3");
        server.data.getJSONObject("instant_info").put("voice_url_win", "uploads/voice/instant.mp3");
        login();
        ActivityController<WithdrawalActivity> controller = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        View win = winPage(controller.get());
        View instant = page(controller.get(), WithdrawalInstantFragment.class);
        waitUntil(() -> instant.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        // Starts a clip download on each page and keeps the two ids.
        long[] clips = {tapVoice(win), tapVoice(instant)};
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, since a crash on a page's worker thread would
        // not fail the test by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Destroys the screen before either download ends.
            controller.pause().stop().destroy();
            for (long clip : clips) {
                // Both downloads are marked done after the pages are gone.
                downloadStatus(win, clip, DownloadManager.STATUS_SUCCESSFUL);
            }
            // Until the pages' polling threads have ended.
            waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(trace -> Arrays.stream(trace)
                    .anyMatch(frame -> frame.getClassName().matches(".*Withdrawal(Win|Instant)Fragment\\$.*"))));
        } finally {
            // Restored in finally, so later tests run with the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list means no thread crashed after the screen was left.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void cooldownStopsWithScreen() throws Exception {
        login();
        String requested = cooldownEndingSoon();
        new SessionManager(context).updateRequestWithdrawTime(requested);
        ActivityController<WithdrawalActivity> controller = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        // Both tabs read the shared request time; the instant tab shows the countdown here.
        View instant = page(controller.get(), WithdrawalInstantFragment.class);
        waitUntil(() -> instant.findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        // Two minutes of main looper time pass after destroy; the stored time staying the same
        // shows that no countdown ran on to clear it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(requested, new SessionManager(context).getUserDetails().get("time_withdraw_request"));
    }

    @Test
    public void instantWithdrawal() throws Exception {
        // Instant requests need an email and an address on the user; instantAnswers shows the
        // refusal without them.
        server.findUser("101").put("email", "player@example.com").put("address", "1 Main Road");
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 moves the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        View instant = page(activity, WithdrawalInstantFragment.class);
        waitUntil(() -> instant.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        assertEquals("Rs. 250", text(instant, R.id.txtWinAmount));
        assertEquals("Test Player", text(instant, R.id.txtAccountHolderName));
        assertEquals("Instant requests are paid at once.", text(instant, R.id.txtWithdrawText));

        ((TextView) instant.findViewById(R.id.etAmount)).setText("100");
        instant.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> "Successfully send request".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.last("saveWithdrawalRequestInstData");
        assertEquals("100", sent.get("amount"));
        // Instant sends bank account 1 as accounttype 0, with its IFSC code.
        assertEquals("0", sent.get("accounttype"));
        assertEquals("1", sent.get("accountid"));
        assertEquals("SBIN0001234", sent.get("ifsc_code"));
        // 250 minus 100 leaves 150 on the server.
        assertEquals("150", server.findUser("101").getString("win_amount"));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNotEquals("", new SessionManager(context).getUserDetails().get("time_withdraw_request"));
    }

    @Test
    public void instantAmountChecks() throws Exception {
        // The user limit of 180 is checked first: 190 fails on it at once, while 160 reaches the
        // 150 maximum only after the empty, zero and minimum checks.
        server.data.getJSONObject("instant_info").put("max_amount", "150").put("user_withdraw_limit", "180");
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View instant = page(activity, WithdrawalInstantFragment.class);
        waitUntil(() -> instant.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        request(activity, instant, "190", "You can maximum withdraw amount ₹ 180.0");
        request(activity, instant, "", "Enter amount");
        request(activity, instant, "0", "Enter Amount should be greater than ₹ 0");
        request(activity, instant, "60", "You can minimum withdraw amount ₹ 100.0");
        request(activity, instant, "160", "You can maximum withdraw amount ₹ 150.0");
        setWin(instant, "50");
        // The instant page writes the bound as 50.0, the win page as 50.
        request(activity, instant, "100", "Minimum win amount should be greater than ₹ 50.0");
        setWin(instant, "0");
        request(activity, instant, "100", "Your win is Rs. 0");
    }

    @Test
    public void instantAnswers() throws Exception {
        // The same JSONObject is kept and edited between requests, so each request meets the
        // server's current settings.
        JSONObject info = server.data.getJSONObject("instant_info").put("isActive", "0");
        login();
        // Not active: no account is loaded and no request can be made.
        WithdrawalActivity inactive = open(WithdrawalActivity.class, null);
        View off = page(inactive, WithdrawalInstantFragment.class);
        // An inactive page has no button to wait on, so the wait is for the info call and its
        // text.
        waitUntil(() -> server.last("getInstantInfo") != null && text(off, R.id.txtWithdrawText).length() > 0);
        assertEquals(View.GONE, off.findViewById(R.id.btnRequestMoney).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.rlBankAccount).getVisibility());

        info.put("isActive", "1");
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View instant = page(activity, WithdrawalInstantFragment.class);
        waitUntil(() -> instant.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        // The user has no email or address yet, so the first active request is refused on that.
        request(activity, instant, "100", "Update your email id and address in my profile section");
        info.put("isActive", "0");
        // The active flag is checked again on each request, not only on load.
        request(activity, instant, "110", "Instant withdraw is not active at this time.");
        info.put("isActive", "1").put("min_amount", "150");
        // A server minimum of 150 refuses 120, yet the message quotes the 100.0 the page loaded.
        request(activity, instant, "120", "You can minimum withdraw amount ₹ 100.0");
        info.put("min_amount", "100").put("max_amount", "110");
        // Likewise the message keeps 1000.0 while the server's maximum is 110.
        request(activity, instant, "130", "You can maximum withdraw amount ₹ 1000.0");
        info.put("max_amount", "1000").put("user_withdraw_limit", "110");
        // With the user limit at 110, 140 is refused and the message shows 0.0.
        request(activity, instant, "140", "You can maximum withdraw amount ₹ 0.0");
        info.put("user_withdraw_limit", "0");
        server.findUser("101").put("email", "player@example.com").put("address", "1 Main Road").put("userverify", "0");
        request(activity, instant, "150", "You are unverified user!");
        server.findUser("101").put("userverify", "1");
        server.data.getJSONArray("withdrawals").put(new JSONObject().put("userid", "101").put("kind", "win").put("time", System.currentTimeMillis()));
        // A withdrawal logged just now brings the 24 hour answer even on the instant tab.
        request(activity, instant, "160", "You will request after complete 24 hours.");
        // No refusal changed the balance.
        assertEquals("250", server.findUser("101").getString("win_amount"));
    }

    @Test
    public void instantBankAccountAddedAndPicked() throws Exception {
        server.data.put("accounts", new JSONArray());
        login();
        WithdrawalActivity activity = open(WithdrawalActivity.class, null);
        View instant = page(activity, WithdrawalInstantFragment.class);
        waitUntil(() -> instant.findViewById(R.id.btnAddBankAccount).getVisibility() == View.VISIBLE);
        // With no account, the request button stays hidden.
        assertEquals(View.GONE, instant.findViewById(R.id.btnRequestMoney).getVisibility());
        instant.findViewById(R.id.btnAddBankAccount).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Adding from the instant page opens the list with add_type 1.
        assertEquals("1", pick.intent.getStringExtra("add_type"));

        MyAccountsListActivity list = open(MyAccountsListActivity.class, pick.intent);
        addAndPick(list, R.id.etAccountNumber, "555566667777");
        assertEquals("1", server.last("getUserAccountsAction").get("add_type"));
        // The bank check received the IFSC code typed in addAndPick.
        assertEquals("HDFC0004321", server.last("verifyUserBankDetail").get("ifsc_code"));
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Test Player", text(instant, R.id.txtAccountHolderName));
        assertEquals("555566667777", text(instant, R.id.txtAccountNumber));
        // Once the picked account is shown, the request button appears.
        assertEquals(View.VISIBLE, instant.findViewById(R.id.btnRequestMoney).getVisibility());
    }
}
