/*
 * Confirmation screen shown after itinerary items are saved: it reports how many items there are
 * and lets the user continue or start over. onCreate takes a JSON array string from the MY_ITEMS
 * extra, convertJsonStringToObject turns it into array_list, and updateCountCopy writes the size
 * into the copy text. Both action buttons finish with result code 900 and a boolean ReturnKey
 * extra: false to continue, or true after the stored guide details and saved items are blanked.
 * The footer shows the version name and offers Facebook and Twitter sharing through APShareHelper,
 * and the internet connection is checked on create, resume and destroy.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidesAfterSaveActivity extends Activity
{
	/**
	 * Set once in onCreate from array_list's size. updateCountCopy reads it, so it must be
	 * assigned before that call.
	 */
	private Integer  count_of_item;
	private PulldownView pullDownView;
	private String guide_string;
	/**
	 * Never null once convertJsonStringToObject has run, because any parse failure falls back to
	 * an empty list.
	 */
	private ArrayList<DestinationEventModel> array_list;
	private Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		ConnectionManager.checkInternetConnection(this);
		
	    super.onCreate(savedInstanceState);
	    
	    activity = this;
	    
	    setContentView(R.layout.guide_after_save_view);
	    
	    ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
	    back_image_view.removeOnLayoutChangeListener(null);
		
	    View header_view = findViewById(R.id.header_view);
	    
	    ImageSwitcher main_background = (ImageSwitcher) header_view.findViewById(R.id.main_background);
	    
	    // Gives this screen a fixed header background on the ImageSwitcher.
	    main_background.setBackgroundResource(R.drawable.background_without_text_photo_6);
	    
	    Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    
	    // Expected to be a JSON array of item objects; any other value ends up as zero items.
	    guide_string = bundle.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS");
	    
	    // Must run before the size is read on the next step, because array_list is only assigned
	    // inside this call.
	    this.convertJsonStringToObject();
		
	    
	    
	    count_of_item = array_list.size();
	    
	    this.updateCountCopy();
	    
	    Button continue_guide_button = (Button) findViewById(R.id.button_continue_to_itinerary);
		continue_guide_button.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	SharedPreferences shared_preference_guide = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0);
				String email = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", "");
				String name = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_TITLE", "");
				String date = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_DATE", "");
				String itinerary = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", ""); 
				
				// Continue leaves the stored guide details and saved items untouched and reports
				// false in ReturnKey. That lets the caller tell it apart from the start-over
				// button, which uses the same result code 900.
				boolean bool = false;
				Intent intent = new Intent();
		    	intent.putExtra("ReturnKey", (boolean) bool);
	        	setResult(900, intent);
				finish();
			}
		});
	    
	    Button retrieve_guide_button = (Button) findViewById(R.id.button_create_another_guide);
	    retrieve_guide_button.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	
		    	// Starting over blanks the four guide fields (email, date, title, itinerary) in
		    	// the GUIDES_KEY preferences. commit writes synchronously, so the blanks are
		    	// stored before the activity finishes.
		    	SharedPreferences shared_preference = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", MODE_PRIVATE);
		    	SharedPreferences.Editor shared_preference_editor = shared_preference.edit();
		    	shared_preference_editor.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", "");
		    	shared_preference_editor.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_DATE", "");
		    	shared_preference_editor.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_TITLE", "");
		    	shared_preference_editor.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", "");
		    	shared_preference_editor.commit();
		
				
				SharedPreferences shared_preference_guide = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.GUIDES_KEY", 0);
				String email = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", "");
				String name = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_TITLE", "");
				String date = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_DATE", "");
				String itinerary = shared_preference_guide.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_ITINERARY", ""); 
				
		    	// The saved itinerary items under MY_ITEMS_KEY are blanked as well, so the next
		    	// guide starts with no items.
		    	SharedPreferences shared_preference_store_items = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", MODE_PRIVATE);
		    	SharedPreferences.Editor shared_preference_store_items_editor = shared_preference_store_items.edit();
		    	shared_preference_store_items_editor.putString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");
		    	shared_preference_store_items_editor.commit();
		    	
		    	
		    	SharedPreferences shared_preference_my_items = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", 0);
		    	String my_items = shared_preference_my_items.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");
		    	
				// true tells the caller that the stored guide and items were cleared.
				boolean bool = true;
				Intent intent = new Intent();
		    	intent.putExtra("ReturnKey", (boolean) bool);
	        	setResult(900, intent);
				finish();
	        }
	    });
	    
		FooterView footerView = new FooterView(this);
	    footerView.setupFooterButtons();
	    
	    try 
	    {
	        // On NameNotFoundException the error is only logged and the footer's version name is
	        // not set.
	        String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        footerView.setVersionName(version_number);
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        e.printStackTrace();
	    }	
	    
	    // The share buttons are looked up inside this screen's footer_layout group, so that group
	    // must contain button_share and button_share_twitter.
	    ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
		ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
	    share_button.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	postingFacebookFeeds();
	        }
	    });
	    
	    
	    ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
	    twitter_button.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	postingTwitterFeed();
	        }
	    });
	
	
	}
	
    @Override
	protected void onDestroy() 
    {
	    super.onDestroy();
	    
	    ConnectionManager.checkInternetConnection(this);
	}
	
    @Override
	protected void onResume() 
    {
		super.onResume();
		
		ConnectionManager.checkInternetConnection(this);
	}
    
    
    
    private void convertJsonStringToObject() 
    {
    	    try 
    	    {
    	    	ArrayList<DestinationEventModel> items = new ArrayList<DestinationEventModel>();
    	    	
    	    	// Throws when guide_string is not a JSON array, and the catch below turns that
    	    	// into an empty list.
    	    	JSONArray array_items = new JSONArray(guide_string);
    	    	
    	        if (array_items != null) 
    	        {
    	        	int arrayItemsLength = array_items.length();
    	            for (int i = 0; i < arrayItemsLength; i++) 
    	            {
    	                  // optJSONObject returns null for entries that are not objects, so those
    	                  // entries are skipped. For example, an array of an object, the number 5
    	                  // and another object yields two items.
    	                  JSONObject rowObject = array_items.optJSONObject(i);
    	                  if (rowObject != null) 
    	                  {
    	                      items.add(new DestinationEventModel(rowObject));

    	                  }
    	              }
    	          }
    	          
    	    	// array_list is replaced only after every entry has been read, so a failure
    	    	// partway through leaves the empty list from the catch, not a partial one.
    	    	array_list = items;
    	    } 
    	    catch (Exception e) 
    	    {
    	    	// Missing or malformed data counts as an empty itinerary
    	    	array_list = new ArrayList<DestinationEventModel>();
    	    }
    }
    
    
    public void updateCountCopy() 
    {
		String string_count = String.valueOf(count_of_item);
		TextView paging_textview = (TextView) findViewById(R.id.guide_after_save_copy1);
		// For example, three parsed items produce "You currently have 3 items(s) in your
		// itinerary."
		paging_textview.setText("You currently have " + string_count + " items(s) in your itinerary.");
		
	}
    
    public void postingTwitterFeed()
    {
    	// Posting is handed entirely to APShareHelper with this activity as context; the Facebook
    	// method below works the same way.
    	APShareHelper.postTwitterFeed(this);
    }
  
    public void postingFacebookFeeds()
    {
    	APShareHelper.postFacebookFeed(this);
    }
}
