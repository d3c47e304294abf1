/*
 * Builds a scrolling list of destination attractions from a JSON array string passed in the
 * launching intent, turning each object into a DestinationEventModel and inflating one tappable
 * row per model that opens DestinationEventDetailView with that model. onCreate prepares the
 * lists, renders the rows, and wires the back button, pull-down tab, footer version label and
 * share buttons. Loading also shows a cancellable progress dialog and sends a GET request whose
 * JSON reply is parsed into a DestinationEventList. getItemsBasedOnPage slices the parsed list
 * into fixed-size pages using page_size.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventList;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;
import com.evrevio.MalaysiaTripPlanner.utils.APShareHelper;
import com.evrevio.MalaysiaTripPlanner.utils.ConnectionManager;
import com.evrevio.MalaysiaTripPlanner.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationAttractionsActivity extends Activity
{
   private Activity activity;
   Context mContext;
   private String attraction_string;
   /**
    * Created in onCreate and used by onBackPressed, so back navigation depends on onCreate having
    * run.
    */
   private PulldownView pullDownView;
   /**
    * Holds the models parsed from the intent extra; getExploreData replaces it with a new list
    * rather than appending.
    */
   private ArrayList<DestinationEventModel> array_list;
   private ArrayList<DestinationEventModel> array_search_list;
   private ArrayList<DestinationEventModel> array_original_list;
   private ProgressDialog progressDialog;
   
   private int current_page = 1;
   /**
    * Number of rows per page in getItemsBasedOnPage.
    */
   private int page_size = 5;
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // The connection check runs here and again in onResume, so it repeats whenever the screen
      // returns to the foreground.
      ConnectionManager.checkInternetConnection(this);
      
      super.onCreate(savedInstanceState);
      mContext = this;
      // Precondition: the launching intent must carry extras with this key holding a JSON array
      // string, since getExtras() returns null when an intent has no extras.
      attraction_string = getIntent().getExtras().getString("com.evrevio.MalaysiaTripPlanner.DESTINATION_ATTRACTIONS");
      
      setContentView(R.layout.destination_attraction_view);
      array_list = new ArrayList<DestinationEventModel>();
      array_search_list = new ArrayList<DestinationEventModel>();
      array_original_list = new ArrayList<DestinationEventModel>();
      getExploreData();
      
      if (array_list != null)
      {
         // createExploreViews empties the container first, so rendering again after getExploreData
         // has already rendered does not duplicate rows.
         createExploreViews(array_list);
      }
      
      //  ENGAGE BACK BTN
      engageBackButton();
      
      //  PULL DOWN TAB VIEW
      pullDownView = new PulldownView(this);
      pullDownView.engagePulldownTab();
      
      //  SETTING UP FOOTER
      FooterView footerView = new FooterView(this);
      footerView.setupFooterButtons();
      
      try
      {
         // If the package lookup fails, the stack trace is printed and setVersionName is never
         // called.
         PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
         String version_number = info.versionName;
         footerView.setVersionName(version_number);
      }
      catch (PackageManager.NameNotFoundException e)
      {
         e.printStackTrace();
      }
      
      // The share icons are found inside the footer layout, so the footer must be set up before
      // this lookup.
      ViewGroup linear_layout = (ViewGroup) findViewById(R.id.footer_layout);
      ImageView share_button = (ImageView) linear_layout.findViewById(R.id.button_share);
      share_button.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            postingFacebookFeeds();
         }
      });
      
      ImageView twitter_button = (ImageView) linear_layout.findViewById(R.id.button_share_twitter);
      twitter_button.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            postingTwitterFeed();
         }
      });
   }
   
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Closing a still-visible progress dialog here keeps its window from outliving the destroyed
      // activity.
      if (progressDialog != null)
      {
         progressDialog.dismiss();
      }
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      ConnectionManager.checkInternetConnection(this);
   }
   
   @Override
   public void onBackPressed()
   {
      // REORDER_TO_FRONT brings an existing TourismMalaysiaActivity instance forward instead of
      // stacking a new one; super is not called, so this screen is not finished.
      Intent intent = new Intent(getApplicationContext(), TourismMalaysiaActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
      pullDownView.hidePullDownView();
   }
   
   /**
    * Get all explore data
    */
   private void getExploreData()
   {
      // Any parse failure lands in the empty catch, leaving array_list unchanged and skipping this
      // render.
      try
      {
         ArrayList<DestinationEventModel> items;
         items = new ArrayList<DestinationEventModel>();
         JSONArray arrayItems = new JSONArray(attraction_string);
         if (arrayItems != null)
         {
            int itemsLength = arrayItems.length();
            for (int i = 0; i < itemsLength; i++)
            {
               // optJSONObject returns null for entries that are not objects, so they are skipped;
               // for example, an array holding one object and the number 5 yields one model.
               JSONObject item = arrayItems.optJSONObject(i);
               if (item != null)
               {
                  items.add(new DestinationEventModel(item));
               }
            }
         }
         
         array_list = items;
         createExploreViews(array_list); 
      }
      catch (Exception e)
      {
      }
      
      // The dialog is indeterminate and cancelable; cancelling it opens a retry prompt instead of
      // leaving the screen.
      progressDialog = ProgressDialog.show(mContext, "Tourism Malaysia", "Loading...", true, true, new DialogInterface.OnCancelListener()
      {
         public void onCancel(DialogInterface dialog)
         {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("Tourism Malaysia");
            alertDialog.setMessage("Do you want to retry?");
            // This setButton overload assigns the positive button, so "Yes" re-runs
            // getExploreData, which reparses, rerenders, overwrites progressDialog and sends a new
            // request.
            alertDialog.setButton("Yes", new DialogInterface.OnClickListener()
            {
               public void onClick(DialogInterface dialog, int which)
               {
                  if (which == DialogInterface.BUTTON_POSITIVE)
                     getExploreData();
               }
            });
            alertDialog.show();
         }
      });
      
      String url = "http://www.tourism.gov.my/en/mobile_services/get_destination_event_list/";
      HttpUtils.httpGetRequest(mContext, url, new HttpResponseCallback()
      {
         public void onCompleteHttpResponse(String whichUrl, String jsonResponse)
         {
            // The dialog is dismissed before parsing, so it closes even when the reply is not
            // valid JSON.
            progressDialog.dismiss();
            try
            {
               Log.d("Task", jsonResponse);
               JSONObject jsonObject = new JSONObject(jsonResponse);
               new DestinationEventList(jsonObject);
            }
            catch (JSONException e)
            {
               e.printStackTrace();
            }
         }
      });
      
   }
   
   
   /**
    * Handles the back button
    */
   private void engageBackButton()
   {
      ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
      back_image_view.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // The on-screen back arrow reuses onBackPressed, so it behaves exactly like the
            // hardware back key.
            onBackPressed();
         }
      });
   }
   
   
   /**
    * Displays all explore data.
    */
   public void createExploreViews(ArrayList<DestinationEventModel> list)
   {
      ViewGroup viewGroup = (ViewGroup) findViewById(R.id.explore_linear_layout);
      removeAllExploreViews();
      
      for (int x = 0; x < list.size(); x++)
      {
         final DestinationEventModel model = list.get(x);
         // Inflating with a null parent means the row's root layout attributes are not applied
         // from a parent during inflation; the row is attached later by addView.
         View explore_row_view = LayoutInflater.from(this).inflate(R.layout.explore_row_view, null);
         TextView title_textview = (TextView) explore_row_view.findViewById(R.id.explore_row_title);
         title_textview.setText(model.getTitle());
         
         // Spaces are percent-encoded so the URL loads, e.g. "a b.jpg" becomes "a%20b.jpg"; other
         // characters pass through unchanged.
         String image_url = model.getImage().replace(" ", "%20");
         ImageView remote_imageview = (ImageView) explore_row_view.findViewById(R.id.explore_list_view_row_image);
         
         try
         {
            // The same system drawable serves as placeholder and error image, and if building the
            // request throws, the catch sets that drawable directly.
            Picasso.with(this).load(image_url).placeholder(android.R.drawable.progress_indeterminate_horizontal).error(android.R.drawable.progress_indeterminate_horizontal).into(remote_imageview);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            remote_imageview.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
         }
         final ImageView tag_events_imageView = (ImageView) explore_row_view.findViewById(R.id.tag_events_imageview);
         final ImageView tag_places_imageView = (ImageView) explore_row_view.findViewById(R.id.tag_places_imageview);
         
         // Matching ignores case, so "Events" and "EVENTS" show the events tag, and any other type
         // shows the places tag; INVISIBLE keeps the hidden tag's space in the layout.
         if (model.getType().equalsIgnoreCase("events"))
         {
            tag_events_imageView.setVisibility(View.VISIBLE);
            tag_places_imageView.setVisibility(View.INVISIBLE);
         }
         else
         {
            tag_events_imageView.setVisibility(View.INVISIBLE);
            tag_places_imageView.setVisibility(View.VISIBLE);
         }
         
         explore_row_view.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
               Intent intent = new Intent(getBaseContext(), DestinationEventDetailView.class);
               Bundle bundle = new Bundle();
               // The final model captured for this row travels as a Parcelable, so each row opens
               // its own item.
               bundle.putParcelable("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL", model);
               intent.putExtras(bundle);
               startActivity(intent);
            }
         });
         
         viewGroup.addView(explore_row_view);
      }
      
   }
   
   
   /**
    * Clears explore data information.
    */
   public void removeAllExploreViews()
   {
      ViewGroup viewGroup = (ViewGroup) findViewById(R.id.explore_linear_layout);
      // The container is emptied without an immediate layout pass, and invalidate requests a
      // redraw.
      viewGroup.removeAllViewsInLayout();
      viewGroup.invalidate();
   }
   
   /**
    * Returns the items that belong to the given page.
    * 
    * @param current_hotel_page
    *           Page number, starting at 1
    * @return the items on that page
    */
   private ArrayList<DestinationEventModel> getItemsBasedOnPage(int current_hotel_page)
   {
      // Example with page_size 5 and page 2: end is 10 and start is 5, so indices 5 to 9 are
      // returned; a page beyond the list, or page 0 (start -5, end 0), gives an empty list.
      int end_item_in_page = page_size * current_hotel_page;
      int start_item_in_page = end_item_in_page - page_size;
      ArrayList<DestinationEventModel> destination_list = new ArrayList<DestinationEventModel>();
      
      for (int x = 0; x < array_list.size(); x++)
      {
         if (x >= start_item_in_page && x < end_item_in_page)
         {
            destination_list.add(array_list.get(x));
         }
         
      }
      return destination_list;
   }
   
   public void postingTwitterFeed()
   {
      // Sharing is delegated to APShareHelper with this activity as context; the Facebook button
      // works the same way.
      APShareHelper.postTwitterFeed(this);
   }
   
   public void postingFacebookFeeds()
   {
      APShareHelper.postFacebookFeed(this);
   }
   
}
