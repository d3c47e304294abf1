/*
 * Chooses among the last fixes cached by the enabled providers, without asking for a new one.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GeoUtils {

	/**
	 * The most accurate last known location of the enabled providers, or null.
	 */
	public static Location getBestLastGeolocation(Context context) {
		LocationManager location_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best_location = null;
		for (String provider : location_manager.getProviders(true)) {
			Location location = location_manager.getLastKnownLocation(provider);
			// Accuracy is a radius in metres, so smaller is better: a 20 m fix replaces a 50 m
			// one, and on a tie the earlier provider's fix stays.
			if (location != null && (best_location == null || location.getAccuracy() < best_location.getAccuracy())) {
				best_location = location;
			}
		}
		return best_location;
	}
}
