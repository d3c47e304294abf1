/*
 * Wires up another activity's shared footer: the terms-of-use and disclaimer links and the version
 * label. Although it extends Activity, it is created with new, and every view lookup goes through
 * the activity passed to the constructor. That activity's content view must already contain
 * footer_layout, so it is used after setContentView.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evrevio.MalaysiaTripPlanner.customviews.APTextView;

public class FooterView extends Activity {
	
	private Activity activity;

	public FooterView(Activity _activity){
		activity = _activity;
	}
	
	/**
	 * Both links open TermOfUseDisclaimerActivity; the extra stored under TermOfUseDisclaimer
	 * selects whether it shows the terms of use or the disclaimer.
	 */
	public void setupFooterButtons(){
		ViewGroup linear_layout = (ViewGroup) activity.findViewById(R.id.footer_layout);
	    APTextView term_of_use_text_footer = (APTextView) linear_layout.findViewById(R.id.term_of_use_text_footer);
	    APTextView disclaimer_text_footer = (APTextView) linear_layout.findViewById(R.id.disclaimer_text_footer);
	    term_of_use_text_footer.setOnClickListener(new View.OnClickListener() { 
	      public void onClick(View v) {
	        Intent intent = new Intent(activity.getApplicationContext(), TermOfUseDisclaimerActivity.class);
	        intent.putExtra(TermOfUseDisclaimerActivity.TermOfUseDisclaimer, TermOfUseDisclaimerActivity.TERMS_OF_USE);
	  			activity.startActivity(intent);        
	      }
	    });
	    disclaimer_text_footer.setOnClickListener(new View.OnClickListener() { 
	      public void onClick(View v) {
	        Intent intent = new Intent(activity.getApplicationContext(), TermOfUseDisclaimerActivity.class);
	        intent.putExtra(TermOfUseDisclaimerActivity.TermOfUseDisclaimer, TermOfUseDisclaimerActivity.DISCLAIMER);
	  			activity.startActivity(intent);        
	      }
	    });
	}
	
	/**
	 * Writes the given string into the footer version label unchanged.
	 */
	public void setVersionName(String version_number){
		ViewGroup linear_layout = (ViewGroup) activity.findViewById(R.id.footer_layout);
		APTextView version_text_footer = (APTextView) linear_layout.findViewById(R.id.version_number);
		version_text_footer.setText(version_number);
	}

}
