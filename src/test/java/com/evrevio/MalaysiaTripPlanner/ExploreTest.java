/*
 * Drives the Explore screen under Robolectric. Before each test, a test server is started and a
 * fresh activity is built, then the test waits until the paging label reads "Page 1 of 2". The
 * tests press the paging buttons, type into the search field and finish with Enter, and click
 * rows. They check the results through the paging label and through the rows' joined text, which
 * the small helpers read.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * Rebuilt before every test, so no paging or search state carries over from one test to the
     * next.
     */
    private Activity explore;

    @Before
    public void openExplore() throws Exception {
        // The server starts before the activity is built so the listing has data to load. The wait
        // then lets the first page fill before any test reads it.
        TestSupport.startServer();
        explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        TestSupport.waitFor(() -> paging().equals("Page 1 of 2"));
    }

    private String paging() {
        return ((TextView) explore.findViewById(R.id.paging_text)).getText().toString();
    }

    private String rows() {
        // Joins each row's text with a newline after it, so a single row titled Penang reads
        // "Penang\n".
        return TestSupport.texts(explore.findViewById(R.id.explore_linear_layout));
    }

    private void search(String text) {
        EditText field = (EditText) explore.findViewById(R.id.search_textfield_explore);
        field.setText(text);
        // Only a key-down Enter is sent, and the tests rely on that alone to run the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void listsFiveToAPageSearchesTitlesAndOpensARow() {
        // The first page holds five rows out of a listing that spans two pages.
        assertEquals(5, TestSupport.group(explore, R.id.explore_linear_layout).getChildCount());
        assertTrue(rows().startsWith("Kuala Lumpur\n"));
        explore.findViewById(R.id.next_page).performClick();
        assertEquals("Page 2 of 2", paging());
        assertTrue(rows().contains("Rainforest World Music Festival"));

        // An upper-case query still finds "Penang", so the title match ignores case, and a single
        // hit collapses paging to one page.
        search("PENANG");
        assertEquals("Page 1 of 1", paging());
        assertEquals("Penang\n", rows());
        // Cancel restores the full listing at page 1.
        explore.findViewById(R.id.search_cancel_button).performClick();
        assertEquals("Page 1 of 2", paging());
        assertEquals(5, TestSupport.group(explore, R.id.explore_linear_layout).getChildCount());

        // After cancel, row index 1 on page 1 is Penang, which is the model checked below.
        TestSupport.group(explore, R.id.explore_linear_layout).getChildAt(1).performClick();
        Activity detail = TestSupport.follow(explore, DestinationEventDetailView.class);
        DestinationEventModel model = detail.getIntent().getParcelableExtra("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL");
        assertEquals("Penang", model.getTitle());
        assertEquals("places", model.getType());
        // The distance title fills in after the detail screen opens, so the test polls it rather
        // than reading it once.
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.detail_view_distance_title)).getText().toString().contains("Penang"));
    }

    @Test
    public void pagingStopsAtBothEndsAndASearchWithNoMatchShowsNoResult() {
        // Previous is disabled on the first page and Next on the last, so paging cannot run past
        // either end.
        assertFalse(explore.findViewById(R.id.previous_page).isEnabled());
        explore.findViewById(R.id.next_page).performClick();
        assertFalse(explore.findViewById(R.id.next_page).isEnabled());
        assertTrue(explore.findViewById(R.id.previous_page).isEnabled());
        explore.findViewById(R.id.previous_page).performClick();
        assertEquals("Page 1 of 2", paging());
        assertFalse(explore.findViewById(R.id.previous_page).isEnabled());

        search("zzz");
        assertEquals("Page 1 of 1", paging());
        // A query with no match shows one "No result" row and still reports a single page.
        assertEquals("No result\n", rows());
        // Searching with an empty string brings back the whole two-page listing.
        search("");
        assertEquals("Page 1 of 2", paging());
    }
}
