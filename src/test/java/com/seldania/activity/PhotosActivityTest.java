/*
 * Tests the six-slot photo screen reached from the publish form: slots must be filled in order, a
 * picture comes from the album or the camera, and each is shown scaled down. add plays one picker
 * round trip by writing a small JPEG to the request's output file and returning a result as each
 * source would. The test checks the ordering rule, failed and cancelled picks, and removal of a
 * photo. It then checks what "Valider" and "Annuler" send back and how the form's photo count and
 * photo flag follow.
 */
package com.seldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.seldania.support.Host;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The photo screen: six slots filled in order from the album or the camera. */
@RunWith(RobolectricTestRunner.class)
public class PhotosActivityTest {

	/** Taps the slot's button and the source; answers as the picker does, with a 64x48 JPEG where asked (a camera: no data). */
	static Intent add(PhotosActivity photos, int button, String source) throws Exception {
		// The picker writes to a file on external storage, so storage is made ready before each
		// pick.
		Host.storageReady();
		photos.findViewById(button).performClick();
		Host.click(ShadowDialog.getLatestDialog(), source);
		IntentForResult req = shadowOf(photos).getNextStartedActivityForResult();
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written for both sources; the album result points at it through its data
		// Uri, while a camera returns no data and the screen reads the output file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(photos).receiveResult(req.intent, Activity.RESULT_OK, source.equals("Camera") ? null : new Intent().setData(out));
		return req.intent;
	}

	static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void slotsFillInOrderAndGoBackToTheForm() throws Exception {
		Host.serverUp();
		LogementTabHost host = (LogementTabHost) Host.startApp();
		PublierLogementActivity pub = PublierTest.openPublier(host);
		IntentForResult[] req = new IntentForResult[1];
		pub.findViewById(R.id.layoutPhoto).performClick();
		PhotosActivity photos = PublierTest.opened(pub, req, 357);
		// Keeps the empty slot's placeholder bitmap, so later checks can see that a removal puts
		// that same object back.
		Bitmap empty2 = shown(photos, R.id.img2);

		photos.findViewById(R.id.btnTelecharger2).performClick();
		// Slot 2 before slot 1 breaks the order rule: only a toast is shown, and no source dialog.
		assertEquals("Veuillez suivre l'ordre des photos.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		Intent pick = add(photos, R.id.btnTelecharger1, "Album");
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// decoded at a quarter, then 100 px high
		assertEquals(100, shown(photos, R.id.img1).getHeight());
		assertEquals(133, shown(photos, R.id.img1).getWidth());
		Intent shot = add(photos, R.id.btnTelecharger2, "Camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		assertNotSame(empty2, shown(photos, R.id.img2));
		// a gallery that leaves the output file empty keeps the photo in place
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Bitmap second = shown(photos, R.id.img2);
		photos.findViewById(R.id.btnTelecharger2).performClick();
		Host.click(ShadowDialog.getLatestDialog(), "Album");
		IntentForResult ignored = shadowOf(photos).getNextStartedActivityForResult();
		shadowOf(photos).receiveResult(ignored.intent, Activity.RESULT_OK, new Intent());
		assertSame(second, shown(photos, R.id.img2));
		// The field behind slot 2 still holds the same bitmap, not only the view.
		assertSame(second, ReflectionHelpers.getField(photos, "mBitmap2"));

		// a cancelled pick leaves slot 3 empty, so slot 4 still waits
		photos.findViewById(R.id.btnTelecharger3).performClick();
		Host.click(ShadowDialog.getLatestDialog(), "Album");
		IntentForResult cancelled = shadowOf(photos).getNextStartedActivityForResult();
		// A cancelled pick returns no data, so slot 3 stays empty.
		shadowOf(photos).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		// Clears the toast record, so the next check sees a toast shown by the slot 4 tap.
		ShadowToast.reset();
		photos.findViewById(R.id.btnTelecharger4).performClick();
		assertEquals("Veuillez suivre l'ordre des photos.", ShadowToast.getTextOfLatestToast());

		photos.findViewById(R.id.btnSupprimer2).performClick();
		// Removing slot 2 puts back the very placeholder bitmap that was there at the start.
		assertSame(empty2, shown(photos, R.id.img2));
		Bitmap first = shown(photos, R.id.img1);
		photos.findViewById(R.id.btnValider).performClick();
		// "Valider" returns 753, with one extra per slot; an empty slot gives null.
		assertEquals(753, shadowOf(photos).getResultCode());
		Intent result = shadowOf(photos).getResultIntent();
		assertSame(first, result.getParcelableExtra("mBitmap1"));
		assertNull(result.getParcelableExtra("mBitmap2"));
		// The form is inside the tab host, so the result goes back through the host and its "tab2"
		// tab.
		PublierTest.back(host, "tab2", req[0], photos);
		assertEquals("1 photos", PublierTest.text(pub, R.id.txtPhoto));

		// opened again it shows the photo kept; Annuler returns nothing
		pub.findViewById(R.id.layoutPhoto).performClick();
		photos = PublierTest.opened(pub, req, 357);
		assertSame(first, shown(photos, R.id.img1));
		photos.findViewById(R.id.btnAnnuler).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(photos).getResultCode());
		// Cancel may return no intent at all; it must never carry a photo.
		assertFalse(shadowOf(photos).getResultIntent() != null && shadowOf(photos).getResultIntent().hasExtra("mBitmap1"));
		PublierTest.back(host, "tab2", req[0], photos);
		assertEquals("1 photos", PublierTest.text(pub, R.id.txtPhoto));

		// the last photo removed: no label, and the form sends no photo
		pub.findViewById(R.id.layoutPhoto).performClick();
		photos = PublierTest.opened(pub, req, 357);
		photos.findViewById(R.id.btnSupprimer1).performClick();
		photos.findViewById(R.id.btnValider).performClick();
		PublierTest.back(host, "tab2", req[0], photos);
		assertEquals("", PublierTest.text(pub, R.id.txtPhoto));
		// With the last photo removed, the label is empty and the form's photo flag is 0, so no
		// photo is sent.
		assertEquals(0, (int) ReflectionHelpers.getField(pub, "avec_ph"));
	}
}
