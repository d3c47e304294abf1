/*
 * Shows the detail page for one destination or event passed in through the launching intent, and
 * lets the user save it to or remove it from their itinerary. onCreate fetches the item's detail
 * JSON by id, and the response callback fills the description WebView, the share buttons and, for
 * destinations, the map pins and the distance from the user. Saved items live in two
 * SharedPreferences stores: a guide itinerary grouped into days, and a flat JSON list of saved
 * models. hasThisItemBeenAdded sets the starting button state from the flat list. The add and
 * remove dialogs update both stores, then toggleItineraryButton swaps the buttons' drawables and
 * listeners. A JavaScript bridge in the description page lets the user check in once.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.DestinationDetail;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.models.EventDetail;
import com.evrevio.MalaysiaTripPlanner.models.EventDetailWrapperModel;
import com.evrevio.MalaysiaTripPlanner.models.GuideSavedItemModel;
import com.evrevio.MalaysiaTripPlanner.models.GuideSavedItemModelList;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.APUtils;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.GPSTracker;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as a touch listener, but onTouch never consumes events.
 */
public class DestinationEventDetailView extends FragmentActivity implements View.OnTouchListener {

	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * Holds every marker added by placePins and showUserLocation; centerOverlays builds its camera
	 * bounds from this list.
	 */
	private ArrayList<Marker> geopoints_arraylist;
	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * Start and end dates, as dd/MM/yyyy in GMT+8, written by populateEventModelValues.
	 */
	private String date_start;
	private String date_end;
	private PulldownView pullDownView;
	/**
	 * Item taken from the intent. Its id and type, compared case-insensitively, identify it in
	 * every itinerary lookup.
	 */
	private DestinationEventModel destinationEventModel = null;
	/**
	 * Guide itinerary in memory. It stays null until the Add dialog loads it, and
	 * removeItemFromGuide also edits it.
	 */
	private GuideSavedItemModelList guide_saved_item_model_list = null;

	/**
	 * Put into the head of every HTML page loaded into the description WebView: white text on a
	 * dark background, and links without underline.
	 */
	private String css_to_inject = "<style>" +
			"body{" +
			"color:white;" +
			"background-color:#1b1b1b;}" +
			"a{color:#ff2800;text-decoration:none}" +
			"</style>";

	private Activity activity;
	/**
	 * Taken from the destination detail. It decides which check-in image injectCheckinButton
	 * emits, and checkUserIn sets it only once.
	 */
	private boolean has_user_check_in = false;
	/**
	 * Set by hasThisItemBeenAdded and the two dialogs, and read by toggleItineraryButton to pick
	 * drawables and listeners.
	 */
	private boolean has_user_add_this_to_itinenary = false;

	/**
	 * Created in initializeMap. showUserLocation reads it, so initializeMap must run before any
	 * response is handled.
	 */
	GPSTracker gps;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		ConnectionManager.checkInternetConnection(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.destination_event_view);

		mContext = this;
		// Runs before getExploreData so the map and the GPS tracker exist when the asynchronous
		// response arrives; every map method still checks googleMap for null.
		initializeMap();

		//Adding Transparency to web detail
		WebView detail = (WebView) findViewById(R.id.detail_view_desc);
		detail.setBackgroundColor(0x00000000);

		//Getting the destination event model
		destinationEventModel = getIntent().getExtras().getParcelable("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL");

		// Shows a progress dialog through mContext (set above) and starts the request; the detail
		// views are filled later, in the callback.
		getExploreData(destinationEventModel);

		TextView titleTextView = (TextView) findViewById(R.id.detail_view_title);
		titleTextView.setText(destinationEventModel.getTitle());

		ViewGroup destination_extra_view = (ViewGroup) findViewById(R.id.detail_view_detination_extra);
		// Events hide the destination-only extra section by giving it zero height; destinations
		// wrap their content.
		if (destinationEventModel.getType().equalsIgnoreCase("events")) {
			destination_extra_view.getLayoutParams().height = 0;
		} else {
			destination_extra_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// Redraws the section after its layout params were changed in place.
		destination_extra_view.invalidate();

		ImageView remoteImageView = (ImageView) findViewById(R.id.header_detail_image);
		remoteImageView.setImageDrawable(getResources().getDrawable(R.drawable.photo_home));
		if (destinationEventModel.getImage() != null) {
			// Only spaces are percent-encoded; for example "a b.jpg" becomes "a%20b.jpg".
			String image_url = destinationEventModel.getImage().replace(" ", "%20");
			try {
				Picasso.with(this)
				.load(image_url)
				.placeholder(android.R.drawable.progress_indeterminate_horizontal)
				.error(android.R.drawable.progress_indeterminate_horizontal)
				.into(remoteImageView);
			} catch(Exception e) {
				// If Picasso throws here, the header keeps the indeterminate progress drawable
				// instead of the default photo.
				e.printStackTrace();
				remoteImageView.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
			}
		}

		Button add_to_itinenary_mini_button = (Button) findViewById(R.id.add_to_itinenary_mini_button);
		Button add_to_itinenary_button = (Button) findViewById(R.id.add_to_itinenary_button);

		// The starting state comes from the saved flat list. hasThisItemBeenAdded also sets
		// has_user_add_this_to_itinenary, so toggleItineraryButton stays consistent later.
		if (hasThisItemBeenAdded() == true) {
			add_to_itinenary_mini_button.setOnClickListener(removeFromMyItinenary);
			add_to_itinenary_button.setOnClickListener(removeFromMyItinenary);
			add_to_itinenary_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_itinerary_button));
			add_to_itinenary_mini_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_itinerary_mini_button));
		} else {
			add_to_itinenary_mini_button.setOnClickListener(addToMyItems);
			add_to_itinenary_button.setOnClickListener(addToMyItems);
			add_to_itinenary_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_itenary_button));	
			add_to_itinenary_mini_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_itenary_mini_button));
		}


		Button previous_page_button = (Button) findViewById(R.id.detail_view_back_to_previous_button);
		previous_page_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		engageBackButton();
		// onBackPressed calls hidePullDownView, so this must be assigned before the user can press
		// back.
		pullDownView = new PulldownView(this);
		pullDownView.engagePulldownTab();

		//Bottom footer buttons
		FooterView footerView = new FooterView(this);
		footerView.setupFooterButtons();
		try {
		    // If the package lookup fails, the footer is left without a version name.
		    String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    footerView.setVersionName(version_number);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		// The dialog builders and checkUserIn use this as their Context. They run only on user
		// action, after onCreate returns.
		activity = this;
	}

	
	/**
	 * Creates the marker list once and takes the map from the fragment. If the map is unavailable
	 * it shows a toast and leaves googleMap null. It then centres on the GPS position at zoom 12
	 * when a fix exists.
	 */
	private void initializeMap() {
		if(geopoints_arraylist == null) {
			geopoints_arraylist = new ArrayList<Marker>(); 
		}

		if (googleMap == null) {
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			googleMap = mapFragment.getMap();

			if (googleMap == null) {
				Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			} else {
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}
		}

		// A new tracker is made on each call; its coordinates are read later by showUserLocation.
		gps = new GPSTracker(mContext);
		if (gps.canGetLocation() && googleMap != null) {  
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude,longitude)).zoom(12).build();
	    	googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	    }
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Closes a still-visible loading dialog so it does not outlive the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConnectionManager.checkInternetConnection(this);
	}
	
	/**
	 * Runs the default back handling first, then hides the pull-down view.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		pullDownView.hidePullDownView();
	}
	
	private void engageBackButton() {
		//Back button
		ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
		back_image_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Event flavour of the detail fill. It points both share buttons at the event, builds the HTML
	 * description with a date block, and sets fixed distance text; events get no map pins.
	 */
	private void populateEventModelValues(final EventDetail eventDetail)
	{
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
		ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
		share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The share image URL is encoded the same way as the header image, spaces only.
				String image_url = eventDetail.getImage().replace(" ", "%20");
				postingFacebookFeeds(eventDetail.getTitle(), image_url, eventDetail.getUrl(), eventDetail.getDetail());
			}
		});

		ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
		twitter_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				postingTwitterFeed(eventDetail.getUrl(), eventDetail.getDetail());
			}
		});

		String html = "<html><head>"
				+ css_to_inject
				+ "</head><body>"
				+ eventDetail.getDetail()
				+ "</body></html>";
		// Dates arrive as Unix seconds in strings. Appending "000" turns them into milliseconds,
		// so "1400000000" becomes 1400000000000. They are always formatted in GMT+8, whatever the
		// device time zone.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Date date = new Date(Long.parseLong(eventDetail.getDateStart()+"000"));
		date_start = format.format(date);
		date = new Date(Long.parseLong(eventDetail.getDateEnd()+"000"));
		date_end = format.format(date);
		String date_copy;
		// The raw strings are compared. Equal values show one date; otherwise the text reads
		// "start - end".
		if (eventDetail.getDateStart().equalsIgnoreCase(eventDetail.getDateEnd())) {
			date_copy = "<br><br><strong>Date</strong><br>"+date_start;	
		} else {
			date_copy = "<br><br><strong>Date</strong><br>" + date_start + " - " + date_end;
		}
		// Every "</body>" in the string is replaced, so the date block goes in front of the
		// closing tag the wrapper added.
		html = html.replace("</body>", date_copy + "</body>");

		WebView webView = (WebView) findViewById(R.id.detail_view_desc);
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

		String distance_copy = "Your distance from %venue is";
		distance_copy = distance_copy.replace("%venue", eventDetail.getTitle());
		TextView distanceCopy = (TextView) findViewById(R.id.detail_view_distance_title);

		distanceCopy.setText(distance_copy);

		// Events show this fixed figure; no location lookup is done for them.
		String distancekm_copy = "100,000";

		TextView distanceKM_copy = (TextView) findViewById(R.id.detail_view_distance_km_title);
		distanceKM_copy.setText(distancekm_copy);	
	}

	/**
	 * Destination flavour of the detail fill. It wires sharing and the attractions arrow, loads
	 * the description with a check-in button, shows the distance from the user, then pins the
	 * attractions, the destination and the user on the map.
	 */
	private void populateDestinationModelValues(final DestinationDetail destinationDetail)
	{
		final TextView nearby_attraction_text = (TextView) findViewById(R.id.textView2);

		final DestinationDetail destination_attraction = destinationDetail;
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
		ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
		share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				String image_url = destination_attraction.getImage().replace(" ", "%20");
				postingFacebookFeeds(destination_attraction.getTitle(), image_url, destination_attraction.getUrl(), destination_attraction.getDetail());
			}
		});

		ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
		twitter_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				postingTwitterFeed(destination_attraction.getUrl(), destination_attraction.getDetail());
			}
		});

		nearby_attraction_text.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{	
			}
		});

		ImageView imageview = (ImageView) findViewById(R.id.imageView_arrow);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Attractions are passed as one string under this extras key to the attractions
				// screen.
				Intent intent = new Intent(getBaseContext(), DestinationAttractionsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("com.evrevio.MalaysiaTripPlanner.DESTINATION_ATTRACTIONS", destination_attraction.getAttractionsInString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Must be set before injectCheckinButton runs below, because the flag picks the enabled or
		// disabled button.
		has_user_check_in = destinationDetail.isCheckin();

		String html = "<html><head>"
				+ css_to_inject
				+ "</head><body>"
				+ injectCheckinButton(destinationDetail.getDetail())
				+ "</body></html>";

		WebView webView = (WebView) findViewById(R.id.detail_view_desc);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);

		// JavaScript and the bridge named "Android" let the injected onClick call
		// JavaScriptInterface.checkin.
		webSettings.setJavaScriptEnabled(true);

		webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

		// Both stay 0 if parsing fails, so the destination pin is then placed at 0,0.
		double latitude = 0, longitude = 0;

		try {
			latitude = Double.parseDouble(destinationDetail.getLatitude());
			longitude = Double.parseDouble(destinationDetail.getLongitude());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		String distance_copy = "Your distance from %venue is";
		distance_copy = distance_copy.replace("%venue", destinationDetail.getTitle());
		TextView distanceCopy = (TextView) findViewById(R.id.detail_view_distance_title);

		distanceCopy.setText(distance_copy);

		// The helper returns metres, or 0 with no fix. The "###,###" pattern shows no decimals:
		// 12345 m gives 12.345 km, shown as "12km", and 1234567 m gives "1,235km".
		double distance_in_km = showUserLocationAndCalculateDistance(destinationDetail);

		distance_in_km = distance_in_km/1000;

		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		// The grouping separator is forced to a comma whatever the device locale.
		symbols.setGroupingSeparator(',');

		DecimalFormat formatter = new DecimalFormat("###,###", symbols);

		String distancekm_copy = formatter.format(distance_in_km) + "km";

		TextView distanceKM_copy = (TextView) findViewById(R.id.detail_view_distance_km_title);

		distanceKM_copy.setText(distancekm_copy);	

		// Attractions missing either coordinate are skipped; all others get an attraction pin.
		Iterator<DestinationDetail.Attraction> i = destinationDetail.getAttraction().iterator();
		while(i.hasNext()) {
			DestinationDetail.Attraction attraction = i.next();
			if (!attraction.getLatitude().isEmpty() && !attraction.getLongitude().isEmpty()) {
				double attr_latitude = Double.parseDouble(attraction.getLatitude());
				double attr_longitude = Double.parseDouble(attraction.getLongitude());
				placePins(new LatLng(attr_latitude, attr_longitude), attraction.getId(), attraction.getTitle());
			}
		}

		// Placed after the attractions. Its id matches the model id, so placePins also animates
		// the camera to it at zoom 10.
		placePins(new LatLng(latitude, longitude), destinationDetail.getId(), destinationDetail.getTitle());

		showUserLocation();
	}

	/**
	 * Takes the last known GPS fix, falling back to the network fix, and returns the distance to
	 * the destination in whole metres as a double. It returns 0.0 when there is no fix or the
	 * coordinates do not parse. For example, a distanceTo of 1523.6 becomes 1524.0.
	 */
	private double showUserLocationAndCalculateDistance(DestinationDetail destinationDetail)
	{
		LocationManager locationManager = 
				(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (lastKnownLocation == null) {
			lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		double attr_latitude, attr_longitude;
		try {
			attr_latitude = Double.parseDouble(destinationDetail.getLatitude());
			attr_longitude = Double.parseDouble(destinationDetail.getLongitude());
		} catch (NumberFormatException e) {
			return 0.0;
		}
		// A Location with an empty provider name, used only to carry the target coordinates for
		// distanceTo.
		Location attr_location = new Location("");
		attr_location.setLatitude(attr_latitude);
		attr_location.setLongitude(attr_longitude);

		return lastKnownLocation != null ? 
				Math.round(lastKnownLocation.distanceTo(attr_location)*1.0)/1.0:0.0;
	}

	/**
	 * Adds one marker and records it. An id equal to the model's id, ignoring case, gets the
	 * destination icon and moves the camera there; any other id gets the attraction icon. The
	 * title is used as both title and snippet.
	 */
	private void placePins(LatLng latLng, String id, String title)
	{	
		if (googleMap == null) {
			return;
		}
		int img;

		Log.d("Destination Detail", "Detail "+ destinationEventModel.getId().equalsIgnoreCase(id));

		if (destinationEventModel.getId().equalsIgnoreCase(id)) 
		{
			img = R.drawable.map_marker_destination;
			CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(10).build();
	    	googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		else {
			img = R.drawable.map_marker_attraction;
		}

		MarkerOptions markerOptions = new MarkerOptions();
		String show = title;

		markerOptions.position(latLng);

		Log.d("Marker", "" + latLng);
		MarkerOptions marker = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(img)).title(title).snippet(show);
		Marker map = googleMap.addMarker(marker);

		geopoints_arraylist.add(map);
	}

	private void showUserLocation()
	{
		if (googleMap == null) {
			return;
		}
		double latitude =  gps.getLatitude();
		double longitude = gps.getLongitude();

		MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_location)).title("I'm here");
		Marker map = googleMap.addMarker(marker);

		geopoints_arraylist.add(map);
	}

	/**
	 * Bridge object exposed to the description page; the annotation makes checkin callable from
	 * the page's script.
	 */
	class JavaScriptInterface {
		@JavascriptInterface
		public void checkin() {
			checkUserIn();
		}
	}

	/**
	 * Each opening btn_checkin div is rewritten to the same div followed by a link and a
	 * full-width button image from the app assets. Unchecked users get the enabled image, whose
	 * link calls Android.checkin(). Checked-in users get the disabled image, with no click
	 * handler.
	 */
	public String injectCheckinButton(String html)
	{
		String html_to_inject = "<p></p>"
				+ "<div id=\"btn_checkin\">"
				+ "<a onClick=\"javascript:Android.checkin()\">"
				+ "<img id=\"btn_checkin_image\" src=\"file:///android_asset/button_checkin_large_enabled.png\" width=\"100%\" />"
				+ "</a>";

		if (has_user_check_in == true) {
			html_to_inject = "<p></p>"
					+ "<div id=\"btn_checkin\">"
					+ "<a>"
					+ "<img src=\"file:///android_asset/button_checkin_large_disabled.png\" width=\"100%\" />"
					+ "</a>";
		}

		html = html.replaceAll("<div id=\"btn_checkin\">", html_to_inject);

		return html;
	}

	/**
	 * Acts only on the first call: it calls getDeviceID and then sets the flag, so later taps do
	 * nothing.
	 */
	public void checkUserIn() {
		if (has_user_check_in == false) {
			APUtils apUtils = new APUtils();
			apUtils.getDeviceID(activity);

			has_user_check_in = true;
		}
	}
	
	/**
	 * Fits the camera to all recorded markers, with no padding and no animation. It needs a
	 * non-null map and at least one marker, because LatLngBounds.Builder.build throws when nothing
	 * was included.
	 */
	public void centerOverlays() {
		
	    LatLngBounds.Builder builder = new LatLngBounds.Builder();
	    
	    for (Marker geopoint : geopoints_arraylist) {
			builder.include(geopoint.getPosition());
		}

	    LatLngBounds bounds = builder.build();
	    int padding = 0; // offset from edges of the map in pixels
	    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

	    googleMap.moveCamera(cu);
	}

	/**
	 * Keeps the full and mini buttons in step: when the item is saved, both show the remove
	 * drawables and open the remove dialog; otherwise both show the add drawables and open the add
	 * dialog.
	 */
	public void toggleItineraryButton() {
		Button add_itinerary_button = (Button) findViewById(R.id.add_to_itinenary_button);
		Button add_itinerary_mini_button = (Button) findViewById(R.id.add_to_itinenary_mini_button);
		if (has_user_add_this_to_itinenary == true) {
			add_itinerary_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_itinerary_button));
			add_itinerary_button.setOnClickListener(removeFromMyItinenary);
			add_itinerary_mini_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_itinerary_mini_button));
			add_itinerary_mini_button.setOnClickListener(removeFromMyItinenary);
		} else {
			add_itinerary_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_itenary_button));
			add_itinerary_button.setOnClickListener(addToMyItems);
			add_itinerary_mini_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_itenary_mini_button));
			add_itinerary_mini_button.setOnClickListener(addToMyItems);
		}
	}

	/**
	 * Asks for confirmation, then adds the item to the guide itinerary and to the flat saved list,
	 * flips the buttons and opens the itinerary screen.
	 */
	private View.OnClickListener addToMyItems = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Add this to your itinerary?")
			.setCancelable(false)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Saving into Guide Itinenary
					SharedPreferences my_items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE);
					String my_items_list_json = my_items_list.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");
					SharedPreferences my_guides_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", Context.MODE_PRIVATE);
					String my_guides_list_json = my_guides_list.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");

					try {
						// An empty guide string starts a new empty list. If parsing fails, the
						// field keeps its earlier value.
						if (my_guides_list_json.length() != 0) {
							try {
								JSONArray jsonArray = new JSONArray(my_guides_list_json);

								guide_saved_item_model_list = new GuideSavedItemModelList(jsonArray);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else
						{
							guide_saved_item_model_list = new GuideSavedItemModelList();
						}
					} catch(Exception e) {
						e.printStackTrace();
					}

					GuideSavedItemModel item_model = new GuideSavedItemModel();

					// Data is an inner class, so it is created through the GuideSavedItemModel
					// instance it belongs to.
					GuideSavedItemModel.Data item = item_model.new Data();
					item.setId(destinationEventModel.getId());
					item.setImage(destinationEventModel.getImage());
					item.setTitle(destinationEventModel.getTitle());
					item.setType(destinationEventModel.getType());

					// Guide rules: skip the item if its id is already in any day. Otherwise use
					// the first day with fewer than 7 items, or else open a new day if there are
					// fewer than 7 days. With days holding 7 and 3 items, it goes into day index
					// 1. With seven full days it is left out of the guide, but the flat list below
					// still gets it.
					if(!guide_saved_item_model_list.getList().isEmpty()) {
						boolean is_already_in_list = false;
						int index_to_save = -1;

						for (int x = 0; x < guide_saved_item_model_list.getList().size(); x++) {
							for (int y = 0; y < guide_saved_item_model_list.getList().get(x).getData().size(); y++) {

								//Checking to see if this is already in the list
								if (guide_saved_item_model_list.getList().get(x).getData().get(y).getId().equalsIgnoreCase(destinationEventModel.getId())) {
									is_already_in_list = true;

									// Only the inner loop is left; the outer loop keeps going, but
									// the flag is already set.
									break;
								}
							}
						}

						if (!is_already_in_list) {
							for (int x = 0; x < guide_saved_item_model_list.getList().size(); x++)
							{
								if (guide_saved_item_model_list.getList().get(x).getData().size() < 7) {
									index_to_save = x;
									guide_saved_item_model_list.getList().get(x).getDay();

									break;
								}
							}

							if (index_to_save >= 0) {
								guide_saved_item_model_list.getList().get(index_to_save).getData().add(item);
							} else if (guide_saved_item_model_list.getList().size() < 7) {
								// The new day's label is the current day count, so the days are
								// numbered "0", "1" and so on.
								item_model.setDay(String.valueOf(guide_saved_item_model_list.getList().size()));
								item_model.getData().add(item);
								guide_saved_item_model_list.getList().add(item_model);
							}
						}
					}
					else
					{
						// The first item ever saved opens day "0".
						item_model.setDay("0");
						item_model.getData().add(item);
						
						guide_saved_item_model_list.getList().add(item_model);
					}

					// The guide is written back even when nothing was added.
					saveItemModelIntoSharedPreferences(guide_saved_item_model_list);

					// Length 2 matches "[]". An empty string or an empty array starts a new flat
					// list holding only this model.
					if (my_items_list_json.length() != 2 && my_items_list_json.length() != 0) {
						ArrayList<DestinationEventModel> model_list = new ArrayList<DestinationEventModel>();

						JSONArray model_list_json;
						try {
							model_list_json = new JSONArray(my_items_list_json);
						} catch (JSONException e1) {
							model_list_json = new JSONArray();
						}

						// Each stored entry is copied. A stored entry with the same id and type
						// stops the loop without writing, so no duplicate is saved. The model is
						// appended and committed only at the last index. If the stored string does
						// not parse, the loop never runs and nothing is written.
						for (int x = 0; x < model_list_json.length(); x++)
						{
							try {
								DestinationEventModel tempDestinationEventModel = new DestinationEventModel(model_list_json.getJSONObject(x));

								model_list.add(tempDestinationEventModel);

								if (destinationEventModel.getId().equalsIgnoreCase(tempDestinationEventModel.getId()) && destinationEventModel.getType().equalsIgnoreCase(tempDestinationEventModel.getType()))
								{
									break;
								}

								if (x == model_list_json.length()-1) {
									model_list.add(destinationEventModel);

									// ArrayList.toString joins each element's toString inside
									// brackets; hasThisItemBeenAdded later parses this string as a
									// JSONArray.
									String json_array_string = model_list.toString();
									SharedPreferences.Editor my_items_editor_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE).edit();
									my_items_editor_list.putString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", json_array_string);
									my_items_editor_list.commit();

									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						ArrayList<DestinationEventModel> model_list = new ArrayList<DestinationEventModel>();
						model_list.add(destinationEventModel);

						String json_array_string = model_list.toString();
						SharedPreferences.Editor my_items_editor_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE).edit();
						my_items_editor_list.putString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", json_array_string);
						my_items_editor_list.commit();
					}

					// Sets the flag before toggling so both buttons now open the remove dialog.
					has_user_add_this_to_itinenary = true;

					toggleItineraryButton();

					startActivity(new Intent(getBaseContext(), AddItinenaryActivity.class));
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Asks for confirmation, removes the item from both stores through removeItemFromGuide, then
	 * switches both buttons back to add.
	 */
	private View.OnClickListener removeFromMyItinenary = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Remove this to your itinerary?")
			.setCancelable(false)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					removeItemFromGuide();

					SharedPreferences my_items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", Context.MODE_PRIVATE);
					String my_items_list_json = my_items_list.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");

					SharedPreferences items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE);
					String items_list_json = items_list.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

					has_user_add_this_to_itinenary = false;

					toggleItineraryButton();

					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Writes the whole itinerary, as produced by getFullItineraryInJSON, under the guide key.
	 * commit writes synchronously, and its result is ignored.
	 */
	public void saveItemModelIntoSharedPreferences(GuideSavedItemModelList model_list)
	{
		String json_array_string = model_list.getFullItineraryInJSON();
		SharedPreferences.Editor shared_preference_trip_name = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", Context.MODE_PRIVATE).edit();
		shared_preference_trip_name.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", json_array_string);
		shared_preference_trip_name.commit();

		SharedPreferences my_items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", Context.MODE_PRIVATE);
		String my_items_list_json = my_items_list.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");

		SharedPreferences items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE);
		String items_list_json = items_list.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");
	}


	/**
	 * Scans the flat saved list for an entry with the same id and type, ignoring case. An empty or
	 * malformed store gives false. On a match it also sets the itinerary flag, but it never clears
	 * it.
	 */
	public boolean hasThisItemBeenAdded()
	{
		SharedPreferences my_items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE);
		String my_items_list_json = my_items_list.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

		JSONArray model_list_json;
		try {
			model_list_json = new JSONArray(my_items_list_json);
		} catch (JSONException e) {
			model_list_json = new JSONArray();
		}

		boolean destination_event_item_found = false;

		for (int x = 0; x < model_list_json.length(); x++)
		{
			try {
				DestinationEventModel destination_event_item = new DestinationEventModel(model_list_json.getJSONObject(x));

				if (destinationEventModel.getId().equalsIgnoreCase(destination_event_item.getId()) && destinationEventModel.getType().equalsIgnoreCase(destination_event_item.getType()))
				{
					destination_event_item_found = true;
					has_user_add_this_to_itinenary = true;

					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return destination_event_item_found;
	}

	/**
	 * Removes the item in three steps: from the stored guide, which is saved right away; from the
	 * in-memory guide; and from the flat list. Any exception in the first two steps, such as an
	 * empty guide string or a null in-memory list, is swallowed, but the flat-list step still
	 * runs.
	 */
	public void removeItemFromGuide()
	{
		/* ****** Start deleting Items from guides ************/
		SharedPreferences my_items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", Context.MODE_PRIVATE);
		String my_items_list_json = my_items_list.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");

		try {
			JSONArray json_array = new JSONArray(my_items_list_json);

			GuideSavedItemModelList guide_model_list = new GuideSavedItemModelList(json_array);

			int index_y = 0, index_z = 0;
			boolean is_in_list = false;

			for (int y = 0; y < guide_model_list.getList().size(); y++)
			{
				for (int z = 0; z < guide_model_list.getList().get(y).getData().size(); z++)
				{
					GuideSavedItemModel.Data data_from_list = guide_model_list.getList().get(y).getData().get(z);

					if (destinationEventModel.getId().equalsIgnoreCase(data_from_list.getId()) && destinationEventModel.getType().equalsIgnoreCase(data_from_list.getType()))
					{
						// Only the inner loop breaks, so if several days hold a match, the last
						// matching day's entry is removed; at most one entry is removed.
						index_y = y;
						index_z = z;
						is_in_list = true;

						break;
					}
				}
			}

			if (is_in_list) {
				guide_model_list.getList().get(index_y).getData().remove(index_z);	
			}

			//Saving the list without the removed item
			saveItemModelIntoSharedPreferences(guide_model_list);

			// The same search is repeated on the in-memory list, after the stored guide has
			// already been saved.
			int index_x = 0, index_a = 0;
			boolean is_in_object = false;
			for (int x = 0; x < guide_saved_item_model_list.getList().size(); x++) {
				for (int a = 0; a < guide_saved_item_model_list.getList().get(x).getData().size(); a++) {
					GuideSavedItemModel.Data data_from_list = guide_saved_item_model_list.getList().get(x).getData().get(a);

					if (destinationEventModel.getId().equalsIgnoreCase(data_from_list.getId()) && destinationEventModel.getType().equalsIgnoreCase(data_from_list.getType()))
					{
						index_x = x;
						index_a = a;
						is_in_object = true;

						break;
					}
				}
			}

			if (is_in_object) {
				guide_saved_item_model_list.getList().get(index_x).getData().remove(index_a);
			}
		}
		catch (Exception e) {

		}

		/* ****** End deleting Items from guides ************/
		SharedPreferences items_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE);
		String items_list_json = items_list.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

		// The flat list is rebuilt, keeping entries whose id or type differs. Entries that fail to
		// parse are dropped, and an empty or malformed store is saved as "[]".
		JSONArray model_list_json_to_save = new JSONArray();

		JSONArray model_list_json;
		try {
			model_list_json = new JSONArray(items_list_json);
		} catch (JSONException e1) {
			model_list_json = new JSONArray();
		}

		for (int x = 0; x < model_list_json.length(); x++)
		{
			try {
				DestinationEventModel destination_event_item = new DestinationEventModel(model_list_json.getJSONObject(x));

				if (!destinationEventModel.getId().equalsIgnoreCase(destination_event_item.getId()) || !destinationEventModel.getType().equalsIgnoreCase(destination_event_item.getType()))
				{
					model_list_json_to_save.put(model_list_json.getJSONObject(x));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String json_array_string = model_list_json_to_save.toString();
		SharedPreferences.Editor my_items_editor_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", Context.MODE_PRIVATE).edit();
		my_items_editor_list.putString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", json_array_string);
		my_items_editor_list.commit();
	}

	/**
	 * Shows a cancellable loading dialog and URL-encodes the id. The item type picks the event or
	 * destination endpoint, and the callback turns the response into the matching detail fill.
	 */
	private void getExploreData(final DestinationEventModel model) {

		progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Loading...", true,
				true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		String id = model.getId();
		try {
			id = URLEncoder.encode(id, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url;
		if (model.getType().equalsIgnoreCase("events")) {
			url = "http://www.tourism.gov.my/en/mobile_services/get_event/%id/";
		} else {
			url = "http://www.tourism.gov.my/en/mobile_services/get_destination/%id/";
		}

		// URL-encoding leaves no '$' or '\' that replaceAll would treat as special in the
		// replacement text.
		url = url.replaceAll("%id", id);

		HttpUtils.httpGetRequest(mContext, url, new HttpResponseCallback() {

			@Override
			public void onCompleteHttpResponse(String whichUrl, String jsonResponse) {

				// Dismissed before parsing so the dialog closes whether the response succeeds or
				// fails.
				progressDialog.dismiss();
				JSONObject jsonObject;
				try {
					Log.d("Task", jsonResponse);

					jsonObject = new JSONObject(jsonResponse);
					// A status of "fail" only shows a toast. Any other status is parsed by the
					// item's type; a JSON error shows the same toast.
					if (jsonObject.getString("status").equals("fail")) {
						Toast.makeText(mContext, "Fail to load", Toast.LENGTH_LONG).show();
					} else {
						if (model.getType().equalsIgnoreCase("events")) {
							EventDetailWrapperModel wrapper = new EventDetailWrapperModel(jsonObject);

							populateEventModelValues(wrapper.getEventDetail());
						} else {
							DestinationDetail destinationDetail = new DestinationDetail(jsonObject);

							populateDestinationModelValues(destinationDetail);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Fail to load", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	public void postingTwitterFeed(String url, String description)
	{
		APShareHelper.postTwitterFeed(this, description, url);
	}

	/**
	 * Descriptions longer than 300 characters are cut to their first 199 characters plus "...", so
	 * 350 characters become 202. Lengths up to 300 pass unchanged, and an empty caption is sent.
	 */
	public void postingFacebookFeeds(String title, String image, String url, String description) 
	{
		String string_to_show = description;
		if (description.length() > 300) {
			string_to_show = description.substring(0, 199);

			description = string_to_show+"...";
		}

		APShareHelper.postFacebookFeed(this, title, "", description, url, image);
	}

	/**
	 * Returning false leaves every touch to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
