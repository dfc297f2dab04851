/*
 * Drives the account screen, its password-change dialog and the profile editor through real
 * clicks. Each test checks the dialogs shown, the rows stored server-side through Host.query, and
 * the in-memory LogementTabHost.myUser. openAccount logs in from the profile tab and launches the
 * account screen. openEdit taps Modifier, and save taps Valider and then types the password into
 * the confirmation dialog that follows. Each test calls Host.serverUp first. The tests rely on
 * seeded users with ids 1 (private) and 2 (professional).
 */
package com.seldania.activity;

import static com.seldania.activity.InscriptionTest.md5;
import static com.seldania.activity.ProfilTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldania.support.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** "Mon compte" (ShowAccountActivity), its password change, and "Modifier" (EditProfilActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Logs in from the profile tab and taps "Mon compte". */
	static ShowAccountActivity openAccount(String mail, String mdp) throws Exception {
		ProfilLogementActivity profil = ProfilTest.openProfil();
		ProfilTest.logIn(profil, mail, mdp);
		// The account button is tapped only once the login has set the static connected flag.
		Host.waitFor(() -> LogementTabHost.userIsConnected);
		profil.findViewById(R.id.btMonCompte).performClick();
		return Host.launchNext(profil);
	}

	/** "Modifier" on the account screen. */
	static EditProfilActivity openEdit(ShowAccountActivity account) throws Exception {
		account.findViewById(R.id.btnValider).performClick();
		// Opening the editor must finish the account screen. Each new edit session therefore
		// starts again from openAccount.
		assertTrue(account.isFinishing());
		return Host.launchNext(account);
	}

	static void set(Object root, int id, String text) {
		// Accepts a Dialog or an Activity, because the two do not share a findViewById type. Any
		// other root fails the cast.
		EditText e = (EditText) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((android.app.Activity) root).findViewById(id));
		e.setText(text);
	}

	/** Taps "Valider" and confirms with the password when the screen asks for it. */
	static void save(EditProfilActivity edit, String mdp) throws Exception {
		edit.findViewById(R.id.btnValider).performClick();
		// Assumes the tap on Valider has just opened the password confirmation dialog.
		Dialog ask = ShadowDialog.getLatestDialog();
		set(ask, R.id.editConfMdp, mdp);
		Host.click(ask, edit.getString(R.string.save));
	}

	@Test
	public void accountShowsProfessionalAndChangesPassword() throws Exception {
		Host.serverUp();
		ShowAccountActivity account = openAccount("contact@carthage-immo.example", "carthage2024");
		assertEquals("Carthage Immobilier SARL", ((TextView) account.findViewById(R.id.editRaisonSociale)).getText().toString());
		assertEquals("71 222 335", ((TextView) account.findViewById(R.id.editFax)).getText().toString());
		assertEquals(View.VISIBLE, account.findViewById(R.id.proSiteWeb).getVisibility());
		ImageView logo = (ImageView) account.findViewById(R.id.logo_img);
		// Waits until the logo has loaded and has been scaled to a quarter of the screen width
		// plus 20 pixels.
		Host.waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == SplashLogement.mScreenWidth / 4 + 20);

		account.findViewById(R.id.btnModifMdp).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		// Each row holds the current password, the new password, its repeat, and the resource name
		// of the expected error. The three cases are a wrong current password, a new password that
		// is too short, and a repeat that does not match.
		String[][] refused = {{"faux2024", "nouveau1", "nouveau1", "real_password_error"},
				{"carthage2024", "abc", "abc", "password_error"}, {"carthage2024", "nouveau1", "nouveau2", "password2_error"}};
		for (String[] r : refused) {
			set(change, R.id.editModifMdp1, r[0]);
			set(change, R.id.editModifMdp2, r[1]);
			set(change, R.id.editModifMdp3, r[2]);
			Host.click(change, "Valider");
			// The resource name is resolved to an id at run time, so the table can hold plain
			// names.
			int msg = account.getResources().getIdentifier(r[3], "string", account.getPackageName());
			answer(account.getString(msg), "OK");
			// After each refusal the same dialog stays open, and the next row types into it.
			assertTrue(change.isShowing());
		}
		// an accented password whose MD5 starts with 0, then asked again to save the profile
		set(change, R.id.editModifMdp2, "café5");
		set(change, R.id.editModifMdp3, "café5");
		Host.click(change, "Valider");
		answer(account.getString(R.string.succes_change_password), "OK");
		assertTrue(!change.isShowing());
		assertEquals(md5("café5"), Host.query("SELECT mdp FROM users WHERE id = 2"));
		// The stored row and the in-memory user must both hold the hash, not the typed text.
		assertEquals(md5("café5"), LogementTabHost.myUser.getMdp());
		EditProfilActivity edit = openEdit(account);
		set(edit, R.id.editFax, "71 222 336");
		// Saving the profile afterwards must accept the new password.
		save(edit, "café5");
		answer(edit.getString(R.string.success_change_personnel_data), "OK");
	}

	@Test
	public void editIndividualProfileAsksPasswordAndSaves() throws Exception {
		Host.serverUp();
		ShowAccountActivity account = openAccount("sami@mail.example", "sami123");
		assertEquals("Sami", ((TextView) account.findViewById(R.id.editPseudo)).getText().toString());
		assertEquals(View.GONE, account.findViewById(R.id.proRaisonSociale).getVisibility());
		EditProfilActivity edit = openEdit(account);
		edit.findViewById(R.id.btnValider).performClick();
		// Valider with nothing edited reports that no update was made, and asks for no password.
		answer(edit.getString(R.string.no_update_done), "OK");

		set(edit, R.id.editTel, "1234");
		save(edit, "faux123");
		// A wrong password is refused before the fields are checked. The bad phone number is
		// reported only after the correct password is given.
		answer("Votre mot de passe est erroné.", "OK");
		save(edit, "sami123");
		answer(edit.getString(R.string.tel_size), "OK");
		set(edit, R.id.editTel, "22 999 888");
		set(edit, R.id.editEmail, "leila@mail.example");
		save(edit, "sami123");
		// This mail is already used by another account.
		answer(edit.getString(R.string.exist_mail), "OK");

		// With the server down the save fails. The retry button in the failure dialog is tapped
		// only after the server is back up.
		Host.serverDown();
		set(edit, R.id.editEmail, "sami.b@mail.example");
		edit.findViewById(R.id.checkVisibiliteTel).performClick();
		save(edit, "sami123");
		Host.waitFor(() -> Host.dialogText().contains(edit.getString(R.string.fail_change_personnel_data)));
		Host.serverUp();
		Host.click(ShadowDialog.getLatestDialog(), edit.getString(R.string.retry));
		answer(edit.getString(R.string.success_change_personnel_data), "OK");
		assertTrue(edit.isFinishing());
		assertEquals("sami.b@mail.example|22 999 888|0",
				Host.query("SELECT email || '|' || tel || '|' || visibilite_tel FROM users WHERE id = 1"));
		assertEquals("sami.b@mail.example", LogementTabHost.myUser.getMail());
	}

	@Test
	public void editProfessionalProfileRemovesThenChangesLogo() throws Exception {
		Host.serverUp();
		EditProfilActivity edit = openEdit(openAccount("contact@carthage-immo.example", "carthage2024"));
		// The logo area shows because this professional account has a logo.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutImgLogo).getVisibility());
		set(edit, R.id.editRaisonSociale, "C");
		// A one-letter company name is rejected with rs_error.
		save(edit, "carthage2024");
		answer(edit.getString(R.string.rs_error), "OK");
		set(edit, R.id.editRaisonSociale, "Carthage Immo");
		edit.findViewById(R.id.btnSupprimerLogo).performClick();
		save(edit, "carthage2024");
		answer(edit.getString(R.string.success_change_personnel_data), "OK");
		// the highlighted cell stays
		assertEquals("Carthage Immo|null|1", Host.query("SELECT raison_sociale || '|' || COALESCE(logo, 'null') || '|' || cellule_couleur FROM users WHERE id = 2"));
		assertNull(LogementTabHost.myUser.getLogo());
		assertTrue(LogementTabHost.myUser.isCellule_couleur());

		// A fresh account and editor are opened so the logo area reflects the logo that was just
		// removed.
		edit = openEdit(openAccount("contact@carthage-immo.example", "carthage2024"));
		assertEquals(View.GONE, edit.findViewById(R.id.layoutImgLogo).getVisibility());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to no picture, as on a device
		// The first album pick is made with false, and the logo area stays hidden.
		InscriptionTest.pickLogo(edit, edit.getString(R.string.album), Intent.ACTION_PICK, false);
		assertEquals(View.GONE, edit.findViewById(R.id.layoutImgLogo).getVisibility());
		InscriptionTest.pickLogo(edit, edit.getString(R.string.camera), MediaStore.ACTION_IMAGE_CAPTURE, true);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutImgLogo).getVisibility());
		InscriptionTest.pickLogo(edit, edit.getString(R.string.album), Intent.ACTION_PICK, true);
		save(edit, "carthage2024");
		answer(edit.getString(R.string.success_change_personnel_data), "OK");
		// The second picture chosen is the one stored.
		assertEquals("logo2.jpg", Host.query("SELECT logo FROM users WHERE id = 2"));
	}
}
