/*
 * Tests the listing detail opened from a home row. The checks cover its text fields and contact
 * block, the enlarged photo dialog, adding to favourites with a failure and a retry, and the
 * satellite menu's share, map, mail and call actions. Helpers read several TextViews as one
 * pipe-joined string, and they open menu items by id. Image checks wait for a bitmap of an
 * expected width, because the pictures arrive asynchronously. Which row maps to which listing is
 * tied to the seeded data and to the date order of the home list.
 */
package com.seldania.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldania.support.Host;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The listing detail: its fields, photos, favourites and satellite menu. */
@RunWith(RobolectricTestRunner.class)
public class DetailAnnonceTest {

	/** Taps a home row and opens the detail it starts. */
	static DetailAnnonce open(AccueilLogementActivity a, int row) throws Exception {
		AccueilTest.tapRow((ListView) a.findViewById(R.id.listAcceuil), row);
		return Host.launchNext(a);
	}

	static String texts(Activity a, int... ids) {
		String s = "";
		// A separator is added only once the result is non-empty. For example, texts of "" and "x"
		// give "x", and a single id returns its text unchanged.
		for (int id : ids) s += (s.isEmpty() ? "" : "|") + ((TextView) a.findViewById(id)).getText();
		return s;
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Opens the satellite menu and taps the item with this id (4 call, 3 mail, 2 map, 1 share). */
	private static void satellite(DetailAnnonce d, int id) {
		ViewGroup menu = (ViewGroup) d.findViewById(R.id.menu);
		menu.getChildAt(0).performClick();
		// Child 0 opens the menu, and the item with id k is child 5 - k. For example, id 4 (call)
		// is child 1 and id 1 (share) is child 4.
		menu.getChildAt(5 - id).performClick();
	}

	/** Taps E-mail in the share dialog and returns the mail intent that the chooser gets. */
	private static Intent mailShared(DetailAnnonce d) throws Exception {
		Host.click(ShadowDialog.getLatestDialog(), "E-mail");
		// Waits because the mail is started only after the photo step finishes.
		Host.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		return shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static boolean loaded(ImageView img, int width) {
		// Before loading finishes, the drawable may be something other than a bitmap, or have
		// another width.
		return img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == width;
	}

	@Test
	public void detailShowsTheListing() throws Exception {
		AccueilLogementActivity a = AccueilTest.accueil();
		// row 10: listing 48, a professional's furnished flat without fitted kitchen, no photo
		DetailAnnonce d = open(a, 10);
		assertEquals("Appartement S+3 à Sfax Médina|891000 DT|Appartement|Vente|Sfax|Sfax Ville|Sfax Médina|4 pièce(s)|"
				+ "291 m²|891000 DT|Neuf|Rez-de-chaussée|Appartement de 291 m² à vendre, proche de toutes commodités.",
				texts(d, R.id.txtTitre, R.id.txtPrixTitre, R.id.txtTypeBien, R.id.txtTypeAnnonce, R.id.txtGouvernorat,
						R.id.txtDelegation, R.id.txtLocalite, R.id.txtNbPieces, R.id.txtSurface, R.id.txtPrix, R.id.txtEtat,
						R.id.txtNumEtage, R.id.txtDescription));
		assertEquals("Non|Non|Non|Non|Oui|Oui|Non|Non", texts(d, R.id.txtAscenseur, R.id.txtGarage, R.id.txtHandicape,
				R.id.txtCuisine, R.id.txtMeuble, R.id.txtCave, R.id.txtJardin, R.id.txtSalon));
		// Both dates must be two-digit day and month with a four-digit year.
		assertTrue(texts(d, R.id.txtDatePublication).matches("Publiée le: ../../.... - Modifiée le: ../../...."));
		assertEquals(View.GONE, shown(d, R.id.galerieAnnonce));
		assertEquals(View.GONE, shown(d, R.id.imgFavoris));
		assertEquals(View.VISIBLE, shown(d, R.id.btnPlusAnnonces));
		assertEquals(View.VISIBLE, shown(d, R.id.layoutRaisonSociale));
		assertEquals("Carthage Immobilier SARL|71 222 334|71 222 335|http://www.carthage-immo.example|Carthage Immobilier|"
				+ "5 avenue Habib Bourguiba, Carthage|71 222 333|contact@carthage-immo.example",
				texts(d, R.id.txtRaisonSociale, R.id.txtTel2, R.id.txtFax, R.id.txtSite, R.id.txtPseudo, R.id.txtAdresse,
						R.id.txtTel, R.id.txtEmail));
		assertEquals(View.VISIBLE, shown(d, R.id.layoutFax));
		ImageView logo = (ImageView) d.findViewById(R.id.imgLogoPro);
		// The professional's logo is scaled to half the screen width.
		Host.waitFor(() -> loaded(logo, SplashLogement.mScreenWidth / 2));

		// row 1: listing 38, an agency's listing without account: its pseudo as company, no "more" link
		d = open(a, 1);
		assertEquals("Mouna", texts(d, R.id.txtRaisonSociale));
		assertEquals(View.INVISIBLE, shown(d, R.id.btnPlusAnnonces));
		// row 6: listing 43, a private seller who hides her phone
		d = open(a, 6);
		assertEquals(View.GONE, shown(d, R.id.layoutRaisonSociale));
		assertEquals(View.GONE, shown(d, R.id.layoutTel));
	}

	@Test
	public void tappingAPhotoShowsItEnlarged() throws Exception {
		DetailAnnonce d = open(AccueilTest.accueil(), 0);
		Gallery gallery = (Gallery) d.findViewById(R.id.galerieAnnonce);
		assertEquals(1, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 0, 0);
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(Host.dialogText().startsWith("Local commercial à Moureddine"));
		ImageView img = (ImageView) big.findViewById(R.id.imgGalerieAnnonce);
		// The enlarged photo is 70 pixels narrower than the screen.
		Host.waitFor(() -> loaded(img, SplashLogement.mScreenWidth - 70));
	}

	@Test
	public void addToFavouritesWhenLoggedIn() throws Exception {
		Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		ProfilTest.logIn(host, "sami@mail.example", "sami123");
		AccueilLogementActivity a = Host.tab(host, 0);
		DetailAnnonce d = open(a, 0);
		// The server goes down after the detail is open, so only the favourite request fails and a
		// retry dialog appears.
		Host.serverDown();
		d.findViewById(R.id.imgFavoris).performClick();
		assertTrue(Host.dialogText().contains("Voulez-vous ajouter cette annonce à vos favoris?"));
		Host.click(ShadowDialog.getLatestDialog(), "OUI");
		Host.waitFor(() -> Host.dialogText().contains("Un problème est survenu lors de l'ajout"));
		Host.serverUp();
		Host.click(ShadowDialog.getLatestDialog(), "Réessayer");
		Host.waitFor(() -> Host.dialogText().contains("L'annonce a bien été ajoutée à vos favoris."));
		// The query returns the id only if the favourite row now exists.
		assertEquals("37", Host.query("SELECT id_annonce FROM favoris WHERE id_user = 1 AND id_annonce = 37"));

		// 38 is already one of Sami's favourites
		d = open(a, 1);
		d.findViewById(R.id.imgFavoris).performClick();
		Host.click(ShadowDialog.getLatestDialog(), "OUI");
		Host.waitFor(() -> Host.dialogText().contains("L'annonce existe déjà dans vos favoris."));
	}

	@Test
	public void satelliteMenuSharesLocatesMailsAndCalls() throws Exception {
		Host.serverUp();
		// Wrapping the update in a select lets it run through Host.query. Listing 43's latitude of
		// 0 is what later makes its map action unavailable.
		Host.query("SELECT id FROM FINAL TABLE (UPDATE annonce SET latitude = 0 WHERE id = 43)");
		AccueilLogementActivity a = Host.tab((LogementTabHost) Host.startApp(), 0);
		DetailAnnonce d = open(a, 0);
		satellite(d, 1);
		assertTrue(Host.dialogText().startsWith("Partager via"));
		// the photo to attach is downloaded off the UI thread
		ProxySelector proxies = ProxySelector.getDefault();
		// An array lets the anonymous selector below record a result for the test to read.
		boolean[] onUiThread = {false};
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Every URL connection consults the default selector, so this records whether any
				// download ran on the main looper's thread.
				onUiThread[0] |= Looper.getMainLooper().isCurrentThread();
				return proxies.select(uri);
			}
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
		});
		Intent mail = mailShared(d);
		// The real selector is restored before asserting, so a failure cannot leave this one in
		// place for later tests.
		ProxySelector.setDefault(proxies);
		assertFalse(onUiThread[0]);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("file:///sdcard/temporary_file.jpg", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertEquals("Local commercial à Moureddine", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("704000 DT"));
		// a photo that cannot be downloaded: the mail still goes
		Host.serverDown();
		satellite(d, 1);
		// Sharing by mail still works with the server down.
		assertEquals(Intent.ACTION_SEND, mailShared(d).getAction());

		satellite(d, 1);
		Host.click(ShadowDialog.getLatestDialog(), "Facebook");
		Intent fb = shadowOf(d).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
		assertEquals("Local commercial à Moureddine", fb.getStringExtra("titreAnnonce"));
		// The Facebook screen gets the listing's first photo name and a description that includes
		// the price.
		assertEquals("photo1_37.jpg", fb.getStringExtra("POST_PICTURE"));
		assertTrue(fb.getStringExtra("POST_LINK_DESCRIPTION").contains("* Prix : 704000 DT"));

		satellite(d, 2);
		// The map intent holds the listing's coordinates and a label of type, kind and price.
		assertEquals("geo:0,0?q=35.837,10.217 (Vente - Local commercial - 704000 DT)",
				shadowOf(d).getNextStartedActivity().getData().toString());
		satellite(d, 3);
		Intent to = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"sami@mail.example"}, to.getStringArrayExtra(Intent.EXTRA_EMAIL));
		satellite(d, 4);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:22 111 222", call.getData().toString());

		// listing 43: no map point, hidden phone
		d = open(a, 6);
		satellite(d, 2);
		// A latitude of 0 gives a toast instead of a map.
		assertEquals("Information indisponible.", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		satellite(d, 4);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// The hidden phone shows one toast and starts no call.
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
