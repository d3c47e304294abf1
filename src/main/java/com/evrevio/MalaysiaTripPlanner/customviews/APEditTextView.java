/*
 * An EditText with just the three standard constructors, each passing straight to the superclass,
 * so it can be declared in XML layouts.
 */
package com.evrevio.MalaysiaTripPlanner.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used by the guide form.
 */
public class APEditTextView extends EditText {

	public APEditTextView(Context context) {
		super(context);
	}

	public APEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public APEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
