/*
 * Shows the user's saved items, read as a JSON array from private SharedPreferences, in pages of
 * five rows, and lets each be opened or removed. reloadMyItemsList parses storage into array_list,
 * clears the list container and renders the current page through createMyItemViews and
 * getItemsBasedOnPage, then refreshes the page label and Prev/Next states. array_list and
 * current_page are shared by every paging and removal path, so array_list must be loaded before
 * any of them run. Removing a row is confirmed in a dialog, deletes the item from both array_list
 * and storage, then redraws the page, stepping back a page when it empties.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrevio.MalaysiaTripPlanner.models.DestinationEventModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyItemActivity extends Activity {

    /**
     * Created in onCreate; onBackPressed hides it, so it relies on onCreate having run.
     */
    private PulldownView pullDownView;
    /**
     * All saved items in stored order; paging slices it and removal edits it in place, and each
     * reload replaces it wholesale.
     */
    private  java.util.ArrayList<DestinationEventModel> array_list;
    private DestinationEventModel destinationEventModel;

    /**
     * 1-based page index; page n covers list indices (n-1)*5 through n*5-1.
     */
    private int current_page = 1;
    /**
     * Items per page, shared by getItemsBasedOnPage and getMaximumPage so slicing and page totals
     * agree.
     */
    private int maximum_page_size = 5;


	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.myitems_view);

        engageBackButton();

        // Loads array_list before setupPagingButtons, whose enabled checks call getMaximumPage and
        // read its size.
        reloadMyItemsList();

        setupPagingButtons();

        pullDownView = new PulldownView(this);
        pullDownView.engagePulldownTab();

        FooterView footerView = new FooterView(this);
        footerView.setupFooterButtons();

        String version_number;

        // Shows the installed versionName in the footer; if the package lookup fails the trace is
        // printed and setVersionName is skipped.
        try {

            version_number = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            footerView.setVersionName(version_number);

            } catch (PackageManager.NameNotFoundException e) {

           e.printStackTrace();
        }



    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen starts again at page 1 and rereads storage, so any change to
        // the stored list made while this screen was hidden shows up and button states are
        // recomputed.
        current_page = 1;

        reloadMyItemsList();

        togglePaginationBar();

    }


    @Override
    public void onBackPressed() {

        // REORDER_TO_FRONT brings an existing TourismMalaysiaActivity instance forward instead of
        // stacking a new one; super is not called, so this activity is not finished and stays in
        // the back stack.
        Intent i=new Intent(getApplicationContext(), TourismMalaysiaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        pullDownView.hidePullDownView();

    }

    /**
     * Hides the paging bar when there are no saved items; INVISIBLE keeps its space in the layout.
     */
    private void togglePaginationBar(){

        ViewGroup view = (ViewGroup) findViewById(R.id.explore_paging_view);

        if(array_list.size()==0){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

    }


    private void reloadMyItemsList(){

        SharedPreferences myitems_shared_preferences = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", MODE_PRIVATE);
        String my_items_list_json = myitems_shared_preferences.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

        ArrayList<DestinationEventModel> model_list = new ArrayList<DestinationEventModel>();
        JSONArray model_list_json;

        // Missing or malformed stored data is treated as an empty list
        try {
            model_list_json = new JSONArray(my_items_list_json);
        } catch (JSONException e) {
            model_list_json =new JSONArray();
        }

        // An entry that can't be read as an object or model is skipped with a trace, so the list
        // may hold fewer items than storage.
        for(int x=0; x<model_list_json.length(); x++ ){
            try {

                destinationEventModel = new DestinationEventModel(model_list_json.getJSONObject(x));
                DestinationEventModel tmp = new DestinationEventModel(model_list_json.getJSONObject(x));
                model_list.add(tmp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // Order matters: array_list is replaced before the old rows are cleared and the page is
        // rendered from it, and updatePagingCopy needs the new size for the page count.
        array_list = model_list;

        removeAllExploreViews();

        createMyItemViews(array_list);

        updatePagingCopy();
    }


    /**
     * Routes the on-screen back arrow through onBackPressed so both behave the same way.
     */
    private void engageBackButton(){

        ImageView back_image_view = (ImageView) findViewById(R.id.back_button);
        back_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                onBackPressed();
            }
        });

    }


    /**
     * Sets initial enabled states and attaches click handlers once; each handler moves
     * current_page by one only within 1..getMaximumPage, then clears and rerenders the page and
     * relabels it.
     */
    private void setupPagingButtons(){

        final Button previous_image_view = (Button) findViewById(R.id.previous_page);

        // current_page is 1 at this point, so the first branch applies; togglePrevNextButtons, run
        // on every reload and page change, sets the states that follow.
        if(current_page>0){
            previous_image_view.setEnabled(true);

        }else if(current_page==1){
            previous_image_view.setEnabled(false);
        }

        previous_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The guard keeps the page from dropping below 1; the removal dialog also triggers
                // this handler through performClick.
                if(current_page>1){

                    current_page = current_page-1;

                    removeAllExploreViews();

                    createMyItemViews(array_list);

                    updatePagingCopy();

                }



            }
        });


        final Button next_image_view = (Button) findViewById(R.id.next_page);

        if(current_page<getMaximumPage()){
            next_image_view.setEnabled(true);

        }else if(current_page==getMaximumPage()){
            next_image_view.setEnabled(false);
        }

        next_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // Stepping past the last page is refused; on the last page a click only disables
                // Next.
                if(current_page<getMaximumPage()){

                    current_page = current_page+1;

                    next_image_view.setEnabled(true);

                    removeAllExploreViews();

                    createMyItemViews(array_list);

                    updatePagingCopy();

                }else if(current_page==getMaximumPage()){
                    next_image_view.setEnabled(false);
                }




            }
        });


    }


    /**
     * Example: with 12 items there are 3 pages; page 1 gives Prev off and Next on, page 3 gives
     * Prev on and Next off, page 2 enables both. With 0 or 5 items the page-1 branch disables
     * Next, since there is one page or none.
     */
    private void togglePrevNextButtons(){

        Button previous_image_view = (Button) findViewById(R.id.previous_page);

        Button next_image_view = (Button) findViewById(R.id.next_page);

        if(current_page-1==0){

            previous_image_view.setEnabled(false);


            next_image_view.setEnabled(getMaximumPage()>1);


        }else if(current_page==getMaximumPage()){

            previous_image_view.setEnabled(true);

            next_image_view.setEnabled(false);

        }else{
            previous_image_view.setEnabled(true);
            next_image_view.setEnabled(true);
        }

    }

    private void updatePagingCopy(){

        // With no items getMaximumPage is 0, so the label shows 1 as the total rather than 0.
        String max_page_text = (getMaximumPage()==0) ? "1" :String.valueOf(getMaximumPage());

        TextView paging_textview = (TextView) findViewById(R.id.paging_text);
        paging_textview.setText("Page "+current_page+" of "+max_page_text);


        togglePrevNextButtons();
    }

    /**
     * Renders only the rows of current_page, taken from array_list by getItemsBasedOnPage, into
     * the list container; rows are appended, so callers clear the container first.
     */
    public void createMyItemViews(java.util.ArrayList<DestinationEventModel> list){



        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.myitems_linear_layout);

        ArrayList<DestinationEventModel> current_page_list = getItemsBasedOnPage(current_page);

        // An empty first page means there are no saved items at all, so a single placeholder row
        // is shown; an empty later page renders nothing.
        if(current_page_list.size()==0 && current_page==1){

            final View explore_row_view =  LayoutInflater.from(this).inflate(R.layout.myitem_empty_row_view, null);

            ViewGroup relative_layout = (ViewGroup) explore_row_view.findViewById(R.id.myitem_row_top_view);

            relative_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_row_top));

            viewGroup.addView(explore_row_view);

        }else{


            for(int x=0; x<current_page_list.size(); x++){

                final DestinationEventModel model = current_page_list.get(x);

                final View explore_row_view =  LayoutInflater.from(this).inflate(R.layout.myitem_row_view, null);

                // Only the first row of the page gets the top-row background.
                if(x == 0){

                    ViewGroup relative_layout = (ViewGroup) explore_row_view.findViewById(R.id.myitem_row_top_view);

                    relative_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_row_top));
                }


                TextView title_textview = (TextView) explore_row_view.findViewById(R.id.explore_row_title);

                title_textview.setText(model.getTitle());


                ImageView remote_imageview = (ImageView) explore_row_view.findViewById(R.id.explore_list_view_row_image);

                try{

                    // Picasso loads the image asynchronously, showing the same system drawable
                    // while loading and on failure; a thrown exception falls back to that drawable
                    // directly.
                    Picasso.with(this).load(model.getImage())
                            .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                            .error(android.R.drawable.progress_indeterminate_horizontal)
                            .into(remote_imageview);
                }catch (java.lang.Exception e){

                    e.printStackTrace();

                    remote_imageview.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
                }

                Button remove_my_items_button = (Button) explore_row_view.findViewById(R.id.remove_my_items_button);
                // The row's model rides on the button tag so the dialog handler can read it back
                // from the clicked view.
                remove_my_items_button.setTag(model);
                remove_my_items_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(MyItemActivity.this);
                        // setCancelable(false) requires an explicit Cancel or Remove choice.
                        builder.setMessage("Remove this from your bookmarks?")
                                .setCancelable(false)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // The row is removed first so getChildCount below reflects
                                        // the page after removal.
                                        viewGroup.removeView(explore_row_view);

                                        DestinationEventModel taged_model = (DestinationEventModel) v.getTag();

                                        // This also drops the item from array_list, so page totals
                                        // and redraws below use the reduced list.
                                        removeItemFromSharedPreferences(taged_model);

                                        // Last row of a later page removed: go back one page
                                        if(viewGroup.getChildCount()==0 && current_page!=1){

                                            // performClick runs the Prev handler, which decrements
                                            // current_page and redraws that page; with 6 items,
                                            // removing the only row on page 2 leaves 0 children
                                            // and moves to page 1.
                                            Button previous_image_view = (Button) findViewById(R.id.previous_page);
                                            previous_image_view.performClick();
                                        }

                                        // Last remaining item removed: show the empty row
                                        if(viewGroup.getChildCount()==0 && current_page==1){

                                            // The redraw finds no items and shows the placeholder
                                            // row, and the paging bar is hidden because array_list
                                            // is now empty.
                                            removeAllExploreViews();

                                            createMyItemViews(array_list);

                                         togglePaginationBar();
                                        }

                                        // Redrawn so an item from the next page moves up into the gap
                                        removeAllExploreViews();
                                        createMyItemViews(array_list);

                                        // Relabels with the new page total and refreshes the
                                        // Prev/Next states.
                                        updatePagingCopy();



                                        dialog.dismiss();


                                    }
                                });

                        AlertDialog alert = builder.create();

                        alert.show();


                    }
                });




                explore_row_view.setOnClickListener(new View.OnClickListener() {



                @Override
                public void onClick(View v) {


                    // Opens the detail screen with this row's model attached as a Parcelable
                    // extra.
                    Intent intent = new Intent(getBaseContext(), DestinationEventDetailView.class);

                    Bundle extras = new Bundle();
                    extras.putParcelable("com.evrevio.MalaysiaTripPlanner.DESTINATION_EVENT_MODEL",model);
                    intent.putExtras(extras);

                    startActivity(intent);
                }
            });




              viewGroup.addView(explore_row_view);
            }



        }

    }

    public void removeAllExploreViews(){

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.myitems_linear_layout);
        // removeAllViewsInLayout detaches the children without requesting a layout pass; the
        // addView calls that follow request one.
        viewGroup.removeAllViewsInLayout();
    }


    private java.util.ArrayList<DestinationEventModel> getItemsBasedOnPage(int page){

        // Example: page 2 gives end 10 and start 5, so indices 5 to 9; a page past the end yields
        // an empty list.
        int end_item_in_page = maximum_page_size*page;
        int start_item_in_page = end_item_in_page - maximum_page_size;

        ArrayList<DestinationEventModel> destination_list = new ArrayList<DestinationEventModel>();

        for(int x=0; x<array_list.size(); x++){

            if(x>= start_item_in_page && x<end_item_in_page){

                destination_list.add(array_list.get(x));
            }

        }

        return destination_list;


    }

    private int getMaximumPage(){

        // Ceiling division: 12 items give 12/5 = 2 with remainder 2, so 3 pages; 10 items give
        // exactly 2; 0 give 0.
        int page_size = array_list.size()/maximum_page_size;

        int remainder = array_list.size()%maximum_page_size;

        if(remainder>0){

            page_size = page_size+1;
        }

        return page_size;
    }

    private void removeItemFromSharedPreferences(DestinationEventModel taged_model){

        SharedPreferences myitems_shared_preferences = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", MODE_PRIVATE);
        String my_items_list_json = myitems_shared_preferences.getString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", "");

        // Updates the in-memory list first so later page counts and redraws no longer include the
        // item.
        array_list.remove(taged_model);

        ArrayList<DestinationEventModel> model_list = new ArrayList<DestinationEventModel>();
        JSONArray model_list_json;

        try {
            model_list_json = new JSONArray(my_items_list_json);
        } catch (JSONException e) {
            model_list_json =new JSONArray();
        }

        // Storage is re-read and filtered rather than rebuilt from array_list, matching on id and
        // type ignoring case; every match is dropped, so stored duplicates go together.
        for(int x=0; x<model_list_json.length(); x++ ){
            try {

                DestinationEventModel tmp_model = new DestinationEventModel(model_list_json.getJSONObject(x));

                // Keep every stored item except the one matching both id and type
                if(!taged_model.getId().equalsIgnoreCase(tmp_model.getId()) || !taged_model.getType().equalsIgnoreCase(tmp_model.getType())){

                    model_list.add(tmp_model);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }




        // An emptied list is saved as "", which the next reload's JSONArray parse rejects and so
        // reads as empty; otherwise the list's toString is written.
        String json_string = (model_list.size()==0) ? "" :  model_list.toString();

        SharedPreferences myitems_shared_preferences_list = getSharedPreferences("com.evrevio.MalaysiaTripPlanner.MY_ITEMS", MODE_PRIVATE);
        SharedPreferences.Editor my_items_editor_list = myitems_shared_preferences_list.edit();
        my_items_editor_list.putString("com.evrevio.MalaysiaTripPlanner.MY_ITEMS_KEY", json_string);
        // commit writes synchronously, so storage is updated before the dialog handler continues.
        my_items_editor_list.commit();


    }


}
