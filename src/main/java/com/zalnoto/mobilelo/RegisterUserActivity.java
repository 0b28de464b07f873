/*
 * Runs a sign-up screen: a click on submit validates name, mobile and email, then the Register
 * background task posts the form to the server's registration page and hands the reply to parsing.
 * A JSON reply with a true status opens the OTP screen with the typed mobile number and closes
 * this screen; any other reply shows a dialog. The Login task and parsinglogin follow the same
 * path but store the returned customer record in shared preferences and open the home screen. Both
 * tasks read the form fields and the dthis context that onCreate sets up.
 */
package com.zalnoto.mobilelo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.webservice.CheckInternetConection;
import com.android.webservice.Webservice;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterUserActivity extends Activity implements View.OnClickListener {
	
	private Button btnSubmit;
	private Context dthis;
	/**
	 * Each is rebuilt on every request: param by Register, params1 by Login.
	 */
	private HashMap<String, String> param,params1;
	private EditText name	,email,mobile, password,referal;
	private PrefrencesShared shared;
	private boolean isBack = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user);
		
		Intent bund = getIntent();
		// Reads the flag stored under the ISBACK string resource key; when the extra is absent the
		// current value, false, is kept.
		isBack = bund.getBooleanExtra(getString(R.string.ISBACK),isBack);
		
		// The activity is kept as a Context so the inner tasks can show dialogs and the preference
		// wrapper can be built.
		dthis = this;
		shared = new PrefrencesShared(dthis);
		btnSubmit = (Button) findViewById(R.id.btnFSSubmit);
		name = (EditText) findViewById(R.id.editText_name);
		email = (EditText) findViewById(R.id.editText_email);
		mobile = (EditText) findViewById(R.id.editText_mobile);
		referal = (EditText) findViewById(R.id.editText_referel);
		
		btnSubmit.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFSSubmit:		
			// textValidation returns true on failure, so the request starts only when every check
			// passes; for example, a mobile of "98765" (5 characters) sets an error and sends
			// nothing.
			if (!textValidation()) {
			new Register().execute();
			}
			break;

		}

	}
	/**
	 * Handles the registration reply. An empty result is not JSON, so the constructor throws and
	 * the exception message is shown instead.
	 */
	private void parsing(String Response)
	{
		try{
			JSONObject object=new JSONObject(Response);
			// optBoolean yields false when "status" is missing or not a boolean, so such replies
			// fall into the else branch, where optString gives "" if "msg" is missing.
			boolean status=object.optBoolean("status");
			if(status)
			{
				Intent inte = new Intent(this,OTP_Activity.class);
				inte.putExtra(getString(R.string.TYPE_OTP),true);
				// The mobile number is passed as typed, without trimming, and finish removes this
				// screen from the back stack.
				inte.putExtra(getString(R.string.CST_MOB),mobile.getText().toString());
				startActivity(inte);
				finish();
			}else
			{	
				
				Utils.showDialog(dthis,object.optString("msg"));					
			}
			
		}catch(Exception e)
		{
			Utils.showDialog(dthis,e.getMessage());
		}
	}
	// Returns true when at least one field is invalid
	private Boolean textValidation(){
		Boolean isEmpty = false;
		// Trimming first means a name of only spaces counts as empty.
		if(name.getText().toString().trim().length()<1){
			isEmpty = true;
			name.setError("Please Enter Name");
		}
		
		// Only the length is checked: any text of ten or more characters after trimming passes.
		if(mobile.getText().toString().trim().length()<10){
			isEmpty = true;
			mobile.setError("Please enter Mobile No.");
		}
		// The pattern must match the whole trimmed string, so an empty email fails.
		if(!isEmailValid(email.getText().toString().trim())){
			isEmpty = true;
			email.setError("Please Enter Email Address");
		}
		// All three checks run before returning, so every invalid field shows its error at once.
		return isEmpty;
	}
	boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
	
	private class Register extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			progressDialog = ProgressDialog.show(dthis, "",
					getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty if the post throws, and the empty string then reaches parsing.
			String response = "";
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String urlname = getString(R.string.url) + "frmRegistation.aspx";

				try {
					param = new HashMap<String, String>();
					// The Login task posts to the same page with Mod 3; this request sends 8.
					param.put("Mod", "8");
					param.put("Name", name.getText().toString());
					param.put("Email", email.getText().toString());
					param.put("Mobile", mobile.getText().toString());
					// Values are sent untrimmed, unlike the values that validation checks.
					param.put("SponsorCode", referal.getText().toString());
					
					response = Webservice.HttpPostResponse(urlname, param);
					Log.i("asdf", "asdf" + response);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showDialog(dthis, e.getMessage());
				}
			} else {
				// "NI": no internet connection
				response = "NI";
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is handled, so it is gone before either a
			// message dialog or navigation follows.
			progressDialog.dismiss();
			// The "NI" marker is checked first; any other string, including an empty one, goes to
			// parsing.
			if ("NI".equals(result))
				Utils.showDialog(dthis, getString(R.string.NI));
			else
				parsing(result);
		}

	}
	/**
	 * On a true status, copies the fields of the DataCustomer object into preferences under
	 * resource-string keys, marks the user as logged in and opens the home screen. Missing fields
	 * are stored as "" by optString, or as 0 by optInt, and a null DataCustomer throws and is
	 * caught, which shows "Error in Response".
	 */
	private void parsinglogin(String Response)
	{
		try{
			JSONObject object=new JSONObject(Response);
			boolean status=object.optBoolean("status");
			JSONObject DataCustomer = object.optJSONObject("DataCustomer");
			Log.i("devuser", "devuser1" + DataCustomer);
			if(status)
			{		
				int CustomerId=DataCustomer.optInt("CustomerId");
				
				// Every value is written before the home screen is started and this screen
				// finishes.
				shared.setPrefrenceBoolean(getString(R.string.ISLOGIN),true);
				shared.setPrefrenceInt(getString(R.string.CSTID),CustomerId);
				shared.setPrefrenceString(getString(R.string.CST_NAME), DataCustomer.optString("Name"));
				shared.setPrefrenceString(getString(R.string.CST_MOB), DataCustomer.optString("Mobile"));
				shared.setPrefrenceString(getString(R.string.CST_MAIL), DataCustomer.optString("Email"));
				shared.setPrefrenceString(getString(R.string.CST_ADD), DataCustomer.optString("Address"));
				shared.setPrefrenceString(getString(R.string.CST_CITY), DataCustomer.optString("City"));
				shared.setPrefrenceString(getString(R.string.CST_STATE), DataCustomer.optString("State"));
				shared.setPrefrenceString(getString(R.string.CST_COUNTRY), DataCustomer.optString("Country"));
				shared.setPrefrenceString(getString(R.string.CST_PIN), DataCustomer.optString("Pinno"));
				shared.setPrefrenceString(getString(R.string.CST_SPONSER_CODE), DataCustomer.optString("SponsorCode"));
				shared.setPrefrenceString(getString(R.string.CST_SPONSER_NAME), DataCustomer.optString("SponsorName"));
				shared.setPrefrenceString(getString(R.string.CST_WALLET_AMT), DataCustomer.optString("WalletAmount"));
				shared.setPrefrenceString(getString(R.string.CST_REFER1), DataCustomer.optString("ReferCode1"));
				shared.setPrefrenceString(getString(R.string.CST_REFER2), DataCustomer.optString("ReferCode2"));
				shared.setPrefrenceString(getString(R.string.CST_REFER3), DataCustomer.optString("ReferCode3"));
				
				shared.setPrefrenceString(getString(R.string.CST_REFERUSE1), DataCustomer.optString("ReferCode1use"));
				shared.setPrefrenceString(getString(R.string.CST_REFERUSE2), DataCustomer.optString("ReferCode2use"));
				shared.setPrefrenceString(getString(R.string.CST_REFERUSE3), DataCustomer.optString("ReferCode3use"));
		
				shared.setPrefrenceString(getString(R.string.CST_REFERUSER1), DataCustomer.optString("ReferCodeUser1"));
				shared.setPrefrenceString(getString(R.string.CST_REFERUSER2), DataCustomer.optString("ReferCodeUser2"));
				shared.setPrefrenceString(getString(R.string.CST_REFERUSER3), DataCustomer.optString("ReferCodeUser3"));
				startActivity(new Intent(RegisterUserActivity.this, HomeScreenActivity.class));
				finish();
				
				
			}else
			{	
				
				Utils.showDialog(dthis,getString(R.string.Not_Registered));				
			}
			
		}catch(Exception e)
		{
			Utils.showDialog(dthis,"Error in Response");
		}
	}
	/**
	 * Posts the email and password with Mod 3 and passes the reply straight to parsinglogin.
	 * There, the "NI" marker is not JSON, so it ends in the "Error in Response" dialog.
	 */
	private class Login extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(dthis, "",
					getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = "";
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String urlname = getString(R.string.url) + "frmRegistation.aspx";

				try {
					
					params1= new HashMap<String, String>();
					params1.put("Mod", "3");
					params1.put("Email", email.getText().toString());
					params1.put("Password", password.getText().toString());

				} catch (Exception e) {

				}

				// The post is made outside the try block, so an exception it throws is not caught
				// here.
				response = Webservice.HttpPostResponse(urlname, params1);

				Log.i("asdf", "asdf" + response);
			} else {
				response = "NI";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parsinglogin(result);
		}

	}
}
