/*
 * Shows a guide's trips, received from the calling screen, and returns the one the user taps.
 * onCreate reads a parcelled GuideTripModelList and an email from the intent extras, and
 * createListOfTrips inflates one titled row per trip into the list layout. Tapping a row sends
 * that single trip back with the same email under result code GuidesActivity.RESULT_GUIDE_OK and
 * finishes. The back button and the back key only close the screen and hide the pull-down panel.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevio.MalaysiaTripPlanner.models.GuideTripModelList;
import com.evrevio.MalaysiaTripPlanner.models.TripModel;

public class GuideListActivity extends Activity 
{
	private PulldownView pullDownView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.guide_list_trip_view);
	    
	    Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply both extras: a missing extras bundle fails here, and a null list
		// fails in createListOfTrips when its size is read.
		GuideTripModelList trip_models = bundle.getParcelable("com.evrevio.MalaysiaTripPlanner.GUIDES_LIST_MODEL");
		String email = bundle.getString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL");
		
		createListOfTrips(trip_models, email);

        pullDownView = new PulldownView(this);
        pullDownView.engagePulldownTab();
        
		FooterView footerView = new FooterView(this);
        footerView.setupFooterButtons();
        
        
        try 
        {
            // On NameNotFoundException the error is only logged and setVersionName is not called.
            String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            footerView.setVersionName(version_number);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }	
        
		engageBackButton();
	}

	
    @Override
	protected void onDestroy() 
    {
	    super.onDestroy();
	}
	
    @Override
	protected void onResume() 
    {
		super.onResume();
	}
    
    public void onBackPressed() 
	{
	    super.onBackPressed();
	    
	    // pullDownView is assigned in onCreate, so it is set here; the panel is hidden after the
	    // default handling has started finishing the activity.
	    pullDownView.hidePullDownView();
	}
	
	private void engageBackButton() 
	{ 
		ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
		back_image_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Sends the on-screen back image through the same path as the hardware back key,
				// so the pull-down panel is hidden either way.
				onBackPressed();
			}
		});
	}
	
	
	public void createListOfTrips(GuideTripModelList trip_models, final String email)
	{
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.list_of_trips_linear_layout);
		
		for (int x = 0; x < trip_models.size(); x += 1) 
		{
			// Declared final so each row's click listener captures its own trip.
			final TripModel trip_model = trip_models.get(x);
	        
			View guide_list_trip_row_view = LayoutInflater.from(this).inflate(R.layout.guide_list_trip_row_view, null);
		
			TextView title_textview = (TextView) guide_list_trip_row_view.findViewById(R.id.guide_list_trip_row_title);
			
			title_textview.setText(trip_model.getTitle());
			
	        guide_list_trip_row_view.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// The result holds a new one-element list, not the whole input. For example,
	            	// tapping the third of five rows returns a list holding only that third trip,
	            	// under GUIDES_MODEL rather than the GUIDES_LIST_MODEL key used for input.
	            	GuideTripModelList guides_list = new GuideTripModelList();
	            	guides_list.add(trip_model);
	            	

	            	Intent intent = new Intent(getBaseContext(), GuidesActivity.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putParcelable("com.evrevio.MalaysiaTripPlanner.GUIDES_MODEL", guides_list);
	        		bundle.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", email);
	        		intent.putExtras(bundle);
	        		
	        		// GuidesRetrieveEmailActivity receives this in onActivityResult and passes the
	        		// same intent on to its own caller.
	        		setResult(GuidesActivity.RESULT_GUIDE_OK, intent);
	        		finish();
	            }
	        });
	        
			viewGroup.addView(guide_list_trip_row_view);
		}
	}
	
	public void removeAllExploreViews() 
	{
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.list_of_trips_linear_layout);
		
		// removeAllViewsInLayout does not request a layout pass itself, so invalidate asks for a
		// redraw of the now-empty list.
		viewGroup.removeAllViewsInLayout();
        viewGroup.invalidate();
    }
}
