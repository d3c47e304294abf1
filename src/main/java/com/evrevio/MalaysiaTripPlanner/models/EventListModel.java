/*
 * Parses a server list of events, converts each date to milliseconds and moves it back eight hours
 * before storing it. An event lasting more than one day is repeated as extra entries, one for each
 * following day. Each repeat is parsed again from the same JSON and then given its own later date.
 * The nested EventsModel keeps dates as strings, turns ten-digit second values into milliseconds
 * when read, and can format a date as year/month/day in GMT+8.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListModel {

	/** server response status */
	private String status; 
	private ArrayList<EventsModel> events; 
	private int length; 
	
	public EventListModel() {
		
	}
		
	/**
	 * Only the array form of events gets the date shift and the day expansion; a single events
	 * object is added exactly as parsed.
	 */
	public EventListModel(JSONObject json) {
		
		this.status = json.optString("status");
		this.events = new ArrayList<EventsModel>();
		JSONArray arrayEvents = json.optJSONArray("events");
		if(arrayEvents != null){
			int lenghtEvents = arrayEvents.length();
			
			for(int i=0; i<lenghtEvents; i++){
				JSONObject _jsonObj = arrayEvents.optJSONObject(i);
				if(_jsonObj != null){
					
					EventsModel event_model = new EventsModel(_jsonObj);
					
					// getDate returns milliseconds, so the shift below is in milliseconds. A
					// missing or non-numeric date makes Long.valueOf throw here, and this
					// constructor does not catch it.
					Long alter_date = Long.valueOf(event_model.getDate());
					
					// shift by 8 hours (milliseconds)
					alter_date = alter_date - 28800000;
					
					event_model.setDate(String.valueOf(alter_date));
										
					this.events.add(event_model);

					// this means the event is for more than day!
					// so add the event multiple times but with different days. A missing or
					// non-numeric duration counts as one day.
					if (_jsonObj.optInt("duration", 1)>1) {
						
						int number_of_days = _jsonObj.optInt("duration", 1);
						String string_to_use = event_model.getDate();
						
						// Drops the last three digits to work in seconds. Example: a raw date of
						// 1000000000 reads as 1000000000000, the shift gives 999971200000, and
						// this line gives 999971200.
						Long date_to_use = Long.valueOf(string_to_use.substring(0, string_to_use.length() -3));
						
						int counter = 1;
						
						// Runs duration minus one times, so an event lasting N days appears N
						// times in total.
						while(number_of_days!=1) {
							
							EventsModel object = new EventsModel(_jsonObj);
							
							// Each copy falls counter days after the shifted start. With duration
							// 3 and the start above, the two copies get 1000057600000 and
							// 1000144000000 once 000 is appended.
							Long new_date = date_to_use + (long) (24 * 60 * 60) * counter;
														
							object.setDate(new_date + "000");
							
							this.events.add(object);
							
							number_of_days--;
							counter++;
						}						
					}
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("events");
			if(_jsonObj != null){
				this.events.add(new EventsModel(_jsonObj));
			}
		}
		// Taken as sent by the server; it need not equal events.size(), which also counts the
		// copies added for multi-day events.
		this.length = json.optInt("length");
		
		
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<EventsModel> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<EventsModel> events) {
		this.events = events;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public class EventsModel {

		private String date; 
		private String id; 
		private String title;
		private String type; 
		private String image_iphone; 
		/**
		 * Kept as the raw string; the list constructor reads duration separately as an int.
		 */
		private String duration;
		
		public EventsModel() {
			
		}
		
		public EventsModel(JSONObject json) {
					
			this.date = json.optString("date");
		
			this.id = json.optString("id");
			this.title = json.optString("title");
			this.type = json.optString("type");
			this.image_iphone = json.optString("image");
			this.duration = json.optString("duration");
		}

		public String getDate() {
			
			// a 10-digit date is in seconds; convert to milliseconds
			if(this.date.length() == 10){
				return this.date + "000";
			}else{
				return this.date;
			}
		}

		public void setDate( final String date) {
			this.date = date;
			}

		public String getId() {
			return this.id;
		}

		public void setId( final String id) {
			this.id = id;
		}

		public String getTitle() {
			return this.title;
		}

		public void setTitle( final String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType( final String type) {
			this.type = type;
		}

		public String getImage() {
			return image_iphone;
		}

		public void setImage( final String image) {
			this.image_iphone = image;
		}

		public String getDuration() {
			return this.duration;
		}

		public void setDuration( final String duration) {
			this.duration = duration;
		}
		
		/**
		 * Parses getDate as milliseconds and formats it in a fixed GMT+8 zone, so the result does
		 * not depend on the device time zone; an empty date makes parseLong throw.
		 */
		public String getHumanReadableDate() {
			
			Date date = new Date(Long.parseLong(this.getDate()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			return sdf.format(date);
		}
		
	}
	
}
