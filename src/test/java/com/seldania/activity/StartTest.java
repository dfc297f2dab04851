package com.seldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.seldania.support.Host;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start and its tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithServerUpOpensHomeWithLatestListings() throws Exception {
		Host.serverUp();
		Activity screen = Host.startApp();
		assertTrue(screen instanceof LogementTabHost);
		AccueilLogementActivity accueil = Host.tab((LogementTabHost) screen, 0);
		ListView list = (ListView) accueil.findViewById(R.id.listAcceuil);
		// the 14 public sale listings of the stand-in's seed, most recent first
		assertEquals(14, AccueilLogementActivity.listAnnonces.size());
		assertEquals(37, AccueilLogementActivity.listAnnonces.get(0).getId());
		assertTrue(list.getAdapter().getCount() >= 14);
	}

	@Test
	public void startWithServerDownShowsConnectionProblem() throws Exception {
		SplashLogement.arrayDernieresAnnonces = null;
		SplashLogement.topTen = null;
		Host.serverDown();
		assertTrue(Host.startApp() instanceof ProbConnexion);
	}

	@Test
	public void tabHostSwitchesTabsAndAsksBeforeQuitting() throws Exception {
		Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		for (String tab : new String[] {"Accueil", "Chercher", "Publier", "Profil", "A propos"})
			assertTrue(tab, findButton(host.getWindow().getDecorView(), tab) != null);

		// Profil's "Publier" button sends ACTION_CHANGE_TAB with index 2
		host.sendBroadcast(new Intent(LogementTabHost.ACTION_CHANGE_TAB)
				.putExtra(LogementTabHost.CURRENT_TAB_INDEX, 3));
		Host.waitFor(() -> Host.tab(host, 3) != null);
		ProfilLogementActivity profil = Host.tab(host, 3);
		((Button) profil.findViewById(R.id.btPublier)).performClick();
		Host.waitFor(() -> Host.tab(host, 2) instanceof PublierLogementActivity);
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof PublierLogementActivity);

		// Back asks; Annuler stays, Quitter finishes
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		clickButton(ask, "Annuler");
		assertFalse(ask.isShowing());
		assertFalse(host.isFinishing());
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickButton(ShadowDialog.getLatestDialog(), "Quitter");
		assertTrue(host.isFinishing());
	}

	private static void clickButton(Dialog dialog, String text) {
		findButton(dialog.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button findButton(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
		return null;
	}
}
