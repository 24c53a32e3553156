/*
 * Exercises the newer commission withdrawal screen, which offers no payment type and sends only
 * the amount, the statement id and the commission available. A successful request goes to
 * saveWithdrawalRequestCommNewData, stores a request time in the session and moves to
 * HomeActivity. Reopening the screen then shows the remaining-time button in place of the request
 * button. The checks test walks through local refusals first, then refusals the server gives once
 * its user record or withdrawal list is changed mid-test.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.WithdrawalComNewActivity;
import com.peldania.onlinegame.utils.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalComNewActivityTest extends ServerTestBase {

    private static WithdrawalComNewActivity loaded() throws Exception {
        WithdrawalComNewActivity activity = open(WithdrawalComNewActivity.class, null);
        // The request button's becoming visible marks the load as done. During a cooldown it stays
        // gone, so this helper would never return then.
        waitUntil(() -> activity.findViewById(R.id.btnRequestMoney).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Types the amount, taps the request button and waits for the snackbar with the message. */
    private static void request(Activity activity, String amount, String message) throws Exception {
        type(activity, R.id.etAmount, amount);
        activity.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> message.equals(snackbarText(activity)));
        takeSnackbar(activity);
    }

    @Test
    public void commissionWithdrawal() throws Exception {
        login();
        WithdrawalComNewActivity activity = loaded();
        assertEquals("Rs. 40", text(activity, R.id.txtCommision));
        // The message text is asserted word for word, including its newline.
        assertEquals("Minimum Withdraw from commission should be Rs. 10\nWithdrawal one commission amount per day", text(activity, R.id.txtWithdrawMsg));
        type(activity, R.id.etAmount, "20");
        activity.findViewById(R.id.btnRequestMoney).performClick();
        waitUntil(() -> "Successfully send request".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.last("saveWithdrawalRequestCommNewData");
        assertEquals("20", sent.get("amount"));
        assertEquals("4", sent.get("statementid"));
        // avail_commission is the balance before the withdrawal, 40, not what remains.
        assertEquals("40", sent.get("avail_commission"));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNotEquals("", new SessionManager(context).getUserDetails().get("time_withdraw_com_request"));

        // The screen is reopened with open rather than loaded(), because in cooldown the request
        // button that loaded() waits for stays hidden.
        WithdrawalComNewActivity again = open(WithdrawalComNewActivity.class, null);
        waitUntil(() -> again.findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        // The commission now reads 40 − 20 = 20.
        assertEquals("Rs. 20", text(again, R.id.txtCommision));
        assertEquals(View.GONE, again.findViewById(R.id.btnRequestMoney).getVisibility());
    }

    @Test
    public void cooldownStopsWithScreen() throws Exception {
        login();
        String requested = cooldownEndingSoon();
        new SessionManager(context).updateRequestComWithdrawTime(requested);
        // The controller is kept so the test can take the screen through pause, stop and destroy.
        ActivityController<WithdrawalComNewActivity> controller = Robolectric.buildActivity(WithdrawalComNewActivity.class).setup();
        waitUntil(() -> controller.get().findViewById(R.id.btnRemainTime).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        // Two minutes of idling let the countdown's end fire if anything of the destroyed screen
        // still ran it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(requested, new SessionManager(context).getUserDetails().get("time_withdraw_com_request"));
    }

    @Test
    public void commissionChecksAndAnswers() throws Exception {
        login();
        WithdrawalComNewActivity activity = loaded();
        request(activity, "2000", "You can maximum withdraw amount ₹ 1000.0");
        // An empty amount is refused with its own message, as is 0 below.
        request(activity, "", "Enter amount");
        request(activity, "0", "Enter Amount should be greater than ₹ 0");
        // 5 is under the minimum of 10 and 50 is over the commission of 40.
        request(activity, "5", "Minimum withdraw commission should be Rs. 10");
        request(activity, "50", "Your commission is less than entered withdraw amount.");

        // No request time is stored in this test's session. The 24-hour refusal therefore comes
        // from the server, which now finds a commission withdrawal by user 101 timed just now.
        server.data.getJSONArray("withdrawals").put(new JSONObject().put("userid", "101").put("kind", "commission").put("time", System.currentTimeMillis()));
        request(activity, "20", "You will request after complete 24 hours.");
        server.findUser("101").put("userverify", "0");
        // With the recent withdrawal still on record, the unverified message wins, so the server
        // checks verification before the 24-hour rule.
        request(activity, "30", "You are unverified user!");

        server.findUser("101").put("commission", "0");
        // Tapping the commission text reloads it from the server, where it is now 0.
        activity.findViewById(R.id.txtCommision).performClick();
        waitUntil(() -> text(activity, R.id.txtCommision).equals("Rs. 0"));
        // A commission of 0 gets its own message, not the less-than-amount message that 20 over 0
        // would otherwise give.
        request(activity, "20", "Your commission is Rs. 0");
    }
}
