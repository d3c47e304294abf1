/*
 * Shows a paged list of destinations and events downloaded as JSON, five rows per page, along with
 * a title search, header, pull-down tab, footer and share buttons. getExploreData fills
 * array_original_list with the full download and array_list with what is shown. A search narrows
 * array_list to matching titles, and the focus, empty-Enter and cancel paths copy
 * array_original_list back into it. Every redraw goes through createExploreViews, which cuts the
 * page chosen by current_page out of array_list, so the code calls it together with
 * updatePagingCopy after changing either value to keep the rows and the page label in step.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventList;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreActivity extends Activity {
  
  private Activity activity;
	/**
	 * The list pages are cut from: either the full download or, after a search, only the matches;
	 * createExploreViews and getMaximumPage both read it.
	 */
	private ArrayList<DestinationEventModel> array_list;
	/**
	 * Scratch list that collects search matches before they are copied into array_list.
	 */
	private ArrayList<DestinationEventModel> array_search_list;
	/**
	 * Full downloaded list; searches never change it, so the unfiltered list can always be
	 * restored from here.
	 */
	private ArrayList<DestinationEventModel> array_original_list;
	/**
	 * One-based page number; page n shows array_list indices (n-1)*page_size up to n*page_size-1.
	 */
	private int current_page = 1;
	private int page_size = 5; //number of items per page
	Context mContext;
  private ProgressDialog progressDialog;
  private PulldownView pullDownView;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {		

		// Runs the connectivity check before the layout is set; onResume repeats it each time the
		// screen comes back.
		ConnectionManager.checkInternetConnection(this);
		
      
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_view);
		mContext = this;
    
		array_list = new ArrayList<DestinationEventModel>();
		array_search_list = new ArrayList<DestinationEventModel>();
		array_original_list = new ArrayList<DestinationEventModel>();

		// load in the header background image
        View view = findViewById(R.id.header_view);
        ImageSwitcher main_background = (ImageSwitcher) view.findViewById(R.id.main_background);
        main_background.setBackgroundResource(R.drawable.background_without_text_photo_1);
      
      // restore the full list when the search field gains focus
		final EditText search_textfield_explore = (EditText) this.findViewById(R.id.search_textfield_explore);
		// On gaining focus once data is loaded, the full list is redrawn so the user searches from
		// an unfiltered view, and the cancel button appears; losing focus, or gaining it before
		// any data arrives, hides the cancel button.
		search_textfield_explore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Button cancel_search_button = (Button) findViewById(R.id.search_cancel_button);
				if(hasFocus && !array_original_list.isEmpty()){
					array_list.removeAll(array_list);
					array_list.addAll(array_original_list);
					createExploreViews(array_list);
					updatePagingCopy();
					cancel_search_button.setVisibility(View.VISIBLE);
				}else{
					cancel_search_button.setVisibility(View.INVISIBLE);
				}				
			}
		});
      
    // search textfield works when enter key is pressed
		search_textfield_explore.setOnKeyListener(new View.OnKeyListener() {			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				  if(search_textfield_explore.getText().length()!=0){
					// Filtering always starts from the full list and page 1, so a second search
					// does not narrow the previous results; previous is disabled because page 1
					// has no earlier page.
					array_list.removeAll(array_list);
					array_list.addAll(array_original_list);
					current_page = 1;
						  Button previous_image_view = (Button)findViewById(R.id.previous_page);
						  previous_image_view.setEnabled(false);
						updatePagingCopy();

           
					array_search_list.removeAll(array_search_list);
					for(DestinationEventModel model : array_list){	
						// A match is a case-insensitive substring of the title, e.g. searching
						// "lang" keeps "Langkawi".
						if(model.getTitle().toLowerCase().contains(search_textfield_explore.getText().toString().toLowerCase())){
							array_search_list.add(model);								
						}	
					}
					array_list.removeAll(array_list);
					array_list.addAll(array_search_list);
					createExploreViews(array_list);
					updatePagingCopy();
					  // Hides the soft keyboard once the results are drawn.
					  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(search_textfield_explore.getWindowToken(), 0);
					  
					Button cancel_search_button = (Button) findViewById(R.id.search_cancel_button);
					cancel_search_button.setVisibility(View.VISIBLE);
					  
					  
				  }else{
					// Enter on an empty field acts as a reset to the full list and hides the
					// cancel button.
					array_list.removeAll(array_list);
					array_list.addAll(array_original_list);
          
					createExploreViews(array_list);
					updatePagingCopy();
          
						Button cancel_search_button = (Button) findViewById(R.id.search_cancel_button);
						cancel_search_button.setVisibility(View.INVISIBLE);
				  }
				    return true;
				  }
				return false;
			}
		});
      
		Button cancel_search_button = (Button) findViewById(R.id.search_cancel_button);
		cancel_search_button.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				// Cancel empties the field, restores the full list and hides the keyboard;
				// current_page keeps its value.
				search_textfield_explore.setText("");
				array_list.removeAll(array_list);
				array_list.addAll(array_original_list);
				createExploreViews(array_list);
				updatePagingCopy();
          
          
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_textfield_explore.getWindowToken(), 0);
			}
		});
        
     
    // getExploreData shows the loading dialog and issues the request; its callback replaces
    // array_list and redraws.
    getExploreData();
    if(array_list!=null){
      // Draws whatever array_list holds at this point; an empty list produces the single no-result
      // row.
      createExploreViews(array_list);
      
    }
    
    engageBackButton();
    setupPagingButtons();
    pullDownView = new PulldownView(this);
    pullDownView.engagePulldownTab();
    // load in the footer buttons
    FooterView footer = new FooterView(this);
    footer.setupFooterButtons();
    String version_name;
		try {
			// If the package lookup fails, the stack trace is printed and the footer keeps its
			// layout text.
			version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			footer.setVersionName(version_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
	}
  
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Dismissing here stops a still-visible loading dialog from outliving the activity window.
	  if(progressDialog != null) {
	    progressDialog.dismiss();
	  }
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  ConnectionManager.checkInternetConnection(this);
	}
	
	@Override
  public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), TourismMalaysiaActivity.class);
        // REORDER_TO_FRONT brings an existing TourismMalaysiaActivity forward instead of stacking
        // a new copy; super is not called, so this activity is not finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        pullDownView.hidePullDownView();
  }
	
	private void getExploreData() {
	    
	  // Indeterminate, cancelable dialog; cancelling it opens a retry prompt whose Yes button
	  // calls getExploreData again, which shows a fresh dialog and repeats the request.
	  progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Loading...", true, true, new DialogInterface.OnCancelListener(){
	        
	        public void onCancel(DialogInterface dialog) {
	          AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
	            alertDialog.setTitle("Tourism Malaysia");
	            alertDialog.setMessage("Do you want to retry?");
	            alertDialog.setButton("Yes", new DialogInterface.OnClickListener(){
	            
	            public void onClick(DialogInterface dialog, int which) {
	              // setButton with a label sets the positive button, so this check passes for Yes.
	              if(which==DialogInterface.BUTTON_POSITIVE){
	                getExploreData();
	              }
	              
	            }});
	            alertDialog.show();
	        }
	  });
	  String url = "http://www.tourism.gov.my/en/mobile_services/get_destination_event_list/";
	  
	  HttpUtils.httpGetRequest(mContext, url, new HttpResponseCallback() {
	      
	      public void onCompleteHttpResponse(String whichUrl, String jsonResponse) {
	        progressDialog.dismiss();
	        try{
                Log.d("Task", jsonResponse);

	          JSONObject jsonObject = new JSONObject(jsonResponse);
	          DestinationEventList destinationEventList = new DestinationEventList(jsonObject);
	          // array_list takes the parsed items, and array_original_list is emptied and refilled
	          // with the same elements so searches have a full list to restore from.
	          array_list = destinationEventList.getItems();
	          array_original_list.removeAll(array_original_list);
	          array_original_list.addAll(array_list);
              createExploreViews(array_list);
	          updatePagingCopy();
	        } catch (JSONException e) {
	          e.printStackTrace();
	          // Malformed JSON leaves both lists as they were and only shows a toast.
	          Toast.makeText(mContext, "Fail to load", Toast.LENGTH_LONG).show();
	        }
	      }
	  });
	}
	
	private void engageBackButton(){
		  ImageView back_image_view = (ImageView)findViewById(R.id.back_button);
		  back_image_view.setOnClickListener(new View.OnClickListener() {		
	    public void onClick(View v) {
	      onBackPressed();
	  }
		});
	}
	
	private void setupPagingButtons(){
		final Button previous_image_view = (Button)findViewById(R.id.previous_page);
		final Button next_image_view = (Button)findViewById(R.id.next_page);		
		previous_image_view.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Steps back one page and redraws; createExploreViews then derives both button
				// states again, disabling previous on page 1.
				if(current_page>0){
					current_page--;
					previous_image_view.setEnabled(true);
					next_image_view.setEnabled(true);
					updatePagingCopy();
					createExploreViews(array_list);
				}else if((current_page-1)==0){
					previous_image_view.setEnabled(false);					
				}
			}
		});
		
		next_image_view.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Advances only while pages remain; on the last page a tap just disables next.
				if(current_page < getMaximumPage()){
					current_page++;
					next_image_view.setEnabled(true);
					previous_image_view.setEnabled(true);
					updatePagingCopy();
					createExploreViews(array_list);
				}else if(current_page==getMaximumPage()){
					next_image_view.setEnabled(false);
				}
			}
		});
	}
	
	private void updatePagingCopy(){
		String maximum_page = "";
		// An empty list has zero pages, but the label shows at least 1, so it reads "Page 1 of 1";
		// with 12 items it reads "Page 1 of 3".
		if(getMaximumPage()==0){
		  maximum_page = "1";
		}else{
		  maximum_page = String.valueOf(getMaximumPage());
		}
		
		TextView paging_textview = (TextView)findViewById(R.id.paging_text);
		paging_textview.setText("Page "+current_page + " of " + maximum_page);
	}
	
	/**
	 * Rebuilds the rows for current_page. Button states are set first: page 1 disables previous,
	 * otherwise the last page disables next, and any other page enables both. The parameter is
	 * then overwritten with the slice that getItemsBasedOnPage takes from the field array_list, so
	 * the rows always come from the field. An empty slice shows one no-result row; otherwise each
	 * item gets a row with title, image, type tag and a click handler.
	 */
	@SuppressWarnings("deprecation")
	public void createExploreViews(ArrayList<DestinationEventModel> array_list){
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.explore_linear_layout);
		Button previous_image_view = (Button)findViewById(R.id.previous_page);
		Button next_image_view = (Button)findViewById(R.id.next_page);
		  if((current_page-1)==0){
		    previous_image_view.setEnabled(false);
		    next_image_view.setEnabled(true);            
		  }else if(current_page==getMaximumPage()){
		    next_image_view.setEnabled(false);
		    previous_image_view.setEnabled(true);
		  }else{
		    previous_image_view.setEnabled(true);
		    next_image_view.setEnabled(true);
		  }
		array_list = getItemsBasedOnPage(current_page);
		if(array_list.isEmpty()){
		  removeAllExploreViews();
		  View explore_row_no_result_view = LayoutInflater.from(this).inflate(R.layout.explore_row_no_result_view, null);
		  linear_layout.addView(explore_row_no_result_view);
		}else{
		  removeAllExploreViews();
	    for(int x=0; x<array_list.size(); x++){
        final DestinationEventModel model = array_list.get(x);
        View explore_row_view = LayoutInflater.from(this).inflate(R.layout.explore_row_view, null);
        TextView title_textview = (TextView) explore_row_view.findViewById(R.id.explore_row_title);
        // Html.fromHtml renders entities and markup in the title.
        title_textview.setText(Html.fromHtml(model.getTitle()));
        String image_url = model.getImage();
        // Spaces in image URLs are percent-encoded as %20 before loading.
        image_url = image_url.replace(" ", "%20");
        ImageView remote_imageview = (ImageView) explore_row_view.findViewById(R.id.explore_list_view_row_image);
        try{
              // Picasso loads into the row image in the background, using the same system drawable
              // as both placeholder and error image; the catch covers exceptions thrown while
              // starting the load.
              Picasso.with(this).load(image_url).placeholder(android.R.drawable.progress_indeterminate_horizontal)
   				    .error(android.R.drawable.progress_indeterminate_horizontal)
   				    .into(remote_imageview);

			  }catch(Exception e){
				  e.printStackTrace();
				  // if there is an error, set a default image drawable
				  remote_imageview.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
				}
        
        ImageView tag_events_imageView = (ImageView) explore_row_view.findViewById(R.id.tag_events_imageview);
        ImageView tag_places_imageView = (ImageView) explore_row_view.findViewById(R.id.tag_places_imageview);
        // A type of "events", in any letter case, shows the events tag; any other value shows the
        // places tag.
        if (model.getType().equalsIgnoreCase("events")){
          tag_events_imageView.setVisibility(View.VISIBLE);
          tag_places_imageView.setVisibility(View.INVISIBLE);
        } else {
          tag_events_imageView.setVisibility(View.INVISIBLE);
          tag_places_imageView.setVisibility(View.VISIBLE);
        }
        
        explore_row_view.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              // Opens the detail screen with this row's model as a Parcelable extra; the detail
              // activity has to read it back under the same key.
              Intent intent = new Intent(getBaseContext(), DestinationEventDetailView.class);
              Bundle bundle = new Bundle();
              bundle.putParcelable("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL", model);
              intent.putExtras(bundle);
              startActivity(intent);
          }
        });
        linear_layout.addView(explore_row_view);
	    }
		}
	}
	
	public void removeAllExploreViews(){
		ViewGroup linear_layout = (ViewGroup) findViewById(R.id.explore_linear_layout);
		// Clears every child of the row container and invalidates it so it redraws.
		linear_layout.removeAllViewsInLayout();
		linear_layout.invalidate();		
	}
	
	private ArrayList<DestinationEventModel> getItemsBasedOnPage(int current_page){
		// Example: page 2 with page_size 5 gives end 10 and start 5, so indices 5 to 9; a page
		// past the end gives an empty list.
		int end_item_in_page = current_page*page_size;
		int start_item_in_page = end_item_in_page - page_size;
		
		ArrayList<DestinationEventModel> destination_list = new ArrayList<DestinationEventModel>();
		for(int x=0; x<array_list.size(); x++){
			if((x>=start_item_in_page) && (x<end_item_in_page)){
				destination_list.add(array_list.get(x));
			}
		}		
		return destination_list;
	}
	
	private int getMaximumPage(){
		// Ceiling division: 12 items give 2 full pages plus a remainder of 2, so 3; 10 items give
		// 2; 0 items give 0.
		int _page_size = array_list.size()/page_size;
		int remainder = array_list.size()%page_size;
		if(remainder>0){
			_page_size = _page_size + 1;
		}
		return _page_size;
	}
  
    public void postingTwitterFeed(){
        // Sharing is handed to APShareHelper with this activity as context.
        APShareHelper.postTwitterFeed(this);
    }
    
    public void postingFacebookFeeds(){
        APShareHelper.postFacebookFeed(this);
    }

}
