/*
 * Fills the address screen's text views with the customer name, phone and address stored in
 * preferences under keys taken from string resources.
 */
package com.zalnoto.mobilelo;

import android.os.Bundle;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;

public class MyAddressActivity extends ParrentClassActivity {
	private TextView name, mobile,address,address1;
	private PrefrencesShared shared;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		setBackbauttonEnabled(true);
		shared = new PrefrencesShared(this);
		name = (TextView) findViewById(R.id.address_name);
		mobile = (TextView) findViewById(R.id.address_phone);
		address = (TextView) findViewById(R.id.my_address);
		address1 = (TextView) findViewById(R.id.my_address1);
		name.setText(shared.getPrefrenceString(getString(R.string.CST_NAME)));
		
		mobile.setText(shared.getPrefrenceString(getString(R.string.CST_MOB)));
		// The stored address goes into address1; the my_address view is bound but not set here.
		address1.setText(shared.getPrefrenceString(getString(R.string.CST_ADD)));

	}
}
