/*
 * Checks the active network and, when none is connected, shows a one-button alert on the given
 * activity. It neither blocks nor retries, so callers carry on as if connected.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

	/**
	 * Tells the user with an alert when no network is connected; otherwise does nothing.
	 */
	public static void checkInternetConnection(Activity activity) {
		ConnectivityManager connectivity_manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which is treated the same as a network that is
		// present but not connected.
		NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
		if (network_info == null || !network_info.isConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Tourism Malaysia")
			.setMessage("No internet connection. Please check your network settings.")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
}
