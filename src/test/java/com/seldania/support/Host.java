package com.seldania.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.seldania.activity.SplashLogement;
import com.seldania.widget.scrolltabhost.ScrollableTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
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

	/** LocalActivityManager on SDK 35 needs ActivityThread's system context, which Robolectric leaves null. */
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
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		final SplashLogement splash = Robolectric.buildActivity(SplashLogement.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return launchNext(splash);
	}

	/** The activity of tab i in the tab host. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(ActivityGroup host, int i) {
		return (T) host.getLocalActivityManager().getActivity("tab" + i);
	}

	/** Switches the tab host to tab i as the app's buttons do (ACTION_CHANGE_TAB); returns its activity. */
	public static <T extends Activity> T openTab(ActivityGroup host, int i) throws Exception {
		host.sendBroadcast(new Intent(ScrollableTabActivity.ACTION_CHANGE_TAB).putExtra(ScrollableTabActivity.CURRENT_TAB_INDEX, i));
		waitFor(() -> tab(host, i) != null && host.getLocalActivityManager().getCurrentActivity() == tab(host, i));
		return tab(host, i);
	}

	/** The next activity the app started, launched as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launchNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The Button showing exactly this text under root, or null. */
	public static android.widget.Button button(android.view.View root, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View v : found)
			if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(text))
				return (android.widget.Button) v;
		return null;
	}

	/** Taps the dialog's button showing this text, then runs what it posted. */
	public static void click(android.app.Dialog dialog, String text) {
		button(dialog.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the latest dialog, one a line, when it is showing; else "". */
	public static String dialogText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	private static String texts(android.view.View v) {
		String s = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "\n" : "";
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				s += texts(((android.view.ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The first value of the stand-in backend's database answer to this SQL, or null without a row. */
	public static String query(String sql, Object... args) throws Exception {
		try (java.sql.Connection c = new org.h2.Driver().connect(server.getJdbcUrl(), new java.util.Properties());
				java.sql.PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
			java.sql.ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** External storage mounted, and a media store for a camera intent's file:// output. */
	public static void storageReady() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The system's media scanner as a camera intent's file output meets it (MediaStore.scanFile): the file stays. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
