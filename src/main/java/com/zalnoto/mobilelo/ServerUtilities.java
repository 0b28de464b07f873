/*
 * Tells the shop server the device's GCM registration id for the signed-in customer, or clears it.
 * register and unregister store the context and a preferences wrapper in static fields, then call
 * post. post sends the customer id and id as JSON to frmMobId.aspx through the app's Volley queue
 * and blocks on a RequestFuture. register tries up to five times, sleeping between tries with a
 * doubling delay. unregister tries once with an empty id.
 */
package com.zalnoto.mobilelo;

import android.content.Context;
import android.util.Log;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ServerUtilities {
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	/**
	 * Static state written by register and unregister and read by post, so one of them must run
	 * before post.
	 */
	private static PrefrencesShared shared;
	private static Context contxt;
	private static String reg_Id=null;
	public static boolean register(Context context, String regId) {
		Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
		shared=new PrefrencesShared(context);
		reg_Id =regId;
		contxt=context;
		String serverUrl ="";
		Map<String, String> params = new HashMap<String, String>();
		params.put("regid", regId);
		// The first wait is 2000 ms plus 0 to 999. With 400 it goes 2400, 4800, 9600 and 19200,
		// giving four sleeps across five attempts.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
			try {
				post(serverUrl,reg_Id);
				// The device is marked as registered only after post returns without throwing.
				GCMRegistrar.setRegisteredOnServer(context, true);
				CommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
				return true;
			} catch (IOException e) {
				// Retries on any error.
				Log.e(CommonUtilities.TAG, "Failed to register on attempt " + i, e);
				// The last attempt ends the loop without sleeping.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d(CommonUtilities.TAG, "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag so the caller can still see the interrupt after
					// the early return.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		CommonUtilities.displayMessage(context, context.getString(R.string.server_register_error,MAX_ATTEMPTS));
		return false;
	}
	 static void unregister(final Context context, final String regId) {
		Log.i(CommonUtilities.TAG, "unregistering device (regId = " + regId + ")");
		shared=new PrefrencesShared(context);
		contxt=context;
		String serverUrl = "/unregister";
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {
			// The shop keeps one id per customer, so an empty one clears it.
			post(serverUrl,"");
			// The registered flag is cleared only when the post succeeded.
			GCMRegistrar.setRegisteredOnServer(context, false);
			String message = context.getString(R.string.server_unregistered);
			CommonUtilities.displayMessage(context, message);
		} catch (IOException e) {
			String message = context.getString(R.string.server_unregister_error,e.getMessage());
			CommonUtilities.displayMessage(context, message);
		}
	}
	/**
	 * Sends the customer id and the registration id to the server and waits for the answer. Call it
	 * off the main thread, which delivers the answer.
	 *
	 * @param endpoint
	 *            unused.
	 * @param regid
	 *            registration id to send.
	 * @throws IOException
	 *             when the request fails.
	 */
	private static void post(String endpoint,String regid) throws IOException {
	    String	tag_string_req = "string_req";
		String url =contxt.getString(R.string.url)+ "frmMobId.aspx";
		JsonObjectRequest	strReq = null ;
		final RequestFuture<JSONObject> future = RequestFuture.newFuture();
			try {	
				JSONObject objjSON = new JSONObject();
				// The customer id comes from preferences under CSTID, as written at login, and is
				// sent as a string.
				objjSON.put("CustomerId",""+shared.getPrefrenceInt(contxt.getString(R.string.CSTID)));
				objjSON.put("MobIdValue", regid);
				strReq = new JsonObjectRequest(Request.Method.POST, url, objjSON, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(CommonUtilities.TAG, response.toString());
						// Completing the future releases the future.get() call below.
						future.onResponse(response);
					}
				 }, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(CommonUtilities.TAG, "Error: " + error.getMessage());
						// Shows the error in a dialog, then fails the future so post throws.
						Utils.showDialog(contxt, error.getMessage());
						future.onErrorResponse(error);
					}
					} ) ; 
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
			try {
				// Waits with no timeout for the listener or error callback. Any failure, including
				// a Volley error or an interrupt, is rethrown as IOException for register's retry
				// loop.
				future.get();
			} catch (Exception e) {
				throw new IOException(e);
			}
	}

}
