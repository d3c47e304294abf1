/*
 * Fetches the event list from the tourism service and shows it as tappable rows, each of which
 * opens DestinationEventDetailView for its event. onCreate checks connectivity, starts the fetch
 * under a progress dialog, then wires back, the pulldown menu and the footer share icons. The
 * response arrives later on the main thread through HttpUtils, which closes the dialog and builds
 * the rows. The dialog is held in a field so onDestroy can close it if the screen goes away first.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.models.EventListModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the service's events by date, a multi-day event once for each of its days.
 */
public class WhatsOnActivity extends Activity {

	private Context mContext;
	private ProgressDialog progressDialog;
	private PulldownView pullDownView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only warns; the fetch below runs whether or not a network is connected.
		ConnectionManager.checkInternetConnection(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatson_view);
		mContext = this;

		// Searched for within the header view only.
		ImageSwitcher main_background = (ImageSwitcher) findViewById(R.id.header_view).findViewById(R.id.main_background);
		main_background.setBackgroundResource(R.drawable.background_without_text_photo_1);

		getEventsData();

		ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
		back_image_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pullDownView = new PulldownView(this);
		pullDownView.engagePulldownTab();

		FooterView footer = new FooterView(this);
		footer.setupFooterButtons();
		try {
			footer.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
		ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
		share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				APShareHelper.postFacebookFeed(WhatsOnActivity.this);
			}
		});
		ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
		twitter_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				APShareHelper.postTwitterFeed(WhatsOnActivity.this);
			}
		});
	}

	/**
	 * Dismissing here keeps the dialog from outliving the activity's window; the null check covers
	 * a destroy before getEventsData has set it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every return to the screen, for example after the user changes network
		// settings, but the list is not fetched again.
		ConnectionManager.checkInternetConnection(this);
	}

	@Override
	public void onBackPressed() {
		// Brings the existing home screen to the top instead of finishing this one; super is not
		// called, so this screen stays beneath it in the task.
		Intent intent = new Intent(getApplicationContext(), TourismMalaysiaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		pullDownView.hidePullDownView();
	}

	private void getEventsData() {
		// The last two arguments make the dialog indeterminate and cancelable, so the user can
		// dismiss it before the response arrives.
		progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Loading...", true, true);
		String url = "http://www.tourism.gov.my/en/mobile_services/get_event_list/";
		// The callback's first argument, the md5 of the URL, is not used here.
		HttpUtils.httpGetRequest(mContext, url, new HttpResponseCallback() {
			public void onCompleteHttpResponse(String whichUrl, String jsonResponse) {
				// Dismissed before parsing. A failed request arrives as an empty string and makes
				// the JSONObject constructor throw, yet the dialog still closes and the list stays
				// empty.
				progressDialog.dismiss();
				try {
					Log.d("Task", jsonResponse);
					createEventViews(new EventListModel(new JSONObject(jsonResponse)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void createEventViews(EventListModel event_list) {
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.whatson_linear_layout);
		// Cleared first, so a repeated call replaces the rows instead of appending to them.
		linear_layout.removeAllViews();
		for (final EventListModel.EventsModel event : event_list.getEvents()) {
			// Inflated with no parent, so the row's root layout parameters are dropped and addView
			// supplies default ones.
			View row_view = LayoutInflater.from(this).inflate(R.layout.whatson_row_view, null);
			((TextView) row_view.findViewById(R.id.whatson_row_title)).setText(Html.fromHtml(event.getTitle()));
			((TextView) row_view.findViewById(R.id.whatson_row_date)).setText(event.getHumanReadableDate());
			// Each listener captures its own final loop variable, so a tap opens that row's event.
			row_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only id, title, type and image are filled; latitude and longitude stay empty
					// strings. The title is the raw text, not the HTML-parsed form shown in the
					// row.
					DestinationEventModel model = new DestinationEventModel();
					model.setId(event.getId());
					model.setTitle(event.getTitle());
					model.setType("events");
					model.setImage(event.getImage());
					Intent intent = new Intent(getBaseContext(), DestinationEventDetailView.class);
					Bundle bundle = new Bundle();
					// This key must match the one the detail screen reads, the same string
					// DetailTest builds its intents with.
					bundle.putParcelable("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL", model);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			linear_layout.addView(row_view);
		}
	}
}
