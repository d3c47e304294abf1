/*
 * Exercises the Guides itinerary screen and the save and retrieve flows around it under
 * Robolectric. Each test seeds My Items in shared preferences, then builds GuidesActivity, which
 * lays the items out by day. Helpers render the visible day as one line, fill fields, press dialog
 * OK buttons and idle the main looper. Saving goes through a confirm alert and then waits for the
 * after-save screen to be started for a result. returnTo hands that result back between pause and
 * resume. Checks read both the screen and the stored preference strings.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    /**
     * Prefix for both preference file names and keys. For example, prefs("MY_ITEMS") opens the
     * file P + "MY_ITEMS", whose key is P + "MY_ITEMS_KEY".
     */
    private static final String P = "com.evrevio.MalaysiaTripPlanner.";

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(P + name, Context.MODE_PRIVATE);
    }

    /** Stores My Items 201.. as the detail screen's Add button does, then opens Guides. */
    private static ActivityController<GuidesActivity> openGuides(int items) throws Exception {
        ArrayList<DestinationEventModel> list = new ArrayList<>();
        for (int i = 1; i <= items; i++) {
            // Item i gets id 200 + i and title "Place i", so three items are 201, 202 and 203.
            list.add(new DestinationEventModel(new JSONObject().put("id", "" + (200 + i)).put("title", "Place " + i).put("type", "places")
                    .put("image_iphone", "http://img/" + i + ".jpg").put("latitude", "3.1").put("longitude", "101.7")));
        }
        // list.toString() is a JSON array of the models. commit writes it synchronously, so it is
        // in place before the activity is set up.
        prefs("MY_ITEMS").edit().putString(P + "MY_ITEMS_KEY", list.toString()).commit();
        // Returns the controller rather than the activity, so returnTo can later pause and resume
        // it.
        return Robolectric.buildActivity(GuidesActivity.class).setup();
    }

    /** What the screen shows, e.g. "Day 1 of 2: Place 1, Place 2," */
    private static String shown(Activity guides) {
        ViewGroup rows = TestSupport.group(guides, R.id.myguides_linear_layout);
        // The line starts with the paging label and a colon. With no rows it stays bare, e.g. "Day
        // 1 of 1:".
        StringBuilder text = new StringBuilder(((TextView) guides.findViewById(R.id.paging_text)).getText() + ":");
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(' ').append(((TextView) rows.getChildAt(i).findViewById(R.id.guide_row_title)).getText()).append(',');
        }
        return text.toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String alertAfterClick(View clicked) {
        clicked.performClick();
        // Reads the newest alert, so the click has to show its alert before it returns.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK handler posted before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity guides) {
        guides.findViewById(R.id.date_imageview).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June and the label reads "25/6/2027 " with a
        // trailing space.
        date.updateDate(2027, 5, 25);
        click(date);
        assertEquals("25/6/2027 ", ((TextView) guides.findViewById(R.id.date_title)).getText().toString());
    }

    /** Fills the form, saves, and gives the after-save screen's intent. */
    private static Intent save(Activity guides, String email, String name) {
        type(guides, R.id.emailTextField, email);
        type(guides, R.id.nameOfGuideTextField, name);
        assertEquals("Are you sure you want to save?", alertAfterClick(guides.findViewById(R.id.save_guide_button)));
        click(ShadowAlertDialog.getLatestAlertDialog());
        // The after-save screen is started only once saving completes, so the test polls for it
        // instead of reading it at once.
        TestSupport.waitFor(() -> shadowOf(guides).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(guides).getNextStartedActivityForResult();
        assertEquals(GuidesAfterSaveActivity.class.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    /** Hands the finished screen's result back as the framework does: between pause and resume. */
    private static void returnTo(ActivityController<?> caller, Intent request, Activity from) {
        // Guards that the screen handing back a result has called finish.
        assertTrue(from.isFinishing());
        caller.pause();
        // Delivering the result between pause and resume lets onActivityResult run before
        // onResume, matching the framework's order.
        shadowOf(caller.get()).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        caller.resume();
    }

    @Test
    public void itineraryIsShownByDayAndItsLengthDaysAndItemsCanBeChanged() throws Exception {
        Activity guides = openGuides(3).get();
        assertEquals("Day 1 of 1: Place 1, Place 2, Place 3,", shown(guides));
        ((Spinner) guides.findViewById(R.id.day_spinner_imageview)).setSelection(6);
        TestSupport.waitFor(() -> shown(guides).startsWith("Day 1 of 7"));
        assertTrue(guides.findViewById(R.id.next_page).isEnabled());

        ViewGroup rows = TestSupport.group(guides, R.id.myguides_linear_layout);
        ((Spinner) rows.getChildAt(1).findViewById(R.id.add_to_itinenary_my_items_spinner)).setSelection(1);
        TestSupport.waitFor(() -> shown(guides).equals("Day 1 of 7: Place 1, Place 3,"));
        guides.findViewById(R.id.next_page).performClick();
        assertEquals("Day 2 of 7: Place 2,", shown(guides));
        // The stored itinerary is a JSON array with one entry per day, each holding its items
        // under "data". Entry 1 is day 2.
        JSONArray stored = new JSONArray(prefs("GUIDES_KEY").getString(P + "GUIDES_ITINERARY", ""));
        assertEquals("202", stored.getJSONObject(1).getJSONArray("data").getJSONObject(0).getString("id"));
        // Moving an item between days keeps it in My Items.
        assertTrue(prefs("MY_ITEMS").getString(P + "MY_ITEMS_KEY", "").contains("\"202\""));

        guides.findViewById(R.id.previous_page).performClick();
        // rows still refers to the same layout. On day 1, child 0 is Place 1, and its remove
        // button asks for confirmation first.
        assertEquals("Remove this from your itinerary?", alertAfterClick(rows.getChildAt(0).findViewById(R.id.remove_guide_items_button)));
        click(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Day 1 of 7: Place 3,", shown(guides));
        // Removing an item deletes it from both the stored itinerary and My Items.
        assertFalse(prefs("GUIDES_KEY").getString(P + "GUIDES_ITINERARY", "").contains("\"201\""));
        assertFalse(prefs("MY_ITEMS").getString(P + "MY_ITEMS_KEY", "").contains("\"201\""));

        ((Spinner) guides.findViewById(R.id.day_spinner_imageview)).setSelection(0);
        TestSupport.waitFor(() -> shown(guides).equals("Day 1 of 1: Place 3,"));
    }

    @Test
    public void aDayHoldsSevenItemsAndTheNextGoToANewDay() throws Exception {
        // Nine items fill day 1 with seven and spill two onto day 2, which gives two days.
        Activity guides = openGuides(9).get();
        assertEquals("Day 1 of 2: Place 1, Place 2, Place 3, Place 4, Place 5, Place 6, Place 7,", shown(guides));
        guides.findViewById(R.id.next_page).performClick();
        assertEquals("Day 2 of 2: Place 8, Place 9,", shown(guides));
    }

    @Test
    public void saveChecksTheFormPostsTheTripAndCanStartAnotherGuide() throws Exception {
        // The save and retrieve steps need the test server running.
        TestSupport.startServer();
        ActivityController<GuidesActivity> controller = openGuides(2);
        Activity guides = controller.get();
        // The form is checked in order: an empty email fails first, and the trip name is checked
        // only once the email is valid.
        assertEquals("Invalid email address", alertAfterClick(guides.findViewById(R.id.save_guide_button)));
        type(guides, R.id.emailTextField, "ann@example.com");
        assertEquals("Trip name is required", alertAfterClick(guides.findViewById(R.id.save_guide_button)));

        pickDate(guides);
        Intent request = save(guides, "ann@example.com", "KL trip");
        // The test launches the after-save screen itself from the captured intent.
        Activity after = TestSupport.start(GuidesAfterSaveActivity.class, request);
        assertTrue(TestSupport.screenText(after).contains("You currently have 2 items(s) in your itinerary."));
        after.findViewById(R.id.button_continue_to_itinerary).performClick();
        // Continue returns code 900 with ReturnKey false, and the guide's fields keep their values
        // afterwards.
        assertEquals(900, shadowOf(after).getResultCode());
        assertFalse(shadowOf(after).getResultIntent().getBooleanExtra("ReturnKey", true));
        returnTo(controller, request, after);
        assertEquals("KL trip", ((TextView) guides.findViewById(R.id.nameOfGuideTextField)).getText().toString());

        request = save(guides, "ann@example.com", "KL trip");
        after = TestSupport.start(GuidesAfterSaveActivity.class, request);
        // Create another returns ReturnKey true. It sets every guide preference and My Items to an
        // empty string rather than removing them, which the null default proves.
        after.findViewById(R.id.button_create_another_guide).performClick();
        assertTrue(shadowOf(after).getResultIntent().getBooleanExtra("ReturnKey", false));
        for (String key : new String[] {"EMAIL", "TITLE", "DATE", "ITINERARY"}) {
            assertEquals("", prefs("GUIDES_KEY").getString(P + "GUIDES_" + key, null));
        }
        assertEquals("", prefs("MY_ITEMS").getString(P + "MY_ITEMS_KEY", null));
        returnTo(controller, request, after);
        // Back on Guides, the name, date and itinerary are all blank.
        assertEquals("", ((TextView) guides.findViewById(R.id.nameOfGuideTextField)).getText().toString());
        assertEquals("", ((TextView) guides.findViewById(R.id.date_title)).getText().toString());
        assertEquals("Day 1 of 1:", shown(guides));

        type(guides, R.id.emailTextField, "ann@example.com");
        type(guides, R.id.nameOfGuideTextField, "Next trip");
        // Even with a valid email and name, save is refused while no items are listed.
        assertEquals("Please add items to your itinerary before save.", alertAfterClick(guides.findViewById(R.id.save_guide_button)));
    }

    @Test
    public void retrievedGuidesListTheEmailsTripsAndThePickedOneIsLoaded() throws Exception {
        TestSupport.startServer();
        ActivityController<GuidesActivity> controller = openGuides(2);
        Activity guides = controller.get();
        // The date label starts at today in GMT+8 in dd/MM/yyyy form, so the test builds the same
        // string to compare.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String today = format.format(new Date());
        assertEquals(today, ((TextView) guides.findViewById(R.id.date_title)).getText().toString());
        // Two trips saved under one email are both listed later.
        save(guides, "bob@example.com", "KL trip");
        save(guides, "bob@example.com", "Penang trip");

        guides.findViewById(R.id.retrieve_guide_textview).performClick();
        ShadowActivity.IntentForResult toRetrieve = shadowOf(guides).getNextStartedActivityForResult();
        assertEquals(GuidesRetrieveEmailActivity.class.getName(), toRetrieve.intent.getComponent().getClassName());
        // Retrieval is started for a result with request code 1001.
        assertEquals(1001, toRetrieve.requestCode);
        ActivityController<GuidesRetrieveEmailActivity> retrieveController =
                Robolectric.buildActivity(GuidesRetrieveEmailActivity.class, toRetrieve.intent).setup();
        Activity retrieve = retrieveController.get();
        type(retrieve, R.id.email_textfield, "bob@example.com");
        retrieve.findViewById(R.id.retrieve_guide_imageview).performClick();
        // The trip list is started only after the lookup completes, so the test polls for it.
        TestSupport.waitFor(() -> shadowOf(retrieve).peekNextStartedActivityForResult() != null);
        Intent toList = shadowOf(retrieve).getNextStartedActivityForResult().intent;
        Activity list = TestSupport.start(GuideListActivity.class, toList);
        ViewGroup trips = TestSupport.group(list, R.id.list_of_trips_linear_layout);
        // Trips are listed in the order they were saved.
        assertEquals("KL trip\nPenang trip\n", TestSupport.texts(trips));

        // Picking the first trip finishes the list. Results then travel back one screen at a time:
        // list to retrieve, then retrieve to Guides. That second step needs the retrieve screen to
        // finish once it gets the list's result.
        trips.getChildAt(0).performClick();
        returnTo(retrieveController, toList, list);
        returnTo(controller, toRetrieve.intent, retrieve);
        // The loaded itinerary's titles come from the server rather than the seeded Place items,
        // and they arrive later, so the test waits for them.
        TestSupport.waitFor(() -> shown(guides).contains("Petronas"));
        assertEquals("Day 1 of 1: Petronas Twin Towers, Menara KL,", shown(guides));
        assertEquals("KL trip", ((TextView) guides.findViewById(R.id.nameOfGuideTextField)).getText().toString());
        assertEquals("bob@example.com", ((TextView) guides.findViewById(R.id.emailTextField)).getText().toString());
        // The loaded trip's date is today because both trips were saved with the default date.
        assertEquals(today, ((TextView) guides.findViewById(R.id.date_title)).getText().toString());
        assertTrue(prefs("GUIDES_KEY").getString(P + "GUIDES_ITINERARY", "").contains("Petronas Twin Towers"));
    }
}
