/*
 * Lets the user edit one of their own property listings and send the changes to a SOAP web
 * service. onCreate takes the listing from ProfilLogementActivity.listAnnoncesPerso by the
 * "position" extra. afficherDetailsAnnonce then copies its values into text boxes, check boxes and
 * the wheel indices kept in the save* fields. Wheel dialogs, the map screen and the photo screen
 * change those indices, the coordinates and the bitmaps. On Valider, donneesValides turns the form
 * into the fields that ClientSoap.editerAnnonce sends on a worker thread, and the reply selects a
 * success or a retry dialog; lists of choices come from static lists in SplashLogement shared with
 * other screens.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.gouv_del_loc.DelWheelAdapter;
import com.seldania.gouv_del_loc.Delegue;
import com.seldania.gouv_del_loc.GouvWheelAdapter;
import com.seldania.gouv_del_loc.Gouvernorat;
import com.seldania.gouv_del_loc.Ville;
import com.seldania.object.Annonce;
import com.seldania.object.Base64;
import com.seldania.object.BitmapManager;
import com.seldania.object.Proprietes;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.toast.MyToast;
import com.seldania.widget.wheelview.ArrayWheelAdapter;
import com.seldania.widget.wheelview.OnWheelChangedListener;
import com.seldania.widget.wheelview.OnWheelScrollListener;
import com.seldania.widget.wheelview.WheelView;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Managed dialogs are keyed by showDialog ids: 111 no connection, 222 location, 333 property type,
 * 444 rooms, 555 success, 666 failure, 777 condition, 888 floor; 999 goes through showMessage
 * instead.
 */
public class EditAnnonceActivity extends Activity implements View.OnClickListener {

	private WheelView wheelGouv;
	private WheelView wheelDel;
	/** The délégation wheel that already has its click listener. */
	private WheelView wheelDelEcoute;
	private WheelView wheelTypeBien;
	private WheelView wheelEtat;
	private WheelView wheelNumeroEtage;
	private WheelView wheelPieces;

	private LinearLayout layoutGouvDelLoc;

	private CustomDialog.Builder dialogPerso111;
	private CustomDialog.Builder dialogPerso222;
	private CustomDialog.Builder dialogPerso333;
	private CustomDialog.Builder dialogPerso444;
	private CustomDialog.Builder dialogPerso555;
	private CustomDialog.Builder dialogPerso666;
	private CustomDialog.Builder dialogPerso777;
	private CustomDialog.Builder dialogPerso888;
	private CustomDialog.Builder dialogPerso999;

	private Button btnVente;
	private Button btnLocation;

	private EditText editTitre;
	private EditText editDescription;
	private EditText editSurface;

	private EditText editPrix;
	private EditText editEmail;
	private EditText editPseudo;
	private EditText editTel;
	private EditText editAdresse;

	/**
	 * Index into SplashLogement.arrayTypeAnnonce, not an id: the Vente button sets 1 and the
	 * Location button 2, and donneesValides reads the id at that index.
	 */
	private int xType = 1;
	/**
	 * Wheel indices confirmed with OK in the matching dialogs; index 0 is the first entry, which
	 * donneesValides treats as nothing chosen and sends as -1.
	 */
	private int saveTypeBien = 0;
	private int saveEtat = 0;
	private int saveNumeroEtage = 0;

	/**
	 * The index equals the number of rooms, so index 4 is "4 pièces" and sends piece 4, while
	 * index 0 sends -1.
	 */
	private String[] sPieces = { "Indifférent", "1 pièce", "2 pièces",
			"3 pièces", "4 pièces", "5 pièces", "6 pièces", "7 pièces",
			"8 pièces", "9 pièces", "10 pièces", "11 pièces", "12 pièces",
			"13 pièces", "14 pièces", "15 pièces", "16 pièces", "17 pièces",
			"18 pièces", "19 pièces", "20 pièces" };
	private int savePieces = 0;

	/**
	 * True while the gouvernorat wheel is being dragged, so the délégation list is rebuilt once
	 * when scrolling ends instead of for each item passed.
	 */
	private boolean scrolling = false;
	private int currentIndexGouv;
	/**
	 * Indices into SplashLogement.arrayGouvDelLoc, into that gouvernorat's délégation list and
	 * into that délégation's localité list; each only has meaning together with the ones before
	 * it.
	 */
	private int saveGouv = 0;
	private int saveDel = 0;
	private int saveLoc = 0;
	final Handler uiThreadCallback = new Handler();

	/**
	 * 1 when the listing has at least one photo, either from the server photo names at load or
	 * from bitmaps returned by the photo screen.
	 */
	private int avec_ph = 0;
	private int surface = 0;
	/**
	 * Values sent to the server, rebuilt by donneesValides; -1 means no choice for piece and for
	 * every id.
	 */
	private int piece = -1;
	private int prix = 0;
	/**
	 * Start from the listing's stored coordinates and are replaced only when the map screen
	 * returns a chosen position.
	 */
	private double lat = 0.0;
	private double _long = 0.0;
	private int id_etat = -1;
	private int id_num_etage = -1;
	private int id_ty_bien = -1;
	private int id_ty_ann = -1;
	private int id_gov = -1;
	private int id_delg = -1;
	private int id_loc = -1;

	/**
	 * Photos returned by PhotosActivity, passed back to it each time it opens so earlier picks are
	 * shown again.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	private Bitmap bitmap6;

	/**
	 * Per-slot integers returned by PhotosActivity and forwarded unchanged to the web service
	 * along with the photos.
	 */
	private int image1_modif = 0;
	private int image2_modif = 0;
	private int image3_modif = 0;
	private int image4_modif = 0;
	private int image5_modif = 0;
	private int image6_modif = 0;

	/**
	 * The same object held in ProfilLogementActivity.listAnnoncesPerso; this screen reads it and
	 * does not write the edited values into it.
	 */
	private Annonce ann;

	private MoPubView moPubView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before loadMoPubAd and afficherDetailsAnnonce, which both look
		// up views in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publier);

		loadMoPubAd();

		Bundle bundle = getIntent().getExtras();
		// The extra is an index into the static list filled by the profile screen; the listing
		// itself is not carried in the intent.
		int position = bundle.getInt("position");
		ann = ProfilLogementActivity.listAnnoncesPerso.get(position);

		// //////////////// Creating the sounds pool /////////////////
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
		// The pool must exist before any wheel or check box listener can call playSound.
		clickSoundId = soundPool.load(this, R.raw.click_sound, 1);

		// The Réinitialiser button only closes the screen here (see onClick), so it gets the
		// cancel look.
		Button btnReinitialiser = (Button) findViewById(R.id.btnReinitialiser);
		btnReinitialiser.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bt_annuler_select));
		btnReinitialiser.setOnClickListener(this);

		Button btnValider = (Button) findViewById(R.id.btnValider);
		btnValider.setOnClickListener(this);

		afficherDetailsAnnonce();
	}

	/**
	 * Fills every control from ann without playing sounds, because each check box gets its state
	 * before its listener is attached. Text fields skip values that are null or the literal string
	 * "null". Numbers are shown only when in range: price from 0, surface from 1.
	 */
	private void afficherDetailsAnnonce() {

		editTitre = (EditText) findViewById(R.id.editTitre);
		if (ann.getTitre() != null && !ann.getTitre().equals("null"))
			editTitre.setText(ann.getTitre() + "");

		editDescription = (EditText) findViewById(R.id.editDescription);
		if (ann.getDescription() != null
				&& !ann.getDescription().equals("null"))
			editDescription.setText(ann.getDescription() + "");

		editPrix = (EditText) findViewById(R.id.editPrix);
		if (ann.getPrix() >= 0)
			editPrix.setText(ann.getPrix() + "");

		editSurface = (EditText) findViewById(R.id.editSurface);
		if (ann.getSurface() > 0)
			editSurface.setText(ann.getSurface() + "");

		editEmail = (EditText) findViewById(R.id.editEmail);
		if (ann.getEmail() != null && !ann.getEmail().equals("null"))
			editEmail.setText(ann.getEmail() + "");

		editPseudo = (EditText) findViewById(R.id.editPseudo);
		if (ann.getPseudo() != null && !ann.getPseudo().equals("null"))
			editPseudo.setText(ann.getPseudo() + "");

		editTel = (EditText) findViewById(R.id.editTel);
		if (ann.getTel() != null && !ann.getTel().equals("null"))
			editTel.setText(ann.getTel() + "");

		editAdresse = (EditText) findViewById(R.id.editAdresse);
		if (ann.getAdresse() != null && !ann.getAdresse().equals("null"))
			editAdresse.setText(ann.getAdresse() + "");

		checkVisibiliteTel = (CheckBox) findViewById(R.id.checkVisibiliteTel);
		if (ann.isVisibilite_tel())
			checkVisibiliteTel.setChecked(true);
		else
			checkVisibiliteTel.setChecked(false);
		checkVisibiliteTel
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						playSound(5);
					}
				});

		btnVente = (Button) findViewById(R.id.btnVente);
		btnVente.setOnClickListener(this);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(this);

		// The listing counts as a sale only when its type id equals the id at index 1 of
		// arrayTypeAnnonce; any other id selects Location and index 2.
		if (ann.getId_type_annonce() == SplashLogement.arrayTypeAnnonce.get(1)
				.getId()) {
			xType = 1;
			btnVente.setSelected(true);
			btnLocation.setSelected(false);
		} else {
			xType = 2;
			btnLocation.setSelected(true);
			btnVente.setSelected(false);
		}

		// Positions are looked up in order, gouvernorat then délégation then localité, because
		// getPositionDel reads saveGouv and getPositionLoc reads both saveGouv and saveDel. The
		// label joins the names found with " - ", so a listing with only two levels shows two
		// names.
		if (ann.getId_gouvernorat() > 0) {
			saveGouv = getPositionGouv();
			String s = ann.getNom_gouvernorat();

			if (ann.getId_delegation() > 0) {
				saveDel = getPositionDel();
				s += " - " + ann.getNom_delegation();

				if (ann.getId_localite() > 0) {
					saveLoc = getPositionLoc();
					s += " - " + ann.getNom_localite();
				}
			}
			TextView txt = (TextView) findViewById(R.id.txtLocalisation);
			txt.setText(s);
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutLocalisation);
		layout.setOnClickListener(this);

		// getPositionProprietes maps the stored id to a wheel index; the label shown comes from
		// the listing, not from the list.
		if (ann.getId_type_bien() > 0) {
			saveTypeBien = getPositionProprietes(SplashLogement.arrayTypeBien,
					ann.getId_type_bien());
			TextView txt = (TextView) findViewById(R.id.txtTypeBien);
			txt.setText(ann.getLabel_type_bien());
		}
		LinearLayout layoutTypeBien = (LinearLayout) findViewById(R.id.layoutTypeBien);
		layoutTypeBien.setOnClickListener(this);

		if (ann.getNb_piece() > 0) {
			// The stored count is used directly as the rooms wheel index; the label shows the bare
			// number, for example "3", while the dialog later writes "3 pièces".
			savePieces = ann.getNb_piece();
			TextView txt = (TextView) findViewById(R.id.txtPieces);
			txt.setText(ann.getNb_piece() + "");
		}
		LinearLayout layoutPieces = (LinearLayout) findViewById(R.id.layoutPieces);
		layoutPieces.setOnClickListener(this);

		// Coordinates are kept even when not shown, so the map screen opens on them. They are
		// printed only when both exceed 1; for example 36.8 and 10.18 give "Latitude:36.80000" and
		// "Longitude:10.18000" on two lines.
		lat = ann.getLatitude();
		_long = ann.getLongitude();
		if (ann.getLatitude() > 1 && ann.getLongitude() > 1) {
			TextView txt = (TextView) findViewById(R.id.txtGeolocalisation);
			String s = String.format("Latitude:%02.5f\nLongitude:%02.5f",
					ann.getLatitude(), ann.getLongitude());
			txt.setText(s);
		}
		LinearLayout layoutGeolocalisation = (LinearLayout) findViewById(R.id.layoutGeolocalisation);
		layoutGeolocalisation.setOnClickListener(this);

		// The count shown is the number of server photo names, not of bitmaps; the bitmaps stay
		// null until the photo screen returns.
		if (ann.isAvecPhoto() && ann.getPhotos() != null
				&& ann.getPhotos().length > 0) {
			avec_ph = 1;
			TextView txt = (TextView) findViewById(R.id.txtPhoto);
			txt.setText(ann.getPhotos().length + " photos");
		}
		LinearLayout layoutPhoto = (LinearLayout) findViewById(R.id.layoutPhoto);
		layoutPhoto.setOnClickListener(this);

		if (ann.getId_etat() > 0) {
			saveEtat = getPositionProprietes(SplashLogement.arrayEtat,
					ann.getId_etat());
			TextView txt = (TextView) findViewById(R.id.txtEtat);
			txt.setText(ann.getLabel_etat());
		}
		LinearLayout layoutEtat = (LinearLayout) findViewById(R.id.layoutEtat);
		layoutEtat.setOnClickListener(this);

		if (ann.getId_num_etage() > 0) {
			saveNumeroEtage = getPositionProprietes(
					SplashLogement.arrayNumeroEtage, ann.getId_num_etage());
			TextView txt = (TextView) findViewById(R.id.txtNumeroEtage);
			txt.setText(ann.getLabel_num_etage());
		}
		LinearLayout layoutNumeroEtage = (LinearLayout) findViewById(R.id.layoutNumeroEtage);
		layoutNumeroEtage.setOnClickListener(this);

		// One local variable is reused for each amenity box; donneesValides finds them again by id
		// rather than through fields.
		CheckBox check = (CheckBox) findViewById(R.id.checkAscenseur);
		if (ann.isAscenseur())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkGarage);
		if (ann.isGarage_parking())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkHandicape);
		if (ann.isAcces_handicape())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkCuisine);
		if (ann.isCuisine_equipee())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkMeuble);
		if (ann.isMeuble())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkCave);
		if (ann.isCave_sous_sol())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkJardin);
		if (ann.isJardin())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});

		check = (CheckBox) findViewById(R.id.checkSalon);
		if (ann.isSalon())
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				playSound(5);
			}
		});
	}

	/**
	 * Linear search returning the index of the first entry with the given id, or 0 when none
	 * matches. An unknown id therefore falls back to the first entry, which the rest of the code
	 * reads as nothing chosen. Example: ids [0, 3, 7] with id 7 give 2.
	 */
	private int getPositionProprietes(ArrayList<Proprietes> arrayProp, int id) {
		int pos = 0;
		boolean trouvee = false;
		for (int i = 0; i < arrayProp.size() && !trouvee; i++) {
			if ((arrayProp.get(i).getId()) == id) {
				trouvee = true;
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * Same search on arrayGouvDelLoc by the listing's gouvernorat id, giving 0 when it is not
	 * found.
	 */
	private int getPositionGouv() {
		int pos = 0;
		boolean trouvee = false;
		for (int i = 0; i < SplashLogement.arrayGouvDelLoc.size()
				&& !trouvee; i++) {
			if ((SplashLogement.arrayGouvDelLoc.get(i).getGid()) == ann
					.getId_gouvernorat()) {
				trouvee = true;
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * Searches the délégation list of the gouvernorat at saveGouv, so saveGouv must already be
	 * set.
	 */
	private int getPositionDel() {
		int pos = 0;
		boolean trouvee = false;
		for (int i = 0; i < SplashLogement.arrayGouvDelLoc.get(saveGouv)
				.getTdelegue().size()
				&& !trouvee; i++) {
			if ((SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue()
					.get(i).getDid()) == ann.getId_delegation()) {
				trouvee = true;
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * Searches the localités of the délégation at saveGouv and saveDel, so both must be set first.
	 */
	private int getPositionLoc() {
		int pos = 0;
		boolean trouvee = false;
		for (int i = 0; i < SplashLogement.arrayGouvDelLoc.get(saveGouv)
				.getTdelegue().get(saveDel).getTVille().size()
				&& !trouvee; i++) {
			if ((SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue()
					.get(saveDel).getTVille().get(i).getVid()) == ann
					.getId_localite()) {
				trouvee = true;
				pos = i;
			}
		}
		return pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The xType values here must match the indices into arrayTypeAnnonce used at load and in
		// donneesValides.
		case R.id.btnVente:
			btnVente.setSelected(true);
			btnLocation.setSelected(false);
			xType = 1;
			break;
		case R.id.btnLocation:
			btnLocation.setSelected(true);
			btnVente.setSelected(false);
			xType = 2;
			break;
		case R.id.layoutTypeBien:
			// showDialog builds each dialog through onCreateDialog only the first time and then
			// shows the same instance, so its wheel keeps its last position.
			showDialog(333);
			break;
		case R.id.layoutPieces:
			showDialog(444);
			break;
		case R.id.layoutEtat:
			showDialog(777);
			break;
		case R.id.layoutNumeroEtage:
			showDialog(888);
			break;
		case R.id.layoutLocalisation:
			showDialog(222);
			break;
		case R.id.btnReinitialiser:
			// Leaves without saving, and no result code is set.
			finish();
			break;
		case R.id.btnValider:
			validerEdit();
			break;
		case R.id.layoutGeolocalisation:
			// Request 159 is answered in onActivityResult with result code 951.
			Intent intent = new Intent(this, GoogleMapsPublier.class);
			intent.putExtra("valeurLatitude", lat);
			intent.putExtra("valeurLongitude", _long);
			startActivityForResult(intent, 159);
			break;
		case R.id.layoutPhoto:
			// Sends the current bitmaps, the server photo names and the per-slot flags, with
			// "provenance" set to "editer"; null bitmaps go in as null extras. Request 357 is
			// answered with result code 753.
			Intent intent2 = new Intent(this, PhotosActivity.class);
			if (intent2.hasExtra("bitmap1"))
				intent2.removeExtra("bitmap1");
			intent2.putExtra("bitmap1", bitmap1);
			if (intent2.hasExtra("bitmap2"))
				intent2.removeExtra("bitmap2");
			intent2.putExtra("bitmap2", bitmap2);
			if (intent2.hasExtra("bitmap3"))
				intent2.removeExtra("bitmap3");
			intent2.putExtra("bitmap3", bitmap3);
			if (intent2.hasExtra("bitmap4"))
				intent2.removeExtra("bitmap4");
			intent2.putExtra("bitmap4", bitmap4);
			if (intent2.hasExtra("bitmap5"))
				intent2.removeExtra("bitmap5");
			intent2.putExtra("bitmap5", bitmap5);
			if (intent2.hasExtra("bitmap6"))
				intent2.removeExtra("bitmap6");
			intent2.putExtra("bitmap6", bitmap6);
			intent2.putExtra("provenance", "editer");
			intent2.putExtra("sPhotos", ann.getPhotos());
			if (intent2.hasExtra("image1_modif"))
				intent2.removeExtra("image1_modif");
			intent2.putExtra("image1_modif", image1_modif);
			if (intent2.hasExtra("image2_modif"))
				intent2.removeExtra("image2_modif");
			intent2.putExtra("image2_modif", image2_modif);
			if (intent2.hasExtra("image3_modif"))
				intent2.removeExtra("image3_modif");
			intent2.putExtra("image3_modif", image3_modif);
			if (intent2.hasExtra("image4_modif"))
				intent2.removeExtra("image4_modif");
			intent2.putExtra("image4_modif", image4_modif);
			if (intent2.hasExtra("image5_modif"))
				intent2.removeExtra("image5_modif");
			intent2.putExtra("image5_modif", image5_modif);
			if (intent2.hasExtra("image6_modif"))
				intent2.removeExtra("image6_modif");
			intent2.putExtra("image6_modif", image6_modif);
			startActivityForResult(intent2, 357);
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {

		case 111:
			dialogPerso111 = new CustomDialog.Builder(this);
			dialogPerso111.setTitle("Problème de connexion")
					.setMessage("Veuillez vérifier votre connexion Internet.")
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog = dialogPerso111.create();
			break;

		case 222:
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The location dialog's layout holds two wheels, gouvernorat and délégation; no
			// localité wheel is built here.
			layoutGouvDelLoc = (LinearLayout) inflater.inflate(
					R.layout.gouv_del_loc, null);

			wheelGouv = (WheelView) layoutGouvDelLoc
					.findViewById(R.id.wheelGouv);
			wheelGouv.setVisibleItems(3);
			wheelGouv.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth - 40,
					SplashLogement.mScreenHeight / 5));
			wheelDel = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelDel);
			wheelDel.setVisibleItems(3);
			wheelDel.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth - 40,
					SplashLogement.mScreenHeight / 5));

			GouvWheelAdapter adapterGouv = new GouvWheelAdapter(this,
					SplashLogement.arrayGouvDelLoc);
			adapterGouv.setTextSize(15);
			adapterGouv.setTextColor(Color.argb(255, 13, 95, 131));
			wheelGouv.setViewAdapter(adapterGouv);
			wheelGouv.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// While a drag is in progress the délégation list is left alone;
					// onScrollingFinished rebuilds it with the final gouvernorat.
					playSound(newValue);
					if (!scrolling)
						updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc,
								newValue);
				}
			});
			wheelGouv.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Clears the flag first, then fills the délégation wheel once for the
					// gouvernorat where the drag stopped.
					scrolling = false;
					updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc,
							wheelGouv.getCurrentItem());
				}
			});

			// Moving to item 1 before saveGouv makes the index change at least once whatever
			// saveGouv is, and that change is what the changing listener reacts to when it fills
			// the délégation wheel.
			wheelGouv.setCurrentItem(1);
			wheelGouv.setCurrentItem(saveGouv);

			dialogPerso222 = new CustomDialog.Builder(this);
			dialogPerso222
					.setTitle("Choisir une localisation")
					.setContentView(layoutGouvDelLoc)
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Only gouvernorat and délégation can be picked here. saveLoc keeps
							// the index found when the annonce was loaded while they stay the same.
							if (saveGouv != wheelGouv.getCurrentItem() || saveDel != wheelDel.getCurrentItem())
								saveLoc = 0;
							saveGouv = wheelGouv.getCurrentItem();
							saveDel = wheelDel.getCurrentItem();
							dialog.dismiss();
							TextView txt = (TextView) findViewById(R.id.txtLocalisation);
							// The label shows only names whose index is above 0: gouvernorat index
							// 0 gives an empty label, and délégation index 0 leaves just the
							// gouvernorat name.
							String s = "";
							if (saveGouv > 0) {
								if (SplashLogement.arrayGouvDelLoc
										.get(saveGouv).getGname() != null) {
									s = SplashLogement.arrayGouvDelLoc.get(
											saveGouv).getGname();
									if (saveDel > 0) {
										if (SplashLogement.arrayGouvDelLoc
												.get(saveGouv).getTdelegue()
												.get(saveDel).getDname() != null) {
											s += " - "
													+ SplashLogement.arrayGouvDelLoc
															.get(saveGouv)
															.getTdelegue()
															.get(saveDel)
															.getDname();
										}
									}
								}
							}
							txt.setText(s);
						}
					})
					.setNegativeButton("Annuler", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Puts the wheels back on the last confirmed indices so the kept
							// dialog shows them the next time it opens.
							if (saveGouv >= 0) {
								wheelGouv.setCurrentItem(saveGouv);
								wheelDel.setCurrentItem(saveDel);
							} else {
								wheelGouv.setCurrentItem(0);
								wheelDel.setCurrentItem(0);
							}
							dialog.dismiss();
						}
					});
			dialog = dialogPerso222.create();
			break;

		case 333:
			// With no list loaded, a one-entry list holding "Indifférent" with id 0 is stored in
			// the shared static field, so the wheel has an item and index 0 still means nothing
			// chosen.
			if (SplashLogement.arrayTypeBien == null
					|| (SplashLogement.arrayTypeBien != null && SplashLogement.arrayTypeBien
							.size() == 0)) {
				Proprietes p = new Proprietes();
				p.setId(0);
				p.setLabel("Indifférent");
				SplashLogement.arrayTypeBien = new ArrayList<Proprietes>();
				SplashLogement.arrayTypeBien.add(p);
			}

			wheelTypeBien = new WheelView(this);
			wheelTypeBien.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth - 40,
					SplashLogement.mScreenHeight / 4));
			PropWheelAdapter adapterTypeBien = new PropWheelAdapter(this,
					SplashLogement.arrayTypeBien);
			adapterTypeBien.setTextSize(15);
			adapterTypeBien.setTextColor(Color.argb(255, 13, 95, 131));
			wheelTypeBien.setViewAdapter(adapterTypeBien);
			wheelTypeBien.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					playSound(newValue);
				}
			});
			// Starts on the index found at load or confirmed earlier.
			wheelTypeBien.setCurrentItem(saveTypeBien);
			dialogPerso333 = new CustomDialog.Builder(this);
			dialogPerso333
					.setTitle("Choisir le type de bien")
					.setContentView(wheelTypeBien)
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							saveTypeBien = wheelTypeBien.getCurrentItem();
							dialog.dismiss();
							TextView txt = (TextView) findViewById(R.id.txtTypeBien);
							String s = "";
							// Index 0 clears the label, which matches the -1 that donneesValides
							// sends for it.
							if (saveTypeBien > 0) {
								if (SplashLogement.arrayTypeBien
										.get(saveTypeBien).getLabel() != null)
									s = SplashLogement.arrayTypeBien.get(
											saveTypeBien).getLabel();
							}
							txt.setText(s);
						}
					})
					.setNegativeButton("Annuler", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (saveTypeBien >= 0)
								wheelTypeBien.setCurrentItem(saveTypeBien);
							else
								wheelTypeBien.setCurrentItem(0);
							dialog.dismiss();
						}
					});
			dialog = dialogPerso333.create();
			break;

		case 444:
			wheelPieces = new WheelView(this);
			wheelPieces.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth - 40,
					SplashLogement.mScreenHeight / 4));
			ArrayWheelAdapter<String> adapterPieces = new ArrayWheelAdapter<String>(
					this, sPieces);
			adapterPieces.setTextSize(15);
			adapterPieces.setTextColor(Color.argb(255, 13, 95, 131));
			wheelPieces.setViewAdapter(adapterPieces);
			wheelPieces.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					playSound(newValue);
				}
			});
			wheelPieces.setCurrentItem(savePieces);
			dialogPerso444 = new CustomDialog.Builder(this);
			dialogPerso444
					.setTitle("Choisir le nombre de pièces")
					.setContentView(wheelPieces)
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							savePieces = wheelPieces.getCurrentItem();
							dialog.dismiss();
							TextView txt = (TextView) findViewById(R.id.txtPieces);
							String s = "";
							if (savePieces > 0) {
								if (sPieces[savePieces] != null)
									s = sPieces[savePieces];
							}
							txt.setText(s);
						}
					})
					.setNegativeButton("Annuler", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (savePieces >= 0)
								wheelPieces.setCurrentItem(savePieces);
							else
								wheelPieces.setCurrentItem(0);
							dialog.dismiss();
						}
					});
			dialog = dialogPerso444.create();
			break;

		case 555:
			dialogPerso555 = new CustomDialog.Builder(this);
			dialogPerso555
					.setTitle("Modifier annonce")
					.setMessage(
							"Votre annonce a été modifiée avec succès.")
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// A reply reaches this dialog only when it starts with "ok". If it has
							// more text, so is longer than 2 characters, a toast says some photos
							// were not saved; "ok" alone shows no toast.
							if (!sResultat.equals("ok")
									&& sResultat.length() > 2)
								new MyToast(EditAnnonceActivity.this,
										"Désolé, une ou plusieurs photos n'ont pas pu être sauvegardé.",
										Toast.LENGTH_SHORT);
							// Result code 838 goes back to the calling screen with the intent that
							// opened this one.
							setResult(838, getIntent());
							finish();
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					});
			dialog = dialogPerso555.create();
			break;

		case 666:
			dialogPerso666 = new CustomDialog.Builder(this);
			dialogPerso666
					.setTitle("Modifier annonce")
					.setMessage(
							"Un problème est survenu lors de la modification de votre annonce, veuillez réessayer.")
					.setPositiveButton("Réessayer", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Runs the whole save again with the current form, including the
							// connection check and validation.
							validerEdit();
						}
					})
					.setNegativeButton("Annuler", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog = dialogPerso666.create();
			break;

		case 777:
			// Same fallback as for the property type, applied to the shared condition list.
			if (SplashLogement.arrayEtat == null
					|| (SplashLogement.arrayEtat != null && SplashLogement.arrayEtat
							.size() == 0)) {
				Proprietes p = new Proprietes();
				p.setId(0);
				p.setLabel("Indifférent");
				SplashLogement.arrayEtat = new ArrayList<Proprietes>();
				SplashLogement.arrayEtat.add(p);
			}

			wheelEtat = new WheelView(this);
			wheelEtat.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth - 40,
					SplashLogement.mScreenHeight / 4));
			PropWheelAdapter adapterEtat = new PropWheelAdapter(this,
					SplashLogement.arrayEtat);
			adapterEtat.setTextSize(15);
			adapterEtat.setTextColor(Color.argb(255, 13, 95, 131));
			wheelEtat.setViewAdapter(adapterEtat);
			wheelEtat.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					playSound(newValue);

				}
			});
			wheelEtat.setCurrentItem(saveEtat);
			dialogPerso777 = new CustomDialog.Builder(this);
			dialogPerso777
					.setTitle("Choisir l'état du bien")
					.setContentView(wheelEtat)
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							saveEtat = wheelEtat.getCurrentItem();
							dialog.dismiss();
							TextView txt = (TextView) findViewById(R.id.txtEtat);
							String s = "";
							if (saveEtat > 0) {
								if (SplashLogement.arrayEtat.get(saveEtat)
										.getLabel() != null)
									s = SplashLogement.arrayEtat.get(saveEtat)
											.getLabel();
							}
							txt.setText(s);
						}
					})
					.setNegativeButton("Annuler", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (saveEtat >= 0)
								wheelEtat.setCurrentItem(saveEtat);
							else
								wheelEtat.setCurrentItem(0);
							dialog.dismiss();
						}
					});
			dialog = dialogPerso777.create();
			break;

		case 888:
			// Same fallback, applied to the shared floor list.
			if (SplashLogement.arrayNumeroEtage == null
					|| (SplashLogement.arrayNumeroEtage != null && SplashLogement.arrayNumeroEtage
							.size() == 0)) {
				Proprietes p = new Proprietes();
				p.setId(0);
				p.setLabel("Indifférent");
				SplashLogement.arrayNumeroEtage = new ArrayList<Proprietes>();
				SplashLogement.arrayNumeroEtage.add(p);
			}

			wheelNumeroEtage = new WheelView(this);
			wheelNumeroEtage.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth - 40,
					SplashLogement.mScreenHeight / 4));
			PropWheelAdapter adapterNumeroEtage = new PropWheelAdapter(this,
					SplashLogement.arrayNumeroEtage);
			adapterNumeroEtage.setTextSize(15);
			adapterNumeroEtage.setTextColor(Color.argb(255, 13, 95, 131));
			wheelNumeroEtage.setViewAdapter(adapterNumeroEtage);
			wheelNumeroEtage.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					playSound(newValue);
				}
			});
			wheelNumeroEtage.setCurrentItem(saveNumeroEtage);
			dialogPerso888 = new CustomDialog.Builder(this);
			dialogPerso888
					.setTitle("Choisir le numéro d'étage")
					.setContentView(wheelNumeroEtage)
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							saveNumeroEtage = wheelNumeroEtage
									.getCurrentItem();
							dialog.dismiss();
							TextView txt = (TextView) findViewById(R.id.txtNumeroEtage);
							String s = "";
							if (saveNumeroEtage > 0) {
								if (SplashLogement.arrayNumeroEtage.get(
										saveNumeroEtage).getLabel() != null)
									s = SplashLogement.arrayNumeroEtage
											.get(saveNumeroEtage).getLabel();
							}
							txt.setText(s);
						}
					})
					.setNegativeButton("Annuler", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (saveNumeroEtage >= 0)
								wheelNumeroEtage.setCurrentItem(saveNumeroEtage);
							else
								wheelNumeroEtage.setCurrentItem(0);
							dialog.dismiss();
						}
					});
			dialog = dialogPerso888.create();
			break;
		}
		return dialog;
	}

	/**
	 * Gives the délégation wheel a new adapter on the délégation list of the gouvernorat at
	 * currentItem, then moves it to saveDel. Example: moving from gouvernorat index 2 to 5 shows
	 * gouvernorat 5's délégations and selects the entry at index saveDel in that new list.
	 */
	private void updateWheelDel(WheelView _wheelDel,
			ArrayList<Gouvernorat> gouvDel, int currentItem) {
		this.currentIndexGouv = currentItem;
		DelWheelAdapter adapterDel = new DelWheelAdapter(this,
				gouvDel.get(currentIndexGouv).getTdelegue());
		adapterDel.setTextSize(15);
		adapterDel.setTextColor(Color.argb(255, 13, 95, 131));
		_wheelDel.setViewAdapter(adapterDel);
		// The click listener is added once per wheel, not on every gouvernorat change.
		if (_wheelDel != wheelDelEcoute) {
			wheelDelEcoute = _wheelDel;
			_wheelDel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					playSound(newValue);

				}
			});
		}
		// As with the gouvernorat wheel, moving to 1 first makes the index change on the way to
		// saveDel.
		_wheelDel.scroll(0, 1);
		_wheelDel.setCurrentItem(1);
		_wheelDel.setCurrentItem(saveDel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 159:
			switch (resultCode) {
			case 951:
				if (data.getExtras() != null) {
					// The map position is taken only when "positionChoisie" is true. It is printed
					// with the same format as at load, but without the greater-than-1 test.
					if (data.getExtras().getBoolean("positionChoisie")) {
						lat = data.getExtras().getDouble("latitudeChoisie");
						_long = data.getExtras().getDouble("longitudeChoisie");
						TextView txt = (TextView) findViewById(R.id.txtGeolocalisation);
						String s = String.format(
								"Latitude:%02.5f\nLongitude:%02.5f", lat, _long);
						txt.setText(s);
					}
				}
				break;
			}
			break;

		case 357:
			switch (resultCode) {
			case 753:
				if (data != null) {
					// Bitmaps come back as parcelable extras, and a missing key gives null for
					// that slot.
					bitmap1 = data.getParcelableExtra("mBitmap1");
					bitmap2 = data.getParcelableExtra("mBitmap2");
					bitmap3 = data.getParcelableExtra("mBitmap3");
					bitmap4 = data.getParcelableExtra("mBitmap4");
					bitmap5 = data.getParcelableExtra("mBitmap5");
					bitmap6 = data.getParcelableExtra("mBitmap6");
					image1_modif = data.getExtras().getInt("img1_modif");
					image2_modif = data.getExtras().getInt("img2_modif");
					image3_modif = data.getExtras().getInt("img3_modif");
					image4_modif = data.getExtras().getInt("img4_modif");
					image5_modif = data.getExtras().getInt("img5_modif");
					image6_modif = data.getExtras().getInt("img6_modif");

					// The label counts the returned bitmaps. With none, avec_ph goes to 0 and the
					// label is cleared, even if the listing had server photos.
					int nb = 0;
					if (bitmap1 != null)
						nb++;
					if (bitmap2 != null)
						nb++;
					if (bitmap3 != null)
						nb++;
					if (bitmap4 != null)
						nb++;
					if (bitmap5 != null)
						nb++;
					if (bitmap6 != null)
						nb++;

					if (nb > 0) {
						avec_ph = 1;
						TextView txtPhoto = (TextView) findViewById(R.id.txtPhoto);
						txtPhoto.setText(nb + " photos");
					} else {
						avec_ph = 0;
						((TextView) findViewById(R.id.txtPhoto)).setText("");
					}
				}
				break;
			}
		}
	}

	// Envoi des données
	private void validerEdit() {
		// Refreshes the shared connection flag, validates and collects the form, encodes photos on
		// the UI thread, then calls the service off the UI thread. Without a connection dialog 111
		// shows and nothing is validated; with invalid data showMessage lists the problems.
		verifierConnexion();
		if (SplashLogement.connected) {
			if (donneesValides()) {
				myProgressDialog = ProgressDialog.show(EditAnnonceActivity.this,
						"", "Enregistrement en cours...", true);

				// Each non-null bitmap becomes a Base64 JPEG string; a slot whose bitmap is null
				// is not encoded, and its photo field keeps its current value.
				if (avec_ph == 1) {
					if (bitmap1 != null)
						photo1 = encodePhoto(bitmap1);
					if (bitmap2 != null)
						photo2 = encodePhoto(bitmap2);
					if (bitmap3 != null)
						photo3 = encodePhoto(bitmap3);
					if (bitmap4 != null)
						photo4 = encodePhoto(bitmap4);
					if (bitmap5 != null)
						photo5 = encodePhoto(bitmap5);
					if (bitmap6 != null)
						photo6 = encodePhoto(bitmap6);
				}

				// Created here on the UI thread, so the runnable posted from the worker runs on
				// the UI thread, where showDialog can be called.
				Handler uiThreadCallback = new Handler();
				Thread thread = new Thread() {
					@Override
					public void run() {
						// The service call blocks, so it runs on the worker; all its arguments are
						// fields that donneesValides set before the thread started.
						ClientSoap c = new ClientSoap();
						sResultat = c.editerAnnonce(ann.getId(), titre, descr, avec_ph,
								surface, piece, prix, lat, _long, pseudo,
								email, tel, visi_tel, adresse, asc, gar, hand, cui, meuble, cave, jardin, salon,
								id_etat, id_num_etage, id_ty_bien, id_ty_ann,
								id_gov, id_delg, id_loc, photo1, photo2, photo3,
								photo4, photo5, photo6,
								image1_modif, image2_modif, image3_modif,
								image4_modif, image5_modif, image6_modif);
						myProgressDialog.dismiss();
						uiThreadCallback.post(new Runnable() {
							public void run() {
								// A null reply or the text "null" counts as failure; otherwise the
								// trimmed reply must start with "ok" for dialog 555.
								if (sResultat != null && !sResultat.equals("null")) {
									sResultat = sResultat.trim();
									if (sResultat.startsWith("ok"))
										showDialog(555);
									else
										showDialog(666);
								} else
									showDialog(666);
							}
						});
					}
				};
				thread.start();
			} else {
				showMessage(999);
			}
		} else {
			showDialog(111);
		}
	}

	/**
	 * Reads every control into the fields sent to the service and returns false when any check
	 * fails. Each checked box gets either the error or the normal background, and each failure
	 * appends its message to errorMsg, so all problems are reported together. The fields are
	 * filled even when the result is false.
	 */
	private boolean donneesValides() {
		boolean valide = true;
		this.errorMsg = "";
		// Titles shorter than 2 characters after trimming are refused; for example " a " becomes
		// "a" and fails.
		titre = editTitre.getText().toString().trim();
		if (titre == null || titre.length() < 2) {
			valide = false;
			editTitre.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_text_err));
			this.errorMsg += getResources().getString(R.string.title_error);
		} else {
			editTitre.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_text_long));
		}

		descr = editDescription.getText().toString().trim();
		if (descr == null || descr.length() < 2) {
			valide = false;
			editDescription.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_text_err));
			this.errorMsg += getResources().getString(
					R.string.description_error);
		} else {
			editDescription.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_text_long));
		}

		// Surface is optional, and an empty box sends 0. Text that is not an integer is an error
		// and also sends 0.
		String s = editSurface.getText().toString().trim();
		if (s != null && s.length() > 0) {
			try {
				surface = Integer.parseInt(s);
				editSurface.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_long));
			} catch (NumberFormatException e) {
				valide = false;
				surface = 0;
				editSurface.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_err));
				this.errorMsg += getResources()
						.getString(R.string.surface_error);
			}
		} else
			surface = 0;

		// Unlike surface, price is required: an empty box and text that is not an integer both
		// fail with different messages and set prix to 0.
		s = editPrix.getText().toString().trim();
		if (s != null && s.length() > 0) {
			try {
				prix = Integer.parseInt(s);
				editPrix.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_long));
			} catch (NumberFormatException e) {
				valide = false;
				prix = 0;
				editPrix.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_err));
				this.errorMsg += getResources().getString(R.string.prix_error);
			}
		} else {
			valide = false;
			prix = 0;
			editPrix.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_text_err));
			this.errorMsg += getResources().getString(R.string.price_error);
		}

		email = editEmail.getText().toString().trim();
		tel = editTel.getText().toString().trim();

		if (LogementTabHost.userIsConnected) {
			if (email == null || email.length() == 0) {
				valide = false;
				editEmail.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_err));
				this.errorMsg += getResources().getString(R.string.email_error);
			} else if (email.length() < 6 || !email.contains("@")
					|| !email.contains(".")) {
				valide = false;
				editEmail.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_err));
				this.errorMsg += getResources().getString(
						R.string.valide_email_error);
			} else {
				editEmail.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_long));
			}

			if (tel.length() > 0 && tel.length() < 8) {
				valide = false;
				editTel.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_err));
				this.errorMsg += getString(R.string.tel_size);
			} else {
				editTel.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_text_long));
			}

		} else {
			// In this branch a missing email and phone mark neither box red; only the message is
			// added.
			if (email.length() == 0 && tel.length() == 0) {
				valide = false;
				this.errorMsg += getString(R.string.error_mail_tel_publish);
			} else {
				if (email.length() > 0
						&& (email.length() < 6 || !email.contains("@")
								|| !email.contains("."))) {
					valide = false;
					editEmail.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.cell_text_err));
					this.errorMsg += getString(R.string.valide_email_error);
				} else
					editEmail.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.cell_text_long));

				if (tel.length() > 0 && tel.length() < 8) {
					valide = false;
					editTel.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.cell_text_err));
					this.errorMsg += getString(R.string.tel_size);
				} else
					editTel.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.cell_text_long));
			}
		}

		// Address and pseudo are optional and are sent trimmed, possibly empty.
		adresse = editAdresse.getText().toString().trim();
		pseudo = editPseudo.getText().toString().trim();

		// Wheel indices become values: index 0 of any wheel sends -1 and other indices send the
		// list's id at that index, except rooms, where the index is itself the count.
		if (savePieces > 0)
			piece = savePieces;
		else
			piece = -1;

		if (saveEtat > 0)
			id_etat = SplashLogement.arrayEtat.get(saveEtat).getId();
		else
			id_etat = -1;

		if (saveNumeroEtage > 0)
			id_num_etage = SplashLogement.arrayNumeroEtage.get(saveNumeroEtage)
					.getId();
		else
			id_num_etage = -1;

		if (saveTypeBien > 0)
			id_ty_bien = SplashLogement.arrayTypeBien.get(saveTypeBien).getId();
		else
			id_ty_bien = -1;

		if (saveTypeBien > 0)
			id_ty_bien = SplashLogement.arrayTypeBien.get(saveTypeBien).getId();
		else
			id_ty_bien = -1;

		// xType is used as an index here, so arrayTypeAnnonce needs at least three entries.
		id_ty_ann = SplashLogement.arrayTypeAnnonce.get(xType).getId();

		// Each location id is reset to -1, then read only when its index and its parents' are
		// above 0, so no id from an earlier refused save survives.
		id_gov = id_delg = id_loc = -1;
		if (saveGouv > 0) {
			id_gov = SplashLogement.arrayGouvDelLoc.get(saveGouv).getGid();
			if (saveDel > 0) {
				id_delg = SplashLogement.arrayGouvDelLoc.get(saveGouv)
						.getTdelegue().get(saveDel).getDid();
				if (saveLoc > 0) {
					id_loc = SplashLogement.arrayGouvDelLoc.get(saveGouv)
							.getTdelegue().get(saveDel).getTVille()
							.get(saveLoc).getVid();
				}
			}
		}

		// Each box is sent as 1 when checked and 0 otherwise.
		CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
		if (checkAscenseur.isChecked())
			asc = 1;
		else
			asc = 0;

		CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
		if (checkGarage.isChecked())
			gar = 1;
		else
			gar = 0;

		CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
		if (checkHandicape.isChecked())
			hand = 1;
		else
			hand = 0;

		CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
		if (checkCuisine.isChecked())
			cui = 1;
		else
			cui = 0;

		CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
		if (checkMeuble.isChecked())
			meuble = 1;
		else
			meuble = 0;

		CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
		if (checkCave.isChecked())
			cave = 1;
		else
			cave = 0;

		CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
		if (checkJardin.isChecked())
			jardin = 1;
		else
			jardin = 0;

		CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
		if (checkSalon.isChecked())
			salon = 1;
		else
			salon = 0;

		// Phone visibility is sent as 1 or 0, like the amenity boxes.
		if (checkVisibiliteTel.isChecked())
			visi_tel = 1;
		else
			visi_tel = 0;

		return valide;
	}

	/**
	 * Reset at the start of each donneesValides call and read by showMessage for dialog 999.
	 */
	private String errorMsg;

	/**
	 * Builds a new dialog on every call and shows it directly, outside the managed dialogs, so the
	 * text holds the latest errorMsg; only id 999 is handled.
	 */
	public void showMessage(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {

		case 999:
			dialogPerso999 = new CustomDialog.Builder(this);
			dialogPerso999
					.setTitle("Données incorrectes")
					.setMessage(
							getResources().getString(R.string.main_msg)
									+ errorMsg)
					.setPositiveButton("OK", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog = dialogPerso999.create();
			break;
		}
		dialog.show();
	}

	/**
	 * Compresses the bitmap to JPEG at quality 90 in memory and returns the bytes as a Base64
	 * string for the SOAP request.
	 */
	private String encodePhoto(Bitmap mBitmap) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		byte[] ba = bao.toByteArray();
		return Base64.encodeBytes(ba);
	}

	/**
	 * Service reply, written on the worker thread and read by the posted runnable and by dialog
	 * 555.
	 */
	private String sResultat;
	/**
	 * Form values set by donneesValides and passed to editerAnnonce from the worker thread.
	 */
	private String titre;
	private String descr;
	private String pseudo;
	private String email;
	private String tel;
	private int visi_tel;
	private String adresse;
	private int asc;
	private int gar;
	private int hand;
	private int cui;
	private int meuble;
	private int cave;
	private int jardin;
	private int salon;
	private ProgressDialog myProgressDialog;
	/**
	 * Base64 JPEG strings from encodePhoto, one per photo slot.
	 */
	private String photo1;
	private String photo2;
	private String photo3;
	private String photo4;
	private String photo5;
	private String photo6;

	/**
	 * Kept as a field, unlike the amenity boxes, because it is set up in afficherDetailsAnnonce
	 * and read again in donneesValides.
	 */
	private CheckBox checkVisibiliteTel;

	/**
	 * Stores in the shared SplashLogement.connected flag whether the active network reports
	 * CONNECTED; no active network counts as not connected.
	 */
	public void verifierConnexion() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null
				&& info.getState() == android.net.NetworkInfo.State.CONNECTED)
			SplashLogement.connected = true;
		else
			SplashLogement.connected = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen name each time the screen comes to the front.
		AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Editer Annonce");
	}

	/**
	 * Each instance loads its own pool in onCreate() and releases it in onDestroy().
	 */
	private SoundPool soundPool;
	private int clickSoundId;

	/**
	 * The count is capped at 1, so any nonzero value plays one click and 0 plays none. Wheels pass
	 * the new index, so landing on the first item is silent, and check boxes pass 5 for one click.
	 */
	private void playSound(int value) {
		int sounds = Math.min(1, Math.abs(value));
		for (int i = 0; i < sounds; i++) {
			soundPool.play(clickSoundId, 0.03f, 0.03f, 0, 0, 1);
		}
	}

	private void loadMoPubAd() {
		// Needs the layout to be set, so it is called after setContentView.
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	/**
	 * The ad view is destroyed and the sound pool released with the activity. Cached images for
	 * this annonce are removed from BitmapManager, both the server photo names and photo1_ to
	 * photo6_ followed by the annonce id. Other screens then download the edited photos again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		moPubView.destroy();
		soundPool.release();

		// The null test is repeated on each turn, so a listing without photo names skips the loop.
		for (int i = 0; ann.getPhotos() != null && (i < ann.getPhotos().length); i++) {
			BitmapManager.INSTANCE
			.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/" + ann.getPhotos()[i]);
		}
		BitmapManager.INSTANCE
		.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/photo1_" + ann.getId() + ".jpg");
		BitmapManager.INSTANCE
		.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/photo2_" + ann.getId() + ".jpg");
		BitmapManager.INSTANCE
		.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/photo3_" + ann.getId() + ".jpg");
		BitmapManager.INSTANCE
		.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/photo4_" + ann.getId() + ".jpg");
		BitmapManager.INSTANCE
		.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/photo5_" + ann.getId() + ".jpg");
		BitmapManager.INSTANCE
		.clearUrlFromCache("http://www.immo-annonces.example/uploads/Annonce/photo6_" + ann.getId() + ".jpg");

		Log.i("AAAAAA", "url = http://www.immo-annonces.example/uploads/Annonce/photo1_" + ann.getId() + ".jpg"); 
	}

}
