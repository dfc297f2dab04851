/*
 * Starts the app through Host.startApp and checks the first screen: the tab host with home
 * listings loaded when the server is up, or the connection-problem screen when it is down. It also
 * checks the five tab buttons, the switch from Profil to Publier through a button, and the Back
 * dialog that asks before quitting.
 */
package com.seldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.seldania.support.Host;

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
		// The adapter may hold more rows than the list, so the check is at least 14.
		assertTrue(list.getAdapter().getCount() >= 14);
	}

	@Test
	public void startWithServerDownShowsConnectionProblem() throws Exception {
		// The splash keeps its data in static fields. Clearing them keeps data left by an earlier
		// test from sparing the splash its request.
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
			assertTrue(tab, Host.button(host.getWindow().getDecorView(), tab) != null);

		// Profil's "Publier" button sends ACTION_CHANGE_TAB with index 2
		ProfilLogementActivity profil = Host.openTab(host, 3);
		((Button) profil.findViewById(R.id.btPublier)).performClick();
		Host.waitFor(() -> Host.tab(host, 2) instanceof PublierLogementActivity);
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof PublierLogementActivity);

		// Back, as the window delivers it with a tab field focused, asks; Annuler stays, Quitter finishes
		PublierLogementActivity publier = Host.tab(host, 2);
		assertTrue(publier.findViewById(R.id.editTitre).requestFocus());
		pressBack(host);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		Host.click(ask, "Annuler");
		assertFalse(ask.isShowing());
		// Annuler must leave both the host and the tab's activity running.
		assertFalse(host.isFinishing());
		assertFalse(publier.isFinishing());
		pressBack(host);
		Host.click(ShadowDialog.getLatestDialog(), "Quitter");
		assertTrue(host.isFinishing());
	}

	private static void pressBack(Activity host) throws Exception {
		View decor = host.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The condition is already true, so the wait only gives the app one turn before the caller
		// looks for the dialog.
		Host.waitFor(() -> true);
	}
}
