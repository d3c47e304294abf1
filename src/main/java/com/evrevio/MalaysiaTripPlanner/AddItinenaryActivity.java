/*
 * Shows the add-itinerary screen and wires its two buttons: one just closes this screen, returning
 * to whatever was beneath it, and the other closes it and opens GuidesActivity.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AddItinenaryActivity extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_itinenary_view);

        Button continue_button = (Button) findViewById(R.id.continue_button);
        continue_button.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				finish();
			}
		});
        
        Button go_to_itinenary = (Button) findViewById(R.id.go_to_itinenary);
        go_to_itinenary.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				// finish() only marks this screen for closing, so the startActivity call after it
				// still runs from this context and opens the guides screen.
				finish();
				startActivity(new Intent(getBaseContext(), GuidesActivity.class));
			}
		});
    }
	
}
