/*
 * Shows a two-button chooser that sends the user to the existing-user screen or the registration
 * screen, closing itself either way.
 */
package com.zalnoto.mobilelo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class UserLoginRegistration extends Activity implements
		View.OnClickListener {
	private Button existUser;
	private Button newUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_registration);

		// These lookups only succeed after setContentView above.
		existUser = (Button) findViewById(R.id.btnexist_user);
		newUser = (Button) findViewById(R.id.btnnew_user);

		existUser.setOnClickListener(this);
		newUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnexist_user:
			startActivity(new Intent(this, FistScreenActivity.class));
			// Finishing removes this chooser from the back stack, so Back from the next screen
			// skips it.
			finish();
			break;
		case R.id.btnnew_user:
			startActivity(new Intent(this, RegisterUserActivity.class));
			finish();
			break;
		}
	}

}
