/*
 * Holds one destination's details parsed from a server JSON response, with nested lists of
 * contacts, directions and attractions. The JSON constructor fills every field through org.json
 * opt lookups, so a missing string key becomes an empty string and a missing checkin flag becomes
 * false instead of raising an error. Each of the three nested lists accepts either a JSON array or
 * a single object under its key. getAttractionsInString turns the attraction list back into
 * compact JSON array text.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationDetail {
	/** server response status */
	private String status; 
	/** destination details */
	private String detail; 
	/** destination longitude */
	private String longitude; 
	/** destination id */
	private String id; 
	/** destination contact */
	private ArrayList<Contact> contact; 
	/** destination name */
	private String title; 
	/**
	 * Image reference, read and written through getImage and setImage.
	 */
	private String image_iphone; 
	/** destination latitude  */
	private String latitude; 
	/**
	 * Directions entries read from the get_there key.
	 */
	private ArrayList<GetThere> getThere; 
	/** destination type */
	private String type; 
	/** destination attractions list */
	private ArrayList<Attraction> attraction; 
	/** destination URL */
	private String site_url; 
	/** CheckIn/CheckOut setting */
	private boolean checkin; 
	
	public DestinationDetail() {
		
	}
	/**
	 * The three nested lists are created here before parsing, so after this constructor they are
	 * never null, even when their keys are absent.
	 */
	public DestinationDetail(JSONObject json) {		
		this.status = json.optString("status");
		this.detail = json.optString("detail");
		this.longitude = json.optString("longitude");
		this.id = json.optString("id");
		this.contact = new ArrayList<Contact>();
		JSONArray arrayContact = json.optJSONArray("contact");
		// When the key holds an array, each object element becomes a Contact and any other element
		// is skipped; otherwise the key is tried as a single object, giving a list of zero or one
		// entries.
		if(arrayContact != null){
			int lenghtContact = arrayContact.length();
			
			for(int i=0; i<lenghtContact; i++){
				JSONObject _jsonObj = arrayContact.optJSONObject(i);
				if(_jsonObj != null){
					this.contact.add(new Contact(_jsonObj));
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("contact");
			if(_jsonObj != null){
				this.contact.add(new Contact(_jsonObj));
			}
		}
		this.title = json.optString("title");
		this.image_iphone = json.optString("image_iphone");
		this.latitude = json.optString("latitude");
		this.getThere = new ArrayList<GetThere>();
		// Same array-or-single-object handling as contact, under the get_there key.
		JSONArray arrayGetThere = json.optJSONArray("get_there");
		if(arrayGetThere != null){
			int lenghtGetThere = arrayGetThere.length();
			
			for(int i=0; i<lenghtGetThere; i++){
				JSONObject _jsonObj = arrayGetThere.optJSONObject(i);
				if(_jsonObj != null){
					this.getThere.add(new GetThere(_jsonObj));
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("get_there");
			if(_jsonObj != null){
				this.getThere.add(new GetThere(_jsonObj));
			}
		}
		this.type = json.optString("type");
		this.attraction = new ArrayList<Attraction>();
		// Same array-or-single-object handling as contact.
		JSONArray arrayAttraction = json.optJSONArray("attraction");
		if(arrayAttraction != null){
			int lenghtAttraction = arrayAttraction.length();
			
			for(int i=0; i<lenghtAttraction; i++){
				JSONObject _jsonObj = arrayAttraction.optJSONObject(i);
				if(_jsonObj != null){
					this.attraction.add(new Attraction(_jsonObj));
				}
			}
		}else{
			JSONObject _jsonObj = json.optJSONObject("attraction");
			if(_jsonObj != null){
				this.attraction.add(new Attraction(_jsonObj));
			}
		}
		this.site_url = json.optString("site_url");
		this.checkin = json.optBoolean("checkin");
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<Contact> getContact() {
		return contact;
	}
	public void setContact(ArrayList<Contact> contact) {
		this.contact = contact;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image_iphone;
	}
	public void setImage(String image) {
		this.image_iphone = image;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public ArrayList<GetThere> getGetThere() {
		return getThere;
	}
	public void setGetThere(ArrayList<GetThere> getThere) {
		this.getThere = getThere;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<Attraction> getAttraction() {
		return attraction;
	}
	public void setAttraction(ArrayList<Attraction> attraction) {
		this.attraction = attraction;
	}
	/**
	 * Returns the value read from the site_url key.
	 */
	public String getUrl() {
		return site_url;
	}
	public void setUrl(String url) {
		this.site_url = url;
	}
	public boolean isCheckin() {
		return checkin;
	}
	public void setCheckin(boolean checkin) {
		this.checkin = checkin;
	}
	
	/**
	 * Get Attractions in string format.
	 */
	public String getAttractionsInString() {
		
		// Builds one JSON object per attraction in list order, holding its id, title, coordinates
		// and image.
		JSONArray json_array = new JSONArray();

		try {
						
			for (int x=0;x<this.attraction.size();x++) {
				
				Attraction destination_attraction_model = this.attraction.get(x);
				JSONObject json_object = new JSONObject();
							
				json_object.put("id", destination_attraction_model.getId());
				json_object.put("title", destination_attraction_model.getTitle());
				// Every exported entry gets the fixed type places, whatever type the destination
				// itself has.
				json_object.put("type", "places");
				json_object.put("longitude", destination_attraction_model.getLongitude());
				json_object.put("latitude", destination_attraction_model.getLatitude());
				json_object.put("image_iphone", destination_attraction_model.getImage());
				json_array.put(json_object);
			}
			
			return json_array.toString();
			
		} catch (Exception e) {}
					
		// Reached only when building fails; that includes a null list after the no-argument
		// constructor, because the exception from size() is caught and ignored.
		return "";
	}
	
	/**
	 * Inner, non-static class, so each instance belongs to a DestinationDetail; code outside this
	 * class must create one through an enclosing instance.
	 */
	public class Contact {
		private String title; 
		private String address; 
		private String phone; 
		
		public Contact() {
			
		}
		public Contact(JSONObject json) {
			this.title = json.optString("title");
			this.address = json.optString("address");
			this.phone = json.optString("phone");
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
	
	/**
	 * One entry describing a way to get there, with title and detail read from keys of the same
	 * names.
	 */
	public class GetThere {
		private String title; 
		private String detail; 
		
		public GetThere() {
			
		}
		public GetThere(JSONObject json) {
			this.title = json.optString("title");
			this.detail = json.optString("detail");
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDetail() {
			return detail;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
	}
	
	/**
	 * Attraction summary; its image getter and setter use image_iphone, and getAttractionsInString
	 * writes it back under that same key.
	 */
	public class Attraction {
		private String id; 
		private String title; 
		private String latitude; 
		private String longitude; 
		private String image_iphone; 
		
		public Attraction() {
			
		}
		public Attraction(JSONObject json) {
			this.id = json.optString("id");
			this.title = json.optString("title");
			this.latitude = json.optString("latitude");
			this.longitude = json.optString("longitude");
			this.image_iphone = json.optString("image_iphone");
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
		public String getLatitude() {
			return latitude;
		}
		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}
		public String getLongitude() {
			return longitude;
		}
		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
		public String getImage() {
			return image_iphone;
		}
		public void setImage(String image) {
			this.image_iphone = image;
		}
	}
	
}
