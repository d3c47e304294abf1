/*
 * Tests the saved-items screen against bookmarks planted in its shared preferences. open writes
 * the models under the key and starts the activity, shown flattens the visible rows and the paging
 * line, remove answers the confirmation dialog, and storedIds reads back what the screen saved.
 * Between them the tests cover five-row paging, the paging buttons' states and opening a row in
 * the detail screen. They also check that a confirmed removal drops only the entry whose id and
 * type both match, that a cancelled one changes nothing, and what happens when the list becomes
 * empty.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyItemsTest {

    private final SharedPreferences store = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE);
    private static final String KEY = "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY";

    /** Stores the models as ArrayList.toString() writes them and opens My Items. */
    private Activity open(String... idTypeTitle) throws Exception {
        ArrayList<DestinationEventModel> items = new ArrayList<>();
        // Arguments come in triples of id, type and title, so a length that is not a multiple of
        // three throws ArrayIndexOutOfBoundsException. Each item gets the same coordinates and an
        // image URL built from its id.
        for (int i = 0; i < idTypeTitle.length; i += 3) {
            items.add(new DestinationEventModel(new JSONObject().put("id", idTypeTitle[i]).put("type", idTypeTitle[i + 1])
                    .put("title", idTypeTitle[i + 2]).put("image_iphone", "http://www.tourism.gov.my/images/" + idTypeTitle[i] + ".jpg")
                    .put("latitude", "3.139").put("longitude", "101.6869")));
        }
        // ArrayList.toString wraps the models' own toString output in brackets, separated by comma
        // and space.
        store.edit().putString(KEY, items.toString()).commit();
        return Robolectric.buildActivity(MyItemActivity.class).setup().get();
    }

    /** The shown rows and the paging text. */
    private static String shown(Activity myItems) {
        // The remove buttons are TextViews, so texts gives their label once per row. Stripping it
        // leaves only the titles.
        String rows = TestSupport.texts(TestSupport.group(myItems, R.id.myitems_linear_layout)).replace("Remove\n", "");
        return rows + TestSupport.texts(myItems.findViewById(R.id.explore_paging_view)).replace("Previous\n", "").replace("Next\n", "");
    }

    private static void remove(View row, int answer) {
        row.findViewById(R.id.remove_my_items_button).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this from your bookmarks?", shadowOf(alert).getMessage().toString());
        alert.getButton(answer).performClick();
        // Idling the main looper runs the work the button click posted to it, so the caller
        // asserts on the state after the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the saved value as a JSON array and joins each entry's id and type, each pair
     * followed by a space, for example "101places 102places ".
     */
    private String storedIds() throws Exception {
        StringBuilder ids = new StringBuilder();
        JSONArray stored = new JSONArray(store.getString(KEY, null));
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.getJSONObject(i);
            ids.append(item.getString("id")).append(item.getString("type")).append(' ');
        }
        return ids.toString();
    }

    @Test
    public void pagesStoredItemsOpensOneAndRemovingPageTwosLastRowGoesBackToPageOne() throws Exception {
        // The detail screen opened below loads content over the network, so the stub server must
        // be up first.
        TestSupport.startServer();
        Activity myItems = open("101", "places", "Kuala Lumpur", "102", "places", "Penang", "103", "places", "Melaka",
                "104", "places", "Langkawi", "105", "places", "Cameron Highlands", "301", "events", "Rainforest World Music Festival");
        String pageOne = "Kuala Lumpur\nPenang\nMelaka\nLangkawi\nCameron Highlands\n";
        assertEquals(pageOne + "Page 1 of 2\n", shown(myItems));

        ViewGroup rows = TestSupport.group(myItems, R.id.myitems_linear_layout);
        // Row 1 is the second item, so the detail intent must carry 102, places, Penang.
        rows.getChildAt(1).performClick();
        Activity detail = TestSupport.follow(myItems, DestinationEventDetailView.class);
        DestinationEventModel model = detail.getIntent().getParcelableExtra("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL");
        assertEquals("102 places Penang", model.getId() + " " + model.getType() + " " + model.getTitle());
        assertEquals("Penang", ((TextView) detail.findViewById(R.id.detail_view_title)).getText().toString());
        // Without this wait, the detail page's request could still be running when the test ends.
        TestSupport.waitForPage(detail);

        myItems.findViewById(R.id.next_page).performClick();
        assertEquals("Rainforest World Music Festival\nPage 2 of 2\n", shown(myItems));
        // The festival is page two's only row. Removing it empties that page, so the screen falls
        // back to page one of one.
        remove(rows.getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(pageOne + "Page 1 of 1\n", shown(myItems));
        // Only 301 events is gone, and the five places keep their order.
        assertEquals("101places 102places 103places 104places 105places ", storedIds());
    }

    @Test
    public void pagingButtonsFollowThePageAndRemovalKeepsOtherItemsUntilTheEmptyRow() throws Exception {
        // Ids 101 to 105 each appear twice, as a place and as an event. For example, i = 3 gives
        // id 101 + 3/2 = 102, type events and title Item 3.
        String[] ten = new String[30];
        for (int i = 0; i < 10; i++) {
            ten[3 * i] = String.valueOf(101 + i / 2);
            ten[3 * i + 1] = i % 2 == 0 ? "places" : "events";
            ten[3 * i + 2] = "Item " + i;
        }
        Activity myItems = open(ten);
        View previous = myItems.findViewById(R.id.previous_page), next = myItems.findViewById(R.id.next_page);
        assertEquals("false true", previous.isEnabled() + " " + next.isEnabled());
        next.performClick();
        assertEquals("Item 5\nItem 6\nItem 7\nItem 8\nItem 9\nPage 2 of 2\n", shown(myItems));
        assertEquals("true false", previous.isEnabled() + " " + next.isEnabled());
        previous.performClick();
        assertEquals("Item 0\nItem 1\nItem 2\nItem 3\nItem 4\nPage 1 of 2\n", shown(myItems));
        assertEquals("false true", previous.isEnabled() + " " + next.isEnabled());

        ViewGroup rows = TestSupport.group(myItems, R.id.myitems_linear_layout);
        // Row 1 is Item 1, which is 101 events. Cancelling must leave all ten stored entries.
        remove(rows.getChildAt(1), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(10, storedIds().split(" ").length);
        // Confirming removes 101 events but keeps 101 places, so removal matches on id and type
        // together, not on id alone.
        remove(rows.getChildAt(1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("101places 102places 102events 103places 103events 104places 104events 105places 105events ", storedIds());

        // The first eighteen strings are six triples, Item 0 to Item 5. After one removal, five
        // items fit on a single page.
        myItems = open(Arrays.copyOf(ten, 18));
        remove(TestSupport.group(myItems, R.id.myitems_linear_layout).getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Item 1\nItem 2\nItem 3\nItem 4\nItem 5\nPage 1 of 1\n", shown(myItems));
        assertEquals("false false", myItems.findViewById(R.id.previous_page).isEnabled() + " " + myItems.findViewById(R.id.next_page).isEnabled());

        myItems = open("101", "places", "Kuala Lumpur");
        remove(TestSupport.group(myItems, R.id.myitems_linear_layout).getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals("You have no items yet\n", shown(myItems));
        // The key stays present but holds an empty string, which storedIds could not parse as a
        // JSON array.
        assertEquals("", store.getString(KEY, null));
    }
}
