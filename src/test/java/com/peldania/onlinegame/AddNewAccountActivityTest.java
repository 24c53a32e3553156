/*
 * Drives the add-account screen under Robolectric against the fake server, for bank accounts (type
 * 0) and wallet ids (type 1). Each step types into the fields and taps Add, then waits for a
 * snackbar with the server's message or for the activity to finish with RESULT_OK. Empty or badly
 * formed input is asserted as a field error, raised before any request. The server's answers are
 * steered by changing the seeded user's win_amount and by logging in or not. The seed holds two
 * accounts, so a new one lands at index 2.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.peldania.onlinegame.activity.AddNewAccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNewAccountActivityTest extends ServerTestBase {

    /** Types the account, taps Add and waits for the snackbar with the message. */
    private static void add(AddNewAccountActivity activity, String accNumber, String ifscCode, String message) throws Exception {
        type(activity, R.id.etAccountNumber, accNumber);
        type(activity, R.id.etIFSCCode, ifscCode);
        activity.findViewById(R.id.btnAddAccount).performClick();
        waitUntil(() -> message.equals(snackbarText(activity)));
        takeSnackbar(activity);
    }

    @Test
    public void bankAccountChecksAndAnswers() throws Exception {
        login();
        // The accountid extra given here is expected back, unchanged, in the result intent after a
        // successful add.
        AddNewAccountActivity activity = open(AddNewAccountActivity.class, new Intent(context, AddNewAccountActivity.class)
                .putExtra("type", "0").putExtra("accountid", "1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBankAccount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.etPaytmWalletId).getVisibility());
        activity.findViewById(R.id.btnAddAccount).performClick();
        assertEquals("Enter Account Number", error(activity, R.id.etAccountNumber));
        type(activity, R.id.etAccountNumber, "555566667777");
        type(activity, R.id.etIFSCCode, "HDFC000432");
        activity.findViewById(R.id.btnAddAccount).performClick();
        // HDFC000432 has ten characters, one fewer than the accepted HDFC0004321, so the screen
        // flags the field itself.
        assertEquals("Enter Correct IFSC Code", error(activity, R.id.etIFSCCode));

        // HDFC1004321 passes the local check but the server rejects the pair, while 123456789012
        // with SBIN0001234 is already among the seeded accounts and gets the duplicate answer.
        add(activity, "555566667777", "HDFC1004321", "Wrong account number or ifsc code.");
        add(activity, "123456789012", "SBIN0001234", "This account number is already added");
        // A win amount of 5 is below the 10 the server's message asks for.
        server.findUser("101").put("win_amount", "5");
        add(activity, "555566667777", "HDFC0004321", "Win amount should be Rs. 10 available for add bank account");

        server.findUser("101").put("win_amount", "250");
        // The account number field still holds 555566667777 from the last add call, so only the
        // IFSC code is retyped.
        type(activity, R.id.etIFSCCode, "HDFC0004321");
        activity.findViewById(R.id.btnAddAccount).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("accountid"));
        // Index 2 follows the two seeded accounts. The holder name was never typed on this screen,
        // yet it is stored as Test Player.
        JSONObject added = server.data.getJSONArray("accounts").getJSONObject(2);
        assertEquals("Test Player", added.getString("acc_holder_name"));
        assertEquals("555566667777", added.getString("acc_number"));
    }

    @Test
    public void walletIdChecks() throws Exception {
        // No login here, so the first valid submit reaches the server with no user.
        AddNewAccountActivity activity = open(AddNewAccountActivity.class, new Intent(context, AddNewAccountActivity.class).putExtra("type", "1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etPaytmWalletId).getVisibility());
        type(activity, R.id.etPaytmWalletId, "12345");
        activity.findViewById(R.id.btnAddAccount).performClick();
        // Five digits fail the ten-digit check locally.
        assertEquals("Enter 10 digit wallet id", error(activity, R.id.etPaytmWalletId));

        // Logged out, the server answers for no user and nothing is added.
        type(activity, R.id.etPaytmWalletId, "9123456789");
        activity.findViewById(R.id.btnAddAccount).performClick();
        waitUntil(() -> "Some error found. Try again.".equals(snackbarText(activity)));
        assertFalse(activity.isFinishing());
        // Still two accounts: the failed request stored nothing.
        assertEquals(2, server.data.getJSONArray("accounts").length());

        login();
        // The wallet id typed before is still in the field, so after login only the tap is
        // repeated.
        activity.findViewById(R.id.btnAddAccount).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // This intent was opened without an accountid extra, and none comes back.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("accountid"));
        assertEquals("9123456789", server.data.getJSONArray("accounts").getJSONObject(2).getString("walletid"));
    }
}
