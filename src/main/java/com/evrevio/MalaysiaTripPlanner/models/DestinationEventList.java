/*
 * Parses a list of destination events from JSON and can write the list out again as a JSON array.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DestinationEventList {

	private ArrayList<DestinationEventModel> items; 
	private String status; 
	private int length; 
	
	public DestinationEventList() {
		
	}
	
	/**
	 * items accepts either an array, keeping only its object elements, or a single object; a
	 * missing status becomes an empty string and a missing length becomes 0.
	 */
	public DestinationEventList(JSONObject json) {
		this.items = new ArrayList<DestinationEventModel>();
		JSONArray arrayItems = json.optJSONArray("items");
		if(arrayItems != null){
			int lenghtItems = arrayItems.length();
			
			for(int i=0; i<lenghtItems; i++){
				JSONObject _jsonObj = arrayItems.optJSONObject(i);
				if(_jsonObj != null){
					this.items.add(new DestinationEventModel(_jsonObj));
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("items");
			if(_jsonObj != null){
				this.items.add(new DestinationEventModel(_jsonObj));
			}
		}
		this.status = json.optString("status");
		this.length = json.optInt("length");
	}


	public ArrayList<DestinationEventModel> getItems() {
		return items;
	}

	public void setItems( final ArrayList<DestinationEventModel> items) {
		this.items = items;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus( final String status) {
		this.status = status;
	}

	public int getLength() {
		return this.length;
	}

	public void setLength( final int length) {
		this.length = length;
	}
	
	/**
	 * Each element is the item's own toString text added as a JSON string value, so the result is
	 * an array of strings, not nested objects; a JSONException gives an empty string.
	 */
	@Override
	public String toString() {
	    JSONStringer stringer = new JSONStringer();
	    try {
			stringer.array();
			for (int x=0;x<this.items.size();x++) {
		        stringer.value(this.items.get(x).toString());
			}
			stringer.endArray();
				return stringer.toString();
		} catch (JSONException e) { }
		return "";
	}
	
}
