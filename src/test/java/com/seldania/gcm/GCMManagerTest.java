package com.seldania.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.seldania.activity.R;
import com.seldania.support.Host;
import com.seldania.util.Functions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.LogementServer;

/** Sending the push token to the server, as the home screen and the push service do. */
@RunWith(RobolectricTestRunner.class)
public class GCMManagerTest {

	@Test
	public void registerSendsTheTokenAndSetsTheFlagOnlyWhenTheServerAnswers() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a device has an ANDROID_ID; Robolectric's has none until set
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "appareil-1");
		String device = Functions.getUIDDevice(app);
		assertEquals("appareil-1", device);
		Host.serverDown();
		assertFalse(GCMManager.register(app, device, "jeton-1"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		LogementServer server = Host.serverUp();
		assertTrue(GCMManager.register(app, device, "jeton-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		try (Connection db = new org.h2.Driver().connect(server.getJdbcUrl(), new Properties())) {
			PreparedStatement st = db.prepareStatement("SELECT token, content FROM push_token WHERE device_id = ?");
			st.setString(1, device);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals("jeton-1", rs.getString(1));
			assertEquals(app.getString(R.string.push_app_id), new JSONObject(rs.getString(2)).getString("app_id"));
		}
	}
}
