/*
 * Controls the collapsible navigation panel in the header of whichever activity is passed in.
 * engagePulldownTab has to be called after that activity's layout is set, because it wires the
 * tab, the four menu entries and the arrow animation by looking up view ids. A single boolean
 * records whether the panel is open: togglePullDownView flips it, and hidePullDownView forces it
 * false so the next tap on the tab opens the panel again.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PulldownView {

    /**
     * This mirrors the panel's visibility only as long as every show and hide goes through this
     * class.
     */
    private boolean is_pulldown_view_down = false;
    
    private Activity activity;
    
    public PulldownView(Activity activity) {
        
        this.activity = activity;
    }
    
    public void engagePulldownTab() {
        
        // Each lookup returns null if the host layout lacks the id, and the following call would
        // then throw.
        final ImageView header_pulldown_tab = (ImageView) activity.findViewById(R.id.header_pulldown_tab);
        header_pulldown_tab.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                togglePullDownView();
            }
        });
        
        this.engagePulldownViewButtons();
        
        final ImageView arrow_tab = (ImageView) activity.findViewById(R.id.header_pulldown_arrow_tab);
        
        // The animator resource is loaded and started once, on the arrow view in the header.
        final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.arrow_animation);
        set.setTarget(arrow_tab);
        set.start();   
    }
    
    private void engagePulldownViewButtons() {
        
        final ViewGroup explore_view = (ViewGroup) activity.findViewById(R.id.header_pulldown_explore);
        explore_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // Each menu entry collapses the panel before starting its target activity, so the
                // panel is closed if the user navigates back.
                hidePullDownView();
                
                activity.startActivity(new Intent(activity.getBaseContext(), ExploreActivity.class));
            }
        });
        
        final ViewGroup browse_view = (ViewGroup) activity.findViewById(R.id.header_pulldown_browse_map);
        browse_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                hidePullDownView();
                
                activity.startActivity(new Intent(activity.getBaseContext(), NearbyAttractionsActivity.class));
            }
        });
        
        final ViewGroup guides_view = (ViewGroup) activity.findViewById(R.id.header_pulldown_guides);
        guides_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                hidePullDownView();
                
                activity.startActivity(new Intent(activity.getBaseContext(), GuidesActivity.class));
            }
        });

        final ViewGroup whats_on_view = (ViewGroup) activity.findViewById(R.id.header_pulldown_whatson);
        whats_on_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                hidePullDownView();
                
                activity.startActivity(new Intent(activity.getBaseContext(), WhatsOnActivity.class));
            }
        });
    }
    
    private void togglePullDownView() {
        
        is_pulldown_view_down = !is_pulldown_view_down;
        
        final ViewGroup header_pulldown_view = (ViewGroup) activity.findViewById(R.id.header_pulldown_view);
        // GONE rather than INVISIBLE, so the collapsed panel takes no space in the header.
        header_pulldown_view.setVisibility(is_pulldown_view_down ? View.VISIBLE : View.GONE);
    }
    
    public void hidePullDownView() {
        
        final ViewGroup header_pulldown_view = (ViewGroup) activity.findViewById(R.id.header_pulldown_view);
        header_pulldown_view.setVisibility(View.GONE);
        
        // Resetting the flag keeps the next toggle from reading a stale "open" state and hiding an
        // already hidden panel.
        is_pulldown_view_down = false;
    }
}
