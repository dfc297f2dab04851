package com.seldania.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.seldania.activity.SplashLogement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import backend.LogementServer;

/**
 * The host's part under Robolectric: the stand-in backend, the proxy settings that point the
 * app's fixed hosts at it, the ActivityGroup fix, and launching what the app starts.
 */
public class Host {
	private static LogementServer server;

	/** Starts a freshly seeded stand-in backend and points http.proxyHost/Port at it. */
	public static LogementServer serverUp() throws Exception {
		if (server != null) server.stop();
		server = LogementServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		return server;
	}

	/** Points the proxy at a closed port: the backend is down. */
	public static void serverDown() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	/** LocalActivityManager on SDK 35 needs ActivityThread's system context (see GAPS.md). */
	public static void fixActivityGroup() {
		Object thread = ActivityThread.currentActivityThread();
		ReflectionHelpers.setField(thread, "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher activity and returns the screen that the splash opens. */
	public static Activity startApp() throws Exception {
		fixActivityGroup();
		final SplashLogement splash = Robolectric.buildActivity(SplashLogement.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return launchNext(splash);
	}

	/** The activity of tab i in the tab host. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(ActivityGroup host, int i) {
		return (T) host.getLocalActivityManager().getActivity("tab" + i);
	}

	/** The next activity the app started, launched as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launchNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
