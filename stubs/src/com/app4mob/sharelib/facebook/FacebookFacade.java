// Stand-in for the sharing library's social-network facade: no real network; sign-in succeeds locally
// for the process and a publish is only reported through SessionEvents.
package com.app4mob.sharelib.facebook;

import android.app.Activity;

import com.app4mob.sharelib.common.AuthListener;
import com.app4mob.sharelib.common.SessionEvents;

import java.util.Map;

public class FacebookFacade {
	private static boolean authorized;

	public FacebookFacade(Activity activity, String appId) {
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void authorize() {
		authorize(null);
	}

	public void authorize(AuthListener listener) {
		authorized = true;
		SessionEvents.onAuthSucceed();
		if (listener != null) listener.onAuthSucceed();
	}

	public void logout() {
		authorized = false;
		SessionEvents.onLogout();
	}

	public void publishMessage(String msg, String link, String linkName, String linkDescription, String picture,
			Map<String, String> actions) {
		SessionEvents.onPublished();
	}
}
