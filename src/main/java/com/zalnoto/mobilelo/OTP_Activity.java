/*
 * Verifies a one-time code typed or filled in by the user, in one of two modes chosen by an intent
 * flag: a new user identified by mobile number, or an existing customer identified by customer id.
 * On submit, the new-user path posts form fields from a background task and the existing-customer
 * path posts a JSON body through the shared Volley queue. Both paths hand their JSON reply to
 * parsinglogin, which saves the customer profile to preferences, starts push registration, opens
 * the home screen and closes this screen. While the screen is resumed, a broadcast receiver copies
 * a six-character code out of an incoming message text into the input field.
 */
package com.zalnoto.mobilelo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.android.webservice.Webservice;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import org.json.JSONObject;

public class OTP_Activity extends Activity {

	private EditText verification_code;
	private Button submit;
	/**
	 * Code captured from the input at submit time; both request paths read this field instead of
	 * taking a parameter, so it must be set before either path starts.
	 */
	private String opt_code;
	private Context dthis;
	/**
	 * Background task that registers the push id with the app server; it is cleared again in
	 * onPostExecute once the task completes.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	private PrefrencesShared shared;
	private String CUST_ID;
	private String TAG = OTP_Activity.class.getSimpleName();
	/**
	 * Chooses the verification path; when the intent carries no flag, the default false selects
	 * the customer-id path.
	 */
	private boolean isNewUser = false;
	private String mobile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		dthis = this;

		// Only one identifier is read: mobile for new users, CUST_ID otherwise, so the other one
		// stays null for this screen's lifetime.
		isNewUser = getIntent().getBooleanExtra(getString(R.string.TYPE_OTP), isNewUser);
		if (isNewUser) {

			mobile = getIntent().getStringExtra(getString(R.string.CST_MOB));

		} else {
			CUST_ID = getIntent().getStringExtra(getString(R.string.CSTID));

		}
		// Both GCMRegistrar checks run up front, so a device or manifest that cannot use GCM is
		// reported before any code is submitted.
		GCMRegistrar.checkDevice(OTP_Activity.this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(OTP_Activity.this);
		shared = new PrefrencesShared(OTP_Activity.this);
		submit = (Button) findViewById(R.id.btnFSSubmit);
		verification_code = (EditText) findViewById(R.id.otp);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				opt_code = verification_code.getText().toString();
				// An empty field sends no request and only shows a prompt.
				if (opt_code.length() > 0) {
					// Only the length is logged, so the code itself never reaches the log.
					Log.i("opt_code", "OTP entered, length " + opt_code.length());

					if (isNewUser) {

						new RegisterUserOTPTask().execute();
					} else {

						getDataTask();
					}

				} else {
					Utils.showDialog(dthis, "Please Enter a OTP Code");
				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.otp_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the entered OTP with the customer id as a json object request
	 * */
	public void getDataTask() {
		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmOTP.aspx";
		final ProgressDialog pDialog = new ProgressDialog(dthis);
		pDialog.setMessage("Loading...");
		pDialog.show();
		JsonObjectRequest strReq = null;
		try {
			JSONObject objjSON = new JSONObject();
			// This path identifies the user by CustomerId, so Mobileno is sent empty and the
			// server matches the code against the customer id.
			objjSON.put("Mobileno", "");
			objjSON.put("CustomerId", CUST_ID);
			objjSON.put("OTP", opt_code);

			strReq = new JsonObjectRequest(Request.Method.POST, url,
					objjSON, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d(TAG, response.toString());

							// The progress dialog is closed before parsing, because a successful
							// parse finishes the activity.
							pDialog.dismiss();
							parsinglogin(response);

						}

					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d(TAG, "Error: " + error.getMessage());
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

	/**
	 * Parsing the login response and storing the customer data
	 * 
	 * @param Response
	 * */
	private void parsinglogin(JSONObject Response) {
		try {

			// optBoolean yields false when "status" is missing or not a boolean, so such replies
			// take the not-registered branch.
			boolean status = Response.optBoolean("status");
			JSONObject DataCustomer = Response
					.optJSONObject("DataCustomer");

			Log.i("devlog", "devlog1" + DataCustomer);

			if (status) {

				// When status is true but DataCustomer is absent, DataCustomer is null and this
				// call throws; the catch then shows "Error in Response" and nothing is saved.
				// Missing string keys below are stored as empty strings by optString.
				int CustomerId = DataCustomer.optInt("CustomerId");

				shared.setPrefrenceBoolean(getString(R.string.ISLOGIN), true);
				shared.setPrefrenceInt(getString(R.string.CSTID),
						CustomerId);

				shared.setPrefrenceString(getString(R.string.CST_NAME),
						DataCustomer.optString("Name"));
				shared.setPrefrenceString(getString(R.string.CST_MOB),
						DataCustomer.optString("Mobile"));
				shared.setPrefrenceString(getString(R.string.CST_MAIL),
						DataCustomer.optString("Email"));
				shared.setPrefrenceString(getString(R.string.CST_ADD),
						DataCustomer.optString("Address"));
				shared.setPrefrenceString(getString(R.string.CST_CITY),
						DataCustomer.optString("City"));
				shared.setPrefrenceString(getString(R.string.CST_STATE),
						DataCustomer.optString("State"));
				shared.setPrefrenceString(getString(R.string.CST_COUNTRY),
						DataCustomer.optString("Country"));
				shared.setPrefrenceString(getString(R.string.CST_PIN),
						DataCustomer.optString("Pinno"));
				shared.setPrefrenceString(getString(R.string.CST_SPONSER_CODE),
						DataCustomer.optString("SponsorCode"));
				shared.setPrefrenceString(getString(R.string.CST_SPONSER_NAME),
						DataCustomer.optString("SponsorName"));
				shared.setPrefrenceString(getString(R.string.CST_WALLET_AMT),
						DataCustomer.optString("WalletAmount"));

				// Push registration starts first, then home opens and finish removes this screen,
				// so Back from home does not return to code entry.
				RegisterOnServer();
				startActivity(new Intent(dthis, HomeScreenActivity.class));
				finish();
			} else {

				Utils.showDialog(dthis, getString(R.string.Not_Registered));

			}

		} catch (Exception e) {
			Utils.showDialog(dthis, "Error in Response");
		}
	}

	protected void RegisterOnServer() {

		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));

		// An empty id means GCM has not registered this device yet, so registration is requested
		// and the id arrives later; otherwise the app-server registration runs only if the server
		// flag is not already set.
		final String regId = GCMRegistrar.getRegistrationId(this);

		if (regId.equals("")) {

			// Registers the device with GCM.
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.

			} else {
				// Try to register again, but not in the UI thread.
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						boolean registered = ServerUtilities.register(context,
								regId);

						// Registering with the app server failed, so
						// unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				// The task takes no inputs; the three nulls fill the varargs parameter.
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Receiving the OTP message and filling it into the code field
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msg = intent.getExtras().getString("get_msg");

				// Takes the six characters that start three positions after the last "is". For
				// "Your code is 482913", pos points at that "is", so pos + 3 skips "is" and the
				// space and substring returns "482913".
				int pos = msg.lastIndexOf("is");

				String otp = msg.substring(pos + 3, pos + 9);

				verification_code.setText(otp);

			} catch (Exception e) {
				// A missing extra, a message without "is" or a text too short for six characters
				// throws, and the field is simply left unchanged.
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the code field is filled only while the
		// screen is in the foreground.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"SmsMessage.intent.MAIN"));

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mHandleMessageReceiver);
	}

	private class RegisterUserOTPTask extends AsyncTask<Void, Void, String> {

		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg = ProgressDialog.show(dthis, "", getString(R.string.progress),
					true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty if the request throws; parsing an empty string then fails in
			// onPostExecute, which shows "Error in Response".
			String res = "";

			if (CheckInternetConection.isInternetConnection(dthis)) {
				String url = getString(R.string.url) + "frmRegistation.aspx";
				HashMap<String, String> param;
				try {
					param = new HashMap<String, String>();
					param.put("Mod", "9");
					param.put("Mobile", mobile);
					param.put("Otp", opt_code);

					res = Webservice.HttpPostResponse(url, param);
					Log.i("asdf", "asdf" + res);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showDialog(dthis, e.getMessage());
				}

			} else {
				// The "NI" marker tells onPostExecute that no connection was found, so a
				// connection message is shown instead of parsing a reply.
				res = "NI";
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog was shown as non-cancelable in onPreExecute, so this dismissal is the
			// only way it closes.
			prg.dismiss();
			if ("NI".equals(result))
				Utils.showDialog(dthis, getString(R.string.NI));
			else {
				JSONObject json = null;
				try {

					json = new JSONObject(result);
					parsinglogin(json);

				} catch (Exception e) {
					Utils.showDialog(dthis, "Error in Response");
				}
			}

		}
	}
}
