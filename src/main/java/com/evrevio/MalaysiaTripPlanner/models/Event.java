/*
 * A plain holder for an int id, a title and a url; a new one holds 0 and two nulls.
 */
package com.evrevio.MalaysiaTripPlanner.models;

/**
 * An event read by utils.Parser.
 */
public class Event {

	private int id;
	private String title;
	private String url;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
