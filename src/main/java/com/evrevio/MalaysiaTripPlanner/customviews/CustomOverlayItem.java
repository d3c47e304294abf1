/*
 * Extends the map overlay item so a marker can carry a POI model or a flag marking it as the
 * user's own location. The constructor used decides which one is set, and the other keeps its
 * default.
 */
package com.evrevio.MalaysiaTripPlanner.customviews;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.evrevio.MalaysiaTripPlanner.models.POIModel;

public class CustomOverlayItem extends OverlayItem {
	
	// POI model attached to this item, if any
	public POIModel poi_model=null;
	
	/**
	 * Defaults to false; only the constructor taking a boolean can set it.
	 */
	public boolean is_user_location=false;
	
	public CustomOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
	
	public CustomOverlayItem(GeoPoint point, String title, String snippet,POIModel _poi_model) {
		super(point, title, snippet);
		poi_model=_poi_model;
	}

	public CustomOverlayItem(GeoPoint point, String title, String snippet,boolean _is_user_location) {
		super(point, title, snippet);
		is_user_location=_is_user_location;
	}	
}
