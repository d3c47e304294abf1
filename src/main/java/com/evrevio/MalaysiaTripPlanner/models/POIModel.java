package com.evrevio.MalaysiaTripPlanner.models;

import org.json.JSONObject;

/**
 * A place of SearchResultPOIModel's "pois", with the keys of a listed destination.
 */
public class POIModel extends DestinationEventModel {

	public POIModel(JSONObject json) {
		super(json);
	}
}
