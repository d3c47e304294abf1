package com.evrevio.MalaysiaTripPlanner.models;

import org.json.JSONObject;

/**
 * A saved trip of GuidesByEmailModel's "trip". A new one holds empty strings. The date is seconds,
 * as text.
 */
public class TripModel {

	private String id = "";
	private String title = "";
	private String day = "";
	private String date = "";

	public TripModel() {
		
	}

	public TripModel(JSONObject json) {
		this.id = json.optString("id");
		this.title = json.optString("title");
		this.day = json.optString("day");
		this.date = json.optString("date");
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
