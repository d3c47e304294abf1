/*
 * Both share paths start another activity from the given one and return at once, with nothing
 * reported back. The Facebook path only packs the values into extras for FacebookShareActivity,
 * while the Twitter path opens a web address.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evrevio.MalaysiaTripPlanner.FacebookShareActivity;
import com.evrevio.MalaysiaTripPlanner.R;

/**
 * Shares to Facebook through FacebookShareActivity and to Twitter through its web intent. The
 * short forms share the app itself.
 */
public class APShareHelper {

	public static void postFacebookFeed(Activity activity) {
		// Uses the app name and the share caption, description and link string resources, with an
		// empty picture.
		postFacebookFeed(activity, activity.getString(R.string.app_name), activity.getString(R.string.share_caption),
				activity.getString(R.string.share_description), activity.getString(R.string.share_link), "");
	}

	public static void postFacebookFeed(Activity activity, String name, String caption, String description, String link, String picture) {
		Intent intent = new Intent(activity, FacebookShareActivity.class);
		// These extra keys must match the ones FacebookShareActivity reads back.
		intent.putExtra("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_NAME", name);
		intent.putExtra("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_CAPTION", caption);
		intent.putExtra("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_DESCRIPTION", description);
		intent.putExtra("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_LINK", link);
		intent.putExtra("com.evrevio.MalaysiaTripPlanner.FACEBOOK_SHARE_PICTURE", picture);
		activity.startActivity(intent);
	}

	public static void postTwitterFeed(Activity activity) {
		postTwitterFeed(activity, activity.getString(R.string.share_description), activity.getString(R.string.share_link));
	}

	public static void postTwitterFeed(Activity activity, String description, String url) {
		// appendQueryParameter percent-encodes each value, so spaces or ampersands in the
		// description cannot break the query.
		Uri tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
				.appendQueryParameter("text", description)
				.appendQueryParameter("url", url)
				.build();
		// ACTION_VIEW lets the system pick a browser or another app that handles the address; if
		// none can, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, tweet));
	}
}
