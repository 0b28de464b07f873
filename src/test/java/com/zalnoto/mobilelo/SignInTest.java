/*
 * Covers sign-in by mobile number and the screens around it: the splash for a signed-in user, the
 * sign-in/sign-up chooser, OTP sign-in, filling the OTP from an incoming SMS broadcast, and each
 * screen's behaviour without a connection. OTP codes are not known beforehand. The tests cut them
 * out of the server's printed SMS line in lastServerLine. The offline tests set a disconnected or
 * absent mobile network through Robolectric's ShadowConnectivityManager. They then expect the NI
 * alert, no next activity, and for the forgotten password no new server line.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Signed-in start, chooser, sign-in by OTP, OTP from the SMS, no connection. */
public class SignInTest extends ShopTestCase {

	@Test
	public void signedInStartFetchesCartCountAndHomeShowsIt() throws Exception {
		// signIn marks customer 1 as logged in. By the time the splash starts its next screen, the
		// cart count (2) must already be stored, and Home shows that count in its cart badge.
		signIn(1, "Ravi Kumar");
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(2, prefs().getPrefrenceInt(str(R.string.CART_COUNT)));
		Activity home = follow(splash);
		assertEquals(HomeScreenActivity.class, home.getClass());
		assertEquals("2", ((TextView) home.findViewById(R.id.lblCartitem)).getText().toString());
	}

	@Test
	public void chooserOpensSignInOrSignUp() throws Exception {
		Activity chooser = launch(UserLoginRegistration.class);
		// The existing-user button leads to FistScreenActivity and the new-user button to
		// RegisterUserActivity; each is checked on a freshly launched chooser.
		click(chooser.getWindow().getDecorView(), R.id.btnexist_user);
		assertEquals(FistScreenActivity.class, follow(chooser).getClass());
		chooser = launch(UserLoginRegistration.class);
		click(chooser.getWindow().getDecorView(), R.id.btnnew_user);
		assertEquals(RegisterUserActivity.class, follow(chooser).getClass());
	}

	@Test
	public void signInByMobileAndOtp() throws Exception {
		FistScreenActivity first = launch(FistScreenActivity.class);
		// A five-digit number fails the screen's own check and shows Valid_mobile_no.
		type(first, R.id.editText1, "98765");
		click(first.getWindow().getDecorView(), R.id.btnFSSubmit);
		alertWith(str(R.string.Valid_mobile_no));

		type(first, R.id.editText1, "9876543210");
		click(first.getWindow().getDecorView(), R.id.btnFSSubmit);
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		// The regex keeps only the digits after Your OTP is, the format the server's sendOtp
		// prints. If the line does not match, replaceAll returns it unchanged, and the later
		// sign-in with it fails.
		String otp = lastServerLine.replaceAll(".*SMS to 9876543210: Your OTP is (\\d+).*", "$1");
		Activity otpScreen = follow(first);

		// 000000 can never be a valid code, because the server draws codes from 100000 to 999999.
		// The screen shows Not_Registered and starts nothing.
		type(otpScreen, R.id.otp, "000000");
		click(otpScreen.getWindow().getDecorView(), R.id.btnFSSubmit);
		alertWith(str(R.string.Not_Registered));
		assertNull(shadowOf(otpScreen).peekNextStartedActivity());

		// With the right code the server clears the stored OTP and answers with DataCustomer. The
		// app stores id, name, mail and the wallet amount (as the string 5000) and opens Home.
		type(otpScreen, R.id.otp, otp);
		click(otpScreen.getWindow().getDecorView(), R.id.btnFSSubmit);
		waitUntil(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(otpScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs().getPrefrenceBoolean(str(R.string.ISLOGIN)));
		assertEquals(1, prefs().getPrefrenceInt(str(R.string.CSTID)));
		assertEquals("Ravi Kumar", prefs().getPrefrenceString(str(R.string.CST_NAME)));
		assertEquals("ravi@example.com", prefs().getPrefrenceString(str(R.string.CST_MAIL)));
		assertEquals("5000", prefs().getPrefrenceString(str(R.string.CST_WALLET_AMT)));
	}

	@Test
	public void otpIsReadFromTheIncomingSms() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OTP_Activity.class)
				.putExtra(str(R.string.CSTID), "2");
		Activity otpScreen = launch(OTP_Activity.class, in);
		// The SMS arrives as an SMS_RECEIVED broadcast carrying one 3gpp PDU built by deliverPdu,
		// and the screen is expected to put the body's digits into the otp field.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu("9198765432", "Your OTP is 483920") })
				.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		waitUntil(() -> ((EditText) otpScreen.findViewById(R.id.otp)).getText().length() > 0);
		assertEquals("483920", ((EditText) otpScreen.findViewById(R.id.otp)).getText().toString());
	}

	@Test
	public void noConnectionShowsNIAndSendsNothing() throws Exception {
		noConnection();
		// Saved after going offline, so that the forgotten-password step at the end can show that
		// the server printed nothing new.
		String before = lastServerLine;

		FistScreenActivity first = launch(FistScreenActivity.class);
		type(first, R.id.editText1, "9123456780");
		click(first.getWindow().getDecorView(), R.id.btnFSSubmit);
		// Each screen must show NI and start nothing; dismissing the alert leaves no open dialog
		// ahead of the next screen's check.
		alertWith(str(R.string.NI)).dismiss();
		assertNull(shadowOf(first).peekNextStartedActivity());

		RegisterUserActivity form = launch(RegisterUserActivity.class);
		type(form, R.id.editText_name, "Neha Gupta");
		type(form, R.id.editText_email, "neha@example.com");
		type(form, R.id.editText_mobile, "9000000001");
		click(form.getWindow().getDecorView(), R.id.btnFSSubmit);
		alertWith(str(R.string.NI)).dismiss();
		assertNull(shadowOf(form).peekNextStartedActivity());

		Intent in = new Intent(RuntimeEnvironment.getApplication(), OTP_Activity.class)
				.putExtra(str(R.string.TYPE_OTP), true).putExtra(str(R.string.CST_MOB), "9123456780");
		Activity otpScreen = launch(OTP_Activity.class, in);
		type(otpScreen, R.id.otp, "123456");
		click(otpScreen.getWindow().getDecorView(), R.id.btnFSSubmit);
		alertWith(str(R.string.NI)).dismiss();
		assertNull(shadowOf(otpScreen).peekNextStartedActivity());

		// A device without a mobile radio, its Wi-Fi down.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ForgotActivity forgot = launch(ForgotActivity.class);
		type(forgot, R.id.email, "priya@example.com");
		click(forgot.getWindow().getDecorView(), R.id.submit);
		alertWith(str(R.string.NI));
		// Because the forgotten-password request never reached the server, no Mail line was
		// printed and lastServerLine is still the value saved at the start.
		assertEquals(before, lastServerLine);
	}

	@Test
	public void noConnectionListSearchAndRegistrationShowTheNIMessageAlone() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductListGrid.class)
				.putExtra(str(R.string.KEY_CAT_ID), 4);
		ProductListGrid list = launch(ProductListGrid.class, it);
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The list is first loaded while online; the connection is cut only once the adapter
		// exists. Moving to the last row is then expected to ask for the next page offline.
		waitUntil(() -> lv.getAdapter() != null);
		noConnection();
		lv.setSelection(lv.getCount() - 1);
		niAlone();
		// A fresh launch while offline checks the first page load as well.
		launch(ProductListGrid.class, it);
		niAlone();

		HomeScreenActivity home = launch(HomeScreenActivity.class);
		click(home.getWindow().getDecorView(), R.id.btnsearch);
		TextView field = (TextView) home.findViewById(R.id.txtSearch);
		field.setText("orion");
		// After the search button is clicked, onEditorAction with IME_ACTION_SEARCH stands for
		// pressing the keyboard's search key on the typed text.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		niAlone();
		// No input is given: RegistrationActivity asks for its countries while starting, so
		// launching it offline is enough to raise NI.
		launch(RegistrationActivity.class);
		niAlone();
	}

	private static void noConnection() {
		// Replaces the mobile network's info with a disconnected one. The setting lasts for the
		// rest of the test.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Waits for the NI alert, then checks for a while that no other alert follows it. */
	private static void niAlone() {
		alertWith(str(R.string.NI));
		// Waiting 500 ms gives a second alert, such as a failure message following NI, time to
		// appear. If one did, the latest dialog would no longer carry NI.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(str(R.string.NI), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** A GSM SMS-DELIVER PDU from the international number `from`, body in the 7-bit alphabet. */
	private static byte[] deliverPdu(String from, String body) {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		b.write(0x00); // no SMSC
		b.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes. 0x91 marks an international number in the
		// ISDN numbering plan, as GSM 03.40 defines it.
		b.write(from.length());
		b.write(0x91);
		// Digits are stored as swapped pairs, padded with F when their count is odd. For example,
		// 9198765432 becomes the bytes 0x19, 0x89, 0x67, 0x45, 0x23.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		b.write(0x00); // PID
		b.write(0x00); // 7-bit alphabet
		b.write(new byte[] { 0x52, 0x20, 0x11, 0x21, 0x43, 0x65, 0x00 }, 0, 7); // time stamp
		// The user-data length is the number of 7-bit characters, not the number of bytes written
		// after it.
		b.write(body.length());
		// Characters are packed least significant bit first. Each character's 7 bits go above the
		// bits still pending in acc, and every full byte is written. For Yo: 'Y' (0x59) leaves 7
		// bits pending; 'o' (0x6F) shifted by 7 makes acc 0x37D9, so 0xD9 is written and 0x37
		// stays with 6 bits. Letters, digits and space have the same codes in ASCII and the GSM
		// default alphabet.
		int acc = 0, bits = 0;
		for (char c : body.toCharArray()) {
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				b.write(acc & 0xff);
				acc >>= 8;
				bits -= 8;
			}
		}
		// Fewer than 8 leftover bits are written as one last byte padded with zeros.
		if (bits > 0) {
			b.write(acc & 0xff);
		}
		return b.toByteArray();
	}
}
