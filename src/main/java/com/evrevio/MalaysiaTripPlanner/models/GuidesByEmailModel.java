/*
 * Parses a server response that lists trips into a status, a list of TripModel entries and a
 * length.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidesByEmailModel {
	private String status; 
	private ArrayList<TripModel> trip; 
	private int length; 
	
	/**
	 * Leaves trip null; only the JSON constructor creates the list.
	 */
	public GuidesByEmailModel() {
		super();
	}
	
	public GuidesByEmailModel(JSONObject json) {
		this.status = json.optString("status");
		this.trip = new ArrayList<TripModel>();
		// trip may hold an array, where each object element is parsed, or a single object, which
		// gives one entry; with neither, the list stays empty.
		JSONArray arrayTrip = json.optJSONArray("trip");
		if(arrayTrip != null){
			int lenghtTrip = arrayTrip.length();
			
			for(int i=0; i<lenghtTrip; i++){
				JSONObject _jsonObj = arrayTrip.optJSONObject(i);
				if(_jsonObj != null){
					this.trip.add(new TripModel(_jsonObj));
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("trip");
			if(_jsonObj != null){
				this.trip.add(new TripModel(_jsonObj));
			}
		}
		// Count sent by the server, 0 when absent; it is not derived from the trip list.
		this.length = json.optInt("length");
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * @param status
	 * 		the status in string
	 */
	public void setStatus( final String status) {
		this.status = status;
	}
	
	public ArrayList<TripModel> getTrip() {
		return trip;
	}
	
	/**
	 * @param trip
	 * 		the trip in ArrayList
	 */
	public void setTrip( final ArrayList<TripModel> trip) {
		this.trip = trip;
	}
	
	/**
	 * @return
	 * 		the length in int
	 */
	public int getLength() {
		return length;
	}
	
	/**
	 * @param length
	 * 		the length in int
	 */
	public void setLength( final int length) {
		this.length = length;
	}	
}
