/*
 * Tests the fifth tab's contact form and the details screen it links to. The form is submitted
 * with missing fields, then with all fields, then with the server down. Each result is checked
 * through toasts and the stored contact row, plus the switch back to the home tab after a
 * successful send. On the details screen, each button must start an intent of the right action and
 * data.
 */
package com.seldania.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.seldania.support.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "A propos" tab's contact form, and the publisher's details (InfosApp4Mob). */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	/** Starts the app against the stand-in server and opens the "A propos" tab. */
	private static LogementTabHost openContact() throws Exception {
		Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		Host.openTab(host, 4);
		return host;
	}

	@Test
	public void contactNeedsMailAndMessageThenSendsAndGoesHome() throws Exception {
		LogementTabHost host = openContact();
		App4mobActivity contact = Host.tab(host, 4);
		String required = "Les champs \"Mail\" et \"Message\" sont obligatoires.";
		Host.button(contact.getWindow().getDecorView(), "Envoyer").performClick();
		// With every field empty, the required-fields toast appears.
		assertEquals(required, ShadowToast.getTextOfLatestToast());
		((EditText) contact.findViewById(R.id.editMsg)).setText("Bonjour, une question.");
		((EditText) contact.findViewById(R.id.editMail)).setText("rim@mail");
		// Clearing the toasts shows that the next assertion reads a new toast, not the earlier
		// one.
		ShadowToast.reset();
		Host.button(contact.getWindow().getDecorView(), "Envoyer").performClick();
		// A message and a short mail, still without name or subject, get the same refusal.
		assertEquals(required, ShadowToast.getTextOfLatestToast());

		((EditText) contact.findViewById(R.id.editSurname)).setText("Rim");
		((EditText) contact.findViewById(R.id.editSujet)).setText("Question");
		((EditText) contact.findViewById(R.id.editMail)).setText("rim@mail.example");
		Host.button(contact.getWindow().getDecorView(), "Envoyer").performClick();
		Host.waitFor(() -> "Votre email a bien été envoyé.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Rim|rim@mail.example|Question|Bonjour, une question.",
				Host.query("SELECT surname || '|' || mail || '|' || subject || '|' || message FROM contact"));
		// After a successful send, the tab host returns to the home tab.
		Host.waitFor(() -> host.getLocalActivityManager().getCurrentActivity() instanceof AccueilLogementActivity);

		Host.serverDown();
		// The contact activity is still usable after the tab switch, and with the server down it
		// reports a connection error.
		Host.button(contact.getWindow().getDecorView(), "Envoyer").performClick();
		Host.waitFor(() -> "Erreur de connexion !!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void infosStartSiteMapCallAndMail() throws Exception {
		App4mobActivity contact = Host.tab(openContact(), 4);
		Host.button(contact.getWindow().getDecorView(), "Nos coordonnées").performClick();
		InfosApp4Mob infos = Host.launchNext(contact);
		infos.findViewById(R.id.txtSite).performClick();
		Intent i = shadowOf(infos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.mobiware.example", i.getDataString());
		infos.findViewById(R.id.btnAdresse).performClick();
		assertTrue(shadowOf(infos).getNextStartedActivity().getDataString().startsWith("geo:"));
		infos.findViewById(R.id.btnTel).performClick();
		i = shadowOf(infos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:70000000", i.getDataString());
		infos.findViewById(R.id.btnMail).performClick();
		i = shadowOf(infos).getNextStartedActivity();
		// The mail intent is wrapped in a chooser and read back from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"contact@mobiware.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
