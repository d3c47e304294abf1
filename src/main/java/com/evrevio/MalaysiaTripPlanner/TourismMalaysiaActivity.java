/*
 * Sets up the home screen once, in onCreate. It starts LocationService, attaches the pulldown menu
 * and wires the My Items button. It then puts the app's version into the footer and hooks the
 * footer's Facebook and Twitter icons to APShareHelper's default posts. The pulldown view is kept
 * in a field because the My Items click must close it before it leaves.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.LocationService;

/**
 * The home screen: the pulldown menu reaches the other screens, and every screen's back returns
 * here.
 */
public class TourismMalaysiaActivity extends Activity {

	private PulldownView pullDownView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourism_malaysia_view);

		// Runs on every creation of this screen; starting a service that is already running does
		// not create a second instance.
		startService(new Intent(this, LocationService.class));

		pullDownView = new PulldownView(this);
		pullDownView.engagePulldownTab();

		Button my_items_button = (Button) findViewById(R.id.home_my_items);
		my_items_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closed before switching screens, as WhatsOnActivity's back does too.
				pullDownView.hidePullDownView();
				startActivity(new Intent(getBaseContext(), MyItemActivity.class));
			}
		});

		FooterView footerView = new FooterView(this);
		footerView.setupFooterButtons();
		// A lookup of the app's own package is not expected to fail; if it does, the stack trace
		// is printed and the version is simply not set.
		try {
			String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			footerView.setVersionName(version_number);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The share icons are looked up inside the footer layout only.
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
		ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
		share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				APShareHelper.postFacebookFeed(TourismMalaysiaActivity.this);
			}
		});

		ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
		twitter_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				APShareHelper.postTwitterFeed(TourismMalaysiaActivity.this);
			}
		});
	}
}
