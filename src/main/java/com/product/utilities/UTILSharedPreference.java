package com.product.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrorex.spearon.AppController;

/**
 * The app's preferences. String preferences use the application as their context; boolean ones
 * take the caller's.
 */
public class UTILSharedPreference {

	private static final String PREFS_NAME = "spearon_prefs";

	private static SharedPreferences prefs(Context context) {
		Context ctx = context != null ? context : AppController.getInstance();
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreference(String key, String value) {
		prefs(null).edit().putString(key, value).commit();
	}

	/** @return the stored value, "" when the key is missing. */
	public static String getPreference(String key) {
		return prefs(null).getString(key, "");
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** @return the stored value, false when the key is missing. */
	public static boolean getBooleanPreference(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}
}
