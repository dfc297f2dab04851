/*
 * Shares the first home-screen listing on Facebook: it opens the listing's detail, chooses sharing
 * from the satellite menu, and checks the screen's title and thumbnail. It then logs out from that
 * screen and posts. The test waits on toast texts and on the loaded thumbnail, because login,
 * image loading and posting finish asynchronously.
 */
package com.seldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app4mob.sharelib.facebook.FacebookFacade;
import com.seldania.support.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a listing on Facebook from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void shareShowsListingSignsInPostsAndLogsOut() throws Exception {
		// Logs out before the run, so any session left from an earlier test does not change the
		// sign-in toast checked below.
		new FacebookFacade(null, null).logout();
		Host.serverUp();
		AccueilLogementActivity accueil = Host.tab((LogementTabHost) Host.startApp(), 0);
		ListView list = (ListView) accueil.findViewById(R.id.listAcceuil);
		// Passes a real row view, so the list's item-click handler receives the view it would get
		// on a device.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		DetailAnnonce detail = Host.launchNext(accueil);
		// the satellite menu's items follow its "+" button: ids 4, 3, 2, then 1 (share)
		((ViewGroup) detail.findViewById(R.id.menu)).getChildAt(4).performClick();
		// The share dialog lists the targets by name; "Facebook" starts the sharing screen.
		Host.click(ShadowDialog.getLatestDialog(), "Facebook");
		FacebookActivity fb = Host.launchNext(detail);
		assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());

		assertEquals(AccueilLogementActivity.listAnnonces.get(0).getTitre(),
				((TextView) fb.findViewById(R.id.shareTitreAnnonce)).getText().toString());
		ImageView thumb = (ImageView) fb.findViewById(R.id.fb_thumb);
		// The thumbnail's tag holds the URL of the listing's first photo, so the test checks the
		// source without decoding pixels.
		assertEquals("http://www.annonces-immo.example/uploads/Annonce/"
				+ AccueilLogementActivity.listAnnonces.get(0).getPhotos()[0], thumb.getTag());
		// The thumbnail loads in the background; the test waits until the drawable is a bitmap 175
		// pixels wide.
		Host.waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 175);

		fb.findViewById(R.id.shareDeconnexion).performClick();
		// Logging out is reported by toast; the post below still succeeds and closes the screen.
		Host.waitFor(() -> "Vous êtes déconnecté.".equals(ShadowToast.getTextOfLatestToast()));
		fb.findViewById(R.id.button_post).performClick();
		Host.waitFor(() -> "Votre message a bien été publié.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(fb.isFinishing());
	}
}
