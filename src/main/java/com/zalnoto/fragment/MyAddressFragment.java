/*
 * Shows an address form prefilled from shared preferences, checks every field when submit is
 * pressed, and then either hands the address to AccountLoginActivity or saves it. Which of the two
 * happens depends on the ISBACK boolean read from the fragment arguments in onCreateView. On the
 * saving path each field is written to PrefrencesShared under its CST_ key, the same keys setData
 * reads, so a saved address reappears the next time the form opens.
 */
package com.zalnoto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.zalnoto.data.Item;
import com.zalnoto.mobilelo.AccountLoginActivity;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Form for entering and saving the customer's address.
 */
public class MyAddressFragment extends Fragment implements View.OnClickListener {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	private View rootView;
	private Context dthis;
	private Button submit, userLogin;
	private EditText your_name, mobile, email, password, confirm_password,
			sponserid;
	private EditText address, address2, City, State, Country, pin;
	private String TAG = "HomeActivity";
	private String pass, mail;
	private HashMap<String, String> params1;
	/**
	 * Reads and writes the CST_ customer keys; created in onCreateView before setData uses it.
	 */
	private PrefrencesShared shared;
	private Spinner spncountry, spnstate, spncity;
	private String arr_city[] = { "Select City" };
	private String arr_state[] = { "Select State" };
	private String arr_country[] = { "Select Country", "India", "Nephal" };
	private ArrayAdapter<String> adapterCity, adapterState, adapterCountry;
	private int country = 0, city = 0, state = 0;
	private ArrayList<Item> arrCity, arrCountry, arrState;
	/**
	 * True when the form supplies an address to AccountLoginActivity; false means submit saves to
	 * preferences instead.
	 */
	private boolean isBack = false;
	private ImageLoader imgloarder;
	private LayoutInflater inflater;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static MyAddressFragment newInstance(int sectionNumber) {
		MyAddressFragment fragment = new MyAddressFragment();
		Bundle args = new Bundle();
		// Only the section number is stored; onCreateView looks for ISBACK in this Bundle, finds
		// no such key, and so a fragment made here gets isBack false.
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public MyAddressFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.activity_registration, container,
				false);
		dthis = getActivity();
		Bundle b = getArguments();
		// getBoolean returns false for a missing key; a null Bundle throws, is caught here, and
		// likewise leaves isBack false.
		try {
			isBack = b.getBoolean(getString(R.string.ISBACK));
		} catch (Exception e) {
			e.printStackTrace();
		}
		shared = new PrefrencesShared(dthis);

		your_name = (EditText) rootView.findViewById(R.id.your_name);
		mobile = (EditText) rootView.findViewById(R.id.mobile);
		email = (EditText) rootView.findViewById(R.id.email);
		address = (EditText) rootView.findViewById(R.id.address);
		address2 = (EditText) rootView.findViewById(R.id.address2);
		City = (EditText) rootView.findViewById(R.id.city);
		State = (EditText) rootView.findViewById(R.id.state);
		Country = (EditText) rootView.findViewById(R.id.country);
		pin = (EditText) rootView.findViewById(R.id.pin);
		submit = (Button) rootView.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// Runs after every field is found, since it writes into each EditText.
		setData();
		return rootView;
	}

	/**
	 * Every field is checked rather than stopping at the first failure, so all errors appear at
	 * once. hasError becomes true if any check fails.
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) dthis
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any window token from the form will do; pin's is used to close the soft keyboard before
		// errors are shown.
		imm.hideSoftInputFromWindow(pin.getWindowToken(), 0);
		boolean hasError = false;

		// setError(null) on the passing branch clears an error left by an earlier submit.
		if (your_name.length() == 0) {
			your_name.setError("Please Enter Name");
			hasError = true;
		} else {
			your_name.setError(null);
		}

		// Only the character count is tested: 10 characters passes, 9 or 11 fails, whatever the
		// characters are.
		if (mobile.length() != 10) {
			mobile.setError("Please Enter 10 digit Mobile Number");
			hasError = true;
		} else {
			mobile.setError(null);
		}

		if (!isValidEmail(email.getText())) {
			email.setError("Please Enter Email Address");
			hasError = true;
		} else {
			email.setError(null);
		}

		if (address.length() == 0) {
			address.setError("Please Enter Address");
			hasError = true;
		} else {
			address.setError(null);
		}

		if (address2.length() == 0) {
			address2.setError("Please Enter Address2");
			hasError = true;
		} else {
			address2.setError(null);
		}

		if (City.length() == 0) {
			City.setError("Please Enter A City");
			hasError = true;
		} else {
			City.setError(null);
		}

		if (State.length() == 0) {
			State.setError("Please Enter a State");
			hasError = true;
		} else {
			State.setError(null);
		}

		if (Country.length() == 0) {
			Country.setError("Please Enter a Country");
			hasError = true;
		} else {
			Country.setError(null);
		}

		// Like the mobile check, this compares length only: exactly six characters are required.
		if (pin.length() != 6) {
			pin.setError("Please Enter a 6 Digit Pin No.");
			hasError = true;
		} else {
			pin.setError(null);
		}

		if (!hasError) {
			if (isBack) {
				// Joins the parts with line breaks, e.g. "12 Road", "Block A", "Pune", "MH",
				// "India", "411001" gives four lines: 12 Road, Block A, Pune,MH and India,PIN :
				// 411001.
				String Adress = address.getText().toString() + "\n"
						+ address2.getText().toString() + "\n"
						+ City.getText().toString() + ","
						+ State.getText().toString() + "\n"
						+ Country.getText().toString() + ",PIN : "
						+ pin.getText().toString();
				// The cast needs the host activity to be AccountLoginActivity, or it throws
				// ClassCastException; setAddress runs before changetab(1), so the address is
				// handed over before the tab switch.
				AccountLoginActivity acc = (AccountLoginActivity) getActivity();
				acc.setAddress(Adress, your_name.getText().toString(), mobile
						.getText().toString(), email.getText().toString());
				acc.changetab(1);
			} else {
				// Each value goes under the same key setData reads back, so the next open of the
				// form shows it.
				shared.setPrefrenceString(getString(R.string.CST_NAME),
						your_name.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_MOB), mobile
						.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_MAIL), email
						.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_ADD), address
						.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_ADD2), address2
						.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_CITY), City
						.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_STATE), State
						.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_COUNTRY),
						Country.getText().toString());
				shared.setPrefrenceString(getString(R.string.CST_PIN), pin
						.getText().toString());
				// The flag is set true only when every address part and the pin have text, and
				// false otherwise.
				if (address.length() > 0 && address2.length() > 0
						&& City.length() > 0 && State.length() > 0
						&& Country.length() > 0 && pin.length() > 0) {
					shared.setPrefrenceBoolean(getString(R.string.CST_IS_ADDRESS), true);
				}else{
					shared.setPrefrenceBoolean(getString(R.string.CST_IS_ADDRESS), false);
				}
				Utils.showDialog(dthis, "Your address Saved");
			}
		}
	}

	private void setData() {
		your_name.setText(shared
				.getPrefrenceString(getString(R.string.CST_NAME)));
		mobile.setText(shared.getPrefrenceString(getString(R.string.CST_MOB)));
		email.setText(shared.getPrefrenceString(getString(R.string.CST_MAIL)));
		address.setText(shared.getPrefrenceString(getString(R.string.CST_ADD)));
		address2.setText(shared.getPrefrenceString(getString(R.string.CST_ADD2)));
		City.setText(shared.getPrefrenceString(getString(R.string.CST_CITY)));
		State.setText(shared.getPrefrenceString(getString(R.string.CST_STATE)));
		Country.setText(shared
				.getPrefrenceString(getString(R.string.CST_COUNTRY)));
		pin.setText(shared.getPrefrenceString(getString(R.string.CST_PIN)));
	}

	public boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}
}
