/*
 * Drives the shop app's three e-mail based forms through Robolectric against the shop server:
 * e-mail and password login, the forgotten-password request, and full registration with country,
 * state and city pickers. Each test first submits empty or malformed input and expects field
 * errors or an alert. It then sends a request the server refuses, then one it accepts. Finally it
 * checks what the app stored through prefs() and what the screen did next.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** E-mail + password login, forgotten password, full registration. */
public class SignInFormsTest extends ShopTestCase {

	@Test
	public void loginIsCheckedRefusedThenStoresTheProfileAndReturnsOk() {
		// Clearing first makes the assertFalse on ISLOGIN after the wrong password depend on this
		// test alone, not on a login another test left behind.
		prefs().clear();
		// Opened for a result as a caller without a login does: the first page is the login.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class);
		in.putExtra(str(R.string.ISBACK), true);
		in.putExtra(str(R.string.POS), 0);
		AccountLoginActivity host = launch(AccountLoginActivity.class, in);
		// The submit button's root view is used as the search root for every field and button of
		// the page.
		View page = host.findViewById(R.id.btnsubmit).getRootView();
		// The new-user button must start RegistrationActivity. Reading that intent with
		// getNextStartedActivity also removes it from Robolectric's queue of started activities.
		page.findViewById(R.id.btnnew_user).performClick();
		assertEquals(RegistrationActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// An address with no dot after the @ counts as malformed. With the password left empty as
		// well, one submit sets errors on both fields.
		type(page, R.id.email, "priya@example");
		page.findViewById(R.id.btnsubmit).performClick();
		assertEquals("Please Enter Email Address", String.valueOf(error(page, R.id.email)));
		assertEquals("Please enter Password", String.valueOf(error(page, R.id.password)));

		// A well-formed address with a wrong password passes the form checks and reaches the
		// server's e-mail and password check, which answers Invalid Email or Password. ISLOGIN
		// must still read false afterwards.
		type(page, R.id.email, "priya@example.com");
		type(page, R.id.password, "wrong");
		page.findViewById(R.id.btnsubmit).performClick();
		alertWith("Invalid Email or Password");
		assertFalse(prefs().getPrefrenceBoolean(str(R.string.ISLOGIN)));

		// With the right password, the profile from the server's DataCustomer is written to the
		// preferences: id 2, name and mobile. The activity then finishes with RESULT_OK and the
		// same id in its result intent.
		type(page, R.id.password, "priya123");
		page.findViewById(R.id.btnsubmit).performClick();
		alertWith("You have Logged in Success fully");
		assertTrue(prefs().getPrefrenceBoolean(str(R.string.ISLOGIN)));
		assertEquals(2, prefs().getPrefrenceInt(str(R.string.CSTID)));
		assertEquals("Priya Sharma", prefs().getPrefrenceString(str(R.string.CST_NAME)));
		assertEquals("9123456780", prefs().getPrefrenceString(str(R.string.CST_MOB)));
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertEquals(2, shadowOf(host).getResultIntent().getIntExtra(str(R.string.CSTID), 0));
		assertTrue(host.isFinishing());
	}

	@Test
	public void forgotMarksABadEmailAndMailsTheKnownOnesPassword() {
		ForgotActivity forgot = launch(ForgotActivity.class);
		// Without an @ the address fails the screen's own check and gets a field error.
		type(forgot, R.id.email, "amit.example.com");
		click(forgot.getWindow().getDecorView(), R.id.submit);
		assertEquals("Please Enter Email Address", String.valueOf(error(forgot.getWindow().getDecorView(), R.id.email)));

		// A well-formed but unknown address reaches the server, which refuses it with Invalid
		// Email.
		type(forgot, R.id.email, "nobody@example.com");
		click(forgot.getWindow().getDecorView(), R.id.submit);
		alertWith("Invalid Email");
		type(forgot, R.id.email, "amit@example.com");
		click(forgot.getWindow().getDecorView(), R.id.submit);
		alertWith("Your Password is sent to your Email");
		// The password is printed by the server as a Mail to line, so the test waits until
		// lastServerLine shows that exact text rather than checking it at once.
		waitUntil(() -> String.valueOf(lastServerLine).equals("Mail to amit@example.com: Your password is amit123"));
	}

	@Test
	public void registrationIsCheckedThenRegistersWithChosenPlacesAndLogsIn() {
		prefs().clear();
		RegistrationActivity reg = launch(RegistrationActivity.class);
		View root = reg.getWindow().getDecorView();
		Spinner country = (Spinner) reg.findViewById(R.id.spncountry);
		Spinner state = (Spinner) reg.findViewById(R.id.spnstate);
		Spinner city = (Spinner) reg.findViewById(R.id.spncity);
		// The country list arrives from the server after launch, hence the wait for three entries.
		// The state spinner stays disabled until a country is picked.
		waitUntil(() -> country.getCount() == 3);
		assertEquals("Nepal", country.getItemAtPosition(2));
		assertFalse(state.isEnabled());

		// An empty form sets an error on each of the six text fields and also raises the Please
		// Select a City alert, because no city is chosen yet.
		click(root, R.id.submit);
		assertEquals("Please Enter Name", String.valueOf(error(root, R.id.your_name)));
		assertEquals("Please enter Mobile No.", String.valueOf(error(root, R.id.mobile)));
		assertEquals("Please Enter Email Address", String.valueOf(error(root, R.id.email)));
		assertEquals("Please Enter Address", String.valueOf(error(root, R.id.address)));
		assertEquals("Please enter Pin", String.valueOf(error(root, R.id.pin)));
		assertEquals("Please enter Password", String.valueOf(error(root, R.id.password)));
		alertWith("Please Select a City");

		// A pick as a user's: the two-argument form leaves the spinner its one selection event
		// (Robolectric's one-argument form fires an extra one, which would load the states twice).
		country.setSelection(2, false);
		// Picking Nepal loads its states; once they arrive the state spinner is enabled, with
		// Bagmati at position 1. Choosing Bagmati loads its cities the same way.
		waitUntil(() -> state.getCount() == 2);
		assertTrue(state.isEnabled());
		assertEquals("Bagmati", state.getItemAtPosition(1));
		state.setSelection(1, false);
		waitUntil(() -> city.getCount() == 3);
		assertEquals("Lalitpur", city.getItemAtPosition(2));
		city.setSelection(2, false);
		// Idling the main looper lets the city spinner's selection event run before the form is
		// filled and submitted.
		shadowOf(Looper.getMainLooper()).idle();

		type(reg, R.id.your_name, "Karan Mehta");
		type(reg, R.id.mobile, "9000022222");
		type(reg, R.id.email, "karan@example.com");
		type(reg, R.id.address, "Ward 3, Patan");
		type(reg, R.id.pin, "446001");
		type(reg, R.id.password, "karan123");
		// Submitting registers the customer and logs them in. ISLOGIN, the new id 4, the name, the
		// pin and the names of the chosen city, state and country end up in the preferences, and
		// the activity finishes.
		click(root, R.id.submit);
		alertWith("Successfully Saved");
		waitUntil(() -> reg.isFinishing());
		assertTrue(prefs().getPrefrenceBoolean(str(R.string.ISLOGIN)));
		assertEquals(4, prefs().getPrefrenceInt(str(R.string.CSTID)));
		assertEquals("Karan Mehta", prefs().getPrefrenceString(str(R.string.CST_NAME)));
		assertEquals("Lalitpur", prefs().getPrefrenceString(str(R.string.CST_CITY)));
		assertEquals("Bagmati", prefs().getPrefrenceString(str(R.string.CST_STATE)));
		assertEquals("Nepal", prefs().getPrefrenceString(str(R.string.CST_COUNTRY)));
		assertEquals("446001", prefs().getPrefrenceString(str(R.string.CST_PIN)));
	}
}
