package com.evrevio.MalaysiaTripPlanner.models;

import org.json.JSONObject;

/**
 * An event's detail, as EventDetailWrapperModel finds it under the key "0". The dates are seconds,
 * as text.
 */
public class EventDetail {

	private String title;
	/** HTML */
	private String detail;
	/** Read from the "image_iphone" key. */
	private String image_iphone;
	/** Read from the "site_url" key. */
	private String site_url;
	private String date_start;
	private String date_end;

	public EventDetail(JSONObject json) {
		this.title = json.optString("title");
		this.detail = json.optString("detail");
		this.image_iphone = json.optString("image_iphone");
		this.site_url = json.optString("site_url");
		this.date_start = json.optString("date_start");
		this.date_end = json.optString("date_end");
	}

	public String getTitle() {
		return title;
	}
	public String getDetail() {
		return detail;
	}
	public String getImage() {
		return image_iphone;
	}
	public String getUrl() {
		return site_url;
	}
	public String getDateStart() {
		return date_start;
	}
	public String getDateEnd() {
		return date_end;
	}
}
