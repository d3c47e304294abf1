/*
 * Shared helpers for the Robolectric screen tests. They reach one stub server through JVM-wide
 * proxy settings, plant locations, poll while draining the main looper, follow started activities
 * and read the visible text.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tourismstub.TourismServer;

/** Starts the stub service once and points the app's requests at it; drives screens. */
final class TestSupport {

    /**
     * Started once and kept for the whole JVM, because the proxy properties and the default socket
     * factory set with it are global.
     */
    private static HttpServer server;

    /**
     * synchronized together with the null check, so two callers cannot start two servers. Plain
     * HTTP is proxied through the server's own port, and HTTPS through the tunnel port.
     */
    static synchronized void startServer() throws IOException {
        if (server == null) {
            server = TourismServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(TourismServer.tunnelPort));
            HttpsURLConnection.setDefaultSSLSocketFactory(TourismServer.tls.getSocketFactory());
        }
    }

    /** Makes the location the provider's last known one. */
    static void setLastLocation(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(provider, location);
    }

    /** Runs the main looper until the condition holds, as requests answer on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up with an AssertionError after 15 seconds. The 10ms sleep between checks gives
        // background threads time to post their results.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs callbacks already posted to the main thread before the condition
            // is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the activity started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue and gives null when
        // nothing was started. The next line then throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The text of every shown TextView under the view, one per line. */
    static String texts(View view) {
        // Returning here also skips every child, so anything under an INVISIBLE or GONE parent is
        // left out.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Buttons are TextViews, so their labels are included, while empty texts add no line. The
        // order is depth first, with a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Waits until a detail screen has loaded its page, so no request is left running. */
    static void waitForPage(Activity detail) {
        WebView page = (WebView) detail.findViewById(R.id.detail_view_desc);
        // Either load method counts, because the page may be given with or without a base URL.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null || shadowOf(page).getLastLoadData() != null);
    }

    static String screenText(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static ViewGroup group(Activity activity, int id) {
        // An id missing from the layout gives null, and an id on a view that is not a group throws
        // ClassCastException.
        return (ViewGroup) activity.findViewById(id);
    }
}
