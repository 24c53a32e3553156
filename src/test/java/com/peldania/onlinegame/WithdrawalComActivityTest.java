/*
 * Exercises the commission withdrawal screen under Robolectric against the test server from
 * ServerTestBase, always after login() so the screen has a session to read. A test opens the
 * screen, waits until the payment types are listed, picks a type by view id, types an amount and
 * taps request. It then checks the snackbar refusal or the parameters the server records for
 * saveWithdrawalRequestCommData. The cooldown test instead stores a recent request time in
 * SessionManager before the screen starts, so the screen opens showing its remaining-time button.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldania.onlinegame.activity.WithdrawalComActivity;
import com.peldania.onlinegame.utils.SessionManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalComActivityTest extends ServerTestBase {

    /** The screen, opened by its own intent, once its pay types have loaded. */
    private static WithdrawalComActivity loaded() throws Exception {
        WithdrawalComActivity activity = open(WithdrawalComActivity.class, null);
        // Six radio buttons mark the load as done. The tests select them by ids 3, 6 and 9, and a
        // check(6) is sent as payment_type "6", so each button's id is the type code the server
        // receives.
        waitUntil(() -> ((RadioGroup) activity.findViewById(R.id.rgPaymentType)).getChildCount() == 6);
        return activity;
    }

    /** Types the amount, taps the request button and waits for the snackbar with the message. */
    private static void request(Activity activity, String amount, String message) throws Exception {
        type(activity, R.id.etAmount, amount);
        activity.findViewById(R.id.btnRequestMoney).performClick();
        // Waiting on the exact text keeps an earlier or slower message from ending the wait early.
        waitUntil(() -> message.equals(snackbarText(activity)));
        // Clearing the snackbar after each match means the next request() call cannot match a
        // message still showing from this one.
        takeSnackbar(activity);
    }

    @Test
    public void commissionWithdrawalToSavedWalletId() throws Exception {
        login();
        WithdrawalComActivity activity = loaded();
        // The server's record for user 101 starts with a commission of 40. After the 20 withdrawn
        // below, it must read 40 − 20 = 20.
        assertEquals("Rs. 40", text(activity, R.id.txtCommision));
        ((RadioGroup) activity.findViewById(R.id.rgPaymentType)).check(6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llInfoPaytmWalletId).getVisibility());
        type(activity, R.id.etAmount, "20");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        // Success is shown as a toast, not a snackbar, so the wait reads ShadowToast.
        waitUntil(() -> "Successfully send request".equals(ShadowToast.getTextOfLatestToast()));
        // server.last returns the form parameters of the latest call to the named endpoint.
        Map<String, String> sent = server.last("saveWithdrawalRequestCommData");
        assertEquals("20", sent.get("amount"));
        assertEquals("6", sent.get("payment_type"));
        // Only the amount was typed. Statement, account type, account id and wallet id all come
        // from the server data loaded for the user.
        assertEquals("4", sent.get("statementid"));
        assertEquals("1", sent.get("accounttype"));
        assertEquals("2", sent.get("accountid"));
        assertEquals("9876543210", sent.get("walletid"));
        assertEquals("20", server.findUser("101").getString("commission"));
        // A sent request stores its time in the session; that stored time is what later puts the
        // screen into its cooldown.
        assertNotEquals("", new SessionManager(context).getUserDetails().get("time_withdraw_com_request"));
    }

    @Test
    public void voiceIconBackWhenClipDownloadFails() throws Exception {
        // The clip URL is set before the screen opens, so the loaded withdraw info carries it.
        // voiceDownloadFails then checks the voice icon on the decor view once fetching the clip
        // fails.
        server.data.getJSONObject("withdraw_info").put("voice_url_com", "uploads/voice/com.mp3");
        login();
        voiceDownloadFails(loaded().getWindow().getDecorView());
    }

    @Test
    public void cooldownStopsWithScreen() throws Exception {
        login();
        // cooldownEndingSoon supplies a request time whose wait would run out within the two
        // minutes idled below.
        String requested = cooldownEndingSoon();
        new SessionManager(context).updateRequestComWithdrawTime(requested);
        // buildActivity keeps the controller, which the test needs to drive the screen through
        // pause, stop and destroy.
        ActivityController<WithdrawalComActivity> controller = Robolectric.buildActivity(WithdrawalComActivity.class).setup();
        waitUntil(() -> controller.get().findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        // Two minutes of main-looper time pass after destroy, long enough for the countdown's end
        // to fire if it were still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The stored time is unchanged, so nothing from the destroyed screen acted on the session
        // when the cooldown ran out.
        assertEquals(requested, new SessionManager(context).getUserDetails().get("time_withdraw_com_request"));
    }

    @Test
    public void commissionChecksAndPickedBankAccount() throws Exception {
        // With no accounts, the user has neither a saved bank account nor a saved wallet id, so
        // both types below ask for one.
        server.data.put("accounts", new JSONArray());
        login();
        WithdrawalComActivity activity = loaded();
        RadioGroup rgPaymentType = activity.findViewById(R.id.rgPaymentType);
        rgPaymentType.check(9);
        // The checks run in this order. 2000 exceeds the 1000 cap; 5 is under the minimum of 10;
        // 50 exceeds the commission of 40; 20 passes all three and only then fails for the missing
        // bank account.
        request(activity, "2000", "You can maximum withdraw amount ₹ 1000.0");
        request(activity, "5", "Minimum withdraw commission should be Rs. 10");
        request(activity, "50", "Your commission is less than entered withdraw amount.");
        request(activity, "20", "Add Bank Account");
        rgPaymentType.check(6);
        request(activity, "20", "Add Paytm Wallet ID");
        // Type 3 takes the wallet id typed on the screen instead of a saved one.
        rgPaymentType.check(3);
        type(activity, R.id.etWalletId, "12345");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        // A five-digit id fails the length check as a field error on etWalletId, not as a
        // snackbar, so there is nothing to wait for.
        assertEquals("Enter 10 digit wallet id", ((TextView) activity.findViewById(R.id.etWalletId)).getError().toString());

        // The bank account picked on MyAccountsListActivity comes back under 1100.
        rgPaymentType.check(9);
        activity.findViewById(R.id.btnAddBankAccount).performClick();
        // The button starts the account picker for a result with request code 1100, passing type
        // "0".
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1100, pick.requestCode);
        assertEquals("0", pick.intent.getStringExtra("type"));
        // The picker's answer is fed back as RESULT_OK with the chosen account's id, holder,
        // number and IFSC.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("acc_id", "7")
                .putExtra("acc_holder_name", "Test Player").putExtra("acc_number", "555566667777").putExtra("ifsc_code", "HDFC0004321"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBankAccount).getVisibility());
        assertEquals("555566667777", text(activity, R.id.txtAccountNumber));
        type(activity, R.id.etAmount, "20");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        // The request runs off the main thread, so the test waits until the server has recorded
        // it.
        waitUntil(() -> server.last("saveWithdrawalRequestCommData") != null);
        // The picked account's id and IFSC are what get sent, not anything stored for the user.
        assertEquals("7", server.last("saveWithdrawalRequestCommData").get("accountid"));
        assertEquals("HDFC0004321", server.last("saveWithdrawalRequestCommData").get("ifsc_code"));
    }
}
