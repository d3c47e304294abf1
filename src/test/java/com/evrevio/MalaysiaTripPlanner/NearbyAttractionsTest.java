package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyAttractionsTest {

    @Test
    public void listsTheNearbyPlacesWithTheirDistanceAndOpensARow() throws Exception {
        TestSupport.startServer();
        TestSupport.setLastLocation(LocationManager.NETWORK_PROVIDER, 3.1390, 101.6869, 20);

        Activity nearby = Robolectric.buildActivity(NearbyAttractionsActivity.class).setup().get();
        ViewGroup rows = TestSupport.group(nearby, R.id.explore_linear_layout);
        TestSupport.waitFor(() -> TestSupport.texts(rows).contains("Batu Caves"));
        assertEquals("Page 1 of 1", ((TextView) nearby.findViewById(R.id.paging_text)).getText().toString());
        assertEquals(5, rows.getChildCount());
        assertTrue(TestSupport.texts(rows.getChildAt(0)).startsWith("Kuala Lumpur\n0km away"));
        assertTrue(TestSupport.texts(rows.getChildAt(4)).startsWith("Batu Caves\n11km away"));

        rows.getChildAt(4).performClick();
        Activity detail = TestSupport.follow(nearby, DestinationEventDetailView.class);
        DestinationEventModel model = detail.getIntent().getParcelableExtra("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL");
        assertEquals("204", model.getId());
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.detail_view_distance_km_title)).getText().toString().equals("11km"));
    }
}
