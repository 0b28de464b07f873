/*
 * Sends a map of string fields as one multipart POST through HttpClient and returns the response
 * body as a string. Any failure is logged, and its message is returned in place of the body, so
 * callers get a string either way.
 */
package com.android.webservice;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Webservice {
	private static String TAG="/*******Connection********/";
	/** Posts the given form fields as multipart data and returns the response body or the error message. **/
	public static String HttpPostResponse(String url,HashMap<String, String> data) {
		try {			
			HttpClient client = new HttpClient(url);
			// Parts are written between connectForMultipart and finishMultipart, and the response
			// is read only after finishing.
			client.connectForMultipart();
			Set<Map.Entry<String, String>> mapSet = data.entrySet();
			Iterator<Map.Entry<String, String>> mapIterator = mapSet.iterator();
			while (mapIterator.hasNext()) {
			Map.Entry<String, String> mapEntry = mapIterator.next();							
			String keyValue = mapEntry.getKey();
			String value =mapEntry.getValue();
			client.addFormPart(keyValue, value);
			}			
		
			client.finishMultipart();
			return client.getResponse();
		} catch (Throwable t) {
			t.printStackTrace();
			Log.d("HttpClient Exception", String.valueOf(t.getMessage()));
			// getMessage may be null, in which case null is returned, while the log line above
			// prints the text null through String.valueOf.
			return t.getMessage();
		}
		
	}

	
	
	
}
