/*
 * Tests the home screen, plus two behaviours of the email retrieval screen, under Robolectric.
 * Home is opened from the package's launcher intent. The tests then check the version label, the
 * service home starts, the pull-down menu and footer links, and which screen each control starts.
 * The last two tests build the retrieval screen directly to check the no-network alert and the
 * refusal of a malformed email.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.utils.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Activity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        // Opening Home through the package's launcher intent starts it the way a user would.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return TestSupport.start(TourismMalaysiaActivity.class, launcher);
    }

    @Test
    public void launcherOpensHomeWithVersionStartsLocationServiceAndReachesMyItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TourismMalaysiaActivity.class.getName(), launcher.getComponent().getClassName());
        Activity home = launchHome();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The version label mirrors the package versionName, which is "1.0" here.
        assertEquals("1.0", version);
        assertEquals(version, ((TextView) home.findViewById(R.id.version_number)).getText().toString());
        // Home starts LocationService on its own as it opens.
        assertEquals(LocationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        home.findViewById(R.id.home_my_items).performClick();
        TestSupport.follow(home, MyItemActivity.class);
    }

    @Test
    public void pulldownTogglesAndEachEntryOpensItsScreen() {
        Activity home = launchHome();
        View menu = home.findViewById(R.id.header_pulldown_view);
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.header_pulldown_tab).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.findViewById(R.id.header_pulldown_tab).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // Entries and screens are parallel arrays: entry i must start screens[i].
        int[] entries = {R.id.header_pulldown_explore, R.id.header_pulldown_browse_map, R.id.header_pulldown_guides, R.id.header_pulldown_whatson};
        Class<?>[] screens = {ExploreActivity.class, NearbyAttractionsActivity.class, GuidesActivity.class, WhatsOnActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The menu is reopened each round because picking an entry closes it.
            home.findViewById(R.id.header_pulldown_tab).performClick();
            home.findViewById(entries[i]).performClick();
            assertEquals(View.GONE, menu.getVisibility());
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void footerShowsTermsOfUseAndDisclaimer() {
        Activity home = launchHome();
        home.findViewById(R.id.term_of_use_text_footer).performClick();
        Activity terms = TestSupport.follow(home, TermOfUseDisclaimerActivity.class);
        // The page body is passed through loadDataWithBaseURL, so the shadow's last data is the
        // HTML being shown.
        String html = shadowOf((WebView) terms.findViewById(R.id.term_of_use_disclaimer)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("TERMS OF USE"));

        home.findViewById(R.id.disclaimer_text_footer).performClick();
        Activity disclaimer = TestSupport.follow(home, TermOfUseDisclaimerActivity.class);
        html = shadowOf((WebView) disclaimer.findViewById(R.id.term_of_use_disclaimer)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>Disclaimer</h2>"));
        // One activity serves both links but shows different HTML for each, since the disclaimer
        // page lacks the terms text.
        assertTrue(!html.contains("TERMS OF USE"));
    }

    @Test
    public void screenTellsTheUserWhenNoNetworkIsConnected() {
        // With Robolectric's default active network, no alert appears.
        Robolectric.buildActivity(GuidesRetrieveEmailActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next screen see no connection when it is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GuidesRetrieveEmailActivity.class).setup();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().contains("No internet connection"));
    }

    @Test
    public void retrievingGuidesWithABadEmailIsRefusedAndSendsNothing() {
        Activity retrieve = Robolectric.buildActivity(GuidesRetrieveEmailActivity.class).setup().get();
        ((EditText) retrieve.findViewById(R.id.email_textfield)).setText("not-an-email");
        retrieve.findViewById(R.id.retrieve_guide_imageview).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid email address", shadowOf(alert).getMessage().toString());
        // The alert is the newest dialog, so no other dialog opened after it.
        assertEquals(alert, ShadowDialog.getLatestDialog());
        // A malformed email starts no other screen.
        assertNull(shadowOf(retrieve).getNextStartedActivity());
    }
}
