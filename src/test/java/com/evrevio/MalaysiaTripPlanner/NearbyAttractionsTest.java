/*
 * Drives the nearby-attractions screen with the stub server and Robolectric's shadow location
 * manager. The first test plants a last known network location before the screen is built, then
 * checks the rows, two of their distances, and that a row opens its detail screen. The second
 * gives no last location and instead feeds a GPS fix once the screen is up. It then checks that
 * destroying the activity leaves no GPS request behind.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class NearbyAttractionsTest {

    @Test
    public void listsTheNearbyPlacesWithTheirDistanceAndOpensARow() throws Exception {
        TestSupport.startServer();
        // This is planted before the activity is built. The coordinates are the ones the list
        // reports as 0km from Kuala Lumpur.
        TestSupport.setLastLocation(LocationManager.NETWORK_PROVIDER, 3.1390, 101.6869, 20);

        Activity nearby = Robolectric.buildActivity(NearbyAttractionsActivity.class).setup().get();
        ViewGroup rows = TestSupport.group(nearby, R.id.explore_linear_layout);
        // Rows arrive from a background request, so the test polls until the fifth row's title
        // appears.
        TestSupport.waitFor(() -> TestSupport.texts(rows).contains("Batu Caves"));
        assertEquals("Page 1 of 1", ((TextView) nearby.findViewById(R.id.paging_text)).getText().toString());
        assertEquals(5, rows.getChildCount());
        assertTrue(TestSupport.texts(rows.getChildAt(0)).startsWith("Kuala Lumpur\n0km away"));
        assertTrue(TestSupport.texts(rows.getChildAt(4)).startsWith("Batu Caves\n11km away"));

        rows.getChildAt(4).performClick();
        Activity detail = TestSupport.follow(nearby, DestinationEventDetailView.class);
        DestinationEventModel model = detail.getIntent().getParcelableExtra("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL");
        assertEquals("204", model.getId());
        // The detail screen shows its own distance, so the test waits for it to match the list
        // row's 11km.
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.detail_view_distance_km_title)).getText().toString().equals("11km"));
    }

    @Test
    public void withNoLastLocationTheFirstFixFillsTheListAndClosingStopsTheUpdates() throws Exception {
        TestSupport.startServer();
        ActivityController<NearbyAttractionsActivity> controller = Robolectric.buildActivity(NearbyAttractionsActivity.class).setup();
        ViewGroup rows = TestSupport.group(controller.get(), R.id.explore_linear_layout);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(5.4141);
        fix.setLongitude(100.3288);
        fix.setAccuracy(20);
        ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        // This fix is sent after setup, and the list must then lead with Penang, whose entry
        // matches these coordinates.
        locations.simulateLocation(fix);
        TestSupport.waitFor(() -> TestSupport.texts(rows).startsWith("Penang\n"));

        controller.destroy();
        // The listener registered for updates must not outlive the destroyed activity.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
