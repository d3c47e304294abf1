/*
 * Shows points of interest near the device as a paged list of tappable rows. Startup draws an
 * empty list. getUserLocation then feeds positions into getPOIData, which posts the coordinates,
 * copies each returned POI into array_list and redraws. Paging never refetches: current_page and
 * page_size pick a slice through getItemsBasedOnPage, getMaximumPage sets the upper bound, and
 * createExploreViews rebuilds the rows and the button states for that slice. The location listener
 * and the progress dialog are kept in fields so that onDestroy can release them.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.models.POIModel;
import com.evrevio.MalaysiaTripPlanner.models.SearchResultPOIModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyAttractionsActivity extends Activity
{
    /**
     * Kept as a field so onBackPressed can close the header panel after starting the other
     * activity.
     */
    private PulldownView pullDownView;
    
    /**
     * Only one loading dialog is tracked. getPOIData dismisses the previous one before showing a
     * new one, and onDestroy dismisses the last one.
     */
    private ProgressDialog progressDialog;
    
    private Context mContext;

    private NearbyAttractionsActivity activity;
    
    /**
     * The last accepted position. It is null until a fix arrives, and while it is null getPOIData
     * posts no coordinates.
     */
    private Location userLocation;
    
    /**
     * Held so onDestroy can unregister it from the LocationManager; otherwise updates would keep
     * arriving after the activity is gone.
     */
    private LocationListener locationListener;
    
    /**
     * The full result set, which every page is sliced from. A successful fetch clears it and
     * refills it in place, so the same list object is reused for the activity's whole life.
     */
    private ArrayList<DestinationEventModel> array_list;
    
    /**
     * One-based index of the page on screen. A new fetch does not reset it.
     */
    private int current_page = 1;

    /**
     * Number of rows per page, used by both getItemsBasedOnPage and getMaximumPage.
     */
    private int page_size = 5;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        //Check For Internet Connection
        ConnectionManager.checkInternetConnection(this);
        
        super.onCreate(savedInstanceState);
        
        mContext = this;
        
        setContentView(R.layout.nearbyattractions_view);
        
        final ImageSwitcher mainbackgroundImageSwitcher = (ImageSwitcher) findViewById(R.id.header_view).findViewById(R.id.main_background);
        mainbackgroundImageSwitcher.setBackgroundResource(R.drawable.background_without_text_photo_1);

        array_list = new ArrayList<DestinationEventModel>();
        
        activity = this;
        
        if(array_list != null) {
            
            // The list is still empty at this point, so this draws the no-result row until POI
            // data arrives.
            createExploreViews(array_list);
        }
        
        //Get Locations
        this.getUserLocation();
        
        //Engage Back Button
        this.engageBackButton();
        
        //Setup Paging Buttons
        this.setupPagingButtons();
        
        //Setup PullDown View
        pullDownView = new PulldownView(this);
        // Needs setContentView to have run first, because PulldownView looks up the header views
        // in this activity's layout.
        pullDownView.engagePulldownTab();
        
        //Setup Footer
        FooterView footerView = new FooterView(this);
        footerView.setupFooterButtons();

        try {
            // The app's own version name is shown in the footer. If the lookup fails, only the
            // stack trace is printed and the footer keeps its default.
            String version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            footerView.setVersionName(version_number);
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        
        ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
        final ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
        // Sharing is delegated to APShareHelper with this activity as the context.
        share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postingFacebookFeeds();
            }
            
        });
        
        final ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
        twitter_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postingTwitterFeed();
            }
            
        });
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        
        if(locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        
        //Check For Internet Connection
        ConnectionManager.checkInternetConnection(this);
    }
    
    @Override
    public void onBackPressed() {
        
        Intent intent = new Intent(getApplicationContext(), TourismMalaysiaActivity.class);
        // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
        // stacking a new one. super is not called, so this activity is not finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        
        // Clears the panel state so the header is collapsed if the user returns to this screen.
        pullDownView.hidePullDownView();
    }
    
    private void getPOIData () {
        
        // Each location update can start a new fetch, so any dialog that is still open is closed
        // first to avoid stacking dialogs.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        
        // Indeterminate and cancelable. The cancel listener does nothing, so cancelling only hides
        // the dialog and the request still completes.
        progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Loading...", true, true, new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                
            }
        });

        List<NameValuePair> postArr = new ArrayList<NameValuePair>();
        
        // Coordinates are sent only when a fix exists; otherwise the POST body is empty.
        if(userLocation != null) {
            
            postArr.add(new BasicNameValuePair("lat", String.valueOf(userLocation.getLatitude())));
            
            postArr.add(new BasicNameValuePair("lng", String.valueOf(userLocation.getLongitude())));
        }
        
        String url = "https://www.tourism.gov.my/en/mobile_services/get_poi";
        // The callback hides the dialog, parses the reply and redraws.
        HttpUtils.httpPostRequest(url, postArr, new HttpResponseCallback() {
            
            @Override
            public void onCompleteHttpResponse(String url, String jsonResult) {
                
                //hide progress dialog
                progressDialog.dismiss();
                
                try {
                
                    Log.d("Task", jsonResult);
                    
                    JSONObject jsonObject = new JSONObject(jsonResult);
                
                    SearchResultPOIModel search_result = new SearchResultPOIModel(jsonObject);
                    // If the status is anything other than success, array_list keeps its old
                    // contents, and the redraw below shows those again.
                    if(search_result.getStatus().equalsIgnoreCase("success")) {
                        
                        array_list.clear();
                        
                        for(int x = 0; x < search_result.getPois().size(); x++) {
                        
                            POIModel poi_model = search_result.getPois().get(x);
                            
                            // Each POI is copied into the model the row views and the detail
                            // screen use. Only id, title, type, image and coordinates are carried
                            // over.
                            DestinationEventModel destination_model = new DestinationEventModel();
                            destination_model.setId(poi_model.getId());
                            destination_model.setTitle(poi_model.getTitle());
                            destination_model.setType(poi_model.getType());
                            destination_model.setImage(poi_model.getImage());
                            destination_model.setLatitude(poi_model.getLatitude());
                            destination_model.setLongitude(poi_model.getLongitude());
                            
                            array_list.add(destination_model);
                        }
                    }
                    
                    //Creating Explore View
                    removeAllExploreViews();
                    // Draws whatever page current_page points at; it is not reset to 1 after a
                    // fetch.
                    createExploreViews(array_list);
                    
                    //Reset Paging Textview
                    updatePagingCopy();
                    
                } catch( JSONException e ) {
                    e.printStackTrace();
                    // A reply that is not valid JSON only shows a toast, and the list keeps its
                    // previous contents.
                    Toast.makeText(mContext, "Fail to load", Toast.LENGTH_LONG).show();
                }
                
            }
        });
    }
    
    private void engageBackButton() {
        
        final ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
        back_image_view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                onBackPressed();
            }
        });
    }
    
    private void setupPagingButtons() {
        
        final Button previous_image_view = (Button) findViewById(R.id.previous_page);
        final Button next_image_view = (Button) findViewById(R.id.next_page);

        previous_image_view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Moves back one page and redraws from the data already loaded. createExploreViews
                // then sets the enabled state of both buttons again.
                if (current_page > 0) {
                    
                    current_page = current_page - 1;
                    
                    previous_image_view.setEnabled(true);
                    next_image_view.setEnabled(true);

                    updatePagingCopy();
                    
                    createExploreViews(array_list);
                    
                } else if ((current_page - 1) == 0) {
                    
                    previous_image_view.setEnabled(false);
                }
                
            } 
        });
        
        next_image_view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
        
                // getMaximumPage is the upper bound, so next can never move past the last page
                // that holds items.
                if ( current_page < getMaximumPage() ) {
                
                    current_page = current_page + 1;
                    
                    next_image_view.setEnabled(true);
                    previous_image_view.setEnabled(true);
                    
                    updatePagingCopy();
                    
                    createExploreViews(array_list);
                    
                } else if (current_page == getMaximumPage()) {
                
                    next_image_view.setEnabled(false);
                }
                
            }
        });
    }
    
    private void updatePagingCopy() {
        
        String maximum_page = "";
        
        // With no items getMaximumPage is 0, but the text still reads "Page 1 of 1" rather than
        // "of 0".
        if(getMaximumPage() == 0) {
            
            maximum_page = "1";
            
        } else {
            
            maximum_page = String.valueOf(getMaximumPage());
        }
        
        final TextView paging_textview = (TextView) findViewById(R.id.paging_text);
        paging_textview.setText("Page " + current_page + " of " + maximum_page);
    }
    
    public void createExploreViews(ArrayList<DestinationEventModel> list) {
        
        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.explore_linear_layout);
        
        // The button states are set before drawing: page 1 disables previous, the last page
        // disables next, and any other page enables both.
        final Button previous_image_view = (Button) findViewById(R.id.previous_page);
        final Button next_image_view = (Button) findViewById(R.id.next_page);
        
        //Toggle Paging Buttons
        if( (current_page - 1) == 0 ) {
            
            previous_image_view.setEnabled(false);
            next_image_view.setEnabled(true);
            
        } else if( current_page == this.getMaximumPage() ) {
            
            next_image_view.setEnabled(false);
            previous_image_view.setEnabled(true);
            
        } else {
            
            previous_image_view.setEnabled(true);
            next_image_view.setEnabled(true);
        }
        
        // A page with no items, such as page 1 of an empty list, shows the single no-result row
        // instead.
        ArrayList<DestinationEventModel> current_page_list = getItemsBasedOnPage(current_page);
        
        if(current_page_list.isEmpty()) {
            
            removeAllExploreViews();
            
            final View explore_row_no_result_view = LayoutInflater.from(this).inflate(R.layout.explore_row_no_result_view, null);
            
            viewGroup.addView(explore_row_no_result_view);
            
        } else {
            
            removeAllExploreViews();
            
            for(int x = 0; x < current_page_list.size(); x++) {
        
                final DestinationEventModel model = current_page_list.get(x);
                
                final View explore_row_view = LayoutInflater.from(this).inflate(R.layout.nearby_attraction_row_view, null);
                
                final TextView title_textview = (TextView) explore_row_view.findViewById(R.id.explore_row_title);
                // Titles are parsed as HTML, so entities and tags in the server text are rendered
                // rather than shown as raw text.
                title_textview.setText(Html.fromHtml(model.getTitle()));
                
                String image_url = model.getImage();
                // Spaces in the image URL are percent-encoded before Picasso loads it.
                image_url = image_url.replace(" ", "%20");
                
                final ImageView remote_imageview = (ImageView) explore_row_view.findViewById(R.id.explore_list_view_row_image);
                
                try {
                    
                    // The same progress drawable serves as both placeholder and error image. The
                    // catch covers exceptions thrown while the request is built.
                    Picasso
                    .with(this)
                    .load(image_url)
                    .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                    .error(android.R.drawable.progress_indeterminate_horizontal)
                    .into(remote_imageview);
                    
                } catch (Exception e) {
                    
                    e.printStackTrace();
                    remote_imageview.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
                }
                
                final ImageView tag_events_imageView = (ImageView) explore_row_view.findViewById(R.id.tag_events_imageview);
                final ImageView tag_places_imageView = (ImageView) explore_row_view.findViewById(R.id.tag_places_imageview);

                // Only a type equal to "events", ignoring case, gets the events tag; every other
                // type gets the places tag. INVISIBLE keeps each tag's space in the row layout.
                if (model.getType().equalsIgnoreCase("events")) {
                    
                    tag_events_imageView.setVisibility(View.VISIBLE);
                    tag_places_imageView.setVisibility(View.INVISIBLE);

                } else  {

                    tag_events_imageView.setVisibility(View.INVISIBLE);
                    tag_places_imageView.setVisibility(View.VISIBLE);
                }
                
                // Returns kilometres, or 0 when no fix is available.
                double distance = this.calculateDistance(model);
                
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                symbols.setGroupingSeparator(',');
                // The pattern has no fraction digits, so kilometres are rounded to a whole number
                // with comma grouping, e.g. 1234.567 becomes "1,235km away" and 0.4 becomes "0km
                // away".
                DecimalFormat formatter = new DecimalFormat("###,###", symbols);
                String distancekm_copy = formatter.format(distance) + "km" + " away";
                
                final TextView distance_textview = (TextView) explore_row_view.findViewById(R.id.nearby_distance_title);
                distance_textview.setText(distancekm_copy);
                
                explore_row_view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        Intent intent = new Intent(getBaseContext(), DestinationEventDetailView.class);
                        Bundle bundle = new Bundle();
                        // The model is passed as a Parcelable under this key, so the detail screen
                        // must read it back with the same string.
                        bundle.putParcelable("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL", model);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                
                viewGroup.addView(explore_row_view);
            }
        }
    }
    
    public void removeAllExploreViews() {
        
        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.explore_linear_layout);
        // removeAllViewsInLayout does not request a new layout pass on its own, so invalidate
        // forces a redraw of the emptied container.
        viewGroup.removeAllViewsInLayout();
        viewGroup.invalidate();
    }
    
    private ArrayList<DestinationEventModel> getItemsBasedOnPage(int page) {
    
        // Items are picked by index range [start, end). For example, page 2 with size 5 gives end
        // 10 and start 5, so indices 5 to 9 are returned. Any page past the data yields an empty
        // list.
        final int end_item_in_page = (page_size * page); 
        final int start_item_in_page = end_item_in_page - page_size;
        
        ArrayList<DestinationEventModel> destination_list = new ArrayList<DestinationEventModel>();
        
        for (int x = 0; x < array_list.size(); x++) {
            
            if(x >= start_item_in_page && x < end_item_in_page) {
                
                destination_list.add(array_list.get(x));
            }
        }
        
        return destination_list;
    }
    
    private int getMaximumPage() {
    
        // This is a ceiling division: 12 items give 12/5 = 2 with remainder 2, so 3 pages. 10
        // items give exactly 2, and 0 items give 0.
        int _page_size = array_list.size() / page_size;
        final int remainder = array_list.size() % page_size;
        if (remainder > 0) {
            _page_size ++;
        }
        
        return _page_size;
    }
    
    public void getUserLocation() {
        
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A cached network fix, if one exists, starts a fetch at once instead of waiting for the
        // first update.
        Location currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        
        if(currentLocation != null) {
            userLocation = currentLocation;
            getPOIData();
        }
        
        // GPS is preferred when it is enabled; otherwise the network provider is used.
        String locationProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        
        // Updates come at most every 1000 ms and only after 500 m of movement. The listener is
        // stored in the field within the same expression, so onDestroy can remove it.
        locationManager.requestLocationUpdates(locationProvider, 1000L, 500.0f, locationListener = new LocationListener() {
            
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                
            }
            
            @Override
            public void onProviderEnabled(String provider) {
                
            }
            
            @Override
            public void onProviderDisabled(String provider) {
                
            }
            
            @Override
            public void onLocationChanged(Location location) {
                
                // Fixes with accuracy of 500 m or worse are ignored. Each accepted fix replaces
                // userLocation and refetches the list.
                if(location.getAccuracy() < 500.0f) {
                            
                    userLocation = location;
                    getPOIData();
                }
            }
        });
    }
    
    private double calculateDistance(DestinationEventModel destinationDetail) {
        
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        
        // The distance uses the freshest cached fix from the providers, GPS first and then
        // network, rather than userLocation.
        Location currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        
        if(currentLocation == null) {
            
            currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        
        // The coordinates are stored as strings on the model and parsed here.
        double attr_latitude = Float.parseFloat(destinationDetail.getLatitude());
        double attr_longitude = Float.parseFloat(destinationDetail.getLongitude());

        Location attractionLocation = new Location("");
        attractionLocation.setLatitude(attr_latitude);
        attractionLocation.setLongitude(attr_longitude);
        
        double distance = 0.0f;
        
        if(currentLocation != null) {
            
            // distanceTo gives metres as a float. Rounding to whole metres and then dividing by
            // 1000 below gives kilometres, e.g. 12,345.6 m becomes 12,346 and then 12.346 km.
            distance = Math.round(currentLocation.distanceTo(attractionLocation) * 1.0) / 1.0;
        }
        
        return distance / 1000.0f;
    }
   
    public void postingTwitterFeed() {
        // The share helper receives this activity as its context; both share buttons in the footer
        // route through these two methods.
        APShareHelper.postTwitterFeed(this);
    }
    
    public void postingFacebookFeeds() {
        APShareHelper.postFacebookFeed(this);
    }
}
