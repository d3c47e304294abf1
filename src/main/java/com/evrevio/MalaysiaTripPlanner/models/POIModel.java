package com.evrevio.MalaysiaTripPlanner.models;

import org.json.JSONObject;

/**
 * A place of SearchResultPOIModel's "pois".
 */
public class POIModel {

	private String id;
	private String title;
	private String type;
	/** Read from the "image_iphone" key. */
	private String image_iphone;
	private String latitude;
	private String longitude;

	public POIModel(JSONObject json) {
		this.id = json.optString("id");
		this.title = json.optString("title");
		this.type = json.optString("type");
		this.image_iphone = json.optString("image_iphone");
		this.latitude = json.optString("latitude");
		this.longitude = json.optString("longitude");
	}

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getImage() {
		return image_iphone;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
