/*
 * Parses a POI search response into a list of POI models, a status and a length.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultPOIModel {
	
	/** pois list */
	private ArrayList<POIModel> pois; 
	private String status; 
	private int length;
	
	/**
	 * Leaves pois null; only the JSON constructor creates the list.
	 */
	public SearchResultPOIModel() {

	}
	
	public SearchResultPOIModel(JSONObject json) {
		
		this.pois = new ArrayList<POIModel>();
		// pois may hold an array, where each object element is parsed, or a single object, which
		// gives one entry; with neither, the list stays empty.
		JSONArray arrayPois = json.optJSONArray("pois");
		if(arrayPois != null){
			int lenghtPois = arrayPois.length();
			
			for(int i=0; i<lenghtPois; i++){
				JSONObject _jsonObj = arrayPois.optJSONObject(i);
				if(_jsonObj != null){
					this.pois.add(new POIModel(_jsonObj));
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("pois");
			if(_jsonObj != null){
				this.pois.add(new POIModel(_jsonObj));
			}
		}
		this.status = json.optString("status");
		// Count sent by the server, 0 when absent; it is not derived from the pois list.
		this.length = json.optInt("length");
	}

	public ArrayList<POIModel> getPois() {
		return pois;
	}
	
	/**
	 * @param pois
	 * 		the list of pois in arraylist
	 */
	public void setPois( ArrayList<POIModel> pois) {
		this.pois = pois;
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * @param status
	 * 		the poi status in string
	 */
	public void setStatus( String status) {
		this.status = status;
	}

	public int getLength() {
		return length;
	}
	
	/**
	 * @param length
	 * 		the poi length in int
	 */
	public void setLength( int length) {
		this.length = length;
	}
}
