/*
 * Checks the referred-users screen against the GameServer. The first page is requested at offset 0
 * with the user's own referral code. Scrolling the NestedScrollView to its bottom requests the
 * next page at the count already shown. Rows stored beforehand in the local referred_users table
 * move the first offset on by their number. An answer the screen cannot use leaves the list empty
 * and shows a snackbar. Each wait treats the progress bar being GONE as the end of a load.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldania.onlinegame.activity.ReferredUsersActivity;
import com.peldania.onlinegame.utils.DatabaseNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferredUsersActivityTest extends ServerTestBase {

    /**
     * Counts the adapter's items, not the laid-out children, so rows not yet drawn are included.
     */
    static int rows(ReferredUsersActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvReferredUsers)).getAdapter().getItemCount();
    }

    /**
     * waitUntil polls this. The bar going GONE marks that the latest request has been answered.
     */
    static boolean idle(ReferredUsersActivity activity) {
        return activity.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    static void scrollToBottom(ReferredUsersActivity activity) throws Exception {
        NestedScrollView nestedScroll = activity.findViewById(R.id.nestedScroll);
        // A condition that is true at once makes waitUntil idle the main looper for a single step.
        // This lets the RecyclerView lay out the rows loaded so far, so that the height read next
        // includes them.
        waitUntil(() -> true); // lays out the rows shown so far
        // Scrolling by the full measured height of the scroll view's only child reaches its
        // bottom, which is what makes the screen ask for another page.
        nestedScroll.scrollTo(0, nestedScroll.getChildAt(0).getMeasuredHeight());
    }

    @Test
    public void pagesByOffset() throws Exception {
        login();
        ReferredUsersActivity activity = open(ReferredUsersActivity.class, null);
        waitUntil(() -> idle(activity));
        assertEquals("REF101", server.last("getReferredUsersList").get("ownreferal"));
        assertEquals("0", server.last("getReferredUsersList").get("offset"));
        // The first page holds ten rows.
        assertEquals(10, rows(activity));

        scrollToBottom(activity);
        // The second page adds two rows, so 10 + 2 = 12, and the offset sent is 10, the number
        // already shown.
        waitUntil(() -> idle(activity) && rows(activity) == 12);
        assertEquals("10", server.last("getReferredUsersList").get("offset"));
        RecyclerView rvReferredUsers = activity.findViewById(R.id.rvReferredUsers);
        // Laid-out children lag behind the adapter count, so this second wait is needed before
        // reading the twelfth row by index 11.
        waitUntil(() -> rvReferredUsers.getChildCount() == 12);
        assertEquals("Friend 12", ((TextView) rvReferredUsers.getChildAt(11).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void storedRowsFirst() throws Exception {
        login();
        DatabaseNumber database = new DatabaseNumber(context);
        // One stored row counts as already shown: the request starts at offset 1 and the list ends
        // with 1 + 10 = 11 rows.
        database.getWritableDatabase().execSQL("INSERT INTO referred_users (id, name) VALUES ('201', 'Friend 1')");
        database.close();
        ReferredUsersActivity activity = open(ReferredUsersActivity.class, null);
        waitUntil(() -> idle(activity));
        assertEquals("1", server.last("getReferredUsersList").get("offset"));
        assertEquals(11, rows(activity));
    }

    @Test
    public void badAnswerShowsSnackbar() throws Exception {
        // There is no login() here, and in this case the screen shows its generic error snackbar
        // and adds no rows.
        ReferredUsersActivity activity = open(ReferredUsersActivity.class, null);
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals("Something went wrong.", snackbarText(activity));
        assertEquals(0, rows(activity));
    }
}
