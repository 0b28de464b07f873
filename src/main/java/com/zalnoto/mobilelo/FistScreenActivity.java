/*
 * Collects a mobile number and posts it as JSON through a Volley request to frmOTP.aspx. onClick
 * checks the length and the connection before getDataTask sends the request. On a successful
 * status the screen opens OTP_Activity with the returned CustomerId and closes itself; otherwise
 * the server's message or the Volley error is shown.
 */
package com.zalnoto.mobilelo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.webservice.CheckInternetConection;

import org.json.JSONObject;

public class FistScreenActivity extends Activity implements View.OnClickListener {
	
	private String TAG="FistScreenActivity";

	private Button btnSubmit;
	private EditText txtNumber;
	private Context dthis;
	private PrefrencesShared shared;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fist_screen);
		dthis = this;
		shared = new PrefrencesShared(dthis);
		btnSubmit=(Button) findViewById(R.id.btnFSSubmit);
		txtNumber=(EditText) findViewById(R.id.editText1);
		
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fist_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings)
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnFSSubmit){
			// The check counts characters only: exactly ten passes, and nine or eleven show the
			// invalid-number dialog.
			if (txtNumber.getText().length() == 10) {
				if (CheckInternetConection.isInternetConnection(dthis))
					getDataTask();
				else
					Utils.showDialog(dthis, getString(R.string.NI));
			} else {
				Utils.showDialog(dthis,
						getString(R.string.Valid_mobile_no));
			}
		}
	}

	/**
	 * Shows a progress dialog, builds the JSON body and queues the request on AppController's
	 * queue under the tag string_req; both listeners dismiss the dialog.
	 */
	public void getDataTask() {
		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmOTP.aspx";
		final ProgressDialog pDialog = new ProgressDialog(dthis);
		pDialog.setMessage("Loading...");
		pDialog.show();

		JSONObject objjSON;
		JsonObjectRequest strReq = null;
		try {
			objjSON = new JSONObject();

			objjSON.put("Mobileno", txtNumber.getText().toString());
			// CustomerId and OTP go as empty strings at this step; only the number is filled in.
			objjSON.put("CustomerId", "");
			objjSON.put("OTP", "");

			strReq = new JsonObjectRequest(Request.Method.POST, url, objjSON,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d(TAG, response.toString());
							pDialog.dismiss();

							// A missing status reads as false, so the server's msg is shown.
							if (response.optBoolean("status")) {
								Intent inte = new Intent(dthis,
										OTP_Activity.class);
								inte.putExtra(getString(R.string.CSTID),
										response.optString("CustomerId"));
								startActivity(inte);
								// finish() removes this screen, so going back from OTP_Activity
								// skips it.
								finish();
							} else {
								Utils.showDialog(
										dthis,
										response.optString("msg"));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG,
									"Error: " + error.getMessage());
							pDialog.dismiss();
							Utils.showDialog(dthis,
									error.getMessage());
						}
					});
		} catch (Exception e) {
		}

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}
	

}
