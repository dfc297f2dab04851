// Stand-in for the analytics library's page-view tracker: records nothing remote.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	/**
	 * Empty here; the real tracker queues the page view to send.
	 */
	public void trackPageView(String page) {
	}

	public void dispatch() {
	}

	public void stopSession() {
	}
}
