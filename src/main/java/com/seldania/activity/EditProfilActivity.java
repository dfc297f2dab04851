/*
 * Lets a signed-in user edit their profile. onCreate fills the form from the shared user object.
 * The validate button compares the form with that object and asks for the current password in
 * dialog 555. Only when the hash of that password matches the stored one does it send the new data
 * through ClientSoap on a worker thread. Professional accounts get extra fields and a logo picker;
 * the picked image comes back through onActivityResult and is uploaded as a Base64 JPEG. Every
 * dialog is built on demand by showMessage from a numeric id, and the server reply, kept in
 * sResultat and userModif, decides which dialog comes next.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldania.object.Base64;
import com.seldania.object.BitmapManager;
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
 * Registered as the click listener for the validate, cancel and logo-browse buttons. onClick tells
 * them apart by view id.
 */
public class EditProfilActivity extends Activity implements View.OnClickListener {

	/**
	 * The worker threads below post through a local Handler of the same name, which shadows this
	 * field.
	 */
	final Handler uiThreadCallback = new Handler();
	
	private ProgressDialog myProgressDialog;
	
	/**
	 * Built on the worker thread from the form values. Read later on the UI thread by dialog 888,
	 * where it replaces the shared user objects.
	 */
	private Utilisateur userModif;
    /**
     * Raw server reply, written by the worker thread, then trimmed and read in the posted Runnable
     * and in dialog 888. Each request overwrites it.
     */
    private String sResultat;
	
    /**
     * Set in onCreate to the same object as ProfilLogementActivity.user. The change checks, the
     * password comparison and the user id all come from it.
     */
    private Utilisateur monUser;

	private Context context;
	
	private SoundPool soundPool;

	private int clickSoundId;
	
	private LinearLayout layoutModifMdp;
	private EditText editModifMdp1;
	private EditText editModifMdp2;
	private EditText editModifMdp3;
	/**
	 * MD5 hex digests of the three inputs of the password dialog (current, new, confirmation). Set
	 * when dialog 222 is validated; they never hold the plain text.
	 */
	private String sModifMdp1;
	private String sModifMdp2;
	private String sModifMdp3;
	/**
	 * Each builder is created again every time its dialog id is shown, so these fields only keep
	 * the most recent one.
	 */
	private CustomDialog.Builder dialogPerso111;
	private CustomDialog.Builder dialogPerso222;
	private CustomDialog.Builder dialogPerso333;
	private CustomDialog.Builder dialogPerso444;
	
	private CustomDialog.Builder dialogPerso555;
	private CustomDialog.Builder dialogPerso5550;
	private CustomDialog.Builder dialogPerso666;	
	private CustomDialog.Builder dialogPerso777;
	private CustomDialog.Builder dialogPerso888;
	private CustomDialog.Builder dialogPerso999;
	private CustomDialog.Builder dialogPerso1010;
	private CustomDialog.Builder dialogPerso2220;
	
	private LinearLayout layoutConfMdp;
	private EditText editConfMdp;
	
	/**
	 * Cleared by verificationDonneesModifies, which appends one localized message per failed
	 * field. Dialog 2220 shows it after the main message.
	 */
	private String errorMsg = "";
	
	/**
	 * True when the company name is not null, not the text "null" and not blank. It selects the
	 * extra fields, the logo handling and which server call saves the data.
	 */
	private boolean isProfessionnel;

	private LinearLayout layoutImg;
	private Bitmap mBitmap;
	/**
	 * Name of the file in the external storage root that the gallery or camera writes into. Dialog
	 * 1010 gives it a fresh time-stamped name before each request, and onActivityResult reads that
	 * same name back. Being static, it is shared by every instance.
	 */
	private static String TEMP_PHOTO_FILE;
	/**
	 * True only while mBitmap holds a newly chosen logo. The delete button sets it back to false.
	 */
	private boolean presence_photo;
	/**
	 * 0 until a logo is picked or deleted, then 1. It is sent to the server unchanged and makes
	 * presenceChangement report a change.
	 */
	private int modifLogo;
	private ImageView img;
	/**
	 * Base64 JPEG of the new logo, or null when there is none. Only the professional update sends
	 * it.
	 */
	private String sLogo;

	private MoPubView moPubView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profil);

		context = this;
		
		// Needs setContentView to have run first, because it looks up the ad view in the layout.
		loadMoPubAd();
		
		presence_photo = false;
		modifLogo = 0;

		// Static user set by the profile screen. It must be non-null here because it is
		// dereferenced on the next line.
		monUser = ProfilLogementActivity.user;
		String s = monUser.getRaison_sociale();
		// For example null, "null" and "   " all mean a private user, while "ABC" marks a
		// professional.
		if (!(s == null || s.equals("null") || s.trim().length() <= 0)) {
			isProfessionnel = true;
		}else{
			isProfessionnel = false;
		}
		
		// Must run after isProfessionnel is set, since that flag picks the private or professional
		// layout.
		InitView();

		Button btn = (Button)findViewById(R.id.btnValider);
		btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btnAnnuler);
		btn.setOnClickListener(this);
	}
	
	/**
	 * Fills the common fields from monUser, trimmed, and skips any value that is null, the text
	 * "null" or blank, so that field stays empty. Private users then get the phone-visibility
	 * checkbox with a click sound; professionals go to InitViewPro instead.
	 */
	private void InitView() {
		
		EditText edit = (EditText)findViewById(R.id.editPseudo);
		String s = monUser.getPseudo();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}

		edit = (EditText)findViewById(R.id.editEmail);
		s = monUser.getMail();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}
		
		edit = (EditText)findViewById(R.id.editAdresse);
		s = monUser.getAdresse();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}

		edit = (EditText)findViewById(R.id.editTel);
		s = monUser.getTel();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}
		
		if (!isProfessionnel) {
			
			// The sound pool exists only for private users. onDestroy releases it only when it was
			// created.
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
			clickSoundId = soundPool.load(this, R.raw.click_sound, 1);
			
			CheckBox checkVisibiliteTel = (CheckBox)findViewById(R.id.checkVisibiliteTel);
			// The checkbox starts at the stored flag, which presenceChangement later compares
			// against.
			if (monUser.isVisibilite_tel()) {
				checkVisibiliteTel.setChecked(true);
			}else{
				checkVisibiliteTel.setChecked(false);
			}
	        checkVisibiliteTel
	                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                    	// playSound caps the count at one, so any change plays a single click.
	                    	playSound(5);
	                    }
	                });

		}else{
			InitViewPro();
		}
	}
	
	/**
	 * Shows the professional-only rows and fills them with the same null / "null" / blank rule. It
	 * hides the phone-visibility row and wires the logo browse and delete buttons.
	 */
	private void InitViewPro() {
		
		LinearLayout layoutPro = (LinearLayout)findViewById(R.id.proRaisonSociale);
		layoutPro.setVisibility(View.VISIBLE);
		EditText edit = (EditText)findViewById(R.id.editRaisonSociale);
		String s = monUser.getRaison_sociale();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}
		
		layoutPro = (LinearLayout)findViewById(R.id.proTel2);
		layoutPro.setVisibility(View.VISIBLE);
		edit = (EditText)findViewById(R.id.editTel2);
		s = monUser.getTel2();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}

		layoutPro = (LinearLayout)findViewById(R.id.proFax);
		layoutPro.setVisibility(View.VISIBLE);
		edit = (EditText)findViewById(R.id.editFax);
		s = monUser.getFax();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}

		layoutPro = (LinearLayout)findViewById(R.id.proSiteWeb);
		layoutPro.setVisibility(View.VISIBLE);
		edit = (EditText)findViewById(R.id.editSiteWeb);
		s = monUser.getSite();
		if(! (s == null || s.trim().equals("null") || s.trim().length() <= 0)){
			edit.setText(""+s.trim());
		}
		
		LinearLayout layoutVisibiliteTel = (LinearLayout)findViewById(R.id.layoutVisibiliteTel);
		layoutVisibiliteTel.setVisibility(View.GONE);

		layoutPro = (LinearLayout)findViewById(R.id.proLogo);
		layoutPro.setVisibility(View.VISIBLE);
		Button btn = (Button)findViewById(R.id.btnParcourirLogo);
		btn.setOnClickListener(this);
		
		layoutImg = (LinearLayout)findViewById(R.id.layoutImgLogo);
		img = (ImageView)findViewById(R.id.imgLogo);
		
		// Deleting only clears the in-memory logo and sets modifLogo to 1. The server learns of it
		// on save, where a professional update without a bitmap sends a null logo name.
		Button btnImg = (Button)findViewById(R.id.btnSupprimerLogo);
		btnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBitmap = null;
				presence_photo = false;
				layoutImg.setVisibility(View.GONE);
				modifLogo = 1;
			}
		});
		
		// A stored logo value longer than 6 characters counts as present. The image is then
		// fetched by user id, not by the stored name, with a placeholder shown meanwhile. The size
		// arguments are a quarter of the screen width plus 20 and a quarter of it: 290 and 270 on
		// a 1080-pixel-wide screen.
		s = monUser.getLogo();
		if(s != null && !s.trim().equals("null") && s.trim().length() > 6){
			layoutImg.setVisibility(View.VISIBLE);
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.photo_noconect));
			BitmapManager.INSTANCE.loadBitmap("http://www.housing-app.example/logos/"+"logo"+monUser.getId()+".jpg", img, SplashLogement.mScreenWidth/4+20, SplashLogement.mScreenWidth/4);
		}
	}

	/**
	 * Validate opens the password-confirmation dialog 555 only when presenceChangement finds a
	 * difference; otherwise dialog 666 says nothing changed. Cancel finishes without saving.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnParcourirLogo:{
				showMessage(1010);
				break;
			}
			case R.id.btnValider:{
				if (presenceChangement()) {
					showMessage(555);
				}else{
					showMessage(666);
				}
				break;
			}
			case R.id.btnAnnuler:{
				finish();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1010:{
					if (new File(Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE).exists()) {
						String filePath1 = Environment.getExternalStorageDirectory() + "/" +  TEMP_PHOTO_FILE;

				    	BitmapFactory.Options options1 = new BitmapFactory.Options();
				    	// inSampleSize 4 decodes at a quarter of each dimension, so a 2000x1600
				    	// image becomes 500x400, keeping memory use low.
				    	options1.inSampleSize = 4;
				    	options1.inJustDecodeBounds = false;
				    	Bitmap logo = BitmapFactory.decodeFile(filePath1, options1);
				    	// an empty or undecodable file leaves the logo as it was
				    	if (logo == null) break;
				    	mBitmap = logo;
				    	
				    	// Rescales to 100 dp high and keeps the aspect ratio. At density 2.0, h =
				    	// 200, and a 500x400 bitmap gives w = 200*500/400 = 250.
				    	float densityMultiplier = this.getResources().getDisplayMetrics().density;        
						int h= (int) (100*densityMultiplier);        
						int w= (int) (h * mBitmap.getWidth()/((double) mBitmap.getHeight()));        
						mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);

						img.setImageBitmap(mBitmap);
						
				    	layoutImg.setVisibility(View.VISIBLE);
				    	
						// Marks a new logo so the save encodes it and tells the server the logo
						// changed.
						presence_photo = true;
						modifLogo = 1;
					}
					break;
				}
			}
		}
	}
	
	
	/**
	 * Compares each trimmed form value with the stored value using equals, so a stored null or
	 * untrimmed value counts as changed even when the field looks the same. For example, a stored
	 * pseudo of null with an empty field returns true. Professional fields and the logo flag are
	 * checked only for professionals.
	 */
	private boolean presenceChangement() {

		boolean changement = false;

		EditText edit = (EditText)findViewById(R.id.editPseudo);
		String s = edit.getText().toString().trim();
		if (!s.equals(monUser.getPseudo())) {
			changement = true;
		}

		edit = (EditText)findViewById(R.id.editEmail);
		s = edit.getText().toString().trim();
		if (!s.equals(monUser.getMail())) {
			changement = true;
		}

		edit = (EditText)findViewById(R.id.editAdresse);
		s = edit.getText().toString().trim();
		if (!s.equals(monUser.getAdresse())) {
			changement = true;
		}

		edit = (EditText)findViewById(R.id.editTel);
		s = edit.getText().toString().trim();
		if (!s.equals(monUser.getTel())) {
			changement = true;
		}
		
		CheckBox checkVisibiliteTel = (CheckBox)findViewById(R.id.checkVisibiliteTel);
		// True when exactly one of the stored flag and the checkbox is set.
		if (monUser.isVisibilite_tel() && !checkVisibiliteTel.isChecked() || !monUser.isVisibilite_tel() && checkVisibiliteTel.isChecked()) {
			changement = true;
		}
		
		if (isProfessionnel) {
			edit = (EditText)findViewById(R.id.editRaisonSociale);
			s = edit.getText().toString().trim();
			if (!s.equals(monUser.getRaison_sociale())) {
				changement = true;
			}

			edit = (EditText)findViewById(R.id.editTel2);
			s = edit.getText().toString().trim();
			if (!s.equals(monUser.getTel2())) {
				changement = true;
			}

			edit = (EditText)findViewById(R.id.editFax);
			s = edit.getText().toString().trim();
			if (!s.equals(monUser.getFax())) {
				changement = true;
			}

			edit = (EditText)findViewById(R.id.editSiteWeb);
			s = edit.getText().toString().trim();
			if (!s.equals(monUser.getSite())) {
				changement = true;
			}
			// A picked or deleted logo counts as a change even when every text field is unchanged.
			if (modifLogo == 1) {
				changement = true;
			}

		}
		
		return changement;
	}
	
	/**
	 * Checks connectivity, validates the hashed inputs, then sends the new hash on a worker
	 * thread. The reply is handled on the UI thread through the Handler created here. Offline
	 * shows dialog 111; invalid input reopens dialog 222.
	 */
	private void validerModifMdp() {

		verifierConnexion();
		if(SplashLogement.connected){

			if (verificationDonneesModifMdp()) {

				myProgressDialog = ProgressDialog.show(EditProfilActivity.this, "" ,  getString(R.string.updating_password), true);
				
				final Handler uiThreadCallback = new Handler();
				Thread thread = new Thread() {

					public void run() {

						ClientSoap c = new ClientSoap();
						// Sends the MD5 digest of the new password, not the plain text.
						sResultat = c.modifierMdp(monUser.getId(), sModifMdp2);
						myProgressDialog.dismiss();

						uiThreadCallback.post(new Runnable() {
						    public void run() {

								if (sResultat != null && !sResultat.equals("null")) {

									 sResultat = sResultat.trim();

									// Only an exact "ok" after trimming counts as success; any
									// other reply, null or "null" leads to dialog 333.
									if (sResultat.equals("ok")) {
										
										showMessage(444);

										editModifMdp1.setText("");
										editModifMdp2.setText("");
										editModifMdp3.setText("");
										
										// The new digest is copied into monUser and both static
										// user holders, so later password confirmations compare
										// against it.
										monUser.setMdp(sModifMdp2);
										
										ProfilLogementActivity.user.setMdp(sModifMdp2);
										LogementTabHost.myUser.setMdp(sModifMdp2);

									}else{
										showMessage(333);
									}
								}else{
									showMessage(333);
								}

						     }
						});
					}
				};
				thread.start();
			}else{
				showMessage(222);
			}	
		}else{
			showMessage(111);			
		}
	}
	
    /**
     * Paints each of the three password fields red or normal and returns false if any fails. The
     * current digest must equal the stored one, the new password must be at least 4 characters,
     * and the confirmation digest must equal the new digest.
     */
    private boolean verificationDonneesModifMdp(){
		
    	boolean valide = true;
    	
    	errorMsg = "";
    	
    	if (sModifMdp1 == null || sModifMdp1.length() < 4 || !sModifMdp1.equals(monUser.getMdp())) {
    		valide = false;
    		editModifMdp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
		}else{
			editModifMdp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}
		
		// The length rule is checked on the raw field text, because sModifMdp2 already holds a
		// digest.
		if (sModifMdp2 == null || editModifMdp2.getText().toString().trim().length() < 4) {
    		valide = false;
    		editModifMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
		}else{
			editModifMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}

		if (sModifMdp3 == null || !sModifMdp3.equals(sModifMdp2)) {
    		valide = false;
    		editModifMdp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
		}else{
			editModifMdp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}
		
		return valide;
	}

	/**
	 * Runs after the password confirmation and from the retry in dialog 777. It checks
	 * connectivity, encodes any new logo and validates the form. It then sends the update on a
	 * worker thread and shows 888, 999 or 777 depending on the reply.
	 */
	private void validerModificationDonnees(){

		verifierConnexion();
		if(SplashLogement.connected){

			// Reset on each attempt, so a logo encoded by an earlier attempt is not sent again
			// after it was deleted.
			sLogo = null;
			if (presence_photo && mBitmap != null) {
				sLogo = encodePhoto();
			}
			if (verificationDonneesModifies()) {

				myProgressDialog = ProgressDialog.show(EditProfilActivity.this, "" ,  getString(R.string.updating), true);
				
				final Handler uiThreadCallback = new Handler();
				Thread thread = new Thread() {

					public void run() {

						ClientSoap c = new ClientSoap();
						// A new object, not a copy of monUser: only the id, password digest and
						// the values set below are filled. This is the object that replaces the
						// shared user on success.
						userModif = new Utilisateur();
						userModif.setId(monUser.getId());
						userModif.setMdp(monUser.getMdp());
						if (isProfessionnel) {
							EditText edit = (EditText)findViewById(R.id.editPseudo);
							userModif.setPseudo(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editEmail);
							userModif.setMail(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editAdresse);
							userModif.setAdresse(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editTel);
							userModif.setTel(edit.getText().toString().trim());

							edit = (EditText)findViewById(R.id.editRaisonSociale);
							userModif.setRaison_sociale(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editSiteWeb);
							userModif.setSite(edit.getText().toString().trim());
						
							edit = (EditText)findViewById(R.id.editTel2);
							userModif.setTel2(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editFax);
							userModif.setFax(edit.getText().toString().trim());
							
							// When the logo changed, the name is logo<id>.jpg if a bitmap is
							// present and null after a delete. Otherwise the stored name is kept.
							if (modifLogo == 1) {
								if (presence_photo && mBitmap != null) {
									userModif.setLogo("logo"+monUser.getId()+".jpg");
								}else {
									userModif.setLogo(null);
								}
							}else{
								userModif.setLogo(monUser.getLogo());
							}

							// The colour flag is not editable here, so the stored value is carried
							// over and sent as 1 or 0.
							userModif.setCellule_couleur(monUser.isCellule_couleur());
							sResultat = c.majProfessionnel(userModif.getId(), userModif.getPseudo(), userModif.getMail(), userModif.getAdresse(), userModif.getTel(), userModif.getRaison_sociale(),
														sLogo, userModif.getSite(), userModif.getTel2(), userModif.getFax(), userModif.isCellule_couleur() ? 1 : 0, modifLogo);
						} else {
							EditText edit = (EditText)findViewById(R.id.editPseudo);
							userModif.setPseudo(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editEmail);
							userModif.setMail(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editAdresse);
							userModif.setAdresse(edit.getText().toString().trim());
							
							edit = (EditText)findViewById(R.id.editTel);
							userModif.setTel(edit.getText().toString().trim());

							CheckBox checkVisibiliteTel = (CheckBox)findViewById(R.id.checkVisibiliteTel);
							userModif.setVisibilite_tel(checkVisibiliteTel.isChecked());
							
							// The server call takes the visibility as 1 or 0 rather than a
							// boolean.
							int visibiliteTel = 0;
							if (checkVisibiliteTel.isChecked()) {
								visibiliteTel = 1;
							}
							
							sResultat = c.majParticulier(userModif.getId(), userModif.getPseudo(), userModif.getMail(), userModif.getAdresse(), userModif.getTel(), visibiliteTel);
						}
						myProgressDialog.dismiss();

						uiThreadCallback.post(new Runnable() {
						    public void run() {

								if (sResultat != null && !sResultat.equals("null")) {
									sResultat = sResultat.trim();
									// Any reply beginning with "ok" counts as success. Dialog 888
									// then reads a reply longer than plain "ok" as a failed logo
									// upload.
									if (sResultat.startsWith("ok")) {
										showMessage(888);
									}else if(sResultat.equals("email existant")){
										showMessage(999);
									}else{
										showMessage(777);
									}	
								}else{
									showMessage(777);
								}

						     }
						});
					}
				};
				thread.start();
			}else{
				showMessage(2220);
			}	
		}else{
			showMessage(111);			
		}
	}
	
    private boolean verificationDonneesModifies(){
		
    	boolean valide = true;
    	
    	errorMsg = "";
    	
		EditText edit = (EditText)findViewById(R.id.editEmail);
		String s = edit.getText().toString().trim();
		// An empty email and a malformed one append different messages to errorMsg.
		if (s == null || s.length() == 0) {
    		valide = false;
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += getString(R.string.email_error);
		}else if (s.length() < 6 || !s.contains("@") || !s.contains(".")) {
    		valide = false;
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += getString(R.string.valide_email_error);
		}else{
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}

		edit = (EditText)findViewById(R.id.editTel);
		s = edit.getText().toString().trim();
		// An empty phone is accepted; only a partly filled one is rejected.
		if(s.length() > 0 && s.length() < 8){
    		valide = false;
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += getString(R.string.tel_size);
		}else{
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		}

		if (isProfessionnel) {
			edit = (EditText)findViewById(R.id.editRaisonSociale);
			s = edit.getText().toString().trim();
			if (s == null || s.length() < 2) {
	    		valide = false;
				edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += getString(R.string.rs_error);
			}else{
				edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
			}
		}

		return valide;
	}

	/**
	 * Returns null when external storage is not mounted. The second getTempFile call creates
	 * nothing new, since createNewFile leaves an existing file alone.
	 */
	private Uri getTempUri() {
		File f = getTempFile();
		return f!=null ? Uri.fromFile(getTempFile()) : null;
	}


	/**
	 * Creates the empty temp file in the external storage root so the picker or camera can write
	 * into it. A creation failure is only logged, and the File is still returned.
	 */
	private File getTempFile() {

		File file = null;

		if(isSDCARDMounted()) {
			file = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE);
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.i("*IOException*","getTempFile => "+e.getMessage());
			}
		}
		return file;
	}
	
	/**
	 * Builds a MyToast with the no_memory message when storage is not mounted and returns false.
	 */
	private boolean isSDCARDMounted() {
		boolean ok = false;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			ok = true;
		} else {
			new MyToast(this,getString(R.string.no_memory), Toast.LENGTH_SHORT);
		}
		return ok;
	}

    /**
     * Compresses to JPEG at quality 90, then Base64-encodes the bytes. Needs mBitmap non-null,
     * which the caller checks first.
     */
    private String encodePhoto() {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
        byte[] ba = bao.toByteArray();
        return Base64.encodeBytes(ba);
    }

	/**
	 * Stores the result in the static SplashLogement.connected, which callers read right after. It
	 * is true only when an active network exists and its state is CONNECTED.
	 */
	public void verifierConnexion(){

		ConnectivityManager   connectivityManager   = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo           info                  = connectivityManager.getActiveNetworkInfo();
		if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED)){
		    SplashLogement.connected = true;
		}else{
			SplashLogement.connected = false;
		}
	}
	
	/**
	 * Returns the lowercase hex MD5 of pwd's bytes in the platform default charset, or null if MD5
	 * is unavailable. %032x zero-pads to 32 digits, because BigInteger drops leading zeros: a
	 * digest starting with byte 0x0a would otherwise give 31 characters.
	 */
	private String hashMd5(String pwd) {
		
		String pwd2 = null;
		
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(pwd.getBytes());
			pwd2 = String.format("%032x", new BigInteger(1, m.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return pwd2;
	}
	
	private void playSound(int nicksChanged) {
		// Math.min(1, |n|) gives 1 for any nonzero n (5 becomes 1) and 0 for 0, so the click plays
		// at most once, at very low volume.
		int sounds = Math.min(1, Math.abs(nicksChanged));
		for(int i=0; i < sounds; i++) {
			soundPool.play(clickSoundId, 0.03f, 0.03f, 0, 0, 1.0f);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Editer Profil");
	}
	
	@SuppressWarnings("deprecation")
	public void showMessage(int dialogId) {
		Dialog dialog = null;
		
        switch (dialogId) {
	        case 111:{
				dialogPerso111 = new CustomDialog.Builder(this);
				dialogPerso111.setTitle(getString(R.string.internet_fail))
		               .setMessage(getString(R.string.msg_internet_fail))
		               .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso111.create();
				break;
	        }
	        case 222:{
				// The layout is inflated again each time, so the three edit fields always refer to
				// the dialog currently shown and start empty.
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutModifMdp = (LinearLayout) inflater.inflate(R.layout.modif_mdp, null);
				editModifMdp1 = (EditText)layoutModifMdp.findViewById(R.id.editModifMdp1);
				editModifMdp2 = (EditText)layoutModifMdp.findViewById(R.id.editModifMdp2);
				editModifMdp3 = (EditText)layoutModifMdp.findViewById(R.id.editModifMdp3);
				dialogPerso222 = new CustomDialog.Builder(this);
				dialogPerso222.setTitle("Modification mot de passe")
		               .setContentView(layoutModifMdp)
		               .setPositiveButton("Valider", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {

				 		    	// Each input is trimmed and hashed before the keyboard is hidden.
				 		    	// validerModifMdp then works only on digests.
				 		    	sModifMdp1 = hashMd5(editModifMdp1.getText().toString().trim());
							    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editModifMdp1.getWindowToken(), 0);
				 		    	sModifMdp2 = hashMd5(editModifMdp2.getText().toString().trim());
							    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editModifMdp2.getWindowToken(), 0);
				 		    	sModifMdp3 = hashMd5(editModifMdp3.getText().toString().trim());
							    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editModifMdp3.getWindowToken(), 0);
				 		    	
		                       dialog.dismiss();
		                       validerModifMdp();
				           }
		               })
		               .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
				 		    	// Cancel clears the fields and resets their error backgrounds.
				 		    	editModifMdp1.setText("");
				 		    	editModifMdp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
							    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editModifMdp1.getWindowToken(), 0);
				 		    	editModifMdp2.setText("");
				 		    	editModifMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
							    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editModifMdp2.getWindowToken(), 0);
				 		    	editModifMdp3.setText("");
				 		    	editModifMdp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
							    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editModifMdp3.getWindowToken(), 0);
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso222.create();
				break;
	        }
	        case 333:{
				dialogPerso333 = new CustomDialog.Builder(this);
				dialogPerso333.setTitle(getString(R.string.change_password))
		               .setMessage(getString(R.string.problem_send_password))
		               .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
		                       // Retry reopens the password dialog with fresh, empty fields.
		                       showMessage(222);
				           }
		               }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso333.create();
				break;
	        }
	        case 444:{
				dialogPerso444 = new CustomDialog.Builder(this);
				dialogPerso444.setTitle(getString(R.string.change_password))
		               .setMessage(getString(R.string.succes_change_password))
		               .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso444.create();
				break;
	        }
	        case 555:{
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutConfMdp = (LinearLayout) inflater.inflate(R.layout.confirmer_avec_mdp, null);
				editConfMdp = (EditText)layoutConfMdp.findViewById(R.id.editConfMdp);
				dialogPerso555 = new CustomDialog.Builder(this);
				dialogPerso555.setTitle(getString(R.string.change_personnel_data))
		               .setContentView(layoutConfMdp)
		               .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       // The plain password is read before the field is cleared and is
		                       // hashed in verifierConfirmerAvecMdp. Unlike the password-change
		                       // dialog, it is not trimmed.
		                       String sConfMdp = editConfMdp.getText().toString();
		                       editConfMdp.setText("");
							    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editConfMdp.getWindowToken(), 0);
		                       dialog.dismiss();
		                       verifierConfirmerAvecMdp(sConfMdp); 
				           }
		               })
		               .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       editConfMdp.setText("");
							    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(editConfMdp.getWindowToken(), 0);
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso555.create();
				break;
	        }
	        case 666:{
				dialogPerso666 = new CustomDialog.Builder(this);
				dialogPerso666.setTitle(getString(R.string.no_update_done_title))
		               .setMessage(getString(R.string.no_update_done))
		               .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso666.create();
				break;
	        }
	        case 777:{
				dialogPerso777 = new CustomDialog.Builder(this);
				dialogPerso777.setTitle(getString(R.string.change_personnel_data))
		               .setMessage(getString(R.string.fail_change_personnel_data))
		               .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
		                       // Retry runs the whole update again, including re-encoding the
		                       // logo.
		                       validerModificationDonnees();
				           }
		               }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso777.create();
				break;
	        }
	        case 888:{
				dialogPerso888 = new CustomDialog.Builder(this);
				dialogPerso888.setTitle(getString(R.string.change_personnel_data))
		               .setMessage(getString(R.string.success_change_personnel_data))
		               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
		                       
		                       // With a changed logo, a reply longer than "ok" is treated as a
		                       // failed logo upload. The saved user gets a null logo, the email
		                       // goes straight into preferences, and a toast reports the failure.
		                       // In every other case the user is saved through saveMail.
		                       if (!sResultat.equals("ok") && sResultat.length() > 2) {
									// logo non ajouté
		                    	   if (modifLogo == 1) {
		                    		   userModif.setLogo(null);
		                    		   // Both static holders are pointed at the new object so
		                    		   // other screens see the edited profile.
		                    		   monUser = userModif;
		                    		   ProfilLogementActivity.user = userModif;
		                    		   LogementTabHost.myUser = userModif;
		 							SharedPreferences settings = getSharedPreferences(ProfilLogementActivity.PREFS_NAME, 0);
		 							SharedPreferences.Editor editor = settings.edit();
		 							editor.putString("user_email", monUser.getMail());
		 							editor.commit();
		                    		   new MyToast(EditProfilActivity.this, getString(R.string.fail_logo), Toast.LENGTH_SHORT);
		                    	   }else{
		                    		   // on va bien
			                       monUser = userModif;
			                       monUser.saveMail(EditProfilActivity.this, monUser.getMail());
			                       ProfilLogementActivity.user = userModif;
			                       LogementTabHost.myUser = userModif;
		                    	   }
		                       }else{
		                       // on va bien
		                       monUser = userModif;
		                       monUser.saveMail(EditProfilActivity.this, monUser.getMail());
		                       ProfilLogementActivity.user = userModif;
		                       LogementTabHost.myUser = userModif;
		                       }
		                       // The screen closes after any successful save, with or without the
		                       // logo.
		                       finish();
				           }
		               });
				dialog = dialogPerso888.create();
				break;
	        }
	        case 999:{
				dialogPerso999 = new CustomDialog.Builder(this);
				dialogPerso999.setTitle(getString(R.string.change_personnel_data))
		               .setMessage(getString(R.string.exist_mail))
		               .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                        // Marks the email field red so the user sees which value the
		                        // server refused.
		                        EditText edit = (EditText)findViewById(R.id.editEmail);
					 		    edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
		                       dialog.dismiss();
				           }
		               });
				dialog = dialogPerso999.create();
				break;
	        }
	        case 1010:{
				dialogPerso1010 = new CustomDialog.Builder(this);
				dialogPerso1010.setTitle(getString(R.string.logo_agence))
		               .setMessage(getString(R.string.choice_photo))
		               .setPositiveButton(getString(R.string.album), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                       dialog.dismiss();
		                       // A fresh time-stamped name per request, so onActivityResult reads
		                       // the file written for this request, not an older one.
		                       TEMP_PHOTO_FILE = "temp_logo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		           			   Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		           			   photoPickerIntent.setType("image/*");
		           			   // Crop, output file and JPEG format are passed as extras. The
		           			   // result is read from TEMP_PHOTO_FILE rather than from the returned
		           			   // Intent.
		           			   photoPickerIntent.putExtra("crop", "true");
		           			   photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		           			   photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		           			   startActivityForResult(photoPickerIntent, 1010);
				           }
		               }).setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int which) {
			                       dialog.dismiss();
			                       TEMP_PHOTO_FILE = "temp_logo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			           			   Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			           			   intentP.putExtra("crop", "true");
			           			   // The camera path uses the same output file and the same
			           			   // request code 1010 as the gallery.
			           			   intentP.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			           			   intentP.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			           			   startActivityForResult(intentP, 1010);
					           }
		                   }).setCancelable(true);
				dialog = dialogPerso1010.create();
				break;
	        }
			case 2220:{
				dialogPerso2220 = new CustomDialog.Builder(this);
				dialogPerso2220.setTitle(getString(R.string.change_personnel_data))
						.setMessage(getString(R.string.main_msg)+errorMsg)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				});
				dialog = dialogPerso2220.create();
				break;
			}

			case 5550:{
				dialogPerso5550 = new CustomDialog.Builder(this);
				// Shown by verifierConfirmerAvecMdp when the typed password does not match.
				dialogPerso5550.setTitle("Modification des données impossible")
						.setMessage("Votre mot de passe est erroné.")
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso5550.create();
				break;
			}
        }
        dialog.show();
	}

	/**
	 * Hashes the typed password and compares it with the stored digest. A match starts the update;
	 * otherwise dialog 5550 appears.
	 */
	protected void verifierConfirmerAvecMdp(String sConfMdp) {

		String pwd = hashMd5(sConfMdp);
		if (pwd.equals(monUser.getMdp())) {
			validerModificationDonnees();
		} else {
			showMessage(5550);
		}
	}


	/**
	 * Binds the layout's ad view to the configured ad unit and starts loading.
	 */
	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		moPubView.destroy();
		if (soundPool != null) soundPool.release();
		
		BitmapManager.INSTANCE.clearUrlFromCache("http://www.housing-app.example/logos/"+"logo"+monUser.getId()+".jpg");
	}
}
