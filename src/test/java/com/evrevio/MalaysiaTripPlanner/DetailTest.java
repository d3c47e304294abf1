/*
 * Drives DestinationEventDetailView, and the screens it opens, under Robolectric against the stub
 * server that TestSupport starts, with a GPS fix planted before each test. Each test opens the
 * detail page from an intent carrying a DestinationEventModel and waits for the page to load. It
 * then checks the shown text, the map pins, the itinerary stored in shared preferences, the share
 * intents, the check-in link and the failure messages. Dialogs are answered through the latest
 * alert dialog's buttons, and the main looper is idled so their handlers finish before the checks.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The extra key the detail screen reads its model from, the same one WhatsOnActivity uses.
     */
    private static final String MODEL = "com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // A last-known GPS fix at 3.1579, 101.7116; the distances asserted below are measured from
        // it.
        TestSupport.setLastLocation(LocationManager.GPS_PROVIDER, 3.1579, 101.7116, 20);
    }

    /**
     * Starts the screen and blocks until its page has loaded, so text and HTML can be checked
     * right away.
     */
    private static DestinationEventDetailView open(String id, String title, String type) {
        DestinationEventDetailView detail = TestSupport.start(DestinationEventDetailView.class, intent(id, title, type));
        TestSupport.waitForPage(detail);
        return detail;
    }

    /**
     * Builds the intent a list screen would send; the image URL is made from the id, and latitude
     * and longitude stay empty strings.
     */
    private static Intent intent(String id, String title, String type) {
        DestinationEventModel model = new DestinationEventModel();
        model.setId(id);
        model.setTitle(title);
        model.setType(type);
        model.setImage("http://www.tourism.gov.my/images/" + id + ".jpg");
        return new Intent(RuntimeEnvironment.getApplication(), DestinationEventDetailView.class).putExtra(MODEL, model);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button of the newest alert dialog, then idles the main looper so the click handler
     * and anything it posted have run.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a string from a preferences file, or "" when the key is absent, so the contains()
     * checks need no null test.
     */
    private static String stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The drawable resource the view's background was created from, used to tell the add and
     * remove states apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void destinationShowsItsPageDistancePinsAndAttractions() {
        DestinationEventDetailView detail = open("101", "Kuala Lumpur", "places");
        assertEquals("Kuala Lumpur", text(detail, R.id.detail_view_title));
        String html = shadowOf((WebView) detail.findViewById(R.id.detail_view_desc)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Malaysia's capital"));
        assertEquals("Your distance from Kuala Lumpur is", text(detail, R.id.detail_view_distance_title));
        assertEquals("3km", text(detail, R.id.detail_view_distance_km_title));

        GoogleMap map = ((SupportMapFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        List<String> pins = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            pins.add(marker.getTitle());
        }
        // Pins come in this order: the four attractions, then the destination, then the user's own
        // position last, which is why index 5 below carries the location marker.
        assertEquals("[Petronas Twin Towers, Menara KL, Central Market, Batu Caves, Kuala Lumpur, I'm here]", pins.toString());
        // The camera is centred on latitude 3.1390, not on the user's fix at 3.1579.
        assertEquals(3.1390, map.getCameraTarget().latitude, 1e-9);
        assertEquals(R.drawable.map_marker_location, map.getMarkers().get(5).getIcon().resourceId);

        detail.findViewById(R.id.imageView_arrow).performClick();
        Activity attractions = TestSupport.follow(detail, DestinationAttractionsActivity.class);
        // Captured at once, while the attractions screen's loading dialog is the newest one, since
        // later screens may show their own.
        Dialog loading = ShadowDialog.getLatestDialog();
        ViewGroup rows = TestSupport.group(attractions, R.id.explore_linear_layout);
        assertEquals("Petronas Twin Towers\nMenara KL\nCentral Market\nBatu Caves\n", TestSupport.texts(rows));
        // Index 3 is the fourth row, Batu Caves.
        rows.getChildAt(3).performClick();
        DestinationEventDetailView batuCaves = TestSupport.follow(attractions, DestinationEventDetailView.class);
        TestSupport.waitForPage(batuCaves);
        // The attractions screen's dialog is expected to close by itself once its list has
        // arrived.
        TestSupport.waitFor(() -> !loading.isShowing());
        attractions.findViewById(R.id.back_button).performClick();
        // Back does not just finish the screen; it starts an activity with reorder-to-front.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shadowOf(attractions).getNextStartedActivity().getFlags());
    }

    @Test
    public void pageOpensWithNoImageAndNoMap() {
        // The model inside this intent then has its image set to null, to check a page with no
        // image.
        Intent intent = intent("101", "Kuala Lumpur", "places");
        ((DestinationEventModel) intent.getParcelableExtra(MODEL)).setImage(null);
        // A static switch, so it is restored in finally; otherwise the tests that follow would
        // also run without maps.
        SupportMapFragment.servicesAvailable = false;
        try {
            DestinationEventDetailView detail = TestSupport.start(DestinationEventDetailView.class, intent);
            // The missing map is reported with a toast, yet the distance is still worked out
            // afterwards.
            assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
            TestSupport.waitForPage(detail);
            assertEquals("3km", text(detail, R.id.detail_view_distance_km_title));
        } finally {
            SupportMapFragment.servicesAvailable = true;
        }
    }

    @Test
    public void eventPageShowsItsDates() {
        DestinationEventDetailView festival = open("301", "Rainforest World Music Festival", "events");
        // For an event, the destination-only block is collapsed to zero height.
        assertEquals(0, festival.findViewById(R.id.detail_view_detination_extra).getLayoutParams().height);
        String html = shadowOf((WebView) festival.findViewById(R.id.detail_view_desc)).getLastLoadDataWithBaseURL().data;
        // A multi-day event shows its start and end as day/month/year joined by a dash, at the end
        // of the body.
        assertTrue(html.contains("<strong>Date</strong><br>25/06/2027 - 27/06/2027</body>"));

        DestinationEventDetailView heritageDay = open("302", "George Town Heritage Day", "events");
        html = shadowOf((WebView) heritageDay.findViewById(R.id.detail_view_desc)).getLastLoadDataWithBaseURL().data;
        // Event 302 shows one date instead of a range.
        assertTrue(html.contains("<strong>Date</strong><br>07/07/2027</body>"));
    }

    @Test
    public void addStoresTheItemAndRemoveTakesItOut() {
        DestinationEventDetailView detail = open("202", "Menara KL", "places");
        View add = detail.findViewById(R.id.add_to_itinenary_button);
        // Not yet stored, so the button shows the add image.
        assertEquals(R.drawable.add_itenary_button, background(add));
        add.performClick();
        assertEquals("Add this to your itinerary?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming writes the item to two stores, the saved items and the itinerary; both are
        // checked for the id's JSON text.
        assertTrue(stored("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY").contains("\"id\":\"202\""));
        assertTrue(stored("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", "com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY").contains("\"id\":\"202\""));
        assertEquals(R.drawable.remove_itinerary_button, background(add));

        // Adding also opens AddItinenaryActivity. Continue only closes it, while go-to-itinerary
        // closes it and opens GuidesActivity.
        Activity added = TestSupport.follow(detail, AddItinenaryActivity.class);
        added.findViewById(R.id.continue_button).performClick();
        assertTrue(added.isFinishing());
        // Started afresh with an empty intent because the first instance is already finishing.
        added = TestSupport.start(AddItinenaryActivity.class, new Intent());
        added.findViewById(R.id.go_to_itinenary).performClick();
        assertTrue(added.isFinishing());
        assertEquals(GuidesActivity.class.getName(), shadowOf(added).getNextStartedActivity().getComponent().getClassName());

        // A new page for the same id finds the item stored and starts in the remove state.
        DestinationEventDetailView again = open("202", "Menara KL", "places");
        View remove = again.findViewById(R.id.add_to_itinenary_button);
        assertEquals(R.drawable.remove_itinerary_button, background(remove));
        remove.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After removal the id is gone from both stores and the button is back to add.
        assertFalse(stored("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY").contains("202"));
        assertFalse(stored("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", "com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY").contains("202"));
        assertEquals(R.drawable.add_itenary_button, background(remove));
    }

    @Test
    public void addStartsANewDayWhenEveryDayHoldsSevenItems() throws Exception {
        // Seeds an itinerary whose only day, "0", already holds seven items.
        JSONArray items = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            items.put(new JSONObject().put("id", "" + (400 + i)).put("title", "Place " + i).put("type", "places"));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", Context.MODE_PRIVATE).edit()
                .putString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "[" + new JSONObject().put("day", "0").put("data", items) + "]").commit();
        open("202", "Menara KL", "places").findViewById(R.id.add_to_itinenary_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The item lands in a new second entry with day "1", not as an eighth item on day "0".
        JSONObject newDay = new JSONArray(stored("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", "com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY")).getJSONObject(1);
        assertEquals("1", newDay.getString("day"));
        assertEquals("202", newDay.getJSONArray("data").getJSONObject(0).getString("id"));
        // The guides screen now counts two days and opens on the first.
        assertEquals("Day 1 of 2", text(Robolectric.buildActivity(GuidesActivity.class).setup().get(), R.id.paging_text));
    }

    @Test
    public void shareButtonsPublishThePageAndOpenATweet() {
        DestinationEventDetailView detail = open("103", "Melaka", "places");
        ViewGroup footer = TestSupport.group(detail, R.id.footer_layout);
        footer.findViewById(R.id.button_share).performClick();
        Activity share = TestSupport.follow(detail, FacebookShareActivity.class);
        assertTrue(share.isFinishing());
        // The posted fields are read from the first log entry under the SimpleFacebook tag.
        String published = ShadowLog.getLogsForTag("SimpleFacebook").get(0).msg;
        assertTrue(published.contains("name=Melaka"));
        assertTrue(published.contains("link=http://www.tourism.gov.my/destinations/melaka"));
        // The description keeps its HTML paragraph tag; the tweet text below is only checked for
        // containing the words.
        assertTrue(published.contains("description=<p>A historic port city"));

        footer.findViewById(R.id.button_share_twitter).performClick();
        // The tweet is a plain ACTION_VIEW of a twitter.com address that carries the page's link
        // and description as query parameters.
        Intent tweet = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        Uri uri = tweet.getData();
        assertEquals("twitter.com", uri.getHost());
        assertEquals("http://www.tourism.gov.my/destinations/melaka", uri.getQueryParameter("url"));
        assertTrue(uri.getQueryParameter("text").contains("A historic port city"));
    }

    @Test
    public void destinationPageOffersCheckInAndTheInterfaceChecksTheUserIn() {
        DestinationEventDetailView detail = open("104", "Langkawi", "places");
        WebView page = (WebView) detail.findViewById(R.id.detail_view_desc);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The page's HTML holds an enabled check-in image whose click calls checkin() on the
        // JavaScript interface registered as "Android".
        assertTrue(html.contains("<a onClick=\"javascript:Android.checkin()\"><img id=\"btn_checkin_image\" src=\"file:///android_asset/button_checkin_large_enabled.png\""));

        ((DestinationEventDetailView.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).checkin();
        // After checkin() is called directly on the interface, as the page's link would call it,
        // injectCheckinButton puts in the disabled image instead.
        assertTrue(detail.injectCheckinButton("<div id=\"btn_checkin\"></div>").contains("button_checkin_large_disabled.png"));
    }

    @Test
    public void unknownItemFailsToLoadAndAFailedRequestStillClosesTheDialog() {
        // Id 999 is not known to the stub server, so the screen is expected to show a "Fail to
        // load" toast.
        TestSupport.start(DestinationEventDetailView.class, intent("999", "Nowhere", "places"));
        TestSupport.waitFor(() -> "Fail to load".equals(ShadowToast.getTextOfLatestToast()));

        // Points the HTTP proxy at another port so that ExploreActivity's request fails, then
        // restores the setting in finally.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            Activity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Even after the failed request, the loading dialog closes and the list shows a single
            // "No result" row.
            TestSupport.waitFor(() -> !loading.isShowing());
            assertEquals("No result\n", TestSupport.texts(explore.findViewById(R.id.explore_linear_layout)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
