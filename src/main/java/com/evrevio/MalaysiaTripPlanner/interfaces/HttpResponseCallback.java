/*
 * Receives a finished HTTP response body together with an md5 string.
 */
package com.evrevio.MalaysiaTripPlanner.interfaces;

public interface HttpResponseCallback {
	public void onCompleteHttpResponse(String md5,String response);
}
