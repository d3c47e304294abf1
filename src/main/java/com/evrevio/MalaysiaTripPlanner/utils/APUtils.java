/*
 * Small helpers: email syntax checking, the device's Android ID, and logging the app's signing-key
 * hashes. The first two are instance methods and need an APUtils object, while printHashKey is
 * static.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.security.MessageDigest;

public class APUtils {

	private static final String TAG = APUtils.class.getName();

	public boolean isValidEmail(String email) {
		// A null address yields false rather than an exception; otherwise the whole string must
		// match the platform's email pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The device's ANDROID_ID.
	 */
	public String getDeviceID(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Logs the hash of each key the app is signed with, as a Facebook app setup asks for.
	 */
	public static void printHashKey(Activity activity) {
		try {
			// Without GET_SIGNATURES the signatures array would not be filled.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return;
			}
			for (Signature signature : info.signatures) {
				// A fresh SHA-1 digest for each signature; the Base64 form without line breaks is
				// the one-line value that gets logged.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
