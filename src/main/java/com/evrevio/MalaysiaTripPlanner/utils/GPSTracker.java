/*
 * Reads the location once in the constructor and never updates it, so a tracker reports where the
 * device was when the tracker was built.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location, from GPS first, then from the network.
 */
public class GPSTracker {

	private Location location;

	public GPSTracker(Context context) {
		LocationManager location_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		location = location_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// 0 stands for no location, yet it is also a real coordinate, so check canGetLocation
		// first.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
