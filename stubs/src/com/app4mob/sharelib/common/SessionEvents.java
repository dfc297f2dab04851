// Stand-in for the sharing library's session events: listeners hear sign-in, sign-out and publish results.
package com.app4mob.sharelib.common;

import java.util.ArrayList;

public final class SessionEvents {

	public interface Listener {
		void onAuthSucceed();
		void onLogout();
		void onPublished();
	}

	private static final ArrayList<Listener> listeners = new ArrayList<Listener>();

	public static synchronized void addListener(Listener l) {
		listeners.add(l);
	}

	public static synchronized void removeListener(Listener l) {
		listeners.remove(l);
	}

	private static synchronized ArrayList<Listener> copy() {
		return new ArrayList<Listener>(listeners);
	}

	public static void onAuthSucceed() {
		for (Listener l : copy()) l.onAuthSucceed();
	}

	public static void onLogout() {
		for (Listener l : copy()) l.onLogout();
	}

	public static void onPublished() {
		for (Listener l : copy()) l.onPublished();
	}
}
