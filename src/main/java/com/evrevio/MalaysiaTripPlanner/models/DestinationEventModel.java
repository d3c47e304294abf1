/*
 * Holds six string fields that can be filled from a JSON object, written back to one by
 * toString(), or passed between screens as a Parcelable. All three forms use the same keys and the
 * same field order. A model therefore survives either round trip unchanged, as long as no field is
 * null.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A destination or an event as listed by the app. Its toString() is its JSON object, so a list of
 * models stored with ArrayList.toString() reads back with new JSONArray(...).
 */
public class DestinationEventModel implements Parcelable {

	/**
	 * Every field starts as an empty string, so a model built with the no-argument constructor
	 * returns "" from each getter until a setter changes it.
	 */
	private String id = "";
	private String title = "";
	private String type = "";
	/** Read from the "image_iphone" key. */
	private String image_iphone = "";
	private String latitude = "";
	private String longitude = "";

	public DestinationEventModel() {
		
	}

	public DestinationEventModel(JSONObject json) {
		// optString gives "" for a missing key, so absent keys leave empty strings; a JSON null
		// comes back as the text "null".
		this.id = json.optString("id");
		this.title = json.optString("title");
		this.type = json.optString("type");
		this.image_iphone = json.optString("image_iphone");
		this.latitude = json.optString("latitude");
		this.longitude = json.optString("longitude");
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		JSONObject json_object = new JSONObject();
		try {
			// Android's JSONObject removes the key when the value put is null, so a field set to
			// null, as DetailTest does with the image, is left out of the text.
			json_object.put("id", id);
			json_object.put("title", title);
			json_object.put("type", type);
			json_object.put("image_iphone", image_iphone);
			json_object.put("latitude", latitude);
			json_object.put("longitude", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_object.toString();
	}

	public int describeContents() {
		// No file descriptors are written, so no flags are returned.
		return 0;
	}

	/**
	 * Writes in the same order that CREATOR reads; changing one order without the other shifts
	 * every later field.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(type);
		out.writeString(image_iphone);
		out.writeString(latitude);
		out.writeString(longitude);
	}

	/**
	 * Parcelable requires a static field by this exact name to rebuild models from a parcel.
	 */
	public static final Parcelable.Creator<DestinationEventModel> CREATOR = new Parcelable.Creator<DestinationEventModel>() {

		@Override
		public DestinationEventModel createFromParcel(Parcel in) {
			DestinationEventModel model = new DestinationEventModel();
			model.id = in.readString();
			model.title = in.readString();
			model.type = in.readString();
			model.image_iphone = in.readString();
			model.latitude = in.readString();
			model.longitude = in.readString();
			return model;
		}

		@Override
		public DestinationEventModel[] newArray(int size) {
			return new DestinationEventModel[size];
		}
	};
}
