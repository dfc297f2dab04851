/*
 * Exercises the home tab: type buttons, the "more" row, sort and advertiser-kind quick actions,
 * the gouvernorat wheel dialog, the top-ten gallery and startup without push support. Most steps
 * click a view and then wait until the static AccueilLogementActivity.listAnnonces refers to a new
 * list object. The loads complete asynchronously, and each load replaces that list. The helpers
 * find wheels in a view tree, tap list rows through their adapter, and open quick-action popups.
 * These helpers are shared with the other tests in the package.
 */
package com.seldania.activity;

import static com.seldania.activity.AccueilLogementActivity.listAnnonces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.seldania.object.Annonce;
import com.seldania.support.Host;
import com.seldania.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: latest listings, sorts, advertiser kinds, gouvernorat filter, more rows, top ten. */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

	static AccueilLogementActivity accueil() throws Exception {
		Host.serverUp();
		// Tab 0 of the launched tab host is the home activity.
		return Host.tab((LogementTabHost) Host.startApp(), 0);
	}

	/** The wheels under v, in layout order. */
	static List<WheelView> wheels(View v) {
		// Depth-first, children in index order, so the wheels come out in layout order.
		List<WheelView> found = new ArrayList<>();
		if (v instanceof WheelView) found.add((WheelView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(wheels(((ViewGroup) v).getChildAt(i)));
		return found;
	}

	static void tapRow(ListView list, int row) {
		// The row view is built from the adapter, and the row is used as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static void tapAndWaitList(View v) throws Exception {
		// Only the reference is kept. The wait ends when the activity assigns a different list, so
		// a load that kept the same list object would never end the wait.
		final ArrayList<Annonce> before = listAnnonces;
		v.performClick();
		Host.waitFor(() -> listAnnonces != before);
	}

	private static void quickAction(AccueilLogementActivity a, int icon, int item) throws Exception {
		a.findViewById(icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The item argument is the child index in the popup's content.
		tapAndWaitList(((ViewGroup) popup.getContentView()).getChildAt(item));
	}

	private static String kinds(ListView list) {
		String s = "";
		// One row is built per loaded listing, and each kind is followed by a space.
		for (int i = 0; i < listAnnonces.size(); i++)
			s += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.natureAnn)).getText() + " ";
		return s;
	}

	@Test
	public void venteLocationAndTheMoreRow() throws Exception {
		AccueilLogementActivity a = accueil();
		ListView list = (ListView) a.findViewById(R.id.listAcceuil);
		tapAndWaitList(a.findViewById(R.id.btnLocation));
		// 34 current rentals: 30 rows, then the "voir plus" row that loads the next 30
		assertEquals("Location", listAnnonces.get(0).getLabel_type_annonce());
		// 30 listing rows, plus the row that loads more.
		assertEquals(31, list.getAdapter().getCount());
		// Row 30 is the "more" row, which appends the remaining 4 rentals.
		tapRow(list, 30);
		Host.waitFor(() -> listAnnonces.size() == 34);
		assertEquals(35, list.getAdapter().getCount());
		tapRow(list, 34);
		Host.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.no_more_result)));
		int toasts = ShadowToast.shownToastCount();
		tapRow(list, 34); // known to be the end: no request, the toast again
		// Exactly one more toast was shown.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		tapAndWaitList(a.findViewById(R.id.btnVente));
		assertEquals(14, listAnnonces.size());
		// a failed load keeps the list and puts the type back
		Host.serverDown();
		a.findViewById(R.id.btnLocation).performClick();
		Host.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.error_loading)));
		// The failed load restored the previous type button's selection.
		assertTrue(a.findViewById(R.id.btnVente).isSelected());
		assertFalse(a.findViewById(R.id.btnLocation).isSelected());
		assertEquals(14, listAnnonces.size());
	}

	@Test
	public void sortsAndAdvertiserKindsFromTheQuickActions() throws Exception {
		AccueilLogementActivity a = accueil();
		ListView list = (ListView) a.findViewById(R.id.listAcceuil);
		TextView sort = (TextView) a.findViewById(R.id.txtTrie);
		// Item 1 sorts by highest price, item 2 by lowest price, and item 0 returns to date order.
		quickAction(a, R.id.imgTrie, 1);
		assertEquals(959000, listAnnonces.get(0).getPrix());
		assertEquals(a.getString(R.string.sorted_by_high_price), sort.getText().toString());
		quickAction(a, R.id.imgTrie, 2);
		assertEquals(704000, listAnnonces.get(0).getPrix());
		assertEquals(a.getString(R.string.sorted_by_low_price), sort.getText().toString());
		quickAction(a, R.id.imgTrie, 0);
		assertEquals(37, listAnnonces.get(0).getId());
		assertEquals(a.getString(R.string.sorted_by_date), sort.getText().toString());

		quickAction(a, R.id.imgPartPro, 1);
		// The 8 agency and 6 private listings add up to the 14 seen with no filter.
		assertEquals("agence agence agence agence agence agence agence agence ", kinds(list));
		quickAction(a, R.id.imgPartPro, 2);
		assertEquals("particulier particulier particulier particulier particulier particulier ", kinds(list));
		quickAction(a, R.id.imgPartPro, 0);
		assertEquals(14, listAnnonces.size());
	}

	@Test
	public void gouvernoratWheelFiltersTheList() throws Exception {
		AccueilLogementActivity a = accueil();
		TextView label = (TextView) a.findViewById(R.id.txtGouv);
		a.findViewById(R.id.imgRecherche).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.dialogText().startsWith("Choisir un gouvernorat"));
		// The gouvernorat dialog holds a single wheel, which is taken straight from its decor
		// view.
		WheelView wheel = wheels(dialog.getWindow().getDecorView()).get(0);
		// Sets the index directly instead of dragging. Index 5 is the gouvernorat the next
		// assertions expect.
		wheel.setCurrentItem(5);
		final ArrayList<Annonce> all = listAnnonces;
		Host.click(dialog, "OK");
		Host.waitFor(() -> listAnnonces != all);
		assertEquals("Gouvernorat : Sousse", label.getText().toString());
		assertEquals(3, listAnnonces.size());
		for (Annonce ann : listAnnonces) assertEquals("Sousse", ann.getNom_gouvernorat());

		// Annuler puts the wheel back on the choice; "Tous" lifts the filter
		a.findViewById(R.id.imgRecherche).performClick();
		// The same dialog and wheel objects are shown again, so the earlier references stay valid.
		wheel.setCurrentItem(2);
		Host.click(dialog, "Annuler");
		assertEquals(5, wheel.getCurrentItem());
		a.findViewById(R.id.imgRecherche).performClick();
		// Index 0 is the no-filter choice.
		wheel.setCurrentItem(0);
		final ArrayList<Annonce> sousse = listAnnonces;
		Host.click(dialog, "OK");
		Host.waitFor(() -> listAnnonces != sousse);
		assertEquals("Gouvernorat : Tous", label.getText().toString());
		assertEquals(14, listAnnonces.size());
	}

	@Test
	public void topTenOpensTheDetailAndProfileIconOpensProfil() throws Exception {
		Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		AccueilLogementActivity a = Host.tab(host, 0);
		ViewGroup top = (ViewGroup) a.findViewById(R.id.top10);
		// The gallery is the last child of the top-ten container.
		Gallery gallery = (Gallery) top.getChildAt(top.getChildCount() - 1);
		assertEquals(10, gallery.getAdapter().getCount());
		// No view is passed, only the position and id 3.
		gallery.performItemClick(null, 3, 3);
		DetailAnnonce detail = Host.launchNext(a);
		assertEquals(SplashLogement.topTen.get(3).getTitre(),
				((TextView) detail.findViewById(R.id.txtTitre)).getText().toString());

		a.findViewById(R.id.imgProfil).performClick();
		// The profile icon switches the tab host to the profile activity.
		Host.waitFor(() -> host.getLocalActivityManager().getCurrentActivity() instanceof ProfilLogementActivity);
	}

	@Test
	public void anEmptyFirstListStillRefreshes() throws Exception {
		accueil();
		// the home screen made over an empty first list: the type buttons load one, its rows open the detail
		SplashLogement.arrayDernieresAnnonces = new ArrayList<>();
		AccueilLogementActivity a = Robolectric.buildActivity(AccueilLogementActivity.class).setup().get();
		tapAndWaitList(a.findViewById(R.id.btnLocation));
		ListView list = (ListView) a.findViewById(R.id.listAcceuil);
		// Shows the same 30-plus-one layout as a normal rental load.
		assertEquals(31, list.getAdapter().getCount());
		tapRow(list, 0);
		assertEquals(DetailAnnonce.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A device without push messaging: the push library's device check throws, as the real one does. */
	@Implements(GCMRegistrar.class)
	public static class NoPushDevice {
		/**
		 * Replaces the push library's device check so that it always throws.
		 */
		@Implementation
		protected static void checkDevice(Context context) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	@Test
	@Config(shadows = NoPushDevice.class, instrumentedPackages = "com.google.android.gcm")
	public void homeOpensOnADeviceWithoutPush() throws Exception {
		// The home list still fills, even though the device check throws.
		assertEquals(15, ((ListView) accueil().findViewById(R.id.listAcceuil)).getAdapter().getCount());
	}
}
