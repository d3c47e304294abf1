/*
 * Asks the user for an email address and fetches the itineraries saved under it from a remote
 * service. A valid address from the retrieve button goes to RetrieveEmailHttpTask, which shows a
 * progress dialog, sends a GET through HttpUtils and parses the reply into a GuidesByEmailModel in
 * the callback. On a "success" status the trips are passed to GuideListActivity, started for
 * result. When that screen returns GuidesActivity.RESULT_GUIDE_OK with the chosen trip,
 * onActivityResult passes the same intent up to this activity's caller and finishes. Invalid input
 * or a failed reply only shows a dialog or a toast.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.GuideTripModelList;
import com.evrevio.MalaysiaTripPlanner.models.GuidesByEmailModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.APUtils;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidesRetrieveEmailActivity extends Activity 
{
	/**
	 * Holds this activity; it is the context for the progress dialog, the HTTP call, the toasts
	 * and the GuideListActivity intent.
	 */
	Context mContext;
	
	/**
	 * Replaced on each retrieval; stays null until the first one, and onDestroy dismisses it if it
	 * is set.
	 */
	private ProgressDialog progressDialog;
	private PulldownView pullDownView;
	/**
	 * Used inside the click listener, where this refers to the listener, to build the alert
	 * dialog.
	 */
	private GuidesRetrieveEmailActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		ConnectionManager.checkInternetConnection(this);
		
	    super.onCreate(savedInstanceState);
	    
	    activity = this;
	    mContext = this;
	    
	    setContentView(R.layout.guide_enter_email);
	    
		ImageView retrieve_guide_imageview = (ImageView) findViewById(R.id.retrieve_guide_imageview);
		retrieve_guide_imageview.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	EditText email_address = (EditText) findViewById(R.id.email_textfield);
	        	
	        	APUtils utils = new APUtils();
	        	// Only an address accepted by APUtils.isValidEmail triggers a network request.
	        	if(utils.isValidEmail(email_address.getText().toString()) == true)
				{
	        		 RetrieveEmailHttpTask(email_address.getText().toString());
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		               
					// Because it is not cancelable, back or an outside tap does not close the
					// dialog; only Ok does.
					builder.setMessage("Invalid email address")
		            .setCancelable(false)
		            .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog, int id) 
		                {
		                     dialog.dismiss();
		                }
		            });
					
		            AlertDialog alert = builder.create();
		            alert.show();
				}
	        }
	    });
	    
	    
	    pullDownView = new PulldownView(this);
        pullDownView.engagePulldownTab();
        
		FooterView footerView = new FooterView(this);
        footerView.setupFooterButtons();
        
        
        try 
        {
            String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            footerView.setVersionName(version_number);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }	
        
		engageBackButton();
		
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
	    // Dismissing a dialog that is still showing when the activity is destroyed avoids
	    // Android's leaked-window error.
	    if (progressDialog != null) 
	    {
	    	progressDialog.dismiss();
	    }
	}
	
    @Override
	protected void onResume() 
    {
		super.onResume();
		
		ConnectionManager.checkInternetConnection(this);
	}
    
    public void onBackPressed() 
	{
	    super.onBackPressed();
	    
	    pullDownView.hidePullDownView();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    // Any child result carrying RESULT_GUIDE_OK is forwarded, whatever the request code; other
	    // results are ignored and this screen stays open. The intent still holds
	    // GuideListActivity's one-trip list and the email.
	    if (resultCode == GuidesActivity.RESULT_GUIDE_OK) 
	    	{
	    		setResult(GuidesActivity.RESULT_GUIDE_OK, data);
				finish();
	    	}
	    }
	  
	private void engageBackButton() 
	{ 
		ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
		back_image_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}
	
	public void postingTwitterFeed()
    {
		APShareHelper.postTwitterFeed(this);
    }
  
    public void postingFacebookFeeds()
    {
    	APShareHelper.postFacebookFeed(this);
    }

    
    public void RetrieveEmailHttpTask(final String email_retrive)
    {
    	// Indeterminate and cancelable. Cancelling only dismisses the dialog; nothing here stops
    	// the request.
    	progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Retrieving Itinerary...", true, true,
                  new DialogInterface.OnCancelListener() 
                  {
					@Override
					public void onCancel(DialogInterface dialog) 
					{
						dialog.dismiss();
					}
                   });

    	String url = "http://www.tourism.gov.my/en/mobile_services/get_guides_list/%email";
    	// The raw address as typed becomes the last path segment in place of the %email
    	// placeholder.
    	url = url.replaceAll("%email", email_retrive);
		
		HttpUtils.httpGetRequest(mContext, url, new HttpResponseCallback(){
			//After receiving data from server
			@Override
			public void onCompleteHttpResponse(String which_url, String data_response) 
			{
				// Dismissed first so the dialog closes on every outcome, including parse failures.
				progressDialog.dismiss();
				JSONObject guides_json_object;
				
				GuidesByEmailModel guides_by_email_model_list = null;
				try 
				{
					Log.d("Task", data_response);
					guides_json_object = new JSONObject(data_response);
					
					guides_by_email_model_list = new GuidesByEmailModel(guides_json_object);
					
					String status = guides_by_email_model_list.getStatus();
					// Matched case-insensitively, so "Success" or "SUCCESS" also count; any other
					// status shows the failure toast.
					if(status.equalsIgnoreCase("success")) 
					{
						GuideTripModelList guides_model = new GuideTripModelList();
						// Copies the trips into a GuideTripModelList, the parcelable type that
						// GuideListActivity reads from its GUIDES_LIST_MODEL extra.
						guides_model.addAll(guides_by_email_model_list.getTrip());
			
			    		Intent intent = new Intent(mContext, GuideListActivity.class);
			    		Bundle bundle = new Bundle();
			    		bundle.putParcelable("com.evrevio.MalaysiaTripPlanner.GUIDES_LIST_MODEL", guides_model);
			    		bundle.putString("com.evrevio.MalaysiaTripPlanner.GUIDES_EMAIL", email_retrive);
			    		intent.putExtras(bundle);
			    		// RESULT_GUIDE_OK also serves as the request code; the chosen trip comes
			    		// back through onActivityResult.
			    		startActivityForResult(intent, GuidesActivity.RESULT_GUIDE_OK);
					}
					else
					{
						Toast.makeText(mContext, "Fail to load", Toast.LENGTH_LONG).show();
					}
					
				}
				catch (JSONException e) 
				{
					// Malformed JSON gets the same toast as a non-success status.
					e.printStackTrace();
					Toast.makeText(mContext, "Fail to load", Toast.LENGTH_LONG).show();
				}
				
    	    }});
    	
    
    }
}
