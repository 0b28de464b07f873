/*
 * Wraps one private SharedPreferences file with typed getters and setters; every setter writes
 * through commit, which blocks until saved, so a read right after sees the value.
 */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values: customer profile, login state, cart count and the rest, in one
 * SharedPreferences file.
 */
public class PrefrencesShared {
	private SharedPreferences pref;

	public PrefrencesShared(Context context) {
		pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public String getPrefrenceString(String key) {
		// A missing key reads back as the default given here (0 and false in the others), so an
		// unset value cannot be told from one stored as that default.
		return pref.getString(key, "");
	}

	public void setPrefrenceString(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	public int getPrefrenceInt(String key) {
		return pref.getInt(key, 0);
	}

	public void setPrefrenceInt(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	public boolean getPrefrenceBoolean(String key) {
		return pref.getBoolean(key, false);
	}

	public void setPrefrenceBoolean(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}

	public void clear() {
		// Removes every key at once; all getters then return their defaults.
		pref.edit().clear().commit();
	}
}
