/*
 * Between registerListeners and unregisterListeners it is subscribed to SessionEvents and shows a
 * short toast on the stored activity for each event. After unregistering, activity is null and
 * events show nothing.
 */
package com.seldania.share;

import android.app.Activity;
import android.widget.Toast;

import com.app4mob.sharelib.common.SessionEvents;

/**
 * Tells the user, on the registered screen, about sign-in, sign-out and publish events of the
 * sharing session.
 */
public class FacebookEventObserver implements SessionEvents.Listener {
	private Activity activity;

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}

	public void registerListeners(Activity activity) {
		this.activity = activity;
		SessionEvents.addListener(this);
	}

	public void unregisterListeners() {
		SessionEvents.removeListener(this);
		activity = null;
	}

	public void onAuthSucceed() {
		show("Vous êtes connecté.");
	}

	public void onLogout() {
		show("Vous êtes déconnecté.");
	}

	public void onPublished() {
		show("Votre message a bien été publié.");
	}

	private void show(final String message) {
		// Copied to a local so that an unregister between the null check and the posted run cannot
		// null it.
		final Activity a = activity;
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(a, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
