/*
 * Static helpers for the device's ANDROID_ID, reads from a JSONObject that fall back to a default,
 * and a null-safe string comparison.
 */
package com.seldania.util;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

public class Functions {

	public static String getUIDDevice(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The key's value when present, not null and a number; otherwise the default. */
	public static int setIntAttribute(String key, JSONObject json, int defaut) {
		// isNull covers both a missing key and JSON null. optInt then turns "12" into 12 and
		// anything non-numeric into the default.
		return json.isNull(key) ? defaut : json.optInt(key, defaut);
	}

	/** The key's value when present and not null; otherwise the default. */
	public static String setAttribute(String key, JSONObject json, String defaut) {
		return json.isNull(key) ? defaut : json.optString(key, defaut);
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
