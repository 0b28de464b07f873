/*
 * Shows the splash layout, then opens the next screen. For a signed-in customer, as the ISLOGIN
 * preference shows, it first requests the cart count from frmCartGet.aspx and stores it.
 * openNextScreen waits for the resource interval and then starts the home screen or the login and
 * registration screen. A network error shows a dialog and closes the splash without going on.
 * Pending callbacks are dropped in onDestroy.
 */
package com.zalnoto.mobilelo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	
	private Handler handler;
	private ImageLoader imgloarder;
	private int customerid=-1;
    private int count;
    private PrefrencesShared shared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		shared=new PrefrencesShared(this);
		handler=new Handler();
		
		
	}
	@Override
	public void onAttachedToWindow(){		
		super.onAttachedToWindow();	
		
		// ISLOGIN is written by RegistrationActivity's login handling.
		if(shared.getPrefrenceBoolean(getString(R.string.ISLOGIN))){
			customerid=shared.getPrefrenceInt(getString(R.string.CSTID));
			String	url = getString(R.string.url)+ "frmCartGet.aspx";
			JSONObject obj = null;
			try {
				 obj = new JSONObject();				
				 // Mod 1 with the customer id asks the cart endpoint for the count.
				 obj.put("Mod",1);
				 obj.put("CustomerId",customerid);
				} catch (Exception e) {
				e.printStackTrace();
				}
			JsonObjectRequest jsonRequest= new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				
				Log.d("string_req", response.toString());
				try {
					// A reply without "Count" throws here. The catch still moves on, but the
					// stored count is not updated.
					count=response.getInt("Count");
					shared.setPrefrenceInt(getString(R.string.CART_COUNT), count);
					openNextScreen();
				} catch (JSONException e) {				
					e.printStackTrace();
					openNextScreen();
				}
				
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("string_req", error.toString());
				// On a request error the splash closes after the dialog and opens no next screen.
				Utils.showDialog(SplashActivity.this, error.getMessage());
				finish();
			}
			}) ; 
		AppController.getInstance().addToRequestQueue(jsonRequest, "string_req");	
			
		}else{
			openNextScreen();
		}		
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private void openNextScreen(){		
		
		// The delay comes from R.integer.interval. The login flag is checked again when the delay
		// ends.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(shared.getPrefrenceBoolean(getString(R.string.ISLOGIN))){
					Intent i=new Intent(SplashActivity.this,HomeScreenActivity.class);
					startActivity(i);
					finish();
				}else{
					Intent intent = new Intent(SplashActivity.this,UserLoginRegistration.class);
					startActivity(intent);
					finish();
				}				
			}
		}, this.getResources().getInteger(R.integer.interval));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed start so no screen opens after the splash is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
