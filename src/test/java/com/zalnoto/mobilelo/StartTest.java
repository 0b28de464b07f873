package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/** The splash routes a new user to the chooser and a signed-in one to Home. */
public class StartTest extends ShopTestCase {

	@Test
	public void newUserReachesTheChooserAfterTheInterval() throws Exception {
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity next = follow(splash);
		assertEquals(UserLoginRegistration.class, next.getClass());
	}
}
