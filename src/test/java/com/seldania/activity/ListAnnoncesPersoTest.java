/*
 * Covers the three lists that share the personal-list screen: own listings, favourites, and other
 * listings by the same advertiser. myList logs a user in and opens a list from a profile button;
 * removeFromDetail opens a row's detail, declines and then confirms removal, and hands the
 * detail's result code back to the list by hand. The list then reacts to that code, so the tests
 * check its row count, the database and the dialogs, including a retry or cancel after a failure
 * with the server down.
 */
package com.seldania.activity;

import static com.seldania.activity.DetailAnnonceTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldania.support.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lists: my listings, my favourites, the same advertiser's listings, and removals from the detail. */
@RunWith(RobolectricTestRunner.class)
public class ListAnnoncesPersoTest {

	/** Logs Sami in, taps one of Profil's list buttons and opens the list it starts. */
	private static ListAnnoncesPerso myList(int button) throws Exception {
		Host.serverUp();
		// The list buttons work only for a logged-in user, so each test starts from a log-in.
		ProfilLogementActivity p = ProfilTest.logIn((LogementTabHost) Host.startApp(), "sami@mail.example", "sami123");
		p.findViewById(button).performClick();
		Host.waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		return Host.launchNext(p);
	}

	private static ListView rows(ListAnnoncesPerso l) {
		return (ListView) l.findViewById(R.id.listAcceuil);
	}

	/** Taps the row, then in its detail the icon and "OUI"; gives the detail's answer back to the list. */
	private static void removeFromDetail(ListAnnoncesPerso l, int row, int icon, int code) throws Exception {
		AccueilTest.tapRow(rows(l), row);
		// Keeps the intent that launched the detail, so the result can be delivered to the list
		// with the same request.
		Intent asked = shadowOf(l).peekNextStartedActivity();
		DetailAnnonce d = Host.launchNext(l);
		assertEquals(View.VISIBLE, d.findViewById(icon).getVisibility());
		d.findViewById(icon).performClick();
		// "NON" must leave the detail open; only "OUI" finishes it.
		Host.click(ShadowDialog.getLatestDialog(), "NON");
		assertFalse(d.isFinishing());
		d.findViewById(icon).performClick();
		Host.click(ShadowDialog.getLatestDialog(), "OUI");
		assertTrue(d.isFinishing());
		assertEquals(code, shadowOf(d).getResultCode());
		// Robolectric does not return results between activities by itself, so the detail's code
		// and data are passed back by hand.
		shadowOf(l).receiveResult(asked, code, shadowOf(d).getResultIntent());
	}

	@Test
	public void myListingsShowTheirStateAndOneIsDeletedFromItsDetail() throws Exception {
		ListAnnoncesPerso l = myList(R.id.btMesAnnonces);
		assertEquals("Mes Annonces", texts(l, R.id.txtTitre));
		// 1, 13, 25 (expired), 37, 49 (awaiting validation)
		String states = "";
		// Builds one label per row; active listings show an empty state, which gives empty parts
		// between the separators.
		for (int i = 0; i < rows(l).getAdapter().getCount(); i++)
			states += ((TextView) rows(l).getAdapter().getView(i, null, rows(l)).findViewById(R.id.natureAnn)).getText() + "|";
		assertEquals("||Expirée||En cours...|", states);

		// With the server down, the list's delete request fails and shows a dialog with
		// "Réessayer".
		Host.serverDown();
		removeFromDetail(l, 0, R.id.imgPoubelleMesAnnonces, 858);
		Host.waitFor(() -> Host.dialogText().contains("Un problème est survenu lors de la suppression de votre annonce"));
		Host.serverUp();
		Host.click(ShadowDialog.getLatestDialog(), "Réessayer");
		Host.waitFor(() -> Host.dialogText().contains("Votre annonce a bien été supprimée."));
		// Five rows before, four after the retried delete succeeds.
		assertEquals(4, rows(l).getAdapter().getCount());
		assertNull(Host.query("SELECT id FROM annonce WHERE id = 1"));
	}

	@Test
	public void aFavouriteIsRemovedFromItsDetail() throws Exception {
		ListAnnoncesPerso l = myList(R.id.btMesFavoris);
		assertEquals("Mes Favoris", texts(l, R.id.txtTitre));
		assertEquals(3, rows(l).getAdapter().getCount());
		// The favourites list and the detail's remove icon use result code 12345.
		removeFromDetail(l, 0, R.id.imgPoubelle, 12345);
		Host.waitFor(() -> Host.dialogText().contains("L'annonce a bien été supprimée de vos favoris."));
		assertEquals(2, rows(l).getAdapter().getCount());
		// Two favourites remain in the database for user 1, matching the two rows left.
		assertEquals("2", Host.query("SELECT COUNT(*) FROM favoris WHERE id_user = 1"));

		Host.serverDown();
		removeFromDetail(l, 0, R.id.imgPoubelle, 12345);
		Host.waitFor(() -> Host.dialogText().contains("Un problème est survenu lors de la suppression de l'annonce"));
		// "Annuler" drops the failed removal, so the list keeps both rows.
		Host.click(ShadowDialog.getLatestDialog(), "Annuler");
		assertEquals(2, rows(l).getAdapter().getCount());
	}

	@Test
	public void moreFromTheAdvertiserListsTheirOtherListings() throws Exception {
		DetailAnnonce d = DetailAnnonceTest.open(AccueilTest.accueil(), 0);
		d.findViewById(R.id.btnPlusAnnonces).performClick();
		Intent asked = shadowOf(d).peekNextStartedActivity();
		// The detail passes the advertiser's id and its own listing id, so the new list can leave
		// out this listing.
		assertEquals(1, asked.getIntExtra("idUser", 0));
		assertEquals(37, asked.getIntExtra("idAnnonce", 0));
		ListAnnoncesPerso l = Host.launchNext(d);
		// The list loads from the server in the background; the test waits until the adapter is
		// set.
		Host.waitFor(() -> rows(l).getAdapter() != null);
		// Sami's other current listings: 1 and 13
		assertEquals(2, rows(l).getAdapter().getCount());
		AccueilTest.tapRow(rows(l), 1);
		DetailAnnonce other = Host.launchNext(l);
		assertEquals("Villa à Hammam Lif Ville", texts(other, R.id.txtTitre));
		// A detail opened from this list hides the button, so it cannot start another list of the
		// same kind.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.btnPlusAnnonces).getVisibility());

		Host.serverDown();
		d.findViewById(R.id.btnPlusAnnonces).performClick();
		ListAnnoncesPerso failed = Host.launchNext(d);
		// With the server down, the list shows a toast and finishes.
		Host.waitFor(failed::isFinishing);
		assertEquals("Problème de chargement des données, veuillez reessayer.", ShadowToast.getTextOfLatestToast());
	}
}
