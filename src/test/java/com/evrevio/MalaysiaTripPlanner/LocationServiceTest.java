/*
 * Checks how LocationService picks, broadcasts and keeps a location fix. Both tests set up
 * providers in the shadow LocationManager and start the service through startAndReadFix. That
 * helper returns the coordinates from the last location broadcast. The tests then clear the
 * providers' fixes or feed new ones, and read what the service broadcast in response.
 */
package com.evrevio.MalaysiaTripPlanner;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evrevio.MalaysiaTripPlanner.utils.LocationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service as the home screen does and gives the coordinates it broadcast last. */
    private String startAndReadFix() {
        // Cleared first so that only broadcasts from this start are read.
        shadowOf(app).clearBroadcastIntents();
        // Runs one create and one start command, with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        String fix = null;
        for (Intent intent : sent) {
            // Other actions are skipped. If several broadcasts carry this action the last one
            // wins, and the result stays null when none does.
            if ("com.alphapod.wootfood.LOCATION_CHANGED".equals(intent.getAction())) {
                fix = intent.getStringExtra("latitude") + "," + intent.getStringExtra("longitude");
            }
        }
        return fix;
    }

    @Test
    public void broadcastsAndSavesTheMostAccurateLastFixThenReplaysItWithNoFix() {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        TestSupport.setLastLocation(GPS_PROVIDER, 3.15789412, 101.7116, 8f);
        TestSupport.setLastLocation(NETWORK_PROVIDER, 3.2, 101.5, 900f);
        // GPS accuracy of 8 m beats the network's 900 m. Latitude 3.15789412 comes back as
        // "3.157894", while the longitude stays "101.7116".
        assertEquals("3.157894,101.7116", startAndReadFix());

        // With no last fix from either provider, the service broadcasts the fix it saved on the
        // previous start.
        locations.setLastKnownLocation(GPS_PROVIDER, null);
        locations.setLastKnownLocation(NETWORK_PROVIDER, null);
        assertEquals("3.157894,101.7116", startAndReadFix());
    }

    @Test
    public void anUpdateIsBroadcastEvenWhenAnEarlierFixWasMoreAccurate() {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(GPS_PROVIDER, true);
        TestSupport.setLastLocation(GPS_PROVIDER, 3.139, 101.6869, 8f);
        startAndReadFix();
        // Each row is latitude, longitude, accuracy in metres and time in milliseconds. The second
        // fix is later but less accurate, 30 m against 5 m.
        for (double[] fix : new double[][] {{3.2379, 101.6841, 5, 10000}, {5.4141, 100.3288, 30, 20000}}) {
            Location location = new Location(GPS_PROVIDER);
            // The (long) cast binds to fix[3] before the multiply, so 10000 ms becomes
            // 10,000,000,000 ns.
            location.setElapsedRealtimeNanos((long) fix[3] * 1000000);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setAccuracy((float) fix[2]);
            locations.simulateLocation(location);
            // Idling the main looper delivers each simulated fix before the next one is fed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The second-to-last broadcast is the one read, and it carries the later, less accurate
        // fix.
        Intent last = sent.get(sent.size() - 2);
        assertEquals("5.4141,100.3288", last.getStringExtra("latitude") + "," + last.getStringExtra("longitude"));
    }
}
