/*
 * Covers sign-up by mobile number and the push-notification path after sign-in, against the shop
 * server and the app's GCM client classes. Sign-up and sign-in both take the OTP from the server's
 * printed SMS line. For push, the test itself runs the service that the push receiver started,
 * through runPushService. It does this once for the registration and once for a received message.
 * It then checks the server's Device registered answer in the Sample log and the alert shown for
 * the message.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Sign-up and its OTP; push registration after sign-in, and the push alert. */
public class SignUpPushTest extends ShopTestCase {

	@Test
	public void signUpChecksTheFormThenRegistersAndSignsInByOtp() throws Exception {
		RegisterUserActivity form = launch(RegisterUserActivity.class);
		// An empty name, a five-digit mobile and an address without a domain each leave an error
		// on their field, and no activity starts.
		type(form, R.id.editText_mobile, "12345");
		type(form, R.id.editText_email, "neha@");
		click(form.getWindow().getDecorView(), R.id.btnFSSubmit);
		for (int id : new int[] { R.id.editText_name, R.id.editText_mobile, R.id.editText_email }) {
			assertNotNull(((EditText) form.findViewById(id)).getError());
		}
		assertNull(shadowOf(form).peekNextStartedActivity());

		type(form, R.id.editText_name, "Neha Gupta");
		// A new number and e-mail register through the sign-up request, which makes the server
		// print the OTP. The test reads the code from lastServerLine and opens the OTP screen.
		type(form, R.id.editText_mobile, "9000000002");
		type(form, R.id.editText_email, "neha@example.com");
		click(form.getWindow().getDecorView(), R.id.btnFSSubmit);
		waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		String otp = lastServerLine.replaceAll(".*SMS to 9000000002: Your OTP is (\\d+).*", "$1");
		Activity otpScreen = follow(form);
		assertEquals(OTP_Activity.class, otpScreen.getClass());

		type(otpScreen, R.id.otp, otp);
		click(otpScreen.getWindow().getDecorView(), R.id.btnFSSubmit);
		waitUntil(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);
		assertEquals(HomeScreenActivity.class, follow(otpScreen).getClass());
		assertTrue(prefs().getPrefrenceBoolean(str(R.string.ISLOGIN)));
		// The new id is only bounded below, because it depends on how many customers were created
		// before this test.
		assertTrue(prefs().getPrefrenceInt(str(R.string.CSTID)) >= 4);
		assertEquals("Neha Gupta", prefs().getPrefrenceString(str(R.string.CST_NAME)));
		assertEquals("9000000002", prefs().getPrefrenceString(str(R.string.CST_MOB)));
	}

	@Test
	public void deviceIsRegisteredAfterSignInAndAPushShowsAnAlert() throws Exception {
		FistScreenActivity first = launch(FistScreenActivity.class);
		type(first, R.id.editText1, "9123456780");
		click(first.getWindow().getDecorView(), R.id.btnFSSubmit);
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		String otp = lastServerLine.replaceAll(".*SMS to 9123456780: Your OTP is (\\d+).*", "$1");
		Activity otpScreen = follow(first);
		type(otpScreen, R.id.otp, otp);
		click(otpScreen.getWindow().getDecorView(), R.id.btnFSSubmit);
		waitUntil(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);

		// The first started service carries the registration broadcast. Running it is expected to
		// send the registration id to the server, whose Device registered answer then appears in
		// the Sample log.
		runPushService();
		waitUntil(() -> ShadowLog.getLogsForTag("Sample").stream()
				.anyMatch(l -> l.msg.contains("\"msg\":\"Device registered\"")));
		// The flag is read from the preferences that GCMRegistrar.setRegisteredOnServer writes.
		waitUntil(() -> GCMRegistrar.isRegisteredOnServer(otpScreen));

		// Home paused and resumed, as when another screen came and went: the push shows once.
		Activity home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(otpScreen).getNextStartedActivity()).setup().pause().resume().get();
		// The RECEIVE broadcast is aimed at the app's package, so the push receiver starts the
		// service again. Running that service must show the message as an alert titled Alert.
		home.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(home.getPackageName()).putExtra("message", "{\"msg\":\"Sale starts at noon\"}"));
		runPushService();
		AlertDialog alert = alertWith("Sale starts at noon");
		assertEquals("Alert", shadowOf(alert).getTitle().toString());
		// A waitUntil that is true at once still lets pending work run, so a duplicate alert would
		// already be shown when the dialogs are counted.
		waitUntil(() -> true);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).equals("Sale starts at noon")).count());
	}

	/** Runs the app's push service with the intent the push client's receiver started it with. */
	private static void runPushService() {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// create() then startCommand(0, 1) passes the captured intent in with no flags and start
		// id 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}
}
