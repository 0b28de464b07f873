/*
 * Account menu screen with three text links that open the order list, address and wallet screens.
 * onCreate binds the links and registers this activity as their click listener, and onClick
 * dispatches on the clicked view's id.
 */
package com.zalnoto.mobilelo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;

public class MyAccountActivity extends ParrentClassActivity implements View.OnClickListener{
	private TextView all_address,all_order,all_wallet;
	private PrefrencesShared shared;
	private Context dthis;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		dthis=this;
		shared=new PrefrencesShared(dthis);
		setBackbauttonEnabled(true);
		all_address=(TextView) findViewById(R.id.all_address);
		all_order=(TextView) findViewById(R.id.all_order);
		all_wallet=(TextView) findViewById(R.id.all_wallet);
		all_address.setOnClickListener(this);
		all_order.setOnClickListener(this);
		all_wallet.setOnClickListener(this);
	}

 

	@Override
	public void onClick(View v) {
		// Each id opens its own screen on top of this one; any other id does nothing.
		switch (v.getId()) {
		case R.id.all_order:
				startActivity(new Intent(this, MyOrderActivity.class));
			break;
		case R.id.all_address:
				startActivity(new Intent(this, MyAddressActivity.class));
			break;
		case R.id.all_wallet:
				startActivity(new Intent(this, MyWalletActivity.class));
			break;

		default:
			break;
		}
		
	}

}
