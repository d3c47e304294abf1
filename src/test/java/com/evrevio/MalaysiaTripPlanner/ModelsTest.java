/*
 * Checks the data models and the parser. It covers JSON and Parcel round trips of
 * DestinationEventModel and both JSON forms of a saved itinerary. It also checks how an events
 * feed expands into one entry per day, and how Parser reads a nearby-events feed or returns empty
 * on bad input. Robolectric supplies the Android Parcel and org.json implementations.
 */
package com.evrevio.MalaysiaTripPlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.models.EventListModel;
import com.evrevio.MalaysiaTripPlanner.models.EventsList;
import com.evrevio.MalaysiaTripPlanner.models.GuideSavedItemModel;
import com.evrevio.MalaysiaTripPlanner.models.GuideSavedItemModelList;
import com.evrevio.MalaysiaTripPlanner.utils.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static DestinationEventModel model(String id, String title, String type) throws Exception {
        // Every field is given as a string, coordinates included.
        return new DestinationEventModel(new JSONObject().put("id", id).put("title", title).put("type", type)
                .put("image_iphone", "http://example/" + id + ".jpg").put("latitude", "3.1579").put("longitude", "101.7116"));
    }

    @Test
    public void storedListOfModelsReadsBackWholeAndAModelSurvivesAParcel() throws Exception {
        ArrayList<DestinationEventModel> list = new ArrayList<>();
        list.add(model("1", "Petronas \"Twin\" Towers, KL", "places"));
        list.add(model("2", "Rainforest Music", "events"));
        // ArrayList.toString joins each element's toString inside brackets. The text therefore
        // parses as a JSON array only if each model prints itself as a JSON object.
        JSONArray stored = new JSONArray(list.toString());
        assertEquals(2, stored.length());
        for (int i = 0; i < 2; i++) {
            DestinationEventModel back = new DestinationEventModel(stored.getJSONObject(i));
            assertEquals(list.get(i).toString(), back.toString());
        }
        // Quotes and a comma in a title survive the round trip, so toString escapes them.
        assertEquals("Petronas \"Twin\" Towers, KL", new DestinationEventModel(stored.getJSONObject(0)).getTitle());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(list.get(0), 0);
        // Reading has to start from the beginning, so the position is rewound after writing.
        parcel.setDataPosition(0);
        DestinationEventModel copy = parcel.readParcelable(DestinationEventModel.class.getClassLoader());
        assertEquals(list.get(0).toString(), copy.toString());
        parcel.recycle();
    }

    @Test
    public void itineraryRoundTripsAndSavesOnlyIdAndTypeOfItemsWithAnId() throws Exception {
        GuideSavedItemModelList list = new GuideSavedItemModelList();
        for (int day = 0; day < 2; day++) {
            GuideSavedItemModel model = new GuideSavedItemModel();
            model.setDay(String.valueOf(day));
            GuideSavedItemModel.Data item = model.new Data();
            item.setId("10" + day);
            item.setTitle("Place " + day);
            item.setType("places");
            item.setImage("http://example/" + day + ".jpg");
            model.getData().add(item);
            list.getList().add(model);
        }
        // Day 1 gets a second, empty item that has no id.
        list.getList().get(1).getData().add(list.getList().get(1).new Data());

        String full = list.getFullItineraryInJSON();
        GuideSavedItemModelList back = new GuideSavedItemModelList(new JSONArray(full));
        // The full form round trips exactly, including the empty item.
        assertEquals(full, back.getFullItineraryInJSON());
        assertEquals("1", back.getList().get(1).getDay());
        assertEquals("Place 1", back.getList().get(1).getData().get(0).getTitle());
        assertEquals("http://example/1.jpg", back.getList().get(1).getData().get(0).getImage());

        // The short form is an object keyed by day that holds only id and type. It drops the item
        // with no id, so day "1" still lists one entry.
        JSONObject saved = new JSONObject(list.getListInJSON());
        assertEquals("[{\"id\":\"100\",\"type\":\"places\"}]", saved.getJSONArray("0").toString());
        assertEquals("[{\"id\":\"101\",\"type\":\"places\"}]", saved.getJSONArray("1").toString());
    }

    @Test
    public void eventListGivesAMultiDayEventOneEntryADayAndAnEventWithNoDurationOne() throws Exception {
        JSONArray events = new JSONArray()
                .put(new JSONObject().put("id", "301").put("title", "Festival").put("date", "1813795200").put("duration", "3"))
                .put(new JSONObject().put("id", "302").put("title", "Heritage Day").put("date", "1814659200"))
                .put(new JSONObject().put("id", "303").put("title", "Parade").put("date", "1819699200").put("duration", "n/a"));
        ArrayList<EventListModel.EventsModel> list = new EventListModel(new JSONObject().put("events", events)).getEvents();
        StringBuilder days = new StringBuilder();
        for (EventListModel.EventsModel event : list) {
            days.append(event.getId()).append(' ').append(event.getDate()).append(", ");
        }
        // Each date is seconds turned into milliseconds, less eight hours: 1813795200 s becomes
        // 1813766400000. A duration of 3 yields three entries 86400000 ms apart, while a missing
        // or non-numeric duration yields one entry.
        assertEquals("301 1813766400000, 301 1813852800000, 301 1813939200000, 302 1814630400000, 303 1819670400000, ", days.toString());
    }

    @Test
    public void parserReadsTheNearbyEventsAndGivesAnEmptyListOnBadInput() {
        EventsList events = new Parser().parseNearbyEventsJson("{\"nearby\":[{\"id\":7,\"title\":\"Night market\",\"url\":\"http://a/7\"},"
                + "{\"id\":8,\"title\":\"Food fair\",\"url\":\"http://a/8\"}]}");
        assertEquals(2, events.size());
        // Ids are JSON numbers here and come back as ints.
        assertEquals(8, events.get(1).getId());
        assertEquals("Food fair", events.get(1).getTitle());
        assertEquals("http://a/7", events.get(0).getUrl());

        // Malformed text and a feed without "nearby" both give an empty list instead of an
        // exception.
        assertTrue(new Parser().parseNearbyEventsJson("not json").isEmpty());
        assertTrue(new Parser().parseNearbyEventsJson("{\"other\":[]}").isEmpty());
    }
}
