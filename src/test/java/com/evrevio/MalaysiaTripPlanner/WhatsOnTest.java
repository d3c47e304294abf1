/*
 * Checks that the what's-on list, filled from the stub server, gives each day of a multi-day event
 * its own row. It also checks that tapping one of those day rows opens the event itself in the
 * detail screen.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsOnTest {

    @Test
    public void listsEachDayOfTheEventsAndARowOpensItsEvent() throws Exception {
        TestSupport.startServer();
        Activity whatsOn = Robolectric.buildActivity(WhatsOnActivity.class).setup().get();
        ViewGroup rows = TestSupport.group(whatsOn, R.id.whatson_linear_layout);
        // The test reads every row as soon as the first appears, so it relies on the list being
        // filled in one pass.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the title and date views are read, one row per line, so other texts in a row
            // cannot affect the check.
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.whatson_row_title)).getText()).append(" ")
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.whatson_row_date)).getText()).append("\n");
        }
        // The festival spans three days and gets three rows with the same title. Each of the other
        // two events gets one row.
        assertEquals("Rainforest World Music Festival 2027/06/25\n"
                + "Rainforest World Music Festival 2027/06/26\n"
                + "Rainforest World Music Festival 2027/06/27\n"
                + "George Town Heritage Day 2027/07/07\n"
                + "Merdeka Day Celebration 2027/08/31\n", shown.toString());

        // Row 1 is the festival's second day, yet the detail intent carries the one event, 301,
        // rather than a per-day entry.
        rows.getChildAt(1).performClick();
        Activity detail = TestSupport.follow(whatsOn, DestinationEventDetailView.class);
        DestinationEventModel model = detail.getIntent().getParcelableExtra("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL");
        assertEquals("301 events Rainforest World Music Festival", model.getId() + " " + model.getType() + " " + model.getTitle());
        assertEquals("Rainforest World Music Festival", ((TextView) detail.findViewById(R.id.detail_view_title)).getText().toString());
        TestSupport.waitForPage(detail);
    }
}
