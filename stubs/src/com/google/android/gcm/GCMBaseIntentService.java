// Stand-in for the push client library's service: routes received push and registration intents to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String regId);

	protected abstract void onUnregistered(Context context, String regId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(this, intent);
		} else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String old = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, old);
			} else if (intent.getStringExtra("error") != null) {
				// Every error goes to onError here; the real service first offers
				// SERVICE_NOT_AVAILABLE to onRecoverableError and retries with backoff.
				onError(this, intent.getStringExtra("error"));
			}
		}
	}
}
