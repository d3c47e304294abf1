/*
 * Holds a trip guide's saved items grouped by day and turns them into two JSON layouts. The array
 * constructor parses one GuideSavedItemModel per element. getListInJSON builds a compact object
 * keyed by day that holds only ids and types. getFullItineraryInJSON builds an array of day
 * objects with the full item details. Both return an empty string when building the JSON fails.
 */
package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GuideSavedItemModelList {

	/**
	 * Starts empty, so the no-argument constructor still gives a usable list.
	 */
	private ArrayList<GuideSavedItemModel> list=new ArrayList<GuideSavedItemModel>();
	
	public GuideSavedItemModelList() {}
	
	/**
	 * Builds the list from a JSON array of day objects.
	 */
	public GuideSavedItemModelList (JSONArray jsonArray) {
		
		for (int x=0; x<jsonArray.length(); x++) {
			
			try {
				
				// An element that fails to load is printed and skipped, and reading continues with
				// the next day.
				JSONObject jsonObject = (JSONObject) jsonArray.get(x);
								
				list.add( new GuideSavedItemModel (jsonObject) );
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<GuideSavedItemModel> getList() {
		return list;
	}

	public void setList(ArrayList<GuideSavedItemModel> list) {
		this.list = list;
	}
	
	/**
	 * The function returns its data contents
	 * in single JSON format.
	 */
	public String getListInJSON() {
				
		JSONStringer json_stringer = new JSONStringer();
		try {
			json_stringer.object();
			
			for (int x=0;x<list.size();x++) {
				
				GuideSavedItemModel guide_saved_item_model = list.get(x);					
				
				// Example: a day 1 holding an item with id 5 and an item with a blank id gives the
				// key 1 mapped to one object with id 5 and its type, because the blank-id item is
				// left out.
				JSONArray jsonArray = new JSONArray();
				
				for (int y=0; y<guide_saved_item_model.getData().size();y++) {
										
					JSONObject jsonObject = new JSONObject();
					if (guide_saved_item_model.getData().get(y).getId().length()!=0) {
						
						jsonObject.put("id", guide_saved_item_model.getData().get(y).getId());
						jsonObject.put("type", guide_saved_item_model.getData().get(y).getType());
						jsonArray.put(jsonObject);
						
					}
				}
				
				// Each day adds one key, with the day text as the key and its filtered array as
				// the value.
				json_stringer.key(guide_saved_item_model.getDay()).value(jsonArray);
			}
			json_stringer.endObject();
			return json_stringer.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Unlike getListInJSON, this does not filter items by id, and each item also carries its title
	 * and image; the result is an array of objects with data and day fields, in list order.
	 */
	public String getFullItineraryInJSON() {
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			
			for (int x=0;x<list.size();x++) {
				
				GuideSavedItemModel guide_saved_item_model = list.get(x);
				
				JSONObject json_day_content = new JSONObject();
				JSONArray json_array = new JSONArray();
				
				String day_string = guide_saved_item_model.getDay();

				for (int y=0;y<guide_saved_item_model.getData().size();y++) {

					JSONObject json_object = new JSONObject();
					json_object.put("id", guide_saved_item_model.getData().get(y).getId());
					json_object.put("title", guide_saved_item_model.getData().get(y).getTitle());
					json_object.put("type", guide_saved_item_model.getData().get(y).getType());
					json_object.put("image_iphone", guide_saved_item_model.getData().get(y).getImage());
					json_array.put(json_object);

				}
				
				json_day_content.put("data", json_array);
				json_day_content.put("day", day_string);
				
				jsonArray.put(json_day_content);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		
		return jsonArray.toString();
	}
}
