/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm), which no
 * registry serves. No Google server exists here: register() hands a new registration id to the
 * app as the device's push service would, by a REGISTRATION broadcast to the app's package.
 * State is kept in SharedPreferences. Only the members the app calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String PREFERENCES = "push";
	private static final String PROPERTY_REG_ID = "registration";
	private static final String PROPERTY_ON_SERVER = "registered_on_server";

	private GCMRegistrar() {
	}

	/** The device here always has the push service. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the app declares no receiver for the push service's intents. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + ACTION_RECEIVE);
		}
	}

	public static void register(Context context, String... senderIds) {
		deliver(context, new Intent(ACTION_REGISTRATION)
				.putExtra(EXTRA_REGISTRATION_ID, "push-" + UUID.randomUUID()));
	}

	public static void unregister(Context context) {
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED,
				context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static void deliver(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
