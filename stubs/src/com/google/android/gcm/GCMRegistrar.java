// Stand-in for the push client library's registrar: keeps the registration id and server flag in the app's preferences; there is no push server.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	/**
	 * Sends nothing, so no registration id ever arrives; the real registrar asks the push service
	 * for one.
	 */
	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
		setRegistrationId(context, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}
}
