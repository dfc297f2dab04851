/*
 * Drives the Profil tab of the tab host under Robolectric against the local backend from
 * Host.serverUp, covering log-in, password recovery, tab shortcuts, the personal listing screens
 * and log-out. The static helpers are shared with other test classes. openProfil records the
 * started host in a static field. The host-taking logIn opens tab 3, fills the form and waits on
 * the static LogementTabHost.userIsConnected flag. Each test brings the server up before opening
 * the tab. Replies arrive asynchronously, so answer waits for a dialog's text before clicking its
 * button.
 */
package com.seldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.seldania.support.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "Profil" tab: log in, forgotten password, shortcuts, my lists, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {
	/**
	 * Set by openProfil and read by shortcutsSwitchTabs to learn which tab activity is current.
	 * Because it is static, it holds the host started last in this class.
	 */
	static LogementTabHost host;

	/** Starts the app and opens the "Profil" tab as its buttons do. */
	static ProfilLogementActivity openProfil() throws Exception {
		host = (LogementTabHost) Host.startApp();
		// Index 3 is the Profil tab, fourth in the Accueil, Chercher, Publier, Profil, A propos
		// order that StartTest checks.
		return Host.openTab(host, 3);
	}

	/** Logs in through the Profil tab's form, as the user does; returns the Profil screen. */
	static ProfilLogementActivity logIn(LogementTabHost host, String mail, String mdp) throws Exception {
		// The tab is opened on every call, so a caller sitting on another tab, such as
		// PublierTest, can log in and then reopen its own tab.
		ProfilLogementActivity profil = Host.openTab(host, 3);
		logIn(profil, mail, mdp);
		// The flag is static on LogementTabHost, so this wait reads global state. It shows that
		// some user connected, not which one.
		Host.waitFor(() -> LogementTabHost.userIsConnected);
		return profil;
	}

	/** Types the address and password and taps "Connexion". */
	static void logIn(ProfilLogementActivity profil, String mail, String mdp) {
		((EditText) profil.findViewById(R.id.editEmail)).setText(mail);
		((EditText) profil.findViewById(R.id.editMdp)).setText(mdp);
		// The click only starts the request. The outcome comes later, so callers must wait or
		// answer a dialog afterwards.
		profil.findViewById(R.id.btnConnexion).performClick();
	}

	/** Waits for a dialog showing this text and taps its button. */
	static void answer(String text, String button) throws Exception {
		// Matches by substring, so text may be a fragment of a message, as the unknown-address
		// case in forgottenPasswordSendsNewOneOrSaysWhy uses.
		Host.waitFor(() -> Host.dialogText().contains(text));
		Host.click(ShadowDialog.getLatestDialog(), button);
	}

	/**
	 * Takes one form through four outcomes in order: no network gives the internet dialog, a
	 * malformed address gives expected_data, a wrong password gives fail_auth, and good
	 * credentials hide the form. Log-out and an updated password hash follow.
	 */
	@Test
	public void logInChecksRefusesThenConnectsAndLogsOut() throws Exception {
		Host.serverUp();
		ProfilLogementActivity profil = openProfil();
		View form = profil.findViewById(R.id.layoutAuthentification);
		ConnectivityManager cm = (ConnectivityManager) profil.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network makes the screen refuse before sending. The saved NetworkInfo is
		// put back afterwards, or every later log-in would stop at the same dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		logIn(profil, "sami@mail.example", "sami123");
		answer(profil.getString(R.string.msg_internet_fail), "OK");
		shadowOf(cm).setActiveNetworkInfo(net);

		// An address with no dot after the @ is expected to produce expected_data rather than the
		// authentication failure.
		logIn(profil, "sami@mail", "sami123");
		answer(profil.getString(R.string.expected_data), "OK");
		logIn(profil, "sami@mail.example", "faux123");
		answer(profil.getString(R.string.fail_auth), "OK");
		assertFalse(LogementTabHost.userIsConnected);

		logIn(profil, "sami@mail.example", "sami123");
		// The form turning GONE is the sign of success. The checks after it expect the password
		// field cleared and the address stored in the preferences under user_email.
		Host.waitFor(() -> form.getVisibility() == View.GONE);
		assertTrue(LogementTabHost.userIsConnected);
		assertEquals(1, LogementTabHost.myUser.getId());
		assertEquals("", ((EditText) profil.findViewById(R.id.editMdp)).getText().toString());
		assertEquals("sami@mail.example", profil.getSharedPreferences(ProfilLogementActivity.PREFS_NAME, 0)
				.getString("user_email", null));

		((EditText) profil.findViewById(R.id.editEmail)).setText("");
		// The address field was emptied just before log-out, so the assertion that follows proves
		// the screen refills it from the saved preference.
		profil.findViewById(R.id.btDeconnexion).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		assertFalse(LogementTabHost.userIsConnected);
		assertEquals("sami@mail.example", ((EditText) profil.findViewById(R.id.editEmail)).getText().toString());

		// an accented password whose MD5 starts with 0
		Host.query("SELECT mdp FROM FINAL TABLE (UPDATE users SET mdp = ? WHERE id = 4)", InscriptionTest.md5("café5"));
		logIn(profil, "yassine@mail.example", "café5");
		Host.waitFor(() -> LogementTabHost.userIsConnected);
	}

	/**
	 * A malformed address gives a toast and no dialog. A known address, once confirmed, changes
	 * user 3's stored hash and writes an outbox row. An unknown address gets the server's message.
	 * A server outage offers a retry that succeeds once the server is back.
	 */
	@Test
	public void forgottenPasswordSendsNewOneOrSaysWhy() throws Exception {
		Host.serverUp();
		ProfilLogementActivity profil = openProfil();
		EditText mail = (EditText) profil.findViewById(R.id.editEmail);
		View forgot = profil.findViewById(R.id.txtMdpOublie);
		mail.setText("leila@mail");
		forgot.performClick();
		assertEquals(profil.getString(R.string.bad_email), ShadowToast.getTextOfLatestToast());

		// Read before the request, so the later assertNotEquals proves the server replaced the
		// hash.
		String before = Host.query("SELECT mdp FROM users WHERE id = 3");
		mail.setText("leila@mail.example");
		forgot.performClick();
		answer(profil.getString(R.string.send_password), "Valider");
		answer(profil.getString(R.string.sucess_send_password), "OK");
		assertNotEquals(before, Host.query("SELECT mdp FROM users WHERE id = 3"));
		assertEquals("leila@mail.example", Host.query("SELECT destinataire FROM outbox"));

		mail.setText("personne@mail.example");
		forgot.performClick();
		answer(profil.getString(R.string.send_password), "Valider");
		answer("n'est associée à aucun compte", "OK");

		Host.serverDown();
		mail.setText("sami@mail.example");
		forgot.performClick();
		answer(profil.getString(R.string.send_password), "Valider");
		// Waits for the failure text directly instead of calling answer, because the server must
		// come back up before the retry button is pressed.
		Host.waitFor(() -> Host.dialogText().contains(profil.getString(R.string.problem_send_password)));
		Host.serverUp();
		Host.click(ShadowDialog.getLatestDialog(), profil.getString(R.string.retry));
		answer(profil.getString(R.string.sucess_send_password), "OK");
		// The outbox now names the address typed last, so the retry sends the request again with
		// the current address.
		assertEquals("sami@mail.example", Host.query("SELECT destinataire FROM outbox"));
	}

	/**
	 * btnPlusTard must bring the home tab forward and btChercher the search tab. Checking the
	 * host's current activity, not a started intent, shows the switch happens inside the tab
	 * group.
	 */
	@Test
	public void shortcutsSwitchTabs() throws Exception {
		Host.serverUp();
		ProfilLogementActivity profil = openProfil();
		profil.findViewById(R.id.btnPlusTard).performClick();
		Host.waitFor(() -> host.getLocalActivityManager().getCurrentActivity() instanceof AccueilLogementActivity);
		profil.findViewById(R.id.btChercher).performClick();
		Host.waitFor(() -> host.getLocalActivityManager().getCurrentActivity() instanceof ChercherLogementActivity);
	}

	/**
	 * As user 1, Mes Annonces starts ListAnnoncesPerso and fills the static list with that user's
	 * rows. Mes Favoris reuses the same screen and list. An account with none gets toasts, and a
	 * down server starts ProbConnexion.
	 */
	@Test
	public void myListingsAndFavouritesOpenOrSayEmpty() throws Exception {
		Host.serverUp();
		ProfilLogementActivity profil = openProfil();
		logIn(profil, "sami@mail.example", "sami123");
		Host.waitFor(() -> LogementTabHost.userIsConnected);
		profil.findViewById(R.id.btMesAnnonces).performClick();
		Host.waitFor(() -> shadowOf(profil).peekNextStartedActivity() != null);
		Intent list = shadowOf(profil).getNextStartedActivity();
		assertEquals(ListAnnoncesPerso.class.getName(), list.getComponent().getClassName());
		assertEquals("Mes Annonces", list.getStringExtra("titrePerso"));
		// Host.query returns a string, so the list size is turned into one before comparing.
		assertEquals(Host.query("SELECT COUNT(*) FROM annonce WHERE id_user = 1"),
				"" + ProfilLogementActivity.listAnnoncesPerso.size());
		profil.findViewById(R.id.btMesFavoris).performClick();
		Host.waitFor(() -> shadowOf(profil).peekNextStartedActivity() != null);
		assertEquals("Mes Favoris", shadowOf(profil).getNextStartedActivity().getStringExtra("titrePerso"));
		// The favourites request overwrites the same static list, so the size expected here
		// differs from the listings count.
		assertEquals(3, ProfilLogementActivity.listAnnoncesPerso.size());

		// After log-out, a second account with no listings and no favourites is used so both
		// buttons take their empty branch.
		profil.findViewById(R.id.btDeconnexion).performClick();
		logIn(profil, "yassine@mail.example", "yassine2024");
		Host.waitFor(() -> LogementTabHost.userIsConnected);
		profil.findViewById(R.id.btMesAnnonces).performClick();
		// A wait rather than an assert, since the toast appears only after the request answers.
		Host.waitFor(() -> profil.getString(R.string.annonce_number).equals(ShadowToast.getTextOfLatestToast()));
		profil.findViewById(R.id.btMesFavoris).performClick();
		Host.waitFor(() -> profil.getString(R.string.empty_favoris).equals(ShadowToast.getTextOfLatestToast()));

		Host.serverDown();
		profil.findViewById(R.id.btMesAnnonces).performClick();
		Host.waitFor(() -> shadowOf(profil).peekNextStartedActivity() != null);
		// With the server down, the listings button is expected to open the connection-problem
		// screen instead of showing a toast.
		assertEquals(ProbConnexion.class.getName(), shadowOf(profil).getNextStartedActivity().getComponent().getClassName());
	}
}
