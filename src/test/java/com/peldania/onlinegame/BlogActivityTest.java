/*
 * Checks that the blog list loads two entries from the fake server and that tapping one opens the
 * detail screen with that blog's data. openBlog drives the list screen, takes the intent the tap
 * starts and opens the detail activity with it, so each test goes through a real list tap. The
 * first blog has an image and an HTML description. The second has an empty description, which must
 * hide the web view.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.peldania.onlinegame.activity.BlogActivity;
import com.peldania.onlinegame.activity.BlogDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest extends ServerTestBase {

    /** Opens the blog list as its own root screen and opens the blog at the row. */
    BlogDetailActivity openBlog(int row) throws Exception {
        BlogActivity activity = open(BlogActivity.class, null);
        RecyclerView rvBlogs = activity.findViewById(R.id.rvBlogs);
        // Both seeded blogs must be laid out before a row is tapped by child index.
        waitUntil(() -> rvBlogs.getChildCount() == 2);
        rvBlogs.getChildAt(row).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(BlogDetailActivity.class.getName(), intent.getComponent().getClassName());
        return open(BlogDetailActivity.class, intent);
    }

    @Test
    public void blogOpensDetail() throws Exception {
        BlogDetailActivity detail = openBlog(0);
        assertEquals("How results are drawn", text(detail, R.id.txtTitle));
        // The drawee controller's string form includes its URI, so the image URL is checked there
        // rather than through a loaded bitmap.
        assertTrue(String.valueOf(((SimpleDraweeView) detail.findViewById(R.id.imgBlog)).getController()).contains("https://games-portal.example/uploads/blog1.png"));
        WebView wvDescription = detail.findViewById(R.id.wvDescription);
        // The description is read back from the last HTML the web view was given, through its
        // Robolectric shadow.
        assertTrue(shadowOf(wvDescription).getLastLoadDataWithBaseURL().data.contains("<p>Results are drawn at the draw time.</p>"));
    }

    @Test
    public void emptyDescriptionHidesText() throws Exception {
        BlogDetailActivity detail = openBlog(1);
        assertEquals("New games soon", text(detail, R.id.txtTitle));
        assertEquals(View.GONE, detail.findViewById(R.id.wvDescription).getVisibility());
    }
}
