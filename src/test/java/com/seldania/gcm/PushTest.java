/*
 * Simulates push delivery. An intent is handed to GCMRedirectedBroadcastReceiver, which must start
 * GCMIntentService, and that service is then built and run with the same intent. Registration
 * intents are checked against the backend's push_token table and GCMRegistrar's
 * registered-on-server flag. Message intents are checked through the notifications posted and the
 * intent that tapping one sends.
 */
package com.seldania.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.seldania.activity.SplashLogement;
import com.seldania.activity.WebViewActivity;
import com.seldania.support.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: registration of the device's token with the backend, and pushed messages as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Robolectric's application, shared by the receiver, the service and the GCMRegistrar calls.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void deviceId() {
		// Runs before every test, so the token row is stored under this known device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "appareil-1");
	}

	/** The push service hands an intent to the app's receiver, which starts the app's service with it. */
	private void deliver(Intent push) {
		new GCMRedirectedBroadcastReceiver().onReceive(app, push);
		Intent started = shadowOf(app).getNextStartedService();
		// The receiver must start exactly GCMIntentService. handleIntent then runs it at once, so
		// its effects are visible when deliver returns.
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	private static Intent registration(String extra, String value) {
		// With registration_id the REGISTRATION action carries a new token. With unregistered it
		// reports removal for the named package.
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	/**
	 * A token arriving while the server is up is sent at once and sets the flag. An unregistration
	 * clears the flag.
	 */
	@Test
	public void registrationSendsTokenToBackendAndUnregistrationClearsFlag() throws Exception {
		Host.serverUp();
		deliver(registration("registration_id", "jeton-42"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("jeton-42", Host.query("SELECT token FROM push_token WHERE device_id = 'appareil-1'"));
		deliver(registration("unregistered", "com.seldania.activity"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/**
	 * A token arriving while the server is down leaves the flag unset, and a later app start sends
	 * the stored token. Then, with the flag cleared and the server down, the screen after the
	 * splash is expected to clear the stored registration id.
	 */
	@Test
	public void homeRegistersStoredTokenOrUnregistersOnRefusal() throws Exception {
		Host.serverDown();
		deliver(registration("registration_id", "jeton-7"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		Host.serverUp();
		Host.startApp();
		Host.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("jeton-7", Host.query("SELECT token FROM push_token"));

		GCMRegistrar.setRegisteredOnServer(app, false);
		Host.fixActivityGroup();
		SplashLogement splash = Robolectric.buildActivity(SplashLogement.class).setup().get();
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// The server goes down only after the splash has chosen its next screen, so the
		// registration attempt made by that screen is the one that fails.
		Host.serverDown();
		Host.launchNext(splash);
		// An empty registration id is the sign that the refused registration led to unregistering.
		Host.waitFor(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/** Pushes a message and taps the notification it gives; the intent that the tap starts. */
	private Intent pushAndTap(String json) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// All notifications are cancelled first, so index 0 is the one this push posted. A null
		// return means the push posted none.
		nm.cancelAll();
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", json));
		if (shadowOf(nm).getAllNotifications().isEmpty()) return null;
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// send fires the PendingIntent, so the tapped intent shows up as the app's next started
		// activity.
		n.contentIntent.send();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushedMessagesOpenSplashPageOrStore() throws Exception {
		// A message with only m opens SplashLogement and shows m as the notification text.
		Intent tap = pushAndTap("{\"m\":\"Nouvelles annonces à Tunis\"}");
		assertEquals(SplashLogement.class.getName(), tap.getComponent().getClassName());
		assertEquals("Nouvelles annonces à Tunis",
				shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
						.getAllNotifications().get(0)).getContentText());

		String page = "http://www.logement.example/promo.html";
		// With t 2 and a u address, WebViewActivity opens and loads u in the WebView that is the
		// first child of its content view.
		tap = pushAndTap("{\"t\":2,\"m\":\"Promo\",\"u\":\"" + page + "\"}");
		assertEquals(WebViewActivity.class.getName(), tap.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, tap).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// another page pushed meanwhile: the first notification still opens its own page
		Notification first = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "{\"t\":2,\"u\":\"http://www.logement.example/autre.html\"}"));
		first.contentIntent.send();
		// Each notification keeps its own gcm_u extra, so a later push does not overwrite the
		// earlier notification's pending intent.
		assertEquals(page, shadowOf(app).getNextStartedActivity().getStringExtra("gcm_u"));

		// With t 4, a store web address becomes an ACTION_VIEW intent on a market: address with
		// the same details query.
		tap = pushAndTap("{\"t\":4,\"u\":\"https://play.google.com/store/apps/details?id=com.seldania.activity\"}");
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("market://details?id=com.seldania.activity", tap.getDataString());

		// Text that is not JSON posts no notification, so pushAndTap returns null.
		assertEquals(null, pushAndTap("pas du JSON"));
	}
}
