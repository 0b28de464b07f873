/*
 * Sends a password reminder request for an email address. onClick runs textValidation, which
 * checks the address with Patterns.EMAIL_ADDRESS, and starts the Forgot task only when it passes.
 * The task checks the connection and posts Mod 2 with the email to frmRegistation.aspx, returning
 * "NI" when offline; onPostExecute shows the no-internet dialog or hands the reply to parsing,
 * which shows the outcome.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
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

public class ForgotActivity extends ParrentClassActivity implements
		View.OnClickListener {

	private PrefrencesShared shared;
	private Button submit;
	private EditText txtmail;
	private HashMap params1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot);

		shared = new PrefrencesShared(this);

		txtmail = (EditText) findViewById(R.id.email);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	/**
	 * Returns true when the address is invalid, which is the case that blocks the request, and
	 * flags the field with an error.
	 */
	private Boolean textValidation() {
		Boolean isEmpty = false;

		if (!isEmailValid((txtmail.getText().toString().trim()))) {
			isEmpty = true;
			txtmail.setError("Please Enter Email Address");
		}

		return isEmpty;
	}

	/**
	 * Matches the whole text, so trailing junk after a valid address makes it fail.
	 */
	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private class Forgot extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(ForgotActivity.this, "",
					getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String response;
			String url;
			// The connection is checked on the background thread; "NI" is a marker that
			// onPostExecute compares against.
			if (CheckInternetConection.isInternetConnection(ForgotActivity.this)) {
				url = getString(R.string.url) + "frmRegistation.aspx";

				try {
					String mail = txtmail.getText().toString();

					params1 = new HashMap<String, String>();
					params1.put("Mod", "2");
					params1.put("Email", mail);
					Log.i("asdy", "asdy" + mail);
				} catch (Exception e) {
				}
				response = Webservice.HttpPostResponse(url, params1);
			} else {
				response = "NI";
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// "NI".equals(result) stays false for a null result, so a null reply goes to parsing
			// and ends in its catch.
			if ("NI".equals(result))
				Utils.showDialog(ForgotActivity.this, getString(R.string.NI));
			else
				parsing(result);
		}
	}

	private void parsing(String Response) {
		try {
			JSONObject object = new JSONObject(Response);
			boolean status = object.optBoolean("status");
			if (status) {
				Utils.showDialog(this, "Your Password is sent to your Email");
				// On success the status, which is true here, is stored under the ISLOGIN key.
				shared.setPrefrenceBoolean(getString(R.string.ISLOGIN), status);
			} else {

				Utils.showDialog(this, "Invalid Email");
			}

		} catch (Exception e) {
			Utils.showDialog(this, "Error in Response");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit:
			if (!textValidation()) {
				new Forgot().execute();
			}
			break;
		}
		
	}
}
