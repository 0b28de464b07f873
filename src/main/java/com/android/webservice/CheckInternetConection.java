/*
 * Answers connectivity questions from the system ConnectivityManager. One method reports whether
 * Wi-Fi or, failing that, the mobile network is connected, and two lighter checks report only
 * whether each network type is available. Each method looks up the service afresh from the given
 * context, so no state is kept between calls.
 */
package com.android.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConection {
	
	/** To Chack Internet connectivity**/

	public static boolean isInternetConnection(Context mContext){
		boolean isInternet;
		ConnectivityManager connMgr = 
				(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi =
				connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile =
				connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isaval =wifi.isAvailable();
		boolean isconected = wifi.getState() == NetworkInfo.State.CONNECTED;

		isInternet=isaval &isconected;
		// Mobile is consulted only when Wi-Fi is not connected, so a Wi-Fi that reports connected
		// but unavailable keeps the false result without trying mobile.
		if( !isconected){
			// A device without a mobile radio has no mobile network info.
			isInternet=mobile != null && mobile.isAvailable()&mobile.getState() == NetworkInfo.State.CONNECTED;			
		}		
		return isInternet;
	}
	public static boolean isWifi(Context mContext){
	    	ConnectivityManager connMgr = 
					(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi =
					connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Availability only: a Wi-Fi that is available but not connected still yields true.
			return wifi.isAvailable();
	  
	    }
	    public static boolean isOtherNetwork(Context mContext){
	    	ConnectivityManager connMgr = 
					(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);        
			NetworkInfo mobile =
					connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return mobile != null && mobile.isAvailable();
	    	
	    }
	
}
