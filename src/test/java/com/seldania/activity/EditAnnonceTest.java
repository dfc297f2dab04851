/*
 * Drives the edit flow for an owner's listing end to end under Robolectric: log in, open the
 * listing from the personal list, confirm editing, change fields and save against the test server.
 * openEdit builds the screen chain list → detail → edit and keeps each screen and its launch
 * request in fields, so a test can later hand results back down that chain in order. Each test
 * then reads the saved row straight from the server database to check what the form sent. The
 * first test also checks the result codes that close the edit screen, the detail and the list in
 * turn.
 */
package com.seldania.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.seldania.object.Annonce;
import com.seldania.support.Host;
import com.seldania.widget.wheelview.WheelView;

import java.net.URL;
import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import backend.LogementServer;

/** Editing one of my listings, from its detail in "Mes Annonces". */
@RunWith(RobolectricTestRunner.class)
public class EditAnnonceTest {

	/**
	 * One-element arrays used as out slots: PublierTest.opened fills them with the launch request,
	 * and back() later needs that same request to hand the result to the opener.
	 */
	private final IntentForResult[] toDetail = new IntentForResult[1], toEdit = new IntentForResult[1];
	/**
	 * Set by openEdit and kept so the first test can check that the list closes once the detail
	 * returns.
	 */
	private ListAnnoncesPerso list;
	private DetailAnnonce detail;

	/** Leila logs in, opens "Mes Annonces", her listing with this id, its edit icon, "OUI". */
	private EditAnnonceActivity openEdit(int id) throws Exception {
		// Starts the app fresh and logs in first, because the profile tab only reaches "Mes
		// Annonces" for a logged-in user.
		LogementTabHost host = (LogementTabHost) Host.startApp();
		ProfilTest.logIn(host, "leila@mail.example", "leila123");
		ProfilLogementActivity profil = Host.tab(host, 3);
		profil.findViewById(R.id.btMesAnnonces).performClick();
		// The personal list starts asynchronously, so the test waits until an activity start is
		// recorded before launching it.
		Host.waitFor(() -> shadowOf(profil).peekNextStartedActivity() != null);
		list = Host.launchNext(profil);
		int pos = 0;
		// Counts the rows before the one with this id to get its position; an id that is not in
		// the list gives a position equal to the list size.
		for (Annonce a : ProfilLogementActivity.listAnnoncesPerso)
			if (a.getId() != id) pos++;
			else break;
		((ListView) list.findViewById(R.id.listAcceuil)).performItemClick(null, pos, 0);
		// Each step checks the request code the previous screen used: 818 for the detail, 828 for
		// the edit form after "OUI".
		detail = PublierTest.opened(list, toDetail, 818);
		detail.findViewById(R.id.imgEdit).performClick();
		Host.click(ShadowDialog.getLatestDialog(), "OUI");
		return PublierTest.opened(detail, toEdit, 828);
	}

	/** A photo file as the server serves it. */
	static byte[] stored(String name) throws Exception {
		// Downloads the photo's bytes over HTTP, so the test can compare the stored file before
		// and after a save.
		return new URL("http://www.logement.example/uploads/Annonce/" + name).openStream().readAllBytes();
	}

	@Test
	public void editFromDetailSavesChangesAndClosesBackToTheList() throws Exception {
		LogementServer s = Host.serverUp();
		// Reads the server's copy before editing, so the end of the test can show that saving did
		// not rewrite it.
		byte[] photo1 = stored("photo1_7.jpg");
		EditAnnonceActivity edit = openEdit(7);
		assertEquals("Local commercial à Jaafar", PublierTest.text(edit, R.id.editTitre));
		// Joins four fields into one string, so a single assertion checks the whole prefilled
		// contact block.
		assertEquals("635 294 Leila 98 333 444", PublierTest.text(edit, R.id.editPrix) + " " + PublierTest.text(edit, R.id.editSurface)
				+ " " + PublierTest.text(edit, R.id.editPseudo) + " " + PublierTest.text(edit, R.id.editTel));
		assertTrue(edit.findViewById(R.id.btnLocation).isSelected());
		assertEquals("Ariana - Raoued - Jaafar", PublierTest.text(edit, R.id.txtLocalisation));
		assertEquals("Local commercial", PublierTest.text(edit, R.id.txtTypeBien));
		assertEquals("À rénover", PublierTest.text(edit, R.id.txtEtat));
		assertEquals("1er étage", PublierTest.text(edit, R.id.txtNumeroEtage));
		// Coordinates are shown with five decimals, so 36.557 appears as 36.55700.
		assertEquals("Latitude:36.55700\nLongitude:10.18700", PublierTest.text(edit, R.id.txtGeolocalisation));
		assertEquals("1 photos", PublierTest.text(edit, R.id.txtPhoto));
		assertTrue(((CheckBox) edit.findViewById(R.id.checkGarage)).isChecked());
		assertTrue(!((CheckBox) edit.findViewById(R.id.checkCuisine)).isChecked());

		// the map opens on the listing's point; back without choosing keeps it
		IntentForResult[] req = new IntentForResult[1];
		edit.findViewById(R.id.layoutGeolocalisation).performClick();
		GoogleMapsPublier map = PublierTest.opened(edit, req, 159);
		assertEquals(36.557, map.getIntent().getDoubleExtra("valeurLatitude", 0), 1e-9);
		map.onBackPressed();
		// Backing out of the map gives no new point, so the latitude saved later is still 36.557.
		PublierTest.back(edit, null, req[0], map);

		// listing 7: a shop in Ariana - Raoued - Jaafar; the location dialog opens on Raoued; La Soukra drops Jaafar
		edit.findViewById(R.id.layoutLocalisation).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView del = (WheelView) d.findViewById(R.id.wheelDel);
		// Raoued is item 3 in the delegation wheel; scrolling back one item lands on item 2, La
		// Soukra, and the text loses the locality part.
		assertEquals(3, del.getCurrentItem());
		del.scroll(-1, 0);
		Host.click(d, "OK");
		assertEquals("Ariana - La Soukra", PublierTest.text(edit, R.id.txtLocalisation));
		// Changing the delegation clears the floor choice, so the floor picker shows its prompt
		// again and item 1 is chosen.
		assertEquals("Choisir le numéro d'étage", PublierTest.pick(edit, R.id.layoutNumeroEtage, 1));

		// a second photo; the server's first one is left as it is
		edit.findViewById(R.id.layoutPhoto).performClick();
		// 357 is the request code the form uses for the photo screen.
		PhotosActivity photos = PublierTest.opened(edit, req, 357);
		PhotosActivityTest.add(photos, R.id.btnTelecharger2, "Album");
		photos.findViewById(R.id.btnValider).performClick();
		PublierTest.back(edit, null, req[0], photos);
		// The server photo and the new one are counted together, giving 2.
		assertEquals("2 photos", PublierTest.text(edit, R.id.txtPhoto));

		PublierTest.set(edit, R.id.editTitre, "Local commercial à Raoued");
		PublierTest.set(edit, R.id.editPseudo, "Leila K.");
		edit.findViewById(R.id.btnValider).performClick();
		Host.waitFor(() -> Host.dialogText().contains("Votre annonce a été modifiée avec succès."));
		// Reads the saved row directly, so the checks see what the server stored and not what the
		// form shows.
		ResultSet a = PublierTest.row(s, "SELECT * FROM annonce WHERE id = 7");
		assertEquals("Local commercial à Raoued", a.getString("titre"));
		assertEquals("Leila K. pa 3", a.getString("pseudo") + " " + a.getString("nature") + " " + a.getInt("id_user"));
		// localite_id is -1 because the new delegation was chosen with no locality; gouvernorat,
		// floor and type ids follow the choices left on the form.
		assertEquals("2 5 -1 3 7", a.getInt("gouvernorat_id") + " " + a.getInt("delegation_id") + " "
				+ a.getInt("localite_id") + " " + a.getInt("id_num_etage") + " " + a.getInt("id_type_bien"));
		assertEquals(36.557, a.getDouble("latitude"), 1e-9);
		// Photo names are joined with a leading '#': the existing file keeps its name and the new
		// one is stored after it as photo2_7.jpg.
		assertEquals("#photo1_7.jpg#photo2_7.jpg", a.getString("images"));
		assertArrayEquals(photo1, stored("photo1_7.jpg"));

		// OK: 838 to the detail, which closes with 848, which closes the list
		Host.click(ShadowDialog.getLatestDialog(), "OK");
		// Tapping OK on the success dialog finishes the edit screen with 838; the detail answers
		// with 848, which makes the list finish.
		assertEquals(838, shadowOf(edit).getResultCode());
		PublierTest.back(detail, null, toEdit[0], edit);
		assertEquals(848, shadowOf(detail).getResultCode());
		PublierTest.back(list, null, toDetail[0], detail);
		assertTrue(list.isFinishing());
	}

	@Test
	public void editChecksTheFormAndOffersRetry() throws Exception {
		// Starts the server only for opening the form; it is taken down later to force a failed
		// save.
		Host.serverUp();
		EditAnnonceActivity edit = openEdit(7);
		PublierTest.set(edit, R.id.editTitre, "");
		PublierTest.set(edit, R.id.editEmail, "");
		edit.findViewById(R.id.btnValider).performClick();
		String msg = Host.dialogText();
		assertTrue(msg, msg.startsWith("Données incorrectes"));
		// Both field errors appear together in one dialog, so each empty field is reported without
		// stopping at the first.
		assertTrue(msg, msg.contains(edit.getString(R.string.title_error)) && msg.contains(edit.getString(R.string.email_error)));
		assertTrue(PublierTest.red(edit, R.id.editTitre) && PublierTest.red(edit, R.id.editEmail));
		Host.click(ShadowDialog.getLatestDialog(), "OK");

		PublierTest.set(edit, R.id.editTitre, "Local à Jaafar");
		PublierTest.set(edit, R.id.editEmail, "leila@mail.example");
		// The form is valid now, so taking the server down makes this save fail on the network and
		// not on validation.
		Host.serverDown();
		edit.findViewById(R.id.btnValider).performClick();
		Host.waitFor(() -> Host.dialogText().contains("Un problème est survenu lors de la modification"));
		LogementServer s = Host.serverUp();
		// "Réessayer" repeats the same request once the server is back up.
		Host.click(ShadowDialog.getLatestDialog(), "Réessayer");
		Host.waitFor(() -> Host.dialogText().contains("Votre annonce a été modifiée avec succès."));
		ResultSet a = PublierTest.row(s, "SELECT * FROM annonce WHERE id = 7");
		// The location was not touched, so the row keeps its original ids 2, 6 and 12.
		assertEquals("Local à Jaafar 2 6 12", a.getString("titre") + " " + a.getInt("gouvernorat_id") + " "
				+ a.getInt("delegation_id") + " " + a.getInt("localite_id"));
		// No photo was added, so the image list stays as the single original name.
		assertEquals("#photo1_7.jpg", a.getString("images"));
	}

	@Test
	public void saveAfterARefusedOneSendsOnlyTheNewLocationAndSurface() throws Exception {
		LogementServer s = Host.serverUp();
		// listing 43: a villa in Sfax - Sakiet Ezzit - Chihia, 106 m²
		EditAnnonceActivity edit = openEdit(43);
		// An empty price is refused before anything is sent.
		PublierTest.set(edit, R.id.editPrix, "");
		edit.findViewById(R.id.btnValider).performClick();
		assertTrue(Host.dialogText().contains(edit.getString(R.string.price_error)));
		Host.click(ShadowDialog.getLatestDialog(), "OK");

		PublierTest.set(edit, R.id.editPrix, "790000");
		PublierTest.set(edit, R.id.editSurface, "");
		edit.findViewById(R.id.layoutLocalisation).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelGouv)).scroll(-2, 0);
		((WheelView) d.findViewById(R.id.wheelDel)).scroll(-1, 0);
		Host.click(d, "OK");
		assertEquals("Nabeul - Hammamet", PublierTest.text(edit, R.id.txtLocalisation));
		edit.findViewById(R.id.btnValider).performClick();
		Host.waitFor(() -> Host.dialogText().contains("Votre annonce a été modifiée avec succès."));
		ResultSet a = PublierTest.row(s, "SELECT * FROM annonce WHERE id = 43");
		// After the refused save, only the new location and the emptied surface change: surface is
		// stored as 0 and the locality as -1.
		assertEquals("4 9 -1 0 790000", a.getInt("gouvernorat_id") + " " + a.getInt("delegation_id") + " "
				+ a.getInt("localite_id") + " " + a.getInt("surface") + " " + a.getInt("prix"));
	}
}
