/*
 * Publishes one feed post to Facebook through the SimpleFacebook library and then closes. onCreate
 * reads the name, caption, description, link and picture from the launching intent's extras. It
 * publishes at once if a session exists; otherwise it logs in first, and onLoginListener calls
 * publishFeed on success. onActivityResult forwards results to SimpleFacebook so the login flow
 * can finish. Each final publish outcome (exception, failure or completion) hides the progress
 * dialog, shows a toast and finishes the activity.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.evrevio.MalaysiaTripPlanner.utils.APUtils;

public class FacebookShareActivity extends Activity {
	
	private SimpleFacebook mSimpleFacebook;
	private boolean isResumed = false;
	Activity mActivity;
	Context mContext;
	
	private ProgressDialog mProgressDialog;

	String TAG = FacebookShareActivity.class.getName();
	
	
	private String facebook_share_name;
	private String facebook_share_caption;
	private String facebook_share_description;
	private String facebook_share_picture;
	private String facebook_share_link;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		// The instance is fetched with this activity; onResume fetches it again when the screen
		// returns.
		mSimpleFacebook = SimpleFacebook.getInstance(mActivity);
		APUtils.printHashKey(mActivity);
		
		// The extras must carry the five share fields under these keys; a missing key leaves that
		// field null.
		Bundle bundle = getIntent().getExtras();
		facebook_share_name = bundle.getString("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_NAME");
		facebook_share_caption = bundle.getString("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_CAPTION");
		facebook_share_description = bundle.getString("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_DESCRIPTION");
		facebook_share_link = bundle.getString("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_LINK");
		facebook_share_picture = bundle.getString("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_PICTURE");
		
		if(mSimpleFacebook.isLogin())
			publishFeed();
		else
			mSimpleFacebook.login(onLoginListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mSimpleFacebook = SimpleFacebook.getInstance(mActivity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**
		 * Forward the activity result to SimpleFacebook.
		 **/
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Login listener
	 */
	final OnLoginListener onLoginListener = new OnLoginListener() {

		// Login failures only show a toast; the activity stays open and nothing is published.
		public void onFail(String reason) {
			showToast(reason);
		}

		public void onException(Throwable throwable) {
			showToast(throwable.toString());
		}

		@Override
		public void onThinking() {
			return;
		}

		@Override
		public void onLogin() {
			publishFeed();
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			showToast(type.toString());
		}
	};
	
	/**
	 * Publish "Feed"
	 */
	private void publishFeed()
	{
		Feed feed = new Feed.Builder()
        .setName(facebook_share_name)
        .setCaption(facebook_share_caption)
        .setDescription(facebook_share_description)
        .setPicture(facebook_share_picture)
        .setLink(facebook_share_link)
        .build();
		
		// This local instance comes from the no-argument getInstance and shadows the field.
		SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance();
		mSimpleFacebook.publish(feed, new OnPublishListener() {

			@Override
			public void onException(Throwable throwable) {
				hideDialog();
				Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_LONG).show();
	            finish();
			}

			@Override
			public void onFail(String reason) {
				hideDialog();
				Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
	            finish();
			}

			@Override
			public void onThinking() {
				// onThinking marks the request as in progress and shows the dialog, creating it if
				// needed.
				showDialog();
			}

			@Override
			public void onComplete(String response) {
				hideDialog();
				Toast.makeText(mContext, "Uploaded Successfully", Toast.LENGTH_LONG).show();
	            finish();
			}
		});
	}
	
	/**
	 * 
	 * Show Dialog
	 */
	protected void showDialog() {
		// The dialog is created on first use, so calling hideDialog before any showDialog does
		// nothing.
		if(mProgressDialog == null)
			setProgressDialog();
		
		mProgressDialog.show();
	}
	
	/**
	 * Hide Dialog 
	 */
	protected void hideDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();	
		}
	}
	
	/**
	 * Set Progress Dialog
	 */
	private void setProgressDialog() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setTitle("Thinking...");
		mProgressDialog.setMessage("Doing the action...");	
	}
	
	
	private void showToast(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_LONG).show();
	}

}
