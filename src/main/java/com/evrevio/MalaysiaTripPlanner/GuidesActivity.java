/*
 * Shows a trip itinerary split into numbered days, one day per page, and lets the user page
 * between days, set the trip length, move or remove items, pick an arrival date and save or
 * retrieve the trip through the tourism web service. The shared state is
 * guide_saved_item_model_list, a list of day models whose day strings run "0", "1" and so on. It
 * is filled from the GUIDES_ITINERARY preference, from the MY_ITEMS preference, or from the server
 * when the launching intent carries a trip model and an email. loadGuides must run before
 * createGuideItemRows, because it wires the buttons and spinners and sets the email and trip list
 * the rows read. The should_load_item_selected flag stops the trip-length spinner from reshaping
 * the day list while the code itself changes selections or redraws.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrevio.MalaysiaTripPlanner.customviews.APEditTextView;
import com.evrevio.MalaysiaTripPlanner.customviews.APTextView;
import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.models.GuideSavedItemModel;
import com.evrevio.MalaysiaTripPlanner.models.GuideSavedItemModelList;
import com.evrevio.MalaysiaTripPlanner.models.GuideTripModelList;
import com.evrevio.MalaysiaTripPlanner.models.TripModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.APUtils;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog cancel and dismiss listener interfaces only with empty bodies; each dialog
 * it opens brings its own click or cancel handler.
 */
public class GuidesActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	/**
	 * Choices for the trip-length spinner; position p means a trip of p + 1 days, so at most
	 * seven.
	 */
	private String[] days = { "1 day", "2 days", "3 days", "4 days",
			"5 days", "6 days", "7 days" };
	/**
	 * Labels for each row's move-to-day spinner; only the first maximum_days entries are shown.
	 */
	private String[] day_of_trip = { "Day 1","Day 2","Day 3","Day 4","Day 5","Day 6","Day 7" };

	/**
	 * Trip models from the launching or returned intent; only the first entry is read, for its
	 * title and arrival date.
	 */
	private GuideTripModelList trip_model_list = null;
	/**
	 * Email used for the server lookup and shown in the email field; it is also updated when the
	 * user presses enter in that field or changes the trip length.
	 */
	private String email = null;
	/*
	 * 0 = Day 1
	 * 1 = Day 2
	 * 2 = Day 3
	 * so on only up to 7...
	 */
	private int currently_showing_day = 0;
	/**
	 * One more than the highest day index found by getMaximumDays, which only ever raises it, so
	 * callers reset it to 0 before a recount after days are removed.
	 */
	private int maximum_days = 0;
	/**
	 * Serves as the item cap per day and as the cap on the number of days when
	 * reloadItineraryItems spreads saved items over days.
	 */
	private int maximum_item_per_page = 7;
	
	/**
	 * The itinerary being shown and edited; each entry is one day holding a list of item data.
	 */
	private GuideSavedItemModelList guide_saved_item_model_list = null;

	/**
	 * When false, the trip-length spinner's listener ignores selection events, so programmatic
	 * selections and redraws do not add or drop days.
	 */
	private boolean should_load_item_selected = false;

	/**
	 * Shared by the load and save requests; onDestroy dismisses it if one was ever shown.
	 */
	ProgressDialog progressDialog;
	Context mContext;
	/**
	 * Drop-down panel hidden on back press.
	 */
	private PulldownView pullDownView;
	/**
	 * Used as the context for alert dialogs; it is set at the end of onCreate, before any click
	 * can show one.
	 */
	private Activity activity;

	/**
	 * Today's date by default, refreshed in loadGuides and createGuideItemRows, and used to seed
	 * the date picker.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Date text chosen in the picker, in d/M/yyyy form with a trailing space; when the trip has no
	 * stored date, createGuideItemRows shows this text in preference to today.
	 */
	String dateTime = "";

	/**
	 * Id handed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 1000;
	/**
	 * Request code for the retrieve screen; onActivityResult checks the result code against this
	 * same value, so that screen has to return 1001 as its result code.
	 */
	static final int RESULT_GUIDE_OK = 1001;

	/**
	 * Builds the static screen, then loads the trip from the intent and merges the saved items
	 * into days before the first drawing of rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_view);
		mContext = this;
		
		// The shared header view holds an image switcher; this screen gives it a fixed background.
		ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.header_view).findViewById(R.id.main_background);
		imageSwitcher.setBackgroundResource(R.drawable.background_without_text_photo_6);
		
		// The footer shows the app's version name; a lookup failure only logs and leaves it unset.
		pullDownView = new PulldownView(this);
        pullDownView.engagePulldownTab();
        
        FooterView footerView = new FooterView(this);
	    footerView.setupFooterButtons();
	    
	    try {
	    	String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	    	footerView.setVersionName(version_number);
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    
        // Share buttons sit inside the footer layout, so they are looked up from it.
        ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
    	
    	ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
		share_button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	postingFacebookFeeds();
	        }
	    });
		
		ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
		twitter_button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	postingTwitterFeed();
	        }
	    });
        
        engageBackButton();
        
        // Starts with an empty list so that loadGuides and reloadItineraryItems never see null
        // here.
        guide_saved_item_model_list = new GuideSavedItemModelList();

        Intent intent = getIntent();
		loadGuides(intent);
		
		// Clears any rows first, then merges the stored items and draws only the rows for day 0.
		removeAllGuideItemsViews();
		reloadItineraryItems();
		createGuideItemRows(guide_saved_item_model_list);

		// Must be set before a dialog is built; handlers that use it run only on user clicks,
		// after onCreate returns.
		activity = this;
	}
	
	/**
	 * Dismissing here keeps a progress dialog that is still open from outliving the activity's
	 * window.
	 */
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * On every return to the screen, reloads the trip from the intent and rebuilds the day list
	 * from preferences.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		
		ConnectionManager.checkInternetConnection(this);
		
		// Reset so that getMaximumDays can lower the count if the reloaded itinerary has fewer
		// days.
		maximum_days = 0;
		
		loadGuides(getIntent());
		
		removeAllGuideItemsViews();
		// Emptying the list means that, when no stored itinerary exists, the saved items are laid
		// out again from day 0 instead of being added to old days.
		guide_saved_item_model_list.getList().clear();
		reloadItineraryItems();
	}
	
    /**
     * Super is not called, so this activity is not finished; the home activity is brought forward
     * instead.
     */
    @Override
    public void onBackPressed() {
    	// REORDER_TO_FRONT moves an existing instance of the home activity to the top rather than
    	// stacking a new one.
    	Intent intent = new Intent(getApplicationContext(), TourismMalaysiaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        
    	pullDownView.hidePullDownView();
    	return;
    }
	
	/**
	 * Only the result code is checked; the request code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The retrieve screen returned a trip; the flag stays off while loadGuides resets the
		// spinners, then is turned back on for user changes.
		if(resultCode == RESULT_GUIDE_OK){
			should_load_item_selected = false;
			loadGuides(data);
			should_load_item_selected = true;
		} 
		else if( resultCode == 900){
			
			// The after-save screen reports in ReturnKey whether the form is to be cleared; if so
			// the email, trip list and fields are blanked so the next load has no trip to fetch.
			boolean is_empty = data.getExtras().getBoolean("ReturnKey");
			if(is_empty){
				email = "";
				if(trip_model_list!=null)
					trip_model_list.removeAll(trip_model_list);
				else
					trip_model_list = new GuideTripModelList();
				// A single blank trip is kept, because createGuideItemRows reads entry 0 of this
				// list.
				trip_model_list.add(new TripModel());
				
				((APEditTextView)findViewById(R.id.nameOfGuideTextField)).setText("");
				((APTextView)findViewById(R.id.date_title)).setText("");
			}
			
		}
	}
	
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// Months from the picker start at 0, so selectedMonth 2 is shown as 3, giving text like
		// 5/3/yyyy with a trailing space; SaveGuideItemsHttpTask parses this with dd/MM/yyyy,
		// which accepts single digits and ignores the trailing text.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into the text view
			APTextView date_title = (APTextView) findViewById(R.id.date_title);
			// Kept in dateTime so createGuideItemRows shows the chosen date again after a redraw
			// when the trip has no stored date.
			dateTime = ""+day+"/"+(month+1)+"/"+year+" ";
			date_title.setText(dateTime);

			// set selected date into date picker also
			view.init(year, month, day, null);
			
		}
	};
	
	/**
	 * showDialog creates a managed dialog once per id and reuses it later, so the picker starts
	 * from the year, month and day fields only the first time; the listener's init call keeps it
	 * in step afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	   DatePickerDialog dialog=null;
	   switch (id) {
	   // Any other id returns null.
	   case DATE_DIALOG_ID:
	      // set date picker as current date
	      dialog =  new DatePickerDialog(this, datePickerListener,
	                 year, month,day);
	      dialog.getDatePicker().invalidate();
	      break;
	   }
	   return dialog;
	}

	/**
	 * Rebuilds the day list from the stored itinerary, then adds each saved item not already
	 * present into the first day with room. Per-item parse errors are logged and that item is
	 * skipped.
	 */
	private void reloadItineraryItems(){
		
		// MY_ITEMS holds a flat JSON array of saved places and events, which this method spreads
		// over days.
		SharedPreferences my_items_list = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS", 0);
		String my_items_list_json = my_items_list.getString( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

		// get stored item list
		SharedPreferences shared_preference = GuidesActivity.this
				.getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0);
		String item_list_json = shared_preference.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");
		
		
		
		// If the stored itinerary is absent or fails to parse, the list keeps whatever it held
		// before.
		try {
			if (item_list_json.length() != 0) {
				JSONArray jsonArray = new JSONArray(item_list_json);
				guide_saved_item_model_list = new GuideSavedItemModelList(jsonArray);
			}
		}
		catch(Exception e){
			
		}
		
		JSONArray model_list_json = new JSONArray();
		
		// Text that does not parse as a JSON array falls back to an empty array, so nothing is
		// merged.
		try {
			model_list_json = new JSONArray(my_items_list_json);
		}
		catch(JSONException e){
			model_list_json = new JSONArray();
		}
		
		// One day model is created before the loop; it is used only when the list is empty, which
		// can happen just once, for the first item, because that item is then added to it.
		GuideSavedItemModel item_model = new GuideSavedItemModel();
		// Each saved entry is converted into day item data holding id, title, type and image.
		for(int x=0;x<model_list_json.length(); x++){
					
			try {
				DestinationEventModel destinationEventModel = new DestinationEventModel( model_list_json.getJSONObject(x) );
				GuideSavedItemModel.Data item = item_model.new Data();
				item.setId(destinationEventModel.getId());
				item.setTitle(destinationEventModel.getTitle());
				item.setType(destinationEventModel.getType());
				item.setImage( destinationEventModel.getImage() );
				
				// check duplicate entries
				if (guide_saved_item_model_list != null){
					
					// An item counts as present when any day already holds an entry with the same
					// id and type, compared without regard to case.
					boolean is_already_added_to_the_list = false;
					
					for (int y = 0; y < guide_saved_item_model_list.getList().size(); y++) {
		
						for (int z = 0; z < guide_saved_item_model_list.getList().get(y)
								.getData().size(); z++) {
		
							GuideSavedItemModel.Data data_from_list = guide_saved_item_model_list.getList().get(y)
									.getData().get(z);
							
							if( data_from_list.getId().equalsIgnoreCase(item.getId()) 
							&& data_from_list.getType().equalsIgnoreCase(item.getType())){
								
								is_already_added_to_the_list = true;
							}
							
						}
					}
					
					// With no days yet, the item starts day "0".
					if (guide_saved_item_model_list.getList().isEmpty()) {
						
						item_model.setDay("0");
						item_model.setData(new ArrayList<GuideSavedItemModel.Data>());
						item_model.getData().add(item);
						guide_saved_item_model_list.getList().add(item_model);
					} else {
	
						// Days are scanned in order; the first day with fewer than 7 items takes
						// the item and stops the scan. A day with exactly 7 sets the flag for a
						// new day, and a later day with room clears it again.
						boolean do_we_need_to_add_a_new_day = false;
						
						// A duplicate skips the scan entirely, so the flag stays false and nothing
						// is added.
						if( is_already_added_to_the_list == false){
							
							for (int y = 0; y < guide_saved_item_model_list.getList().size(); y++) {
									
									// there are 7 items in that day...we need to add to a newly created day
									if (guide_saved_item_model_list.getList()
											.get(y).getData().size() == this.maximum_item_per_page) {
	
										do_we_need_to_add_a_new_day = true;
	
									}
									else if (guide_saved_item_model_list.getList()
											.get(y).getData().size() < this.maximum_item_per_page) {
	
										guide_saved_item_model_list.getList()
												.get(y).getData().add(item);
										do_we_need_to_add_a_new_day = false;
										break;
									}
							}
						}
						
						// A new day is made only when every scanned day was full and there are not
						// yet 7 days. For example, with days "0" and "1" holding 7 items each, the
						// item starts day "2"; with 7 full days it is not added.
						if (do_we_need_to_add_a_new_day
								&& guide_saved_item_model_list.getList().size() != this.maximum_item_per_page) {
		
							// The new day's index equals the current day count, which continues
							// the sequence "0", "1", ... with no gap.
							int day_to_increment = guide_saved_item_model_list
									.getList().size();
		
							GuideSavedItemModel new_day_item_model = new GuideSavedItemModel();
							new_day_item_model.setDay(String.valueOf(day_to_increment));
							new_day_item_model.setData(new ArrayList<GuideSavedItemModel.Data>());
							new_day_item_model.getData().add(item);
		
							guide_saved_item_model_list.getList().add(
									new_day_item_model);
						}
						
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * The on-screen back arrow behaves like the hardware back key.
	 */
	private void engageBackButton() {
		ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
		
		View.OnClickListener returnToPreviousActivity = new View.OnClickListener() {
	        public void onClick(View v) {
	        	onBackPressed();
	        }
	    };
		
		back_image_view.setOnClickListener( returnToPreviousActivity );
	}
	
	/**
	 * Resets to day 0, fills the form from the intent or from stored details, starts the server
	 * lookup when possible, and wires the save, retrieve, trip-length, date and paging controls.
	 * It runs again on each resume and each retrieve result.
	 */
	@SuppressLint("CutPasteId")
	public void loadGuides(Intent intent) {
		currently_showing_day = 0;
		
		
		
		// May contain or may not contain the params
		final APEditTextView emailTextField = (APEditTextView) findViewById(R.id.emailTextField);
		
		// Pressing enter in the email field copies its text into the email field of this class.
		setKeyListenerToEmail(emailTextField);
		
		APEditTextView nameOfGuideTextField = (APEditTextView) findViewById(R.id.nameOfGuideTextField);
		APTextView date_title = (APTextView) findViewById(R.id.date_title);
		
		// A missing extras bundle or a missing email extra throws a NullPointerException here,
		// which is caught and logged; the rest of this block, including the server request, is
		// then skipped.
		try{
			trip_model_list = (GuideTripModelList) intent.getExtras().getParcelable(
					"com.evrevio.MalaysiaTripPlanner.GUIDES_MODEL");
			
			// An empty email extra means the form is filled from the details saved on the last
			// save or load.
			email = intent.getExtras().getString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL"); 
	
	
			if (email.length() < 1) {
				
				SharedPreferences shared_preference = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0);
				String email_string = shared_preference.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", null);
				
				String trip_name_string = shared_preference.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_TITLE", null);
				String trip_date_string = shared_preference.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_DATE", null);
				
				email_string = shared_preference.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", null);
				email = email_string;
				
				emailTextField.setText(email_string);
				nameOfGuideTextField.setText(trip_name_string);
				date_title.setText(trip_date_string);
	
			} else {
				emailTextField.setText(email);
			}
			
			// The itinerary is fetched only when there is a trip to name and an email to look it
			// up by.
			if(trip_model_list!=null && email != null && !trip_model_list.isEmpty()) {
				
				TripModel trip_model_data = trip_model_list.get(0);
				
				// A cancelable progress dialog; cancelling only dismisses it and does not stop the
				// request.
				progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia",
						"Loading...", true, true, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
				
				// The server finds the trip by the user's email and the title of the first trip
				// model.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair( "userEmail", email));
				nameValuePairs.add(new BasicNameValuePair( "userTripPlanner", trip_model_data.getTitle() ));
				
				// The callback rebuilds everything from the response in order: stored header
				// details, the day list, the stored itinerary, MY_ITEMS derived from it, then the
				// rows and paging text.
				HttpUtils.httpPostRequest( "http://www.tourism.gov.my/en/mobile_services/get_itinerary_items", nameValuePairs, new HttpResponseCallback() {
					
					@Override
					public void onCompleteHttpResponse(String whichUrl, String jsonResponse) {
						GuidesActivity.this.progressDialog.dismiss();
						
						try {
							Log.d("Task", jsonResponse);
							
							JSONObject jsonObject = new JSONObject(jsonResponse);
							GuidesActivity.this.saveDataToSharedPreference(jsonObject);
			
							// A response without an itinerary array throws, so the handler below
							// logs it and the current list stays as it was.
							JSONArray jsonArray = jsonObject.getJSONArray("itinerary");
							
							GuidesActivity.this.guide_saved_item_model_list = new GuideSavedItemModelList(jsonArray);
			
							// The itinerary must be stored before populateSharedPrefenceOnMyItem
							// runs, because that method reads it back from preferences.
							GuidesActivity.this.saveItemModelIntoSharedPreferences(GuidesActivity.this.guide_saved_item_model_list);
							
							GuidesActivity.this.populateSharedPrefenceOnMyItem();
							// Reset so the day count comes only from the downloaded days.
							GuidesActivity.this.maximum_days = 0;
							
							
							GuidesActivity.this.removeAllGuideItemsViews();
							
							GuidesActivity.this.createGuideItemRows(GuidesActivity.this.guide_saved_item_model_list);
							
							GuidesActivity.this.updatePagingCopy();
						} 
						catch (JSONException e) {
							GuidesActivity.this.progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				});
			}
		}
		catch(NullPointerException e){
			
			e.printStackTrace();
		}
		
		// Save checks in order a valid email, a non-empty trip name and at least one item on any
		// day, then asks for confirmation before storing the details locally and posting them.
		Button save_guide_button = (Button) findViewById(R.id.save_guide_button);
		
		save_guide_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				final APEditTextView emailTextField = (APEditTextView) findViewById(R.id.emailTextField);
				final APEditTextView nameOfGuideTextField = (APEditTextView) findViewById(R.id.nameOfGuideTextField);
				final APTextView date_title = (APTextView) findViewById(R.id.date_title);
				
				String trip_email = emailTextField.getText().toString();
				String trip_name = nameOfGuideTextField.getText().toString();
				String trip_date = date_title.getText().toString();
				
				
				APUtils util = new APUtils();

				// Email validity is decided by APUtils.isValidEmail.
				if( !util.isValidEmail(trip_email) ) {

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("Invalid email address")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}
				else if(trip_name.length() == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("Trip name is required")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {
					
					ArrayList<GuideSavedItemModel> list = GuidesActivity.this.guide_saved_item_model_list.getList();
					
					// The guide counts as empty unless some day's data list has at least one item.
					Boolean is_guide_empty = true;
					for(int x=0;x<GuidesActivity.this.guide_saved_item_model_list.getList().size(); x++){
						
							GuideSavedItemModel item = GuidesActivity.this.guide_saved_item_model_list.getList().get(x);
							
							if(item.getData().size()>0)
								is_guide_empty = false;
						
					}
					
					if(is_guide_empty){
					
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage("Please add items to your itinerary before save.")
						.setCancelable(false)
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						
						
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("Are you sure you want to save?")
					.setCancelable(false)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("Save", new DialogInterface.OnClickListener() {
						
						// The fields are read again here, at the moment of confirmation, and the
						// details are stored locally before the request is sent.
						public void onClick(DialogInterface dialog, int id) {
							
							APEditTextView emailTextField = (APEditTextView) findViewById(R.id.emailTextField);
							APEditTextView nameOfGuideTextField = (APEditTextView) findViewById(R.id.nameOfGuideTextField);
							APTextView date_title = (APTextView) findViewById(R.id.date_title);
							
							String trip_email = emailTextField.getText().toString();
							String trip_name = nameOfGuideTextField.getText().toString();
							String trip_date = date_title.getText().toString();
		
							saveDetailToShareInstance(trip_email, trip_name, trip_date);
							SaveGuideItemsHttpTask( trip_email, trip_name, trip_date, GuidesActivity.this.guide_saved_item_model_list);

							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					
				}
			}
		});
		
		
		// Opens the retrieve screen; its result is handled by the RESULT_GUIDE_OK branch of
		// onActivityResult.
		TextView retrieve_guide_textview = (TextView) findViewById(R.id.retrieve_guide_textview);
		
		
		retrieve_guide_textview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent = new Intent(getBaseContext(), GuidesRetrieveEmailActivity.class);
				GuidesActivity.this.startActivityForResult( intent, RESULT_GUIDE_OK);
			}
		});
		
		// Trip-length spinner; choosing position p makes the day list exactly p + 1 days long.
		final Spinner day_spinner = (Spinner) findViewById(R.id.day_spinner_imageview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, days);
		
		
		// Kept off while the adapter is set and the saved length is selected below, so those
		// changes do not reshape the list.
		should_load_item_selected = false;
		day_spinner.setAdapter(adapter);
		day_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Acts only after setup has turned the flag back on; the typed email is taken from
				// the field at that point.
				if( guide_saved_item_model_list != null && GuidesActivity.this.should_load_item_selected ) {
					GuidesActivity.this.email = emailTextField.getText().toString();
					
					int index = day_spinner.getSelectedItemPosition();
					int trip_duration = index + 1;
					ArrayList<GuideSavedItemModel> list_to_add_days = guide_saved_item_model_list
							.getList();

					// Growing adds empty day models numbered from the current count, so going from
					// 2 days to "4 days" adds days "2" and "3". Shrinking removes days from the
					// end, dropping their items from the list.
					if (trip_duration != list_to_add_days.size()) {
						if (trip_duration > list_to_add_days.size()) {
							for (int x = list_to_add_days.size(); x < trip_duration; x++) {
								GuideSavedItemModel new_day_guide_item = new GuideSavedItemModel();
								new_day_guide_item.setDay(String.valueOf(x));
								list_to_add_days.add(new_day_guide_item);
							}
						} else if (trip_duration < list_to_add_days.size()) {

							// Removing from the highest index down keeps each remaining index
							// valid; going from 3 days to "1 day" removes index 2, then index 1.
							for (int x = list_to_add_days.size() - 1; x >= trip_duration; x--) {
								list_to_add_days.remove(x);
							}
							
							// getMaximumDays only raises the count, so it is zeroed here to let it
							// fall to the new length.
							maximum_days = 0;
						}
					}

					guide_saved_item_model_list.setList(list_to_add_days);
					
					removeAllGuideItemsViews();
					createGuideItemRows(guide_saved_item_model_list);
					getMaximumDays(guide_saved_item_model_list);
					
					updatePagingCopy();
					togglePrevNextButtons();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// Sets maximum_days from the current list so the spinner below can show the trip's length.
		if( guide_saved_item_model_list != null ) {
			getMaximumDays( guide_saved_item_model_list );
		}
	
		Spinner day_imageview = (Spinner) findViewById(R.id.day_spinner_imageview);
		// The spinner position is one less than the day count, so 3 days selects "3 days".
		day_imageview.setSelection( maximum_days - 1 );
		
		should_load_item_selected = true;
		ImageView date_imageview = (ImageView) findViewById(R.id.date_imageview);
		date_imageview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showDialog(DATE_DIALOG_ID);
			}
		});

		/** Get the current date */
		final Calendar cal = Calendar.getInstance();
		// Today's date seeds the date picker fields.
		cal.setTime(new Date());

		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		// Paging listeners are set here, so each call to loadGuides replaces them.
		setupPagingButtons();
		updatePagingCopy();
	}

	/**
	 * Raises maximum_days to one more than the highest day index; days "0", "1" and "4" give 5.
	 * Blank day strings are skipped, and a non-numeric one would throw NumberFormatException.
	 */
	private void getMaximumDays( GuideSavedItemModelList list ){
		
		if( list != null ) {
			for( GuideSavedItemModel item : list.getList() ) {
				if( item.getDay().length() > 0 ) {
					int x = Integer.parseInt(item.getDay()) + 1;
					maximum_days = x > maximum_days ? x : maximum_days;
				}
			}
		}
	
	}
	
	
	/**
	 * Stores the email, arrival date and trip name from a server response; optString gives an
	 * empty string for any missing key. Each key is written and committed with its own editor.
	 */
	public void saveDataToSharedPreference(JSONObject json_object) {

		String arrive_dt = json_object.optString("arrive_dt");
		String email = json_object.optString("email");
		String trip_name = json_object.optString("trip_name");

		SharedPreferences.Editor shared_preference_email = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0)
				.edit();
		shared_preference_email.putString( "com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", email );
		shared_preference_email.commit();

		SharedPreferences.Editor shared_preference_date = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0)
				.edit();
		shared_preference_date.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_DATE", arrive_dt);
		shared_preference_date.commit();

		SharedPreferences.Editor shared_preference_trip_name = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0)
				.edit();
		shared_preference_trip_name.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_TITLE", trip_name);
		shared_preference_trip_name.commit();

	}

	/**
	 * Writes the full itinerary JSON to GUIDES_ITINERARY, where reloadItineraryItems and
	 * populateSharedPrefenceOnMyItem read it back.
	 */
	public void saveItemModelIntoSharedPreferences(GuideSavedItemModelList list) {
		String json_array_string = list.getFullItineraryInJSON();
		SharedPreferences.Editor shared_preference_trip_name = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0 ).edit();
		shared_preference_trip_name.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", json_array_string);
		shared_preference_trip_name.commit();

		String item_list_json = GuidesActivity.this.getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0).getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");

	}

	/**
	 * Writes the form's email, trip name and date in one commit; loadGuides shows them when the
	 * intent's email is empty.
	 */
	public void saveDetailToShareInstance(String email, String trip_name,
			String date) {

		SharedPreferences.Editor shared_preference = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0).edit();
		shared_preference.putString( "com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", email);
		shared_preference.putString( "com.evrevio.MalaysiaTripPlanner.GUIDES_TITLE", trip_name);
		shared_preference.putString( "com.evrevio.MalaysiaTripPlanner.GUIDES_DATE", date);
		shared_preference.commit();

	}
	
	/**
	 * Replaces MY_ITEMS with every item from the stored itinerary, all days flattened into one
	 * list, keeping id, title, image and type.
	 */
	public void populateSharedPrefenceOnMyItem(){
		
		String item_list_json = GuidesActivity.this.getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0)
				.getString( "com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");
		
		// Any failure, such as itinerary text that does not parse, skips the write and leaves
		// MY_ITEMS as it was.
		try{
		
		ArrayList<DestinationEventModel> model_list = new ArrayList<DestinationEventModel>();
		if (item_list_json.length() != 0) {
			JSONArray jsonArray = new JSONArray(item_list_json);
			GuideSavedItemModelList guide_model_list = new GuideSavedItemModelList(jsonArray);
			
			for (int y = 0; y < guide_model_list.getList().size(); y++) {
				for (int z = 0; z < guide_model_list.getList().get(y)
						.getData().size(); z++) {

					GuideSavedItemModel.Data data_from_list = guide_model_list.getList().get(y)
							.getData().get(z);
					
					DestinationEventModel item_model = new DestinationEventModel();
					
					item_model.setId(data_from_list.getId());
					item_model.setTitle(data_from_list.getTitle());
					item_model.setImage( data_from_list.getImage() );
					item_model.setType(data_from_list.getType());
					
					model_list.add(item_model);
				}
			}
			
		}
				
		// The list's string form is stored here, and reloadItineraryItems and
		// removeItemModelFromDay later parse it as a JSON array.
		SharedPreferences.Editor my_items_editor_list = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS", 0).edit();
		my_items_editor_list.putString( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", model_list.toString());
		my_items_editor_list.commit();
		
		} catch(Exception e){
			
		}
		
	}

	/**
	 * Fills the header fields, then adds one row for each item of the day whose day string equals
	 * currently_showing_day; rows of other days are not built. Each row carries its own move,
	 * remove and open handlers.
	 */
	public void createGuideItemRows( GuideSavedItemModelList list ) {
		
		ViewGroup guides_detail_view = (ViewGroup) findViewById(R.id.guides_detail_view);

		final APEditTextView emailTextField = (APEditTextView) findViewById(R.id.emailTextField);
		setKeyListenerToEmail(emailTextField);
		
		// A null email becomes empty so the field never receives null.
		if (email == null) {
			email = "";
		}
		
		emailTextField.setText(email);

		EditText nameOfGuideTextField = (EditText) guides_detail_view
				.findViewById(R.id.nameOfGuideTextField);

		
		// Guarantees the trip list has an entry 0 for the title and date below.
		if (trip_model_list == null) {
			TripModel new_trip_model = new TripModel();
			trip_model_list = new GuideTripModelList();
			trip_model_list.add(new_trip_model);
		}
		
		TripModel trip_model = trip_model_list.get(0);
		
		// A title is shown only when it is longer than one character; otherwise the field keeps
		// its text.
		if (trip_model.getTitle().length() > 1) {
			nameOfGuideTextField.setText(trip_model.getTitle());
		}
		
		
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		
		// Displayed dates use a fixed UTC+8 offset, not the device time zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		APTextView date_title = (APTextView) findViewById(R.id.date_title);
		
		Date date;
		String parsedDate = null;
		
		// A blank or "0" stored date falls back to the picked date text, or to today when none was
		// picked.
		if( trip_model.getDate().length() == 0 || trip_model.getDate().equalsIgnoreCase("0") ) {
			if( dateTime.length() > 0 ) {
				parsedDate = dateTime;
			} else {
				date = new Date();
				parsedDate = format.format(date);
			}
		} else {
			// The stored date is in seconds, so "000" is appended to make milliseconds; a value of
			// 86400 becomes 86400000 ms, one day after the epoch.
			date = new Date(Long.parseLong( trip_model.getDate() + "000" ));
			parsedDate = format.format(date);
		}
	
		date_title.setText(parsedDate);

		/** Get the current date */
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		// Resets the picker fields to today on every redraw.
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);

		// The day count must be known before the rows' day spinners are built from it.
		getMaximumDays( list );
		togglePrevNextButtons();
		
		final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.myguides_linear_layout);
		
		if( list != null ) {
			final ArrayList<GuideSavedItemModel> current_page_list = list.getList();
			for( int x=0;x < current_page_list.size();x++ ) {
				
				GuideSavedItemModel model = (GuideSavedItemModel)current_page_list.get(x);
				
				// Days added by the trip-length spinner have no data list, and the null check
				// skips them.
				if( model.getData() != null && model.getDay().equalsIgnoreCase( String.valueOf( currently_showing_day ) ) ) {
							
					for (int y = 0; y < model.getData().size(); y++) {
						
						// The inflated row is not attached here; addView at the end of the loop
						// attaches it.
						final View guides_row_view = LayoutInflater.from(this).inflate(R.layout.guides_row_view, null);
						final GuideSavedItemModel.Data item_model = (GuideSavedItemModel.Data) model.getData().get(y);
						
						TextView guide_row_title = (TextView) guides_row_view.findViewById(R.id.guide_row_title);
						guide_row_title.setText(item_model.getTitle());
				
						String image_url = item_model.getImage(); 
						// Spaces are encoded as %20 so the URL can be loaded; other characters
						// pass unchanged.
						image_url = image_url.replace(" ", "%20");
						ImageView guide_list_view_row_image = (ImageView) guides_row_view.findViewById( R.id.guide_list_view_row_image);
						
						// Picasso loads the image, with a progress drawable as placeholder and as
						// error image; an exception while starting the load sets that drawable
						// directly.
						try{
							Picasso.with(this).load(image_url)
							.placeholder(android.R.drawable.progress_indeterminate_horizontal)
							.error(android.R.drawable.progress_indeterminate_horizontal)
							.into(guide_list_view_row_image);
						} catch(Exception e){
							e.printStackTrace();
							guide_list_view_row_image.setImageResource( android.R.drawable.progress_indeterminate_horizontal );
						}
				
						final Spinner day_spinner = (Spinner) guides_row_view.findViewById(R.id.add_to_itinenary_my_items_spinner);
						
						// The move spinner offers "Day 1" to "Day N", where N is maximum_days.
						String[] days_to_show = new String[ maximum_days ];
						for( int days_x = 0;days_x<maximum_days; days_x++){
							days_to_show[days_x] = day_of_trip[days_x];
						}
				
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item, days_to_show);
						day_spinner.setAdapter(adapter);
				
						// Both arms give currently_showing_day, so the spinner starts on the
						// page's own day.
						day_spinner.setSelection( currently_showing_day == 0 ? currently_showing_day : currently_showing_day );
						// The listener is attached from a posted Runnable rather than at once, so
						// it is not yet in place while the row is being configured.
						day_spinner.post(new Runnable() {
							
							public void run() {
								day_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									
									public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
										// The chosen position is a day index; the day model whose
										// numeric day matches gets the item.
										int index = day_spinner.getSelectedItemPosition();
										Iterator i = current_page_list.iterator();
										while( i.hasNext() ) {
				
											GuideSavedItemModel guide_model_by_day = (GuideSavedItemModel)i.next();
				
											if( guide_model_by_day.getDay().length() > 0 ) {
												
												int current_day_its_at = Integer.parseInt( guide_model_by_day.getDay() );
												
												if( current_day_its_at == index ) {
													// The item is first removed from every day and then
													// appended to the target, so it is never in two
													// days. Choosing Day 3 for an item on Day 1 moves it
													// from day "0" to day "2", and the redraw drops its
													// row from this page.
													for (GuideSavedItemModel day_model : guide_saved_item_model_list.getList()) {
														day_model.getData().remove(item_model);
													}
													guide_model_by_day.getData().add(item_model);
				
													GuidesActivity.this.saveItemModelIntoSharedPreferences(guide_saved_item_model_list);
													removeAllGuideItemsViews();
													// A full redraw of the current page follows each
													// move, after the new layout is stored.
													createGuideItemRows(guide_saved_item_model_list);
												}
												
											}
										}
										
									}
				
									public void onNothingSelected(AdapterView<?> arg0) {
				
									}
								});
							}
						});
				
						// Removal asks for confirmation, then updates the model and preferences
						// and removes only this row's view without redrawing the page.
						Button remove_my_items_button = (Button) guides_row_view.findViewById(R.id.remove_guide_items_button);
			
						remove_my_items_button.setOnClickListener(new View.OnClickListener() {
									
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setMessage("Remove this from your itinerary?")
								.setCancelable(false)
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).setPositiveButton("Remove", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int id) {
									
										removeItemModelFromDay(item_model);
										GuidesActivity.this.saveItemModelIntoSharedPreferences(guide_saved_item_model_list);
							
										viewGroup.removeView(guides_row_view);
										viewGroup.invalidate();
										
										dialog.dismiss();
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
							}
						});
			
						
						// Tapping the row opens the detail screen with a DestinationEventModel
						// built from the item's id, title, type and image.
						ViewGroup guide_row_top_view = (ViewGroup) guides_row_view.findViewById(R.id.guide_row_top_view);
						guide_row_top_view.setOnClickListener(new View.OnClickListener() {
									
							public void onClick(View v) {
								DestinationEventModel model = new DestinationEventModel();
								model.setId(item_model.getId());
								model.setTitle(item_model.getTitle());
								model.setType(item_model.getType());
								model.setImage( item_model.getImage() );
								
								Intent intent = new Intent( getBaseContext(), DestinationEventDetailView.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable( "com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL", model);
								intent.putExtras(bundle);
								GuidesActivity.this.startActivity(intent);

							}
						});
						
						
						viewGroup.addView( guides_row_view );
					}
					
				}
			
			}
		
		}
		
		
	}
	
	/**
	 * removeAllViewsInLayout clears the row container without requesting a layout pass; invalidate
	 * then requests a redraw.
	 */
	public void removeAllGuideItemsViews() {
		
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.myguides_linear_layout);
		
		viewGroup.removeAllViewsInLayout();
		viewGroup.invalidate();

	}

	/**
	 * A view holds one key listener, so each call replaces the one set before.
	 */
	public void setKeyListenerToEmail(final EditText emailTextField) {
		
		emailTextField.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Enter or the D-pad centre key on key down copies the field's text into email
					// and consumes the event; all other keys return false so normal typing goes
					// on.
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						  email = emailTextField.getText().toString();
						  return true;
					default:
						break;
					}
				}
				
				return false;
			}
		});

	}

	/**
	 * Required by OnCancelListener; the dialogs here use their own handlers instead.
	 */
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Removes the item from every day in memory, then rewrites MY_ITEMS without any entry that has
	 * the same id and type, compared without regard to case.
	 */
	private void removeItemModelFromDay(GuideSavedItemModel.Data item_model) {
		
		for (Iterator<GuideSavedItemModel> i = guide_saved_item_model_list
				.getList().iterator(); i.hasNext();) {

			GuideSavedItemModel guideSavedItemModel = i.next();
			
			guideSavedItemModel.getData().remove(item_model);
			
		}
		
		// remove from local saved file storage
		Log.d("Task", "");
		
		// reload 'My Items'
		SharedPreferences my_items_list = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS", 0);
		// MY_ITEMS text that does not parse becomes an empty array, so an empty array is written
		// back.
		String my_items_list_json = my_items_list.getString( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

		JSONArray model_list_json_to_save = new JSONArray();
		
		JSONArray model_list_json;
		
		try {
			model_list_json = new JSONArray(my_items_list_json);
		}
		catch(JSONException e){
			model_list_json = new JSONArray();
		}
		
		// Entries that fail to parse are logged and left out of what is written.
		for(int x=0;x<model_list_json.length(); x++){
			
			try {
				DestinationEventModel destination_event_item = new DestinationEventModel( model_list_json.getJSONObject(x) );
 				
				// An entry is kept if either its id or its type differs, so only a match on both
				// removes it.
				if( !item_model.getId().equalsIgnoreCase(destination_event_item.getId()) || !item_model.getType().equalsIgnoreCase(destination_event_item.getType()) ){
					
					model_list_json_to_save.put( model_list_json.getJSONObject(x) );
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
		String json_array_string = model_list_json_to_save.toString();
		
		SharedPreferences.Editor my_items_editor_list = getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS", 0).edit();
		my_items_editor_list.putString( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", json_array_string);
		my_items_editor_list.commit();
		
	}
	
	/**
	 * Enables the paging buttons from the current day and the day count. With 3 days, day 0
	 * disables previous and enables next, day 2 does the reverse, and day 1 enables both. With 1
	 * day both are disabled. With 0 days only previous is disabled and next is left as it was.
	 */
	private void togglePrevNextButtons(){
		
		Button previous_image_view = (Button) findViewById(R.id.previous_page);
		Button next_image_view = (Button) findViewById(R.id.next_page);
		
		// there are only one page
		if (currently_showing_day == 0 && currently_showing_day == maximum_days - 1) {
			previous_image_view.setEnabled(false);
			next_image_view.setEnabled(false);
		}
		else if (currently_showing_day == 0) {
			previous_image_view.setEnabled(false);
			if (maximum_days > 1) {
				next_image_view.setEnabled(true);
			}
		} 
		else if (currently_showing_day == maximum_days - 1) {
			previous_image_view.setEnabled(true);
			next_image_view.setEnabled(false);
		} 
		else {
			previous_image_view.setEnabled(true);
			next_image_view.setEnabled(true);
		}
		
	}
	
	/**
	 * Paging keeps currently_showing_day within 0 to maximum_days - 1. The trip-length spinner is
	 * muted while the page is redrawn, and createGuideItemRows then sets the button states again
	 * through togglePrevNextButtons.
	 */
	private void setupPagingButtons() {
		
		final Button previous_image_view = (Button) findViewById(R.id.previous_page);
		final Button next_image_view = (Button) findViewById(R.id.next_page);

		previous_image_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// At day 0 the click only disables the previous button.
				if( currently_showing_day > 0 ) {
					should_load_item_selected = false;
					currently_showing_day--;
					previous_image_view.setEnabled(true);
					next_image_view.setEnabled(true);
					
					updatePagingCopy();
					removeAllGuideItemsViews();
					createGuideItemRows(guide_saved_item_model_list);
					
					should_load_item_selected = true;
					
				} else if( currently_showing_day == 0 ) {
					previous_image_view.setEnabled(false);
				}

			}
		});

		next_image_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At the last day the click only disables the next button.
				if ( currently_showing_day < maximum_days - 1) {

					should_load_item_selected = false;
					currently_showing_day++;
					next_image_view.setEnabled(true);
					previous_image_view.setEnabled(true);
					updatePagingCopy();
					removeAllGuideItemsViews();
					createGuideItemRows(guide_saved_item_model_list);
					
					should_load_item_selected = true;
				} else {
					next_image_view.setEnabled(false);
				}
			}
		});

	}
	
	/**
	 * Shows text such as "Day 2 of 3"; a day count of 0 is shown as 1, giving "Day 1 of 1".
	 */
	private void updatePagingCopy(){

		int max_days = maximum_days==0 ? 1 : maximum_days;
		String copy_text = "Day " + (currently_showing_day + 1) + " of " + String.valueOf(max_days) ;
		
		TextView paging_textview = (TextView) findViewById(R.id.paging_text);
		paging_textview.setText( copy_text );
		
	}
	
	/**
	 * Last values passed to SaveGuideItemsHttpTask.
	 */
	String trip_email;
	String trip_name;
	String trip_date;
	
	/**
	 * Posts the trip's email, name, arrival date in seconds and item JSON to the save service. On
	 * a response it opens the after-save screen with the MY_ITEMS JSON, whose result
	 * onActivityResult handles through the 900 code.
	 */
	public void SaveGuideItemsHttpTask( String trip_email, String trip_name, String trip_date, GuideSavedItemModelList guide_saved_item_model_list) {
		
		this.trip_email = trip_email;
		this.trip_name = trip_name;
		this.trip_date = trip_date;
		
		// Replaces the list of this class with the one passed in, which the save button passes as
		// the same list.
		this.guide_saved_item_model_list = guide_saved_item_model_list;
		
		progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Saving...", true, true,
				new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		// The first and last characters of the list's JSON are replaced by braces, so text of the
		// form [ ... ] is sent as { ... }.
		String json_string = guide_saved_item_model_list.getListInJSON();
	    	    
	    json_string = json_string.substring( 1, json_string.length() - 1);
	    json_string = "{" + json_string + "}";
		
		Date date = null;
		// Parsing uses the device's default time zone.
		try {
			date = new SimpleDateFormat("dd/MM/yyyy").parse(trip_date);
			
		} catch (ParseException e) {
			
			e.printStackTrace();
			// a date that cannot be read, such as a blank field, is taken as today, as a new form shows
			date = new Date();
		}
		
		String date_string = String.valueOf( date.getTime() );	
		// Dropping the last three digits turns milliseconds into whole seconds: 86400000 becomes
		// "86400", the same unit createGuideItemRows expects when it appends "000".
		date_string = date_string.substring(0, date_string.length() - 3);
		// prepare post obj

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("saveToEmail", trip_email));
		nameValuePairs.add(new BasicNameValuePair("saveToPlannerName", trip_name ));
		nameValuePairs.add(new BasicNameValuePair("saveToArrivalDate", date_string));
		nameValuePairs.add(new BasicNameValuePair("item_val", json_string ));
		
		// The to-do list is always sent as an empty JSON object.
		String todo_list = "{}";
		nameValuePairs.add(new BasicNameValuePair("todo_val", todo_list));
							
		HttpUtils.httpPostRequest("http://www.tourism.gov.my/en/mobile_services/save_trip_planner", nameValuePairs, new HttpResponseCallback() {
			
			public void onCompleteHttpResponse(String whichUrl, String jsonResponse) {
				
				// The response body is only logged; any response leads to the after-save screen.
				progressDialog.dismiss();
				
				Log.d("Task", jsonResponse);
				
				Intent intent = new Intent(getBaseContext(),
						GuidesAfterSaveActivity.class);
				
				
				// MY_ITEMS is read at response time, so the after-save screen gets the items as
				// they are stored after this save.
				String my_items_list_json = GuidesActivity.this.getSharedPreferences( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS", 0)
						.getString( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");
				
				Bundle bundle = new Bundle();
				
				bundle.putString( "com.evrevio.MalaysiaTripPlanner.MY_ITEMS", my_items_list_json );
				
				intent.putExtras(bundle);

				// onActivityResult clears the form when this screen returns 900 with ReturnKey
				// true.
				GuidesActivity.this.startActivityForResult( intent, 900);
			}
			
		});
		
	}
	
	/**
	 * Sharing is delegated to APShareHelper with this activity as context.
	 */
	public void postingTwitterFeed() {
			APShareHelper.postTwitterFeed(this);
	        return;
	    }

    public void postingFacebookFeeds() {
    	APShareHelper.postFacebookFeed(this);
    }
	
	/**
	 * Required by OnDismissListener; no dismiss work is needed here.
	 */
	public void onDismiss(DialogInterface dialog) {
		
	}
}
