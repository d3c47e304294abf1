/*
 * Turns JSON response text into an EventsList of Event objects carrying an id, a title and a url.
 * parseNearbyEventsJson unwraps the "nearby" field and hands it to parseEventsJson, which walks
 * the array. JSON errors are caught, so callers always get a list, possibly empty.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.util.Log;

import com.evrevio.MalaysiaTripPlanner.models.Event;
import com.evrevio.MalaysiaTripPlanner.models.EventsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    public EventsList parseNearbyEventsJson(String responseBody){

        EventsList events_list = new EventsList();

        Log.i("Parser Wootfood", "Response ->" + responseBody);

        try {
            JSONObject response = new JSONObject(responseBody);
            // Android's org.json getString turns a nested array into its text, which
            // parseEventsJson then parses again.
            String nearby_life_events = response.getString("nearby");

            events_list = parseEventsJson(nearby_life_events);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return events_list;
    }

    public EventsList parseEventsJson(String response){

        EventsList event_list = new EventsList();

        try {
            JSONArray jsonArray = new JSONArray(response);

            // A missing or mistyped id, title or url ends the loop but keeps the events already
            // added, e.g. a bad third element returns the first two.
            for(int x=0; x<jsonArray.length();x++){

                Event new_event = new Event();
                JSONObject jsonObject = jsonArray.getJSONObject(x);

                new_event.setId(jsonObject.getInt("id"));
                new_event.setTitle(jsonObject.getString("title"));
                new_event.setUrl(jsonObject.getString("url"));

                event_list.add(new_event);
            }

        } catch (JSONException e) {
        }
        return event_list;
    }
}
