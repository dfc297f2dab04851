/*
 * Shows the signed-in user's profile, read from the shared user object, and lets the user change
 * their password through a dialog. onCreate loads the banner ad, fills the views and wires the two
 * buttons, and onResume fills them again. The password button opens dialog 222, whose "Valider"
 * button runs validerModifMdp: it checks connectivity, validates the fields against the stored
 * hash, then sends the new hash from a worker thread and posts the result back to the UI thread.
 * showMessage builds every dialog from a numeric id, and the success dialog 444 closes the form
 * kept in savedDialog, so 222 must already have been shown.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldania.object.BitmapManager;
import com.seldania.object.Utilisateur;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.mopub.mobileads.MoPubView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShowAccountActivity extends Activity implements View.OnClickListener {


	/** UTILISATEUR **/
	private Utilisateur monUser;

	private MoPubView moPubView;
	/** PROGRESSDIALOG **/
	private ProgressDialog myProgressDialog;

	private ImageView img ;
	private Context context;
	private String sLogo;
	/** Vue principale**/
	private boolean isProfessionnel;


	/** Vue interne **/
	private LinearLayout layoutModifMdp ;
	private LinearLayout layoutImg ;
	/**
	 * MD5 hex hashes of the three password fields, set by verificationDonneesModifMdp; only
	 * sModifMdp2 is sent to the server and stored afterwards.
	 */
	private String  sModifMdp1, sModifMdp2, sModifMdp3 ;
	/**
	 * Assigned only when dialog 222 is built, so validation and the cancel button must run after
	 * showMessage(222).
	 */
	private EditText  editModifMdp1, editModifMdp2, editModifMdp3 ;
	final Handler uiThreadCallback = new Handler();
	/**
	 * Holds the message from the last validation and is appended to the text of dialog 555.
	 */
	private String errorMsg = "";
	/**
	 * The password form from dialog 222, kept so the success dialog can close it as well as
	 * itself.
	 */
	private Dialog savedDialog;
	/**
	 * Written by the worker thread in validerModifMdp and read by the runnable it posts to the UI
	 * thread.
	 */
	private String sResultat;

	//-------------------------{ onCreate }-------------------------------
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mon_profil);
		context = this;
		
		// Runs after setContentView because it looks up the ad view in the inflated layout.
		loadMoPubAd();
		
		InitView();

		Button btn = (Button) findViewById(R.id.btnValider);
		btn.setOnClickListener(this);
		Button btn1 = (Button) findViewById(R.id.btnModifMdp);
		btn1.setOnClickListener(this);
	}

	
 //-------------------------{ InitView }-------------------------------

	private void InitView(){

		// Takes the static user from ProfilLogementActivity, so a password change made through
		// monUser also changes that shared object.
		monUser = ProfilLogementActivity.user;

		//--------1)VERIFIER S'IL S'AGIT D'UN PROFESSIONNEL OU NON-----------
		String s = monUser.getRaison_sociale() ;
		// The literal text "null" counts as absent, so a value such as "ACME" marks a professional
		// account, while null, "null" or "   " do not.
		if ( s != null && !s.equals("null") && s.trim().length() > 0) {
			isProfessionnel = true;
		} else {
			isProfessionnel = false;
		}


		//--------2)REMPLIR CHAMPS : PSEUDO, EMAIL , ADRESSE , TEL-----------
		TextView edit;
		edit = (TextView) findViewById(R.id.editPseudo);
		s = monUser.getPseudo() ;
		// The same guard is used for every field; when a value is absent, the view keeps whatever
		// text it already had, including text from an earlier InitView.
		if ( s != null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim()) ;
		}

		edit = (TextView) findViewById(R.id.editEmail);
		s = monUser.getMail() ;
		if  (s!= null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim()) ;
		}

		edit = (TextView) findViewById(R.id.editAdresse);
		s = monUser.getAdresse() ;
		if  (s!= null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim()) ;
		}


		edit = (TextView) findViewById(R.id.editTel);
		s = monUser.getTel() ;
		if  (s!= null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim()) ;
		}

		//--------3)REMPLIR champs supplementaires POUR LES professionnels-----------
		if(isProfessionnel){
			InitViewPro();
		}


	}


//-------------------------{ InitViewPro }-------------------------------


	private void InitViewPro() {
		TextView edit;

		// Raison sociale
		LinearLayout layoutPro = (LinearLayout) findViewById(R.id.proRaisonSociale);
		// Each professional row is made visible before it is filled, so it shows even when its
		// value is empty.
		layoutPro.setVisibility(View.VISIBLE);
		edit = (TextView) findViewById(R.id.editRaisonSociale);
		String s = monUser.getRaison_sociale() ;
		if  (s !=null && !s.trim().equals("null") && s.trim().length()> 0) {

			edit.setText("" + s.trim()) ;
		}


		// Telephone
		LinearLayout layoutPro1 = (LinearLayout) findViewById(R.id.proTel2);
		layoutPro1.setVisibility(View.VISIBLE);
		edit = (TextView) findViewById(R.id.editTel2);
		s = monUser.getTel2() ;
		if ( s !=null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim());
		}

		//fax 
		LinearLayout layoutPro2 = (LinearLayout) findViewById(R.id.proFax);
		layoutPro2.setVisibility(View.VISIBLE);
		edit = (TextView) findViewById(R.id.editFax);
		s = monUser.getFax() ;
		if ( s !=null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim());
		}
		// site web

		LinearLayout layoutPro3 = (LinearLayout) findViewById(R.id.proSiteWeb);
		layoutPro3.setVisibility(View.VISIBLE);
		edit = (TextView) findViewById(R.id.editSiteWeb);
		s = monUser.getSite() ;
		if ( s !=null && !s.trim().equals("null") && s.trim().length()> 0) {
			edit.setText("" + s.trim());
		}


		//logo UTILISATEUR
		LinearLayout layoutPro4 = (LinearLayout) findViewById(R.id.proLogo);
		layoutPro4.setVisibility(View.VISIBLE);
		img = (ImageView)findViewById(R.id.logo_img);

		s = monUser.getLogo() ;
		// A logo value needs more than 6 characters to count. The URL is built from the user id
		// rather than from this value, so id 42 loads URLLogo + "logo42.jpg", with size arguments
		// 200 and 180 on a 720-pixel-wide screen.
		if ( s !=null && !s.trim().equals("null") && s.trim().length()> 6) {
			// Clears the default logo background so it does not stay behind the loaded bitmap; the
			// else branch does the reverse, clearing the image and showing the default logo.
			img.setBackgroundDrawable(null);

			// The placeholder is set before loadBitmap so it is in place for this request.
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.photo_noconect));

			BitmapManager.INSTANCE.loadBitmap(SplashLogement.URLLogo + "logo" + monUser.getId() +".jpg", img, SplashLogement.mScreenWidth/4 +20 , SplashLogement.mScreenWidth/4 );

		} 
		else {
			img.setImageDrawable(null);
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_logo)) ;
		}

	}

	//-------------------------{ modifierMdp }-------------------------------


	private boolean verificationDonneesModifMdp(){
		// The checks are chained: the new password is only checked when the current one matches,
		// and the confirmation only when the new one passes, so errorMsg holds at most one
		// message.
		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		boolean valide = true;
		errorMsg = ""; 


		String  pwd = editModifMdp1.getText().toString().trim();
		// The typed current password is hashed and compared with the hash held in monUser, never
		// with clear text.
		pwd = hashMd5(pwd); 
		if (!(pwd.equals(monUser.getMdp()))){
			valide = false;
			editModifMdp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
			errorMsg += getString(R.string.real_password_error) ;
		}	else  {
			sModifMdp1 = hashMd5(editModifMdp1.getText().toString().trim());

			pwd = editModifMdp2.getText().toString().trim() ;

			// After trimming, the new password must have at least 4 characters: "abc" fails and
			// "abcd" passes.
			if (pwd == null || pwd.length()<4){
				valide = false;
				editModifMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
				errorMsg += getString(R.string.password_error) ;
			} else{
				editModifMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
				sModifMdp2 = hashMd5(editModifMdp2.getText().toString().trim());
				imm.hideSoftInputFromWindow(editModifMdp2.getWindowToken(), 0);

				pwd = editModifMdp3.getText().toString().trim() ;
				pwd = hashMd5(pwd);
				// The confirmation is compared by its hash with sModifMdp2, which matches exactly
				// when the trimmed texts are equal.
				if (pwd == null || !(pwd.equals(sModifMdp2))){
					valide = false;
					editModifMdp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
					errorMsg += getString(R.string.password2_error) ;
				}	
				else {
					editModifMdp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
					sModifMdp3 = hashMd5(editModifMdp2.getText().toString().trim());
					imm.hideSoftInputFromWindow(editModifMdp3.getWindowToken(), 0);

				}

			}
		}
		return valide;
	}



	/**
	 * Writes the static flag in SplashLogement, which other screens also read.
	 */
	public void verifierConnexion(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED){
			SplashLogement.connected = true;
		} else {
			SplashLogement.connected = false;
		}
	}

	private void validerModifMdp(){

		verifierConnexion();
		if (SplashLogement.connected){
			if (verificationDonneesModifMdp()){
				// The progress dialog is shown on the UI thread before the worker starts, and the
				// worker closes it once the server has answered.
				myProgressDialog = ProgressDialog.show(context, "", getString(R.string.updating_password), true);

				// Created on the UI thread, so runnables posted to it run there and may touch the
				// views.
				final Handler uiThreadCallback = new Handler();
				Thread th = new Thread(){
					public void run(){
						ClientSoap c = new ClientSoap();
						// Sends the user id and the new hash. The trimmed reply "ok" means
						// success; null, "null" or any other text opens retry dialog 333.
						sResultat = c.modifierMdp(monUser.getId(), sModifMdp2);
						myProgressDialog.dismiss();

						uiThreadCallback.post(new Runnable(){
							public void run() {
								if (sResultat == null || sResultat.equals("null")){
									showMessage(333);
								} else {
									sResultat = sResultat.trim();
									if (sResultat.equals("ok")){
										showMessage(444);
										editModifMdp1.setText("");
										editModifMdp2.setText("");
										editModifMdp3.setText("");
										// The new hash is stored in all three shared user objects,
										// so the next verification compares against the new
										// password.
										monUser.setMdp(sModifMdp2);
										ProfilLogementActivity.user.setMdp(sModifMdp2);
										LogementTabHost.myUser.setMdp(sModifMdp2);
									} else {
										showMessage(333);
									}
								}
							}
						});
					}
				};
				th.start();
			} else{
				// Validation failed: dialog 555 shows the general message followed by errorMsg.
				showMessage(555);
			}
		} else {
			// No active connected network, so nothing is sent.
			showMessage(111);
		}
	}

	/**
	 * Ids: 111 no connection, 222 password form, 333 send failure with retry, 444 success, 555
	 * validation errors.
	 */
	public void showMessage(int dialogId){
		Dialog dialog = null;
		switch (dialogId){

		case 111:
			CustomDialog.Builder dialogPerso111 = new CustomDialog.Builder(context);
			dialogPerso111
			.setTitle(getString(R.string.internet_fail))
			.setMessage(getString(R.string.msg_internet_fail))
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = dialogPerso111.create();
			break;
		case 222:
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh layout is inflated each time, replacing the field references, so a retry
			// from dialog 333 starts with empty fields.
			layoutModifMdp =(LinearLayout) li.inflate(R.layout.modif_mdp, null);
			editModifMdp1 = (EditText) layoutModifMdp.findViewById(R.id.editModifMdp1);
			editModifMdp2 = (EditText) layoutModifMdp.findViewById(R.id.editModifMdp2);
			editModifMdp3 = (EditText) layoutModifMdp.findViewById(R.id.editModifMdp3);
			CustomDialog.Builder dialogPerso222 = new CustomDialog.Builder(context);
			dialogPerso222
			.setTitle(getString(R.string.change_password))
			.setContentView(layoutModifMdp)
			.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					validerModifMdp();
				}
			})
			.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				// Cancel clears each field, resets its background and hides the keyboard for it
				// before closing the form.
				public void onClick(DialogInterface dialog, int which) {
					editModifMdp1.setText("");
					editModifMdp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editModifMdp1.getWindowToken(), 0);
					editModifMdp2.setText("");
					editModifMdp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
					InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.hideSoftInputFromWindow(editModifMdp2.getWindowToken(), 0);
					editModifMdp3.setText("");
					editModifMdp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
					InputMethodManager imm3 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm3.hideSoftInputFromWindow(editModifMdp3.getWindowToken(), 0);
					dialog.dismiss();
				}
			});
			dialog = dialogPerso222.create();
			savedDialog = dialog;
			break;

		case 333:
			CustomDialog.Builder dialogPerso333 = new CustomDialog.Builder(context);
			dialogPerso333
			.setTitle(getString(R.string.change_password))
			.setMessage(getString(R.string.problem_send_password))
			.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// Retry reopens the password form by building dialog 222 again.
					showMessage(222);
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			dialog = dialogPerso333.create();
			break;

		case 444:
			CustomDialog.Builder dialogPerso444 = new CustomDialog.Builder(context);
			dialogPerso444
			.setTitle(getString(R.string.change_password))
			.setMessage(getString(R.string.succes_change_password))
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Closes the success dialog and then the password form saved when dialog 222
					// was built.
					savedDialog.dismiss();
				}
			});
			dialog = dialogPerso444.create();
			break;
		case 555:
			CustomDialog.Builder dialogPerso555 = new CustomDialog.Builder(context);
			dialogPerso555
			.setTitle(getString(R.string.change_password))
			.setMessage(getString(R.string.main_msg)+errorMsg)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = dialogPerso555.create();
			break;


		}
		dialog.show();

	}


	/**
	 * Hashes the bytes of the string in the platform default charset. It returns null only when
	 * MD5 is unavailable.
	 */
	private String hashMd5(String pwd){
		MessageDigest m;
		String pwd2 = null ;
		try {
			m = MessageDigest.getInstance("MD5");
			m.update(pwd.getBytes());

			// Signum 1 makes the digest a non-negative number, and %032x pads it to 32 hex digits,
			// so a digest starting with byte 0x0a gives "0a..." rather than "a...".
			pwd2 = String.format("%032x", new BigInteger(1,m.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		};
		return pwd2;
	}

	//********************** ONCLICK ***********************************************	

	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the profile editor and finishes this screen, so Back does not return here.
		case (R.id.btnValider):
			Intent intent = new Intent(context, EditProfilActivity.class);
			startActivity(intent);
			finish();
			break;
	
		case (R.id.btnModifMdp):
			showMessage(222);
			break;
		}
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the shared user so changes made elsewhere appear; because onResume also follows
		// onCreate, InitView runs twice on the first start.
		InitView();
	}

	//*************************************   MOPUB    ************************

	private void loadMoPubAd(){
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id)); 
		moPubView.loadAd();
}

@Override
protected void onDestroy() {
	// The ad view is destroyed before the activity's own teardown.
	moPubView.destroy();
	super.onDestroy();
}
}
