/*
 * A list of TripModel entries that can be passed through an Android Parcel. writeToParcel writes
 * the count, then each trip's id, title, day and date as strings. readFromParcel is called from
 * the Parcel constructor that CREATOR uses, and it reads those values back in the same order into
 * new TripModel objects.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GuideTripModelList extends ArrayList<TripModel> implements Parcelable {
	
	private static final long serialVersionUID = 3822537525153253877L;
	
	public GuideTripModelList() {}
	
	public GuideTripModelList(Parcel source) {
		readFromParcel(source);
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		
		int size = this.size();
		out.writeInt(size);
		for (int x=0; x<size; x++) {
			
			TripModel trip = this.get(x);
			out.writeString(trip.getId());
			out.writeString(trip.getTitle());
			out.writeString(trip.getDay());
			out.writeString(trip.getDate());
			
		}
		
	}
	
	private void readFromParcel(Parcel in) {
		
		// Clears first so the list holds exactly the parcelled trips; the four reads must match
		// the write order field for field.
		this.clear();
		int size = in.readInt();
		for (int x=0; x<size; x++) {
			
			TripModel trip = new TripModel();
			trip.setId				(in.readString());
			trip.setTitle			(in.readString());
			trip.setDay				(in.readString());
			trip.setDate			(in.readString());
			this.add(trip);
		}
		
	}
	
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public Object[] newArray(int size) {
			return null;
		}

		@Override
		public GuideTripModelList createFromParcel(Parcel source) {
			
			return new GuideTripModelList(source);
		}
	};
}
