/*
 * Signs up from the profile tab as an individual or a professional, with helpers shared with other
 * tests. openSignUp reaches the form, submit fills its six common fields in a fixed order, and
 * pickLogo plays the album or camera round trip for the professional logo. Each test first submits
 * bad input and checks the grouped error messages, then fails a save with the server down, retries
 * it, and reads the stored user row from the database.
 */
package com.seldania.activity;

import static com.seldania.activity.ProfilTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.seldania.support.Host;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up from the "Profil" tab, as an individual or a professional. */
@RunWith(RobolectricTestRunner.class)
public class InscriptionTest {

	/** Opens the profile tab, taps "Inscription" and the kind of account. */
	static InscriptionActivity openSignUp(String kind) throws Exception {
		// The account kind is chosen in a dialog after "Inscription"; its label decides which form
		// variant starts.
		ProfilLogementActivity profil = ProfilTest.openProfil();
		profil.findViewById(R.id.btnInscription).performClick();
		Host.click(ShadowDialog.getLatestDialog(), kind);
		return Host.launchNext(profil);
	}

	/** Fills pseudo, e-mail, password twice, address and phone, then taps "Valider". */
	static void submit(Activity a, String... values) {
		int[] ids = {R.id.editPseudo, R.id.editEmail, R.id.editMdp, R.id.editMdp2, R.id.editAdresse, R.id.editTel};
		for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
		a.findViewById(R.id.btnValider).performClick();
	}

	/** Taps the logo button and the source; the picker or camera writes a picture, or nothing (written false). */
	static void pickLogo(Activity a, String source, String action, boolean written) throws Exception {
		Host.storageReady();
		a.findViewById(R.id.btnParcourirLogo).performClick();
		Host.click(ShadowDialog.getLatestDialog(), source);
		// The picker request is sent for a result and carries the file Uri in EXTRA_OUTPUT; the
		// test writes the picture there itself.
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, ask.getAction());
		Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// With written false no file is written, which is how the test plays a source that returns
		// no picture.
		if (written) try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// a camera that writes to EXTRA_OUTPUT gives back no data
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? null : new Intent());
	}

	@Test
	public void individualSignUpChecksEachFieldThenCreatesAccount() throws Exception {
		Host.serverUp();
		InscriptionActivity insc = openSignUp("Particulier");
		submit(insc, "", "", "", "", "", "");
		// An all-empty form reports the e-mail and password errors together in one dialog.
		answer(insc.getString(R.string.email_error) + insc.getString(R.string.empty_password_error), "OK");
		submit(insc, "Rim", "r@b.c", "abc", "abc", "", "1234");
		answer(insc.getString(R.string.valide_email_error) + insc.getString(R.string.tel_size)
				+ insc.getString(R.string.password_error), "OK");
		submit(insc, "Rim", "rim@mail.example", "rim1234", "rim4321", "", "");
		answer(insc.getString(R.string.password2_error), "OK");
		// When the two passwords differ, the confirmation field is cleared.
		assertEquals("", ((EditText) insc.findViewById(R.id.editMdp2)).getText().toString());
		submit(insc, "Rim", "SAMI@mail.example", "rim1234", "rim1234", "", "");
		// The existing address is given in capitals and is still refused, so the existing-address
		// check does not depend on letter case.
		answer(insc.getString(R.string.exist_mail), "OK");

		// The server is taken down only after all validation cases, so this submit passes the
		// checks and fails on the network.
		Host.serverDown();
		insc.findViewById(R.id.checkVisibiliteTel).performClick();
		// an accented password whose MD5 starts with 0
		submit(insc, "Rim", "rim@mail.example", "café5", "café5", "Sfax", "24 000 111");
		Host.waitFor(() -> Host.dialogText().contains(insc.getString(R.string.subscribe_problem)));
		Host.serverUp();
		Host.click(ShadowDialog.getLatestDialog(), insc.getString(R.string.retry));
		answer(insc.getString(R.string.subscribe_succes), "OK");
		assertTrue(insc.isFinishing());
		// The checkbox click sets visibilite_tel to 1, and the password is stored as its MD5 hex
		// digest.
		assertEquals("Rim|Sfax|24 000 111|1|" + md5("café5"), Host.query("SELECT pseudo || '|' || adresse"
				+ " || '|' || tel || '|' || visibilite_tel || '|' || mdp FROM users WHERE email = 'rim@mail.example'"));
	}

	@Test
	public void professionalSignUpWithLogoChosenRemovedAndChosenAgain() throws Exception {
		Host.serverUp();
		InscriptionActivity insc = openSignUp("Professionnel");
		// The professional variant shows the company field and hides the phone visibility option.
		assertEquals(View.VISIBLE, insc.findViewById(R.id.proRaisonSociale).getVisibility());
		assertEquals(View.GONE, insc.findViewById(R.id.layoutVisibiliteTel).getVisibility());
		submit(insc, "Agence", "agence@mail.example", "ag1234", "ag1234", "", "");
		// The company name is required only for professionals, so this submit fails on it alone.
		answer(insc.getString(R.string.rs_error), "OK");

		View logo = insc.findViewById(R.id.layoutImgLogo);
		pickLogo(insc, "Album", Intent.ACTION_PICK, true);
		assertEquals(View.VISIBLE, logo.getVisibility());
		insc.findViewById(R.id.btnSupprimerLogo).performClick();
		assertEquals(View.GONE, logo.getVisibility());
		// With invalid image data refused, the empty file fails to decode, as on a device, and the
		// logo stays hidden.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to no picture, as on a device
		pickLogo(insc, "Album", Intent.ACTION_PICK, false);
		assertEquals(View.GONE, logo.getVisibility());
		pickLogo(insc, "Camera", MediaStore.ACTION_IMAGE_CAPTURE, true);
		assertEquals(View.VISIBLE, logo.getVisibility());

		((EditText) insc.findViewById(R.id.editRaisonSociale)).setText("Agence du Lac");
		((EditText) insc.findViewById(R.id.editSiteWeb)).setText("http://lac.example");
		submit(insc, "Agence", "agence@mail.example", "ag1234", "ag1234", "", "");
		answer(insc.getString(R.string.subscribe_succes), "OK");
		assertTrue(insc.isFinishing());
		// The logo is stored under a name built from the new user's id, 5.
		assertEquals("Agence du Lac|http://lac.example|logo5.jpg",
				Host.query("SELECT raison_sociale || '|' || site || '|' || logo FROM users WHERE id = 5"));
		// on a new start the log-in form offers the new address
		assertEquals("agence@mail.example", PublierTest.text(ProfilTest.openProfil(), R.id.editEmail));
	}

	static String md5(String s) throws Exception {
		// Formats the digest as unsigned hex padded to 32 digits; a digest whose first byte is
		// 0x0a would otherwise lose its leading 0 and give 31 characters.
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes())));
	}
}
