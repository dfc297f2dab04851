/*
 * Exercises the Publier tab end to end under Robolectric: the form, its wheel pickers, the map and
 * photo screens it starts for a result, validation, and the listing the backend writes to its H2
 * database. opened builds a screen started for a result from its recorded intent. back hands that
 * screen's result to the tab host with the child's id, so the result reaches the tab activity
 * through the group. row then reads what the server stored, so assertions compare the form with
 * the columns. Host.serverUp and Host.startApp run before any helper here.
 */
package com.seldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seldania.support.Host;
import com.seldania.widget.wheelview.WheelView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.LogementServer;

/** The "Publier" tab: the form, its pickers, position and photos, validation and publishing. */
@RunWith(RobolectricTestRunner.class)
public class PublierTest {

	/** Opens the Publier tab. */
	static PublierLogementActivity openPublier(LogementTabHost host) throws Exception {
		// Index 2 is the Publier tab. invalidFormShowsEveryFaultAndMarksTheFields asserts that a
		// second call returns the same instance.
		return Host.openTab(host, 2);
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Casts to TextView, which EditText extends, so one helper reads both inputs and picker
	 * labels.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row, turns the dialog's wheel by n, taps OK; returns the dialog's title. */
	static String pick(Activity a, int row, int n) {
		// The click shows the picker dialog, and getLatestDialog picks it up as the newest dialog.
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the first wheel found is turned, so this suits one-wheel pickers. The two-wheel
		// location picker is driven by id instead.
		first(d.getWindow().getDecorView(), WheelView.class).scroll(n, 0);
		// The title is the first TextView met in the dialog's tree, so this relies on the title
		// coming before any other text in layout order.
		String title = first(d.getWindow().getDecorView(), TextView.class).getText().toString();
		Host.click(d, "OK");
		return title;
	}

	/**
	 * Depth-first, pre-order search: it tests the view itself, then each child subtree in order.
	 * It returns the first match, or null when nothing matches or v has no children.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v)) return (T) v;
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before any
		// cast is tried.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	/** The activity `from` started last, for this request code, built as the system would. */
	static <T extends Activity> T opened(Activity from, IntentForResult[] req, int code) throws Exception {
		// Takes the next pending start-for-result. It must carry the given code, such as 357 for
		// photos or 159 for the map.
		req[0] = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(code, req[0].requestCode);
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(req[0].intent.getComponent().getClassName());
		// setup runs create, start and resume, so the screen's views exist before the test types
		// into them.
		return Robolectric.buildActivity(cls, req[0].intent).setup().get();
	}

	/** Hands a finished activity's result to `to` as ActivityThread does on SDK 35 (who: the child's id in its group, else null). */
	static void back(Activity to, String who, IntentForResult req, Activity done) {
		// The result is read only from a screen that has finished, which is when its result code
		// and intent are final.
		assertTrue(done.isFinishing());
		// Calls the private dispatchActivityResult by reflection, with arguments in the platform's
		// order. The who string, such as tab2, lets the receiving group route the result to the
		// right child.
		ReflectionHelpers.callInstanceMethod(Activity.class, to, "dispatchActivityResult", from(String.class, who),
				from(int.class, req.requestCode), from(int.class, shadowOf(done).getResultCode()),
				from(Intent.class, shadowOf(done).getResultIntent()), from(ComponentCaller.class, null),
				from(String.class, "ACTIVITY_RESULT"));
	}

	/** Opens the photo screen from the form, adds two album photos and goes back. */
	static void addTwoPhotos(LogementTabHost host, PublierLogementActivity pub, IntentForResult[] req) throws Exception {
		// The form lives in tab 2 of the group, so the photo screen's result is sent to the host
		// with tab2.
		pub.findViewById(R.id.layoutPhoto).performClick();
		PhotosActivity photos = opened(pub, req, 357);
		PhotosActivityTest.add(photos, R.id.btnTelecharger1, "Album");
		PhotosActivityTest.add(photos, R.id.btnTelecharger2, "Album");
		photos.findViewById(R.id.btnValider).performClick();
		back(host, "tab2", req[0], photos);
	}

	/** Enters the point on the map screen and taps Valider. */
	static GoogleMapsPublier map(Activity from, IntentForResult[] req, String lat, String lng) throws Exception {
		// 159 is the request code the form uses for the map screen.
		GoogleMapsPublier map = opened(from, req, 159);
		// The longitude field is the sibling right after the latitude field in the same parent, so
		// finding the first EditText locates both.
		EditText editLat = first(map.getWindow().getDecorView(), EditText.class);
		ViewGroup parent = (ViewGroup) editLat.getParent();
		editLat.setText(lat);
		((EditText) parent.getChildAt(parent.indexOfChild(editLat) + 1)).setText(lng);
		Host.button(parent, "Valider").performClick();
		return map;
	}

	/**
	 * Drawable instances differ on each load, so their constant states are compared. Equal states
	 * mean the field shows the error background.
	 */
	static boolean red(Activity a, int id) {
		return a.findViewById(id).getBackground().getConstantState()
				== a.getResources().getDrawable(R.drawable.cell_text_err).getConstantState();
	}

	/** The first row of a query on the stand-in server's database. */
	static ResultSet row(LogementServer s, String sql, Object... args) throws Exception {
		PreparedStatement st = new org.h2.Driver().connect(s.getJdbcUrl(), new Properties()).prepareStatement(sql);
		// JDBC parameters are one-based, hence i + 1.
		for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
		ResultSet rs = st.executeQuery();
		// The test fails when the query returns no row, so callers can read columns at once.
		assertTrue(rs.next());
		return rs;
	}

	/**
	 * A logged-in user fills every field, uses the pickers, sets a map point and two photos, then
	 * publishes. The test checks each stored column and that OK resets the form.
	 */
	@Test
	public void publishLoggedInSendsFormPositionAndPhotosThenResets() throws Exception {
		LogementServer s = Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		// Logging in through the Profil tab before opening Publier lets the form take its contact
		// fields from the profile.
		ProfilTest.logIn(host, "leila@mail.example", "leila123");
		PublierLogementActivity pub = openPublier(host);
		// the profile fills the contact fields; her number is hidden
		assertEquals("Leila", text(pub, R.id.editPseudo));
		assertEquals("leila@mail.example", text(pub, R.id.editEmail));
		assertEquals("Cité Ennasr 2, Ariana", text(pub, R.id.editAdresse));
		assertEquals("98 333 444", text(pub, R.id.editTel));
		assertFalse(((CheckBox) pub.findViewById(R.id.checkVisibiliteTel)).isChecked());
		assertEquals(View.VISIBLE, pub.findViewById(R.id.layoutVisibiliteTel).getVisibility());

		// Location and Vente act as a pair: selecting one clears the other.
		pub.findViewById(R.id.btnLocation).performClick();
		assertTrue(pub.findViewById(R.id.btnLocation).isSelected());
		assertFalse(pub.findViewById(R.id.btnVente).isSelected());
		set(pub, R.id.editTitre, "Maison à La Soukra");
		set(pub, R.id.editDescription, "Belle maison avec jardin.");
		set(pub, R.id.editPrix, "950");
		set(pub, R.id.editSurface, "140");
		set(pub, R.id.editPseudo, "Leila B.");

		// Ariana, then its 2nd délégation: the délégation wheel follows the gouvernorat
		pub.findViewById(R.id.layoutLocalisation).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelGouv)).scroll(2, 0);
		((WheelView) d.findViewById(R.id.wheelDel)).scroll(2, 0);
		Host.click(d, "OK");
		assertEquals("Ariana - La Soukra", text(pub, R.id.txtLocalisation));
		// pick returns the dialog title, so each pair of checks shows that the right picker opened
		// and what label it wrote back.
		assertEquals("Choisir le type de bien", pick(pub, R.id.layoutTypeBien, 3));
		assertEquals("Villa", text(pub, R.id.txtTypeBien));
		assertEquals("Choisir le nombre de pièces", pick(pub, R.id.layoutPieces, 4));
		assertEquals("4 pièces", text(pub, R.id.txtPieces));
		assertEquals("Choisir l'état du bien", pick(pub, R.id.layoutEtat, 1));
		assertEquals("Neuf", text(pub, R.id.txtEtat));
		assertEquals("Choisir le numéro d'étage", pick(pub, R.id.layoutNumeroEtage, 2));
		assertEquals("1er étage", text(pub, R.id.txtNumeroEtage));
		pub.findViewById(R.id.checkGarage).performClick();
		pub.findViewById(R.id.checkJardin).performClick();

		// the point chosen on the map screen reaches the tab's activity through the group
		IntentForResult[] req = new IntentForResult[1];
		// No point has been chosen yet, so the map screen is expected to start from latitude 0.
		pub.findViewById(R.id.layoutGeolocalisation).performClick();
		GoogleMapsPublier map = map(pub, req, "36.87", "10.25");
		assertEquals(0, map.getIntent().getDoubleExtra("valeurLatitude", -1), 0);
		// The position text changes only once the result goes back through the host. It then shows
		// five decimals per coordinate.
		back(host, "tab2", req[0], map);
		assertEquals("Latitude:36.87000\nLongitude:10.25000", text(pub, R.id.txtGeolocalisation));

		addTwoPhotos(host, pub, req);
		assertEquals("2 photos", text(pub, R.id.txtPhoto));

		// Publishing runs in the background, and the success dialog is the sign that the row
		// exists.
		pub.findViewById(R.id.btnValider).performClick();
		Host.waitFor(() -> Host.dialogText().contains(pub.getString(R.string.succes_pub)));
		ResultSet a = row(s, "SELECT * FROM annonce WHERE titre = ?", "Maison à La Soukra");
		int id = a.getInt("id");
		// pa and user 3 are the values expected for this logged-in account.
		// failedPublishOffersRetry expects gr and 0 when nobody is logged in.
		assertEquals("Leila B. pa 3", a.getString("pseudo") + " " + a.getString("nature") + " " + a.getInt("id_user"));
		// type, gouvernorat, délégation, locality, kind, rooms, condition, floor, surface, price
		assertEquals("2 2 5 -1 3 4 1 2 140 950", a.getInt("id_type_annonce") + " " + a.getInt("gouvernorat_id") + " "
				+ a.getInt("delegation_id") + " " + a.getInt("localite_id") + " " + a.getInt("id_type_bien") + " "
				+ a.getInt("nb_piece") + " " + a.getInt("id_etat") + " " + a.getInt("id_num_etage") + " "
				+ a.getInt("surface") + " " + a.getInt("prix"));
		// Coordinates are stored as doubles, hence the tolerance.
		assertEquals(36.87, a.getDouble("latitude"), 1e-9);
		assertEquals(10.25, a.getDouble("longitude"), 1e-9);
		// lift, garage, disabled access, kitchen, furnished, cellar, garden, lounge, phone shown
		assertEquals("0 1 0 0 0 0 1 0 0", a.getInt("ascenceur") + " " + a.getInt("garage_parking") + " "
				+ a.getInt("acces_handicape") + " " + a.getInt("cuisine_equipe") + " " + a.getInt("meuble") + " "
				+ a.getInt("cave_sous_sol") + " " + a.getInt("jardin") + " " + a.getInt("salon") + " " + a.getInt("visibilite_tel"));
		// Photo names embed the new row's id, read above, and each is prefixed with #. For row id
		// 60 this would read #photo1_60.jpg#photo2_60.jpg.
		assertEquals("#photo1_" + id + ".jpg#photo2_" + id + ".jpg", a.getString("images"));

		// OK empties the form, then the profile fills the contact fields again
		Host.click(ShadowDialog.getLatestDialog(), "OK");
		// OK on the success dialog empties the text fields, the picker labels, the position and
		// the photo count.
		for (int field : new int[] {R.id.editTitre, R.id.editPrix, R.id.txtLocalisation, R.id.txtTypeBien, R.id.txtPieces,
				R.id.txtEtat, R.id.txtNumeroEtage, R.id.txtGeolocalisation, R.id.txtPhoto})
			assertEquals("", text(pub, field));
		// After the reset, Vente is selected again and the checkboxes are cleared.
		assertTrue(pub.findViewById(R.id.btnVente).isSelected());
		assertFalse(((CheckBox) pub.findViewById(R.id.checkGarage)).isChecked());
		assertEquals("Leila", text(pub, R.id.editPseudo));
		pub.findViewById(R.id.layoutGeolocalisation).performClick();
		// A fresh map request starts at latitude 0 again, showing that the chosen point was
		// cleared along with its label.
		assertEquals(0, shadowOf(pub).getNextStartedActivityForResult().intent.getDoubleExtra("valeurLatitude", -1), 0);
	}

	/**
	 * Three rounds run in turn: an empty form, bad values, then a professional account. Each press
	 * gathers every fault into one dialog and paints each bad field red, and no row is written.
	 */
	@Test
	public void invalidFormShowsEveryFaultAndMarksTheFields() throws Exception {
		LogementServer s = Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		PublierLogementActivity pub = openPublier(host);
		pub.findViewById(R.id.btnValider).performClick();
		String msg = Host.dialogText();
		// The dialog opens with a fixed heading and main_msg, and one line per fault follows.
		assertTrue(msg, msg.startsWith("Données incorrectes\n" + pub.getString(R.string.main_msg)));
		for (int e : new int[] {R.string.title_error, R.string.description_error, R.string.price_error, R.string.error_mail_tel_publish})
			assertTrue(msg, msg.contains(pub.getString(e)));
		for (int f : new int[] {R.id.editTitre, R.id.editDescription, R.id.editPrix, R.id.editEmail, R.id.editTel})
			assertTrue(red(pub, f));
		Host.click(ShadowDialog.getLatestDialog(), "OK");

		set(pub, R.id.editTitre, "Ab");
		set(pub, R.id.editDescription, "Cd");
		set(pub, R.id.editSurface, "12.5");
		set(pub, R.id.editPrix, "cher");
		set(pub, R.id.editEmail, "a@b.c");
		set(pub, R.id.editTel, "1234567");
		// Two-character title and description now pass. Surface 12.5, a non-numeric price, the
		// short e-mail and a seven-digit phone are each expected to be rejected.
		pub.findViewById(R.id.btnValider).performClick();
		msg = Host.dialogText();
		for (int e : new int[] {R.string.surface_error, R.string.prix_error, R.string.valide_email_error, R.string.tel_size})
			assertTrue(msg, msg.contains(pub.getString(e)));
		assertFalse(msg, msg.contains(pub.getString(R.string.title_error)));
		// The title lost its red background, so marking is worked out again on every press.
		assertFalse(red(pub, R.id.editTitre));
		assertTrue(red(pub, R.id.editSurface) && red(pub, R.id.editPrix) && red(pub, R.id.editEmail) && red(pub, R.id.editTel));
		Host.click(ShadowDialog.getLatestDialog(), "OK");

		// a professional logged in: pseudo is the company, phone always shown, e-mail required
		set(pub, R.id.editEmail, "");
		set(pub, R.id.editTel, "");
		// Log-in happens while the Publier tab already exists. Reopening it returns the same
		// instance, which refills its pseudo from the new profile.
		ProfilTest.logIn(host, "contact@carthage-immo.example", "carthage2024");
		assertSame(pub, openPublier(host));
		assertEquals("Carthage Immobilier SARL", text(pub, R.id.editPseudo));
		// For this account the phone-visibility row is hidden.
		assertEquals(View.GONE, pub.findViewById(R.id.layoutVisibiliteTel).getVisibility());
		set(pub, R.id.editEmail, "");
		pub.findViewById(R.id.btnValider).performClick();
		msg = Host.dialogText();
		// With a professional account, an empty e-mail gives email_error alone, not the combined
		// e-mail-or-phone fault.
		assertTrue(msg, msg.contains(pub.getString(R.string.email_error)));
		assertFalse(msg, msg.contains(pub.getString(R.string.error_mail_tel_publish)));
		// 52 is the row count this test expects with nothing published, so it shows that none of
		// the invalid tries was stored.
		assertEquals(52, row(s, "SELECT COUNT(*) FROM annonce").getInt(1));
	}

	/**
	 * Without network, publishing stops at a local dialog. With the server down, a failure dialog
	 * offers Annuler and Réessayer. A retry once the server is back stores the form with the
	 * photos as they stand at retry time.
	 */
	@Test
	public void failedPublishOffersRetry() throws Exception {
		Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		PublierLogementActivity pub = openPublier(host);
		set(pub, R.id.editTitre, "Studio au centre");
		set(pub, R.id.editDescription, "Petit studio.");
		set(pub, R.id.editPrix, "400");
		set(pub, R.id.editTel, "71 000 111");

		ConnectivityManager cm = (ConnectivityManager) pub.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The saved NetworkInfo is restored after the dialog, or the later tries would never reach
		// the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		pub.findViewById(R.id.btnValider).performClick();
		assertTrue(Host.dialogText().contains("Veuillez vérifier votre connexion Internet."));
		Host.click(ShadowDialog.getLatestDialog(), "OK");
		shadowOf(cm).setActiveNetworkInfo(net);

		// two photos go with the failed try; the second, removed afterwards, is not sent again
		IntentForResult[] req = new IntentForResult[1];
		addTwoPhotos(host, pub, req);
		Host.serverDown();
		pub.findViewById(R.id.btnValider).performClick();
		Host.waitFor(() -> Host.dialogText().contains("Un problème est survenu lors de l'enregistrement"));
		// Annuler dismisses the failure and keeps the form and its photos, so the photo screen can
		// be reopened with the first try's photos.
		Host.click(ShadowDialog.getLatestDialog(), "Annuler");
		pub.findViewById(R.id.layoutPhoto).performClick();
		// The photo screen is reopened with the same code 357, and the second photo is removed
		// before validating.
		PhotosActivity photos = opened(pub, req, 357);
		photos.findViewById(R.id.btnSupprimer2).performClick();
		photos.findViewById(R.id.btnValider).performClick();
		back(host, "tab2", req[0], photos);
		pub.findViewById(R.id.btnValider).performClick();
		Host.waitFor(() -> Host.dialogText().contains("Un problème est survenu lors de l'enregistrement"));
		// The server is restarted before Réessayer is pressed, and its new handle is kept for the
		// row query.
		LogementServer s = Host.serverUp();
		Host.click(ShadowDialog.getLatestDialog(), "Réessayer");
		Host.waitFor(() -> Host.dialogText().contains(pub.getString(R.string.succes_pub)));
		ResultSet a = row(s, "SELECT * FROM annonce WHERE titre = ?", "Studio au centre");
		// With no logged-in user, the row is expected to hold user id 0, type 1 and the phone
		// exactly as typed.
		assertEquals("gr 0 1 71 000 111", a.getString("nature") + " " + a.getInt("id_user") + " "
				+ a.getInt("id_type_annonce") + " " + a.getString("tel"));
		// Only one photo name is stored, so the retry sent the current photo set, not the one from
		// the failed try.
		assertEquals("#photo1_" + a.getInt("id") + ".jpg", a.getString("images"));
	}
}
