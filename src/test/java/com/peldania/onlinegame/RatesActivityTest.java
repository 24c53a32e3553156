/*
 * Checks that the rates screen lists each game with its single, jodi, SP and DP rates, using the
 * two fixture games.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.RatesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatesActivityTest extends ServerTestBase {

    /**
     * Reads by child index, which matches the adapter position only while every row fits on
     * screen, as the two rows here do.
     */
    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void eachGamesRatesListed() throws Exception {
        login();
        RatesActivity activity = open(RatesActivity.class, null);
        RecyclerView rvRates = activity.findViewById(R.id.rvRates);
        // The fixture has two games, so two rows are awaited before reading.
        waitUntil(() -> rvRates.getChildCount() == 2);
        assertEquals("Morning", rowText(rvRates, 0, R.id.txtGameName));
        assertEquals("Single: 9", rowText(rvRates, 0, R.id.txtSingleRate));
        assertEquals("Jodi: 90", rowText(rvRates, 0, R.id.txtJodiRate));
        assertEquals("SP: 140", rowText(rvRates, 0, R.id.txtSpRate));
        assertEquals("DP: 280", rowText(rvRates, 0, R.id.txtDpRate));
        assertEquals("Evening", rowText(rvRates, 1, R.id.txtGameName));
        // Evening's fractional rate is shown as 9.5.
        assertEquals("Single: 9.5", rowText(rvRates, 1, R.id.txtSingleRate));
    }
}
