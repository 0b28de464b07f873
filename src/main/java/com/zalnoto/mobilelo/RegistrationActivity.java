/*
 * Runs the customer sign-up screen. It loads country, state and city lists from the server, then
 * posts the form, then logs in with the same email and password. The country list is requested
 * once the window is attached. Picking a country (position above 0) loads its states, and picking
 * a state loads its cities, each through a CountryState task. Submit runs textValidation and, if
 * it passes, a Registration task posts Mod 1. A true status starts a Login task (Mod 3), whose
 * answer stores the customer's details in preferences and closes the screen. All tasks post to the
 * same frmRegistation.aspx endpoint and share the params1 map, the selected positions and the
 * loaded lists.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.android.webservice.CheckInternetConection;
import com.android.webservice.Webservice;
import com.zalnoto.data.Item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationActivity extends ParrentClassActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	protected ActionBar actionbar;
	private Context dthis;
	private PrefrencesShared shared;
	private EditText your_name, mobile, email, address, address2,City,State,Country,pin,password,confirm_password,sponserid;
	private Spinner spnstate,spncity,spncountry;
	private ImageLoader imgloarder;
	private Button userLogin,submit;
	/**
	 * Each list is filled by CountryState.onPostExecute with a placeholder at index 0 whose id is
	 * 0, so a spinner position is also the index of its item here.
	 */
	private ArrayList<Item> arrCountry, arrState, arrCity;
	/**
	 * These one-entry arrays fill the spinners until the server lists arrive and new adapters
	 * replace them.
	 */
	private String arr_city[] = { "Select City" }, arr_state[] = {
	"Select State" }, arr_country[] = { "Select Country","India","Nephal"};
	private ArrayAdapter<String> adapterCity, adapterState, adapterCountry;
	/**
	 * Selected spinner positions, where 0 means the placeholder. textValidation rejects 0, and
	 * Registration and CountryState use the positions as indexes into the lists above.
	 */
	private int country=0,city=0,state=0;
	/**
	 * Shared by every task; each one builds a fresh map just before it posts.
	 */
	private HashMap<String, String> params1;
	private boolean isBack = false;
	/**
	 * Set by Registration from the form; pass is read again by Login for the follow-up sign-in.
	 */
	private String mail,pass;
	private String TAG = "HomeActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		Intent bund = getIntent();
		// Falls back to false when the starting intent carries no such extra.
		isBack = bund.getBooleanExtra(getString(R.string.ISBACK), isBack);
		shared = new PrefrencesShared(this);
		dthis=this;
		setBackbauttonEnabled(true);
		your_name = (EditText)findViewById(R.id.your_name);			
		mobile=(EditText)findViewById(R.id.mobile);			
		email = (EditText) findViewById(R.id.email);	
		address = (EditText) findViewById(R.id.address);			
		address2 = (EditText) findViewById(R.id.address2);			
		City = (EditText) findViewById(R.id.city);
		State = (EditText) findViewById(R.id.state);
		Country= (EditText) findViewById(R.id.country);
		spncountry = (Spinner) findViewById(R.id.spncountry);
		spnstate = (Spinner) findViewById(R.id.spnstate);
		spncity = (Spinner) findViewById(R.id.spncity);
		password = (EditText) findViewById(R.id.password);
		// State and city stay disabled until onItemSelected gets a real country or state, because
		// their lists depend on that choice.
		spnstate.setEnabled(false);		
		spncity.setEnabled(false);	
		pin=(EditText) findViewById(R.id.pin);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		imgloarder=AppController.getInstance().getImageLoader();
		adapterCity = new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item, arr_city);
		adapterState = new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item, arr_state);
		adapterCountry = new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item, arr_country);
		spncity.setAdapter(adapterCity);
		spnstate.setAdapter(adapterState);
		spncountry.setAdapter(adapterCountry);
		// One listener serves all three spinners; onItemSelected tells them apart by reference.
		spncountry.setOnItemSelectedListener(this);
		spnstate.setOnItemSelectedListener(this);
		spncity.setOnItemSelectedListener(this);

	}
	@Override
	public void onAttachedToWindow(){		
		super.onAttachedToWindow();			
		// Mod 4 asks for the country list; the answer replaces arrCountry and the country
		// spinner's adapter.
		new CountryState("Country",spncountry,arrCountry,"4").execute();
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registration, menu);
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



	/**
	 * Reads the form on the background thread, posts it as Mod 1, and hands the reply to parsing.
	 * "NI" marks a missing connection.
	 */
	private class Registration extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user waits for the post to finish.
			progressDialog = ProgressDialog.show(dthis, "",getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			// With no connection the string "NI" is returned, and onPostExecute shows a message
			// instead of parsing.
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String url = getString(R.string.url)+ "frmRegistation.aspx";

				try {	
					String name = your_name.getText().toString();
					String mobile_no= mobile.getText().toString();
					mail=email.getText().toString();
					String add = address.getText().toString();
					// textValidation has already rejected position 0, so these are real items. If
					// a list never loaded, the lookup throws, and the catch below returns the
					// exception text, which parsing cannot read as JSON and reports as "Error in
					// Response".
					int cityid = arrCity.get(city).getId();
					int stateid = arrState.get(state).getId();
					int countryid = arrCountry.get(country).getId();
					String pinno=pin.getText().toString();
					pass=password.getText().toString();

					params1 = new HashMap<String, String>();
					// Mod 1 selects registration. The same endpoint uses 3 for login and 4, 5 and
					// 6 for the location lists. The sponsor code is always "1".
					params1.put("Mod","1");
					params1.put("Name", name);
					params1.put("Mobile", mobile_no);
					params1.put("Email", mail);
					params1.put("Address", add);
					params1.put("CityId", "" + cityid);
					params1.put("StateId", ""+stateid);					
					params1.put("CountryId", "" + countryid);
					params1.put("Pinno", pinno);					
					params1.put("Password", pass);
					params1.put("SponserCode", "1");
					// Saved under "MAIL" so the Login task can read the address back from
					// preferences.
					shared.setPrefrenceString("MAIL",mail);
					
				} catch (Exception ex) {
					// Nothing is posted without the whole form.
					return ex.toString();
				}
				
				response = Webservice.HttpPostResponse(url, params1);
				Log.i("asdf","asdf"+response);
			} else
				response = "NI";
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes before the result is handled, so any message dialog appears on a
			// clear screen.
			progressDialog.dismiss();
			if ("NI".equals(result))
				Utils.showDialog(dthis, getString(R.string.NI));
			else
				parsing(result);
		}


	}

	/**
	 * A true "status" starts Login and shows a saved message. A false one shows the server's
	 * "msg", or "Email Already Exist" when that key is absent. Text that is not a JSON object
	 * lands in the catch.
	 */
	private void parsing(String Response) {
		try {

			JSONObject object = new JSONObject(Response);

			boolean status = object.optBoolean("status");


			if (status) {
				// Login runs asynchronously, so the success dialog shows at once. Login later
				// closes the activity if sign-in works.
				new Login().execute();
			    Utils.showDialog(dthis, "Successfully Saved");
			} else {
				Utils.showDialog(dthis, object.optString("msg", "Email Already Exist"));
			}

		} catch (Exception e) {
			Utils.showDialog(dthis, "Error in Response");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnnew_user:
			finish();
			break;
		case R.id.submit:
			// textValidation returns true when something failed, so the task runs only when every
			// check passed.
			if (!textValidation()) {
				new Registration().execute();
			}
			break;
	
		default:
			break;
		}
	}

	/** Choosing a country loads its states, and choosing a state its cities. **/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == spncountry) {
			country = position;
			// Position 0 is the placeholder, so selecting it starts no request and leaves the next
			// spinner as it is.
			if (position > 0) {
				spnstate.setEnabled(true);
				// The country field is set just above, before the task reads it on its background
				// thread to pick the CountryId.
				new CountryState("State", spnstate, arrState, "5").execute();
			}
		} else if (parent == spnstate) {
			state = position;
			if (position > 0) {
				spncity.setEnabled(true);
				new CountryState("City", spncity, arrCity, "6").execute();
			}
		} else {
			// Any other parent is the city spinner; choosing a city needs no further request.
			city = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Runs every check without stopping early, so each bad field gets its own error, and up to
	 * three selection dialogs can appear. It returns true when any check failed. For example, name
	 * "  " trims to length 0, and mobile "98765" has length 5, below 10, so both are flagged.
	 */
	private Boolean textValidation() {
		Boolean isEmpty = false;
		if (your_name.getText().toString().trim().length() < 1) {
			isEmpty = true;
			your_name.setError("Please Enter Name");
		}
		// Needs at least 10 characters after trimming. No upper limit or digit check is applied.
		if ( mobile.getText().toString().trim().length() < 10) {
			isEmpty = true;
			mobile.setError("Please enter Mobile No.");
		}
		if (!isEmailValid(email.getText().toString().trim())) {
			isEmpty = true;
			email.setError("Please Enter Email Address");
		}
		if (address.getText().toString().trim().length() < 1) {
			isEmpty = true;
			address.setError("Please Enter Address");
		}
		if (country == 0) {
			isEmpty = true;
			Utils.showDialog(dthis, "Please Select a Country");
		}
		if (state == 0) {
			isEmpty = true;
			Utils.showDialog(dthis, "Please Select a State");
		}
		if (city == 0) {
			isEmpty = true;
			Utils.showDialog(dthis, "Please Select a City");
		}
		// Needs at least 6 characters after trimming.
		if (pin.getText().toString().trim().length() < 6) {
			isEmpty = true;
			pin.setError("Please enter Pin");
		}
		if (password.getText().toString().trim().length() < 1) {
			isEmpty = true;
			password.setError("Please enter Password");
		}
		
		return isEmpty;
	}

	boolean isEmailValid(CharSequence email) {
		// Uses Android's built-in email pattern; the caller trims the text first.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	/**
	 * Loads one location level. mod picks the request and which list and adapter take the answer,
	 * and name builds the placeholder label, such as "Select State".
	 */
	private class CountryState extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;
		String name;
		Spinner spn;
		ArrayList<Item> list;
		String mod;
	
		public CountryState(String name,Spinner spn,ArrayList<Item> list,String mod){
		 this.name=name;
		 this.spn=spn;
		 this.list=list;
		 this.mod=mod;
		}
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(dthis, "",getString(R.string.progress), true, false);
		}
	
	
	
		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String url = getString(R.string.url)+ "frmRegistation.aspx";
				try {	
					
						// "4" loads countries, "5" states of a country, "6" cities of a state
						params1 = new HashMap<String, String>();
						if(mod.equals("4")){
							params1.put("Mod", mod);
						}else if(mod.equals("5")){
							params1.put("Mod", mod);
							// The id comes from the country position current when the task runs.
							// Position 0 would send placeholder id 0, but onItemSelected starts
							// Mod 5 only for positions above 0.
							params1.put("CountryId", ""+arrCountry.get(country).getId());
						}else if(mod.equals("6")){
							params1.put("Mod", mod);
							params1.put("StateId", ""+arrState.get(state).getId());
						}
							
							
					} catch (Exception ex) {
				}
				
				response = Webservice.HttpPostResponse(url, params1);
				Log.i("asdf","asdf"+response);
			} else {
				response = "NI";
			}
			return response;
		}
	
		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			progressDialog.dismiss();
			if ("NI".equals(result))
				Utils.showDialog(dthis, getString(R.string.NI));
			else if(mod.equals("4")){
				// A placeholder is put at index 0, and the names are copied into a new array for a
				// fresh adapter. For example, two countries with ids 7 and 9 give a list of three,
				// where positions 1 and 2 map to ids 7 and 9. A failed parse leaves only the
				// placeholder.
				arrCountry = parsing_location(result);
				Item item=new Item(0, "Select "+name);
				arrCountry.add(0, item);
				arr_country = new String[arrCountry.size()];
				for (int i = 0; i < arrCountry.size(); i++) {
					Item listItem = arrCountry.get(i);
					arr_country[i] =  listItem.getName();
				}			
				
				adapterCountry = new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item, arr_country);
				spn.setAdapter(adapterCountry);
			}else if(mod.equals("5")){
				arrState = parsing_location(result);
				Item item=new Item(0, "Select "+name);
				arrState.add(0, item);
				arr_state = new String[arrState.size()];
				for (int i = 0; i < arrState.size(); i++) {
					Item listItem = arrState.get(i);
					arr_state[i] =  listItem.getName();
				}			
				adapterState = new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item, arr_state);
				spn.setAdapter(adapterState);
			}else if(mod.equals("6")){
				arrCity = parsing_location(result);
				Item item=new Item(0, "Select "+name);
				arrCity.add(0, item);
				arr_city = new String[arrCity.size()];
				for (int i = 0; i < arrCity.size(); i++) {
					Item listItem = arrCity.get(i);
					arr_city[i] =  listItem.getName();
				}			
				adapterCity = new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item, arr_city);
				spn.setAdapter(adapterCity);
			}
			
		}
		}
	
	/**
	 * Returns an empty list for null, the text "null" or a false status. Items missing "Id" get 0,
	 * and items missing "Name" get "". On a parse error a dialog is shown and the items read so
	 * far are kept.
	 */
	private ArrayList<Item> parsing_location(String obj) {
		ArrayList<Item> list = new ArrayList<Item>();
		if (obj != null && !obj.equals("null")) {
			try {
				JSONObject object = new JSONObject(obj);
				
				boolean status = object.optBoolean("status");
				if (status) {
					JSONArray jarray = object.getJSONArray("DataLocation");
					for (int i = 0; i < jarray.length(); i++) {
						Item item = new Item();
						JSONObject objJson = jarray.getJSONObject(i);
							item.setId(objJson.optInt("Id"));
							item.setName(objJson.optString("Name"));
							list.add(item);
					}						
				}
			} catch (Exception e) {
				Utils.showDialog(dthis, "Error in Response");
			}		
		} 
		return list;
	}
	/**
	 * Signs in right after registration, using the email saved in preferences and the password
	 * kept in pass.
	 */
	private class Login extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(dthis, "",getString(R.string.progress), true, false);
		}
	
		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String url = getString(R.string.url)+ "frmRegistation.aspx";
	
				try {			
						params1 = new HashMap<String, String>();
						params1.put("Mod","3");
						// Read back from preferences, where Registration stored it under "MAIL".
						params1.put("Email", shared.getPrefrenceString("MAIL"));
						params1.put("Password", pass);
						Log.i("asdy","asdy"+mail);
					
					} catch (Exception ex) {
				}
				
				response = Webservice.HttpPostResponse(url, params1);
				Log.i("asdf","asdf"+response);
			} else
				response = "NI";
			return response;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if ("NI".equals(result))
				Utils.showDialog(dthis, getString(R.string.NI));
			else
				parsinglogin(result);
		}
	
	}
	/**
	 * On a true status, stores the login flag, customer id and contact fields, then closes the
	 * screen. If status is true but "DataCustomer" is absent, optJSONObject gives null, the first
	 * read throws, and the catch shows "Error in Response".
	 */
	private void parsinglogin(String Response) {
		try {
	
			JSONObject object = new JSONObject(Response);
	
			boolean status = object.optBoolean("status");
			JSONObject DataCustomer= object.optJSONObject("DataCustomer");
	
			if (status) {
				int CustomerId=DataCustomer.optInt("CustomerId");
	
				// ISLOGIN decides SplashActivity's next screen, and CSTID is the customer id that
				// ServerUtilities and the splash cart request send.
				shared.setPrefrenceBoolean(getString(R.string.ISLOGIN),status);
				shared.setPrefrenceInt(getString(R.string.CSTID),CustomerId);	
				shared.setPrefrenceString(getString(R.string.CST_NAME),DataCustomer.optString("Name"));
				shared.setPrefrenceString(getString(R.string.CST_MOB),DataCustomer.optString("Mobile"));
				shared.setPrefrenceString(getString(R.string.CST_MAIL),DataCustomer.optString("Email"));
				shared.setPrefrenceString(getString(R.string.CST_ADD),DataCustomer.optString("Address"));
				shared.setPrefrenceString(getString(R.string.CST_CITY),DataCustomer.optString("City"));
				shared.setPrefrenceString(getString(R.string.CST_STATE),DataCustomer.optString("State"));
				shared.setPrefrenceString(getString(R.string.CST_COUNTRY),DataCustomer.optString("Country"));
				shared.setPrefrenceString(getString(R.string.CST_PIN),DataCustomer.optString("Pinno"));
				finish();
	
	
			}else{
				Utils.showDialog(dthis, "Invalid Email or Password");
			}
	
		} catch (Exception e) {
			Utils.showDialog(dthis, "Error in Response");
		}
	}
}
