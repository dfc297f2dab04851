/*
 * Tests the search tab. Each criterion row opens a dialog of wheels. choose sets those wheels by
 * index and confirms, then returns the dialog title. search taps Chercher and checks the SQL
 * clause passed to the results activity before launching it. The tests follow a clause through to
 * the results list and its paging. They also cover reset, a search with no results, and a failed
 * page load that is retried.
 */
package com.seldania.activity;

import static com.seldania.activity.DetailAnnonceTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.seldania.support.Host;
import com.seldania.widget.wheelview.WheelView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search tab: criteria, their clause, the results list and its pages. */
@RunWith(RobolectricTestRunner.class)
public class ChercherTest {

	private static ChercherLogementActivity chercher() throws Exception {
		Host.serverUp();
		// Tab 1 of the tab host is the search activity.
		return Host.openTab((LogementTabHost) Host.startApp(), 1);
	}

	/** Taps a criterion, turns its dialog's wheels to these items, taps OK; returns the dialog's title. */
	private static String choose(ChercherLogementActivity c, int row, int... items) {
		c.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<WheelView> wheels = AccueilTest.wheels(dialog.getWindow().getDecorView());
		// items[i] goes to the i-th wheel in layout order. Passing fewer items leaves the later
		// wheels unchanged.
		for (int i = 0; i < items.length; i++) wheels.get(i).setCurrentItem(items[i]);
		// The title is read before OK closes the dialog. It is the text up to the first newline,
		// so a title without a newline would make substring throw.
		String title = Host.dialogText();
		Host.click(dialog, "OK");
		return title.substring(0, title.indexOf('\n'));
	}

	/** Taps Chercher, checks the clause the results list gets, and opens that list. */
	private static ListAnnoncesPerso search(ChercherLogementActivity c, String clause) throws Exception {
		c.findViewById(R.id.btnChercher).performClick();
		Host.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		// Peeking leaves the intent queued, so launchNext can still start it.
		assertEquals(clause, shadowOf(c).peekNextStartedActivity().getStringExtra("clause"));
		ListAnnoncesPerso list = Host.launchNext(c);
		assertEquals("Annonce(s) trouvée(s)", texts(list, R.id.txtTitre));
		return list;
	}

	@Test
	public void criteriaBuildTheClauseAndOpenTheResults() throws Exception {
		ChercherLogementActivity c = chercher();
		assertEquals("Choisir le type de bien", choose(c, R.id.layoutTypeBien, 2));
		assertEquals("Choisir le nombre de pièces", choose(c, R.id.layoutPieces, 3));
		assertEquals("Choisir l'état du bien", choose(c, R.id.layoutEtat, 3));
		assertEquals("Choisir le numéro d'étage", choose(c, R.id.layoutNumeroEtage, 1));
		assertEquals("Choisir une localisation", choose(c, R.id.layoutLocalisation, 5, 3));
		// a minimum above the maximum: the maximum follows it, with a toast
		choose(c, R.id.layoutPrix, 27, 20);
		assertEquals("Le prix Min doit être inférieur au prix Max.", ShadowToast.getTextOfLatestToast());
		// The surface maximum is made lower than the minimum. It is then moved up to follow the
		// minimum, which the next line checks.
		choose(c, R.id.layoutSurface, 2, 1);
		assertEquals("La surface Min doit être inférieur à la surface Max.", ShadowToast.getTextOfLatestToast());
		assertEquals("de 100 m² à 500 m²", texts(c, R.id.txtSurface));
		// Maximum index 0 makes the range open-ended. In the clause this shows up as an upper
		// bound of 999999999.
		choose(c, R.id.layoutSurface, 1, 0);
		assertEquals("Maison|3 pièces|À rafraîchir|Rez-de-chaussée|Sousse - Akouda|de 500 000 DT à 1 000 000 DT|"
				+ "à partir de 50 m²", texts(c, R.id.txtTypeBien, R.id.txtPieces, R.id.txtEtat, R.id.txtNumeroEtage,
						R.id.txtLocalisation, R.id.txtPrix, R.id.txtSurface));
		for (int box : new int[] {R.id.checkGarage, R.id.checkCuisine, R.id.checkCave})
			c.findViewById(box).performClick();

		// id_type_annonce = 1 comes from the default Vente button. The spacing inside the clause
		// must match exactly.
		ListAnnoncesPerso list = search(c, " WHERE id_type_annonce = 1  AND id_type_bien = 2  AND id_etat = 3 "
				+ " AND id_num_etage = 1  AND nb_piece = 3  AND gouvernorat_id = 5  AND delegation_id = 14 "
				+ " AND prix BETWEEN 500000 AND 1000000  AND surface BETWEEN 50 AND 999999999  AND garage_parking = 1 "
				+ " AND cuisine_equipe = 1  AND cave_sous_sol = 1 ");
		ListView rows = (ListView) list.findViewById(R.id.listAcceuil);
		assertEquals(2, rows.getAdapter().getCount());
		AccueilTest.tapRow(rows, 0);
		assertEquals("Maison à Akouda Ville", texts(Host.launchNext(list), R.id.txtTitre));
	}

	@Test
	public void resetPagesAndFailedSearches() throws Exception {
		ChercherLogementActivity c = chercher();
		// 20 rooms plus a garden gives no results, so no results activity is started and only a
		// toast appears.
		choose(c, R.id.layoutPieces, 20);
		c.findViewById(R.id.checkJardin).performClick();
		c.findViewById(R.id.btnChercher).performClick();
		Host.waitFor(() -> ShadowToast.showedToast("Aucune annonce trouvée."));

		c.findViewById(R.id.btnLocation).performClick();
		c.findViewById(R.id.btnReinitialiser).performClick();
		assertEquals("", texts(c, R.id.txtPieces));
		assertFalse(((CheckBox) c.findViewById(R.id.checkJardin)).isChecked());
		// Reset also returns the type buttons to Vente.
		assertTrue(c.findViewById(R.id.btnVente).isSelected());
		c.findViewById(R.id.btnLocation).performClick();
		ListAnnoncesPerso list = search(c, " WHERE id_type_annonce = 2 ");
		// 34 rentals: 30, the row for more; a failed page can be asked again
		ListView rows = (ListView) list.findViewById(R.id.listAcceuil);
		assertEquals(31, rows.getAdapter().getCount());
		Host.serverDown();
		// The failed page keeps the "more" row, so tapping it again after the server is back loads
		// the page.
		AccueilTest.tapRow(rows, 30);
		Host.waitFor(() -> ShadowToast.showedToast("Problème de chargement des données."));
		Host.serverUp();
		AccueilTest.tapRow(rows, 30);
		Host.waitFor(() -> rows.getAdapter().getCount() == 35);
		AccueilTest.tapRow(rows, 34);
		Host.waitFor(() -> ShadowToast.showedToast("Il n'y a plus d'autres annonces à afficher."));
		AccueilTest.tapRow(rows, 34);
		// This second tap at the end makes no request. Its toast text, with two spaces, differs
		// from the first end-of-list toast and is asserted exactly as shown.
		assertEquals("Il  n'y a plus d'autres annonces à afficher.", ShadowToast.getTextOfLatestToast());

		Host.serverDown();
		c.findViewById(R.id.btnChercher).performClick();
		// A failed search shows its own toast, which ends with a request to retry.
		Host.waitFor(() -> ShadowToast.showedToast("Problème de chargement des données, veuillez reessayer."));
	}
}
