/*
 * Covers the saved-accounts list as My Profile opens it, with a type extra choosing between bank
 * rows and wallet ids. The single test first uses type "0", where a row shows holder, number and
 * IFSC, and tapping it leaves the screen open. It then edits the server's account data between
 * taps on delete to force a failed delete and then a successful one. Finally it reopens with type
 * "1" to check how a wallet entry is shown.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.MyAccountsListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountsListActivityTest extends ServerTestBase {

    /** The list opened as My Profile opens it, once its rows are laid out. */
    private MyAccountsListActivity list(String type, int rows) throws Exception {
        // Waits for the adapter and for exactly rows laid-out children, since the list is filled
        // from an asynchronous fetch and an earlier check would see nothing.
        MyAccountsListActivity activity = open(MyAccountsListActivity.class, new Intent(context, MyAccountsListActivity.class).putExtra("type", type));
        RecyclerView rvAccounts = activity.findViewById(R.id.rvAccounts);
        waitUntil(() -> rvAccounts.getAdapter() != null && rvAccounts.getChildCount() == rows);
        return activity;
    }

    /**
     * Polls for this exact message and then takes the snackbar before the caller goes on, so an
     * earlier message does not count for a later delete.
     */
    private static void waitForSnackbar(MyAccountsListActivity activity, String message) throws Exception {
        waitUntil(() -> message.equals(snackbarText(activity)));
        takeSnackbar(activity);
    }

    @Test
    public void listModeShowsAccountsAndDeletes() throws Exception {
        login();
        MyAccountsListActivity activity = list("0", 1);
        // In list mode the request carries add_type "-1" and the add-new-account section stays
        // hidden.
        assertEquals("-1", server.last("getUserAccountsAction").get("add_type"));
        assertEquals(View.GONE, activity.findViewById(R.id.llAddNewAccount).getVisibility());
        RecyclerView rvAccounts = activity.findViewById(R.id.rvAccounts);
        View row = rvAccounts.getChildAt(0);
        assertEquals("Test Player", text(row, R.id.txtHolderName));
        assertEquals("123456789012", text(row, R.id.txtAccountNumber));
        assertEquals("SBIN0001234", text(row, R.id.txtIfscCode));
        assertEquals(View.GONE, row.findViewById(R.id.txtSelected).getVisibility());
        row.performClick();
        assertFalse(activity.isFinishing());

        // An account the server no longer has stays listed with an error.
        JSONArray accounts = server.data.getJSONArray("accounts");
        // With the bank entry removed from the server's data, the delete fails, so the row stays
        // and the count is still 1.
        JSONObject bank = (JSONObject) accounts.remove(0);
        row.findViewById(R.id.btnDelete).performClick();
        waitForSnackbar(activity, "Some error found. Try again.");
        assertEquals(1, rvAccounts.getAdapter().getItemCount());
        // Once the entry is back the same row deletes: the server had 2 accounts, went to 1 on
        // remove, back to 2 on put, and to 1 after the delete; the one left is the wallet entry
        // checked next.
        accounts.put(bank);
        row.findViewById(R.id.btnDelete).performClick();
        waitForSnackbar(activity, "Successfully Deleted Account");
        assertEquals(0, rvAccounts.getAdapter().getItemCount());
        assertEquals("1", server.last("getUserAccountsAction").get("id"));
        assertEquals(1, accounts.length());

        // Wallet ids show without the bank fields.
        View wallet = list("1", 1).<RecyclerView>findViewById(R.id.rvAccounts).getChildAt(0);
        assertEquals("9876543210", text(wallet, R.id.txtAccountNumber));
        assertEquals(View.GONE, wallet.findViewById(R.id.txtHolderName).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.txtIfscCode).getVisibility());
    }
}
