/*
 * Runs the account registration screen for either a private user or a professional, chosen by the
 * boolean isProfessionnel extra on the launching intent. On submit, verifierConnexion updates the
 * shared static flag SplashLogement.connected. The form is then copied into string fields and
 * validated, which marks each bad input and builds errorMsg. A background thread sends the data
 * with an MD5-hashed password through ClientSoap, and a Handler posts the reply back to the UI
 * thread, where showMessage maps it to a numbered dialog. Professionals can attach a logo from the
 * gallery or camera; it arrives through a temporary external-storage file in onActivityResult and
 * is uploaded as Base64 JPEG.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.object.Base64;
import com.seldania.object.Utilisateur;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.toast.MyToast;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Registration screen that is also the click listener for the validate, cancel and logo-browse
 * buttons.
 */
public class InscriptionActivity extends Activity implements View.OnClickListener {
	/**
	 * Trimmed copies of the form inputs, refreshed on every submit just before validation;
	 * sResultat keeps the server reply so the success dialog can inspect it after the worker
	 * thread ends.
	 */
	private String sPseudo, sEmail, sMdp, sMdp2, sAdresse, sTel,
			sRaisonSociale, sTel2, sFax, sSite, sResultat, sLogo;

	private EditText editPseudo, editEmail, editMdp, editMdp2, editAdresse, editTel,
			editRaisonSociale, editTel2, editFax, editSiteWeb;

	/**
	 * presence_photo becomes true only after a logo is decoded in onActivityResult, and the delete
	 * button resets it; a logo is encoded only when both it and mBitmap are set.
	 */
	private boolean isProfessionnel, presence_photo;

	private CheckBox checkVisibiliteTel;

	private Button btn, btnAnnuler;

	private LinearLayout layoutImg;

	private ImageView img;

	private ProgressDialog myProgressDialog;

	private Bitmap mBitmap;

	/**
	 * Static name of the temporary logo file, regenerated each time Album or Camera is chosen;
	 * onActivityResult rebuilds the same path from it to find the picture.
	 */
	private static String TEMP_PHOTO_FILE;

	private SoundPool soundPool;

	/**
	 * Handle returned by SoundPool.load, used by playSound; it is loaded only in private-user
	 * mode.
	 */
	private int clickSoundId;
	/* 111 => pas de connexion
	 * 222 => donnees saisie incorrecte
	 * 333 => probleme d insertion
	 * 444 => succes de l'inscription
	 * 555 => mail existant
	 * 1010 => choisir une source (pour logo)
	 * 2220=> donnes saisie incorrecte (pro)
	 * */
	private CustomDialog.Builder dialogPerso333, dialogPerso444, dialogPerso222, dialogPerso111, dialogPerso555, dialogPerso1010,dialogPerso2220;

	/**
	 * 1 when the phone-visibility box is checked, else 0; passed to inscriptionParticulier.
	 */
	private int vTel;

	/**
	 * Concatenated error strings from the last validation, shown after the main_msg prefix in
	 * dialogs 222 and 2220.
	 */
	private String errorMsg;

	private Resources resource;

	private Context context;
	
	private MoPubView moPubView;
	
	final Handler uiThreadCallback = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inscription);
		resource = getResources();
		this.context = this;
		loadMoPubAd();
		presence_photo = false;
		// The launching intent must carry an extras bundle; a missing isProfessionnel key reads as
		// false and gives the private form.
		isProfessionnel = getIntent().getExtras().getBoolean("isProfessionnel");
		if (isProfessionnel) {
			InitViewPro();
		} else {
			// Up to 10 simultaneous streams on the system stream; the pool exists only in private
			// mode, which is why onDestroy checks it for null.
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
			clickSoundId = soundPool.load(this, R.raw.click_sound, 1);
			checkVisibiliteTel = (CheckBox) findViewById(R.id.checkVisibiliteTel);
			checkVisibiliteTel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The argument 5 is capped to a single play by playSound.
					playSound(5);
				}
			});

		}
		// btn is repointed to the validate button here; the logo-button listeners that InitViewPro
		// attached through btn stay registered.
		btn = (Button) findViewById(R.id.btnValider);
		btn.setOnClickListener(this);
		btnAnnuler = (Button) findViewById(R.id.btnAnnuler);
		btnAnnuler.setOnClickListener(this);

	}

	/**
	 * Shows the professional-only rows (company name, second phone, fax, website, logo), hides the
	 * phone-visibility row and wires the logo buttons.
	 */
	private void InitViewPro() {
		((TextView) findViewById(R.id.txtTitreInscription)).setText("Inscription (Professionnel)");

		LinearLayout layoutPro = (LinearLayout) findViewById(R.id.proRaisonSociale);
		layoutPro.setVisibility(View.VISIBLE);

		LinearLayout layoutPro1 = (LinearLayout) findViewById(R.id.proTel2);
		layoutPro1.setVisibility(View.VISIBLE);

		LinearLayout layoutPro2 = (LinearLayout) findViewById(R.id.proFax);
		layoutPro2.setVisibility(View.VISIBLE);

		LinearLayout layoutPro3 = (LinearLayout) findViewById(R.id.proSiteWeb);
		layoutPro3.setVisibility(View.VISIBLE);

		LinearLayout layoutVisibiliteTel = (LinearLayout) findViewById(R.id.layoutVisibiliteTel);
		// Professionals have no visibility checkbox, so vTel is never set or sent on that path.
		layoutVisibiliteTel.setVisibility(View.GONE);

		LinearLayout layoutPro4 = (LinearLayout) findViewById(R.id.proLogo);

		layoutPro4.setVisibility(View.VISIBLE);

		// btn briefly refers to the browse button; onCreate reassigns it afterwards.
		btn = (Button) findViewById(R.id.btnParcourirLogo);
		btn.setOnClickListener(this);

		layoutImg = (LinearLayout) findViewById(R.id.layoutImgLogo);

		img = (ImageView) findViewById(R.id.imgLogo);

		btn = (Button) findViewById(R.id.btnSupprimerLogo);

		// Removing the logo clears both the bitmap and the flag so the next submit sends no logo.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBitmap = null;
				presence_photo = false;
				layoutImg.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * One handler for three buttons; the browse button is wired only in professional mode.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btnParcourirLogo:
				// showDialog goes through onCreateDialog, and the Activity caches the dialog per
				// id, so the same source chooser is reused on later presses.
				showDialog(1010);
				break;

			case R.id.btnValider:
				if (isProfessionnel) {
					verifierInscriptionProfessionnel();
				} else {
					verifierInscriptionParticulier();
				}

				break;

			case R.id.btnAnnuler:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only successful results for request 1010 are handled; a cancelled pick leaves any
		// earlier logo in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1010:

					// The picker or camera was asked to write into this file through EXTRA_OUTPUT;
					// if no file exists, nothing changes.
					if (new File(Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE).exists()) {
						String filePath = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at a quarter of the width and height, e.g. a 2000x1600 image
						// comes out as 500x400.
						options.inSampleSize = 4;
						options.inJustDecodeBounds = false;
						Bitmap logo = BitmapFactory.decodeFile(filePath, options);
						// an empty or undecodable file leaves the logo as it was
						if (logo == null) break;
						mBitmap = logo;

						// Scales to a height of 100 dp in pixels, keeping the aspect ratio: at
						// density 2.0, h = 200, and a 500x400 bitmap gives w =
						// (int)(200*500/400.0) = 250.
						final float densityMultiplier = this.getResources().getDisplayMetrics().density;
						int h = (int) (100 * densityMultiplier);
						int w = (int) (h * mBitmap.getWidth() / ((double) mBitmap.getHeight()));

						mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);
						img.setImageBitmap(mBitmap);
						layoutImg.setVisibility(View.VISIBLE);
						// Marks the logo for Base64 encoding at the next professional submit.
						presence_photo = true;
					}
					break;
			}
		}
	}

	/**
	 * Private-user flow: connectivity check, read fields, validate, then register on a worker
	 * thread; each failure shows its own dialog.
	 */
	private void verifierInscriptionParticulier() {
		// Sets the static flag read on the next line.
		verifierConnexion();
		if (SplashLogement.connected) {
			editPseudo = (EditText) findViewById(R.id.editPseudo);
			sPseudo = editPseudo.getText().toString().trim();

			editEmail = (EditText) findViewById(R.id.editEmail);
			sEmail = editEmail.getText().toString().trim();

			editMdp = (EditText) findViewById(R.id.editMdp);
			sMdp = editMdp.getText().toString().trim();

			editMdp2 = (EditText) findViewById(R.id.editMdp2);
			sMdp2 = editMdp2.getText().toString().trim();

			editAdresse = (EditText) findViewById(R.id.editAdresse);
			sAdresse = editAdresse.getText().toString().trim();

			editTel = (EditText) findViewById(R.id.editTel);
			sTel = editTel.getText().toString().trim();

			checkVisibiliteTel = (CheckBox) findViewById(R.id.checkVisibiliteTel);
			if (checkVisibiliteTel.isChecked()) {
				vTel = 1;
			} else {
				vTel = 0;
			}
			// Validation uses the EditText fields assigned just above to colour inputs, so they
			// must be looked up first.
			if (validiteDonnesParticuliers()) {
				myProgressDialog = ProgressDialog.show(InscriptionActivity.this, "", getString(R.string.subscribing),
						true);

				// Created on the UI thread, so runnables posted to it run there even though the
				// thread below posts them.
				final Handler uiThreadCallback = new Handler();
				Thread thread = new Thread() {
					public void run() {

						ClientSoap c = new ClientSoap();
						// The password is trimmed before hashing, so surrounding spaces typed by
						// the user never reach the server.
						String sMdpMd5 = hashMd5(sMdp);
						sResultat = c
								.inscriptionParticulier(sPseudo, sEmail, sAdresse, sTel, vTel,sMdpMd5);
						// The progress dialog closes as soon as the call returns, before the reply
						// is interpreted.
						myProgressDialog.dismiss();

						uiThreadCallback.post(new Runnable() {
							public void run() {

								// A null reply or the literal text "null" is treated as a failure
								// and offers a retry through dialog 333.
								if (sResultat != null && !sResultat.equals("null")) {
									sResultat = sResultat.trim();
									// Only an exact "ok" after trimming counts as success here,
									// e.g. " ok\n" passes; "email existant" means the address is
									// taken, and anything else is a generic failure.
									if (sResultat.equals("ok")) {
										showMessage(444);

									} else {
										if (sResultat.equals("email existant")) {
											showMessage(555);
										} else {
											showMessage(333);
										}
									}
								} else {
									showMessage(333);
								}

							}
						});

					}
				};

				thread.start();

			} else {
				// Dialog 222 shows the errorMsg just built by validation.
				showMessage(222);
			}
		} else {
			showMessage(111);
		}
	}

	/**
	 * Checks every field without stopping early, so all bad inputs are marked red at once and
	 * their messages are concatenated; the pseudo and the address are not checked.
	 */
	private boolean validiteDonnesParticuliers() {
		boolean valide = true;
		errorMsg = "";
		if (sEmail != null && sEmail.length() != 0) {
			if (sEmail.length() < 6 || !sEmail.contains("@") || !sEmail.contains(".")) {
				valide = false;
				editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += resource.getString(R.string.valide_email_error);
			} else {
				editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
			}
		} else {
			valide = false;
			editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += resource.getString(R.string.email_error);
		}
        // The phone is optional: empty is accepted, otherwise at least 8 characters are needed, so
        // "0612345" (7) is rejected.
        if(sTel.length()>0){
        if (sTel.length() < 8) {
			valide = false;
			editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += getString(R.string.tel_size);
		} else {
			editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}
        }else{
        	editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
        }
		if (sMdp != null && sMdp.length() != 0) {

			// Minimum of 4 characters; the confirmation is compared only once the length passes,
			// and a mismatch clears the confirmation field.
			if (sMdp.length() < 4) {
				valide = false;
				editMdp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += resource.getString(R.string.password_error);
			} else {
				editMdp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
				if (!sMdp.equals(sMdp2)) {
					valide = false;
					editMdp2.setText("");
					editMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
					errorMsg += resource.getString(R.string.password2_error);
				} else {
					editMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
				}
			}

		} else {
			valide = false;
			editMdp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += resource.getString(R.string.empty_password_error);
		}

		return valide;
	}

	/**
	 * Professional flow: same steps as the private one plus the company fields and the optional
	 * logo.
	 */
	private void verifierInscriptionProfessionnel() {
		verifierConnexion();
		if (SplashLogement.connected) {
			editPseudo = (EditText) findViewById(R.id.editPseudo);
			sPseudo = editPseudo.getText().toString().trim();

			editEmail = (EditText) findViewById(R.id.editEmail);
			sEmail = editEmail.getText().toString().trim();

			editMdp = (EditText) findViewById(R.id.editMdp);
			sMdp = editMdp.getText().toString().trim();

			editMdp2 = (EditText) findViewById(R.id.editMdp2);
			sMdp2 = editMdp2.getText().toString().trim();

			editAdresse = (EditText) findViewById(R.id.editAdresse);
			sAdresse = editAdresse.getText().toString().trim();

			editTel = (EditText) findViewById(R.id.editTel);
			sTel = editTel.getText().toString().trim();

			editRaisonSociale = (EditText) findViewById(R.id.editRaisonSociale);
			sRaisonSociale = editRaisonSociale.getText().toString().trim();

			editTel2 = (EditText) findViewById(R.id.editTel2);
			sTel2 = editTel2.getText().toString().trim();

			editFax = (EditText) findViewById(R.id.editFax);
			sFax = editFax.getText().toString().trim();

			editSiteWeb = (EditText) findViewById(R.id.editSiteWeb);
			sSite = editSiteWeb.getText().toString().trim();

			// Reset on every attempt so a logo removed since the last try is not resent.
			sLogo = null;

			if (presence_photo && mBitmap != null) {
				// Encoding happens before validation, so it runs even when the form is then
				// rejected.
				sLogo = encodePhoto();
			}

			if (validiteDonnesProfessionnel()) {
				myProgressDialog = ProgressDialog.show(InscriptionActivity.this, "", getString(R.string.subscribing),
						true);

				final Handler uiThreadCallback = new Handler();
				Thread thread = new Thread() {
					public void run() {

						ClientSoap c = new ClientSoap();
						// Same trimmed-password MD5 as the private flow.
						String sMdpMd5 = hashMd5(sMdp);
						sResultat = c.inscriptionProfessionnel(sPseudo, sEmail, sAdresse,
								sTel, sMdpMd5, sRaisonSociale, sLogo, sSite, sTel2, sFax, 0);
						myProgressDialog.dismiss();

						uiThreadCallback.post(new Runnable() {
							public void run() {

								if (sResultat != null && !sResultat.equals("null")) {
									sResultat = sResultat.trim();
									// Any reply beginning with "ok" counts as success here; a
									// longer one such as "ok" plus extra text still succeeds but
									// makes dialog 444 show the fail_logo toast.
									if (sResultat.startsWith("ok")) {
										Utilisateur user = new Utilisateur();
										// Stores the registered email in preferences through
										// Utilisateur; the log line reads it back.
										user.saveMail(context, sEmail);
										Log.i("mail preferences", user.getMailFromPreference(InscriptionActivity.this));
										showMessage(444);
									} else if (sResultat.equals("email existant")) {
										showMessage(555);
									} else {
										showMessage(333);
									}
								} else {
									showMessage(333);
								}

							}
						});

					}
				};

				thread.start();
			} else {
				// Dialog 2220 shows errorMsg just like 222.
				showMessage(2220);
			}

		} else {
			showMessage(111);
		}
	}

	/**
	 * Same rules as validiteDonnesParticuliers (email, password plus confirmation, optional phone
	 * of at least 8 characters), plus a company name of at least 2 characters, so "A" fails and
	 * "AB" passes.
	 */
	public boolean validiteDonnesProfessionnel() {
		boolean valide = true;
		errorMsg = "";
		if (sEmail != null && sEmail.length() != 0) {
			if (sEmail.length() < 6 || !sEmail.contains("@") || !sEmail.contains(".")) {
				valide = false;
				editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += resource.getString(R.string.valide_email_error);
			} else {
				editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
			}
		} else {
			valide = false;
			editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += resource.getString(R.string.email_error);
		}
		if (sMdp != null && sMdp.length() != 0) {

			if (sMdp.length() < 4) {
				valide = false;
				editMdp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += resource.getString(R.string.password_error);
			} else {
				editMdp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
				if (!sMdp.equals(sMdp2)) {
					valide = false;
					editMdp2.setText("");
					editMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
					errorMsg += resource.getString(R.string.password2_error);
				} else {
					editMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
				}
			}
		} else {
			valide = false;
			editMdp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += resource.getString(R.string.empty_password_error);

		}
		if (sTel.length()> 0) {
			if (sTel.length() < 8) {
				valide = false;
				editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += getString(R.string.tel_size);
			} else {
				editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
			}
		}else{
			editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}
		
		if (sRaisonSociale != null && sRaisonSociale.length() >= 2) {
			editRaisonSociale.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		} else {
			valide = false;
			editRaisonSociale.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += resource.getString(R.string.rs_error);
		}

		return valide;
	}

	/**
	 * Returns null when external storage is not mounted, in which case the intent carries a null
	 * EXTRA_OUTPUT.
	 */
	private Uri getTempUri() {
		File tempFile = getTempFile();
		if (tempFile != null)
			return Uri.fromFile(getTempFile());
		else
			return null;
	}

	/**
	 * Creates an empty file named TEMP_PHOTO_FILE in the external storage root; an IOException is
	 * only logged and the File object is still returned.
	 */
	private File getTempFile() {
		File file = null;
		if (isSDCARDMounted()) {
			file = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.i("*IOException*", "getTempFile => " + e.getMessage());
			}
		}
		return file;
	}

	/**
	 * Builds a MyToast with the no_memory message when the state is anything other than
	 * MEDIA_MOUNTED.
	 */
	private boolean isSDCARDMounted() {
		boolean mounted = false;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
			mounted = true;
		else
			new MyToast(InscriptionActivity.this, getString(R.string.no_memory), Toast.LENGTH_SHORT);

		return mounted;
	}

	/**
	 * Compresses the already scaled logo as JPEG at quality 90 and returns it as Base64 text for
	 * the SOAP call.
	 */
	private String encodePhoto() {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		byte[] ba = bao.toByteArray();
		return Base64.encodeBytes(ba);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

			case 111:
				dialogPerso111 = new CustomDialog.Builder(this);
				dialogPerso111.setTitle(getString(R.string.internet_fail)).setMessage(getString(R.string.msg_internet_fail))
						.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();

							}
						});
				dialog = dialogPerso111.create();
				break;

			case 222:
				CustomDialog.Builder dialogPerso222 = new CustomDialog.Builder(this);
				dialogPerso222.setTitle(getString(R.string.bad_data))
						.setMessage(resource.getString(R.string.main_msg) + errorMsg)
						.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								errorMsg = null;
								dialog.dismiss();

							}
						});

				dialog = dialogPerso222.create();
				break;

			case 555:
				dialogPerso555 = new CustomDialog.Builder(this);
				dialogPerso555.setTitle("Inscription").setMessage(getString(R.string.exist_mail))
						.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								editEmail = (EditText) findViewById(R.id.editEmail);
								editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
								dialog.dismiss();

							}
						});
				dialog = dialogPerso555.create();
				break;

			case 1010:
				dialogPerso1010 = new CustomDialog.Builder(this);
				dialogPerso1010.setTitle("Logo de l'agence").setMessage(getString(R.string.choice_photo)).setPositiveButton("Album",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The name includes the current time in milliseconds, so each pick
								// gets a new temporary file.
								TEMP_PHOTO_FILE = "temp_logo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
								Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								photoPickerIntent.setType("image/*");
								// Requests a crop and JPEG output written to the temporary file;
								// the result returns to onActivityResult with request code 1010.
								photoPickerIntent.putExtra("crop", "true");
								photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
								photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
								startActivityForResult(photoPickerIntent, 1010);
							}

						}).setNegativeButton("Camera", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TEMP_PHOTO_FILE = "temp_logo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
						Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intentP.putExtra("crop", "true");
						intentP.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
						intentP.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

						startActivityForResult(intentP, 1010);
					}
				}).setCancelable(true);
				dialog = dialogPerso1010.create();
				break;
			case 333:
				dialogPerso333 = new CustomDialog.Builder(this);
				dialogPerso333.setTitle("Inscription").setMessage(getString(R.string.subscribe_problem))
						.setPositiveButton(getString(R.string.retry), new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Retry re-reads and re-validates the form from scratch rather
								// than resending the previous values.
								if (isProfessionnel) {
									verifierInscriptionProfessionnel();
								} else {
									verifierInscriptionParticulier();
								}
							}
						}).setNegativeButton("Annuler", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

				dialog = dialogPerso333.create();
				break;

			case 2220:
				dialogPerso2220 = new CustomDialog.Builder(this);
				dialogPerso2220.setTitle(getString(R.string.bad_data))
				.setMessage(resource.getString(R.string.main_msg) + errorMsg)
				.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		dialog = dialogPerso2220.create();
		break;
				
			case 444:
				dialogPerso444 = new CustomDialog.Builder(this);
				dialogPerso444.setTitle("Inscription").setMessage(getString(R.string.subscribe_succes))
						.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// A reply other than exactly "ok" and longer than 2 characters,
								// e.g. "ok:x" (4), adds the fail_logo toast before closing; the
								// private flow only reaches here with exactly "ok".
								if (!sResultat.equals("ok") && sResultat.length() > 2) {
									new MyToast(InscriptionActivity.this, getString(R.string.fail_logo), Toast.LENGTH_SHORT);
								}
								finish();

							}
						});
				dialog = dialogPerso444.create();
				break;

		}
		return dialog;
	}

	/**
	 * Writes the shared static flag; only the CONNECTED state counts, so a network that is still
	 * connecting is treated as offline.
	 */
	public void verifierConnexion() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			SplashLogement.connected = true;
		} else {
			SplashLogement.connected = false;
		}
	}

	/**
	 * MD5 of the password bytes in the platform default charset, returned as lowercase hex, or
	 * null if MD5 is unavailable.
	 */
	private String hashMd5(String pwd) {
		String pwd2 = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(pwd.getBytes());
			// BigInteger(1, ...) reads the digest as positive, and %032x pads to 32 digits so
			// leading zero bytes survive, e.g. a digest starting 0x0a yields "0a...".
			pwd2 = String.format("%032x", new BigInteger(1, m.digest()));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pwd2;
	}

	private void playSound(int count) {
		// Caps the play count at one: 5 gives 1 play, 0 gives none.
		int sounds = Math.min(1, Math.abs(count));

		for (int i = 0; i < sounds; i++)
			soundPool.play(clickSoundId, 0.03f, 0.03f, 0, 0, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view named "Inscription" every time the activity returns to the
		// foreground.
		AccueilLogementActivity.sendAndSaveViewAnalytics(this,"Inscription");
	}
	
	/**
	 * Builds a new dialog on every call and shows it immediately, unlike the cached dialogs of
	 * onCreateDialog; the registration flows call it on the UI thread.
	 */
	public void showMessage( int id){
		Dialog dialog = null;
		switch (id) {

		case 111:
			dialogPerso111 = new CustomDialog.Builder(this);
			dialogPerso111.setTitle(getString(R.string.internet_fail)).setMessage(getString(R.string.msg_internet_fail))
					.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}
					});
			dialog = dialogPerso111.create();
			break;

		case 222:
			dialogPerso222 = new CustomDialog.Builder(this);
			dialogPerso222.setTitle(getString(R.string.bad_data))
					.setMessage(resource.getString(R.string.main_msg) + errorMsg)
					.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							errorMsg = null;
							dialog.dismiss();

						}
					});

			dialog = dialogPerso222.create();
			break;


		case 333:
			dialogPerso333 = new CustomDialog.Builder(this);
			dialogPerso333.setTitle("Inscription").setMessage(getString(R.string.subscribe_problem)).setPositiveButton(
					getString(R.string.retry),

					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isProfessionnel) {
								verifierInscriptionProfessionnel();
							} else {
								verifierInscriptionParticulier();
							}

						}
					}).setNegativeButton("Annuler", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});

			dialog = dialogPerso333.create();
			break;

		case 555:
			dialogPerso555 = new CustomDialog.Builder(this);
			dialogPerso555.setTitle("Inscription").setMessage(getString(R.string.exist_mail)).setPositiveButton("OK",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Marks the email field red so the user sees which input the server
							// refused.
							editEmail = (EditText) findViewById(R.id.editEmail);
							editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
							dialog.dismiss();

						}
					});

			dialog = dialogPerso555.create();
			break;
			
		case 2220:
			dialogPerso2220 = new CustomDialog.Builder(this);
			dialogPerso2220.setTitle(getString(R.string.bad_data))
			.setMessage(resource.getString(R.string.main_msg) + errorMsg)
			.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}
			});

			dialog = dialogPerso2220.create();
	       break;
			

		case 444:
			dialogPerso444 = new CustomDialog.Builder(this);
			dialogPerso444.setTitle("Inscription").setMessage(getString(R.string.subscribe_succes)).setPositiveButton("OK",
					new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (!sResultat.equals("ok") && sResultat.length() > 2) {
								new MyToast(InscriptionActivity.this, getString(R.string.fail_logo), Toast.LENGTH_SHORT);
							}
							finish();

						}
					});

			dialog = dialogPerso444.create();
			break;

		case 1010:
			dialogPerso1010 = new CustomDialog.Builder(this);
			dialogPerso1010.setTitle("Logo de l'agence").setMessage(getString(R.string.choice_photo)).setPositiveButton(
					"Album",

					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							TEMP_PHOTO_FILE = "temp_logo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
							Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							photoPickerIntent.setType("image/*");
							photoPickerIntent.putExtra("crop", "true");
							photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
							photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
							startActivityForResult(photoPickerIntent, 1010);

						}
					}).setNegativeButton("Camera", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					TEMP_PHOTO_FILE = "temp_logo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
					Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentP.putExtra("crop", "true");
					intentP.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
					intentP.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					startActivityForResult(intentP, 1010);

				}
			}).setCancelable(true);

			dialog = dialogPerso1010.create();
			break;

		}
		
		dialog.show();
	}
	
	
/**
 * Needs the adview from the layout, so it must run after setContentView, as onCreate does.
 */
private void loadMoPubAd() {
		
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
	    moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// The sound pool exists only in private mode, hence the null check before release.
		moPubView.destroy();
		if (soundPool != null) soundPool.release();
		super.onDestroy();
	}

}
