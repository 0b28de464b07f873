/*
 * A form for the customer's name, mobile, mail and address, backed by eight CST_* string
 * preferences. onCreate fills each field from its key. Save writes every field back and closes the
 * screen, while Cancel closes it without writing.
 */
package com.zalnoto.mobilelo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;

public class EditAddressActivity extends ParrentClassActivity implements View.OnClickListener {
	private EditText address ;
	private EditText country ;
	private EditText state ;
	private EditText pin ;
	private EditText city ;
	private EditText your_name;
	private EditText mobile;
	private EditText email;
	private TextView can;
	private TextView save;
	private PrefrencesShared shared;

	/**
	 * The preferences are read only here, so changes other screens make appear on the next open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		shared = new PrefrencesShared(this);
		your_name = (EditText) findViewById(R.id.your_name);
		mobile = (EditText) findViewById(R.id.mobile);
		email = (EditText) findViewById(R.id.email);
		
		address =(EditText) findViewById(R.id.address);
		city =(EditText) findViewById(R.id.city);
		state =(EditText) findViewById(R.id.state);
		country =(EditText) findViewById(R.id.country);
		pin =(EditText) findViewById(R.id.pin);
		can  = (TextView) findViewById(R.id.can);
		save = (TextView) findViewById(R.id.save);
		can.setOnClickListener(this);
		save.setOnClickListener(this);
		// Fields are filled from the CST_* keys, the keys Save writes.
		your_name.setText(shared.getPrefrenceString(getString(R.string.CST_NAME)));
		mobile.setText(shared.getPrefrenceString(getString(R.string.CST_MOB)));
		email.setText(shared.getPrefrenceString(getString(R.string.CST_MAIL)));

        address.setText(shared.getPrefrenceString(getString(R.string.CST_ADD)));
        city.setText(shared.getPrefrenceString(getString(R.string.CST_CITY)));
		state.setText(shared.getPrefrenceString(getString(R.string.CST_STATE)));
		country.setText(shared.getPrefrenceString(getString(R.string.CST_COUNTRY)));
		pin.setText(shared.getPrefrenceString(getString(R.string.CST_PIN)));
        

	}

	@Override
	public void onClick(View v) {
		
		// Only the two views registered in onCreate reach this switch. Any other id does nothing.
		switch(v.getId()) {
		case R.id.can:
			// Leaves every preference untouched and drops the typed changes.
			finish();
			break;
		case R.id.save:
			// Every field is saved exactly as typed, with no checks. A cleared field stores an
			// empty string over the old value.
			String name = your_name.getText().toString();
			String mobile_no = mobile.getText().toString();
			String mail = email.getText().toString() ;
			 String add  = address.getText().toString();
			 String cityid = city.getText().toString();
			 String	stateid =state.getText().toString();
			 String countryid = country.getText().toString();
			 String pinno = pin.getText().toString();
			 // Each value goes back under the same key onCreate read, so reopening the form shows
			 // the saved text.
			 shared.setPrefrenceString(getString(R.string.CST_NAME), name);
			 shared.setPrefrenceString(getString(R.string.CST_MOB), mobile_no);
			 shared.setPrefrenceString(getString(R.string.CST_MAIL), mail);
			 shared.setPrefrenceString(getString(R.string.CST_ADD),add );
			 shared.setPrefrenceString(getString(R.string.CST_CITY), cityid);
			 shared.setPrefrenceString(getString(R.string.CST_STATE), stateid);
             shared.setPrefrenceString(getString(R.string.CST_COUNTRY), countryid);
             shared.setPrefrenceString(getString(R.string.CST_PIN), pinno);
              // No result is set, so a caller that started this for a result gets RESULT_CANCELED
              // and reads the CST_* keys itself.
              finish();
              
			 
			 break;

		}
		
	}
	

}
