/*
 * Both request methods funnel into request(), which sends on a new background thread. The result
 * is posted back through a Handler on the main looper, so callers can touch views in the callback.
 * A null body means GET; a non-null one, even an empty one, means POST.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrevio.MalaysiaTripPlanner.interfaces.HttpResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs each request on its own thread and hands the callback, on the main thread, the md5 of the
 * request URL and the response text. A failed request answers with an empty response.
 */
public class HttpUtils {

	private static final String TAG = HttpUtils.class.getName();

	/**
	 * The context is not used; only the URL and the callback reach request().
	 */
	public static void httpGetRequest(Context context, String url, HttpResponseCallback callback) {
		request(url, null, callback);
	}

	/**
	 * The pairs are sent form-encoded in UTF-8.
	 */
	public static void httpPostRequest(String url, List<NameValuePair> params, HttpResponseCallback callback) {
		// For the pairs a=1 and b="x y" the body is "a=1&b=x+y": pairs are joined with '&', and
		// URLEncoder turns spaces into plus signs.
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// If encoding fails part way, the pairs already appended are still sent.
			e.printStackTrace();
		}
		request(url, body.toString(), callback);
	}

	private static void request(final String url, final String post_body, final HttpResponseCallback callback) {
		// Bound to the main looper rather than the caller's thread, so the callback runs on the
		// main thread even when the request starts from a background thread.
		final Handler main_handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String response = "";
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// setDoOutput switches HttpURLConnection to POST.
					if (post_body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(post_body.getBytes("UTF-8"));
						out.close();
					}
					// An error status makes getInputStream throw, so it ends up as an empty
					// response, just like a network failure.
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int read; (read = in.read(buffer)) != -1; ) {
						bytes.write(buffer, 0, read);
					}
					in.close();
					// The body is decoded as UTF-8, whatever charset the server declares.
					response = bytes.toString("UTF-8");
				} catch (Exception e) {
					Log.e(TAG, "Request failed: " + url, e);
				}
				// A final copy for the inner Runnable, since response is reassigned.
				final String result = response;
				main_handler.post(new Runnable() {
					public void run() {
						// The md5 is of the request URL, so a caller can tell which URL a response
						// answers.
						callback.onCompleteHttpResponse(md5(url), result);
					}
				});
			}
		}).start();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 keeps the number positive, and %032x pads it to 32 hex digits, so a digest
			// that starts with a zero byte still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}
}
