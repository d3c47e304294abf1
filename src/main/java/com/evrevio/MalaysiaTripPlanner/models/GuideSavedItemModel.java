package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of the itinerary: {"day": ..., "data": [{id, title, type, image_iphone}]}. A new model's
 * day is empty and its data an empty list.
 */
public class GuideSavedItemModel {

	private String day = "";
	private ArrayList<Data> data = new ArrayList<Data>();

	public GuideSavedItemModel() {
		
	}

	/**
	 * Entries of "data" that are not objects are skipped.
	 */
	public GuideSavedItemModel(JSONObject json) {
		this.day = json.optString("day");
		JSONArray arrayData = json.optJSONArray("data");
		if(arrayData != null){
			for(int i=0; i<arrayData.length(); i++){
				JSONObject _jsonObj = arrayData.optJSONObject(i);
				if(_jsonObj != null){
					Data item = new Data();
					item.setId(_jsonObj.optString("id"));
					item.setTitle(_jsonObj.optString("title"));
					item.setType(_jsonObj.optString("type"));
					item.setImage(_jsonObj.optString("image_iphone"));
					this.data.add(item);
				}
			}
		}
	}

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public ArrayList<Data> getData() {
		return data;
	}
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * An item of the day. Entries are compared by identity.
	 */
	public class Data {
		private String id = "";
		private String title = "";
		private String type = "";
		private String image = "";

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
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
	}
}
