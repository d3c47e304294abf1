/*
 * Unwraps a server response that holds a single event detail under the key 0, next to a status and
 * a length.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import org.json.JSONObject;

public class EventDetailWrapperModel {

	/** server response status */
	private String status; 
	private EventDetail eventDetail; 
	private int length; 
	
	public EventDetailWrapperModel() {
		
	}
	
	public EventDetailWrapperModel(JSONObject json) {
		this.status = json.optString("status");
		// If key 0 is missing or is not an object, optJSONObject returns null, and EventDetail
		// receives that null.
		this.eventDetail = new EventDetail(json.optJSONObject("0"));
		this.length = json.optInt("length");
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public EventDetail getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
}
