package com.evrevio.MalaysiaTripPlanner.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used by the footer and the guide form.
 */
public class APTextView extends TextView {

	public APTextView(Context context) {
		super(context);
	}

	public APTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public APTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
