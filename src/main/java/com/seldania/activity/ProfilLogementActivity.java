/*
 * Profile tab screen that shows either a login form or, once signed in, a menu of account actions.
 * Login checks the typed email and password, hashes the password to hex MD5 and calls ClientSoap
 * on a background thread. The result is posted back to the UI thread, where a positive user id
 * marks LogementTabHost as connected and saves the email to shared preferences, so the field is
 * filled in next time. Menu buttons switch tabs by broadcast, open other activities, or fetch the
 * user's listings or favorites into the static listAnnoncesPerso before opening ListAnnoncesPerso.
 * Forgotten-password requests use the same thread-then-post pattern, and every outcome is reported
 * through numbered dialogs built in onCreateDialog.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.object.Annonce;
import com.seldania.object.Utilisateur;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.toast.MyToast;
import com.mopub.mobileads.MoPubView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ProfilLogementActivity extends Activity implements View.OnClickListener {
	
	private Button					btnConnexion;
	private Button					btnInscription;
	private Button					btnPlusTard;
	private Button					btPublier;
	private Button					btChercher;
	private Button					btMonCompte;
	private Button					btMesAnnonces;
	private Button					btMesFavoris;
	private Button					btDeconnexion;
	private LinearLayout			layoutAuthentification;
	private EditText				editMail;
	private EditText				editMdp;
	private Thread					persoThread;
	private ProgressDialog			myProgressDialog;
	/**
	 * Created on the main thread when the activity is constructed, so runnables posted to it from
	 * persoThread run on the UI thread.
	 */
	final Handler					uiThreadCallback = new Handler();
	/**
	 * Static: set by the login thread and read by chargerListPerso for the user id; initView
	 * clears it when LogementTabHost reports no connected user.
	 */
	public static Utilisateur		user;
	/**
	 * Static result of the last chargerListPerso fetch: null means no network or a failed call,
	 * and empty means the service returned no items.
	 */
	public static ArrayList<Annonce> listAnnoncesPerso;
	/**
	 * Trimmed service name of the current list request; the later UI-thread callback compares it
	 * to choose the title or the empty-list message.
	 */
	private String					sWebService;
	//Dialog
	private CustomDialog.Builder	dialogPerso1;
	private CustomDialog.Builder	dialogPerso2;
	private CustomDialog.Builder	dialogPerso3;
	private CustomDialog.Builder	dialogPerso4;
	private CustomDialog.Builder	dialogPerso5;
	private CustomDialog.Builder	dialogPerso51;
	private CustomDialog.Builder	dialogPerso52;
	private CustomDialog.Builder	dialogPerso53;
	/**
	 * sMailMdpOublie keeps the email captured when the forgotten-password link was tapped, so a
	 * retry from dialog 52 resends to that address even if the field has changed since.
	 */
	private String					sMdp, sMail, resultMdpOublie, sMailMdpOublie;
	/**
	 * SharedPreferences file that holds the last successful login email under the key user_email.
	 */
	public static final String PREFS_NAME = "LogementsTunisieUserEmail";// PREFERENCE FOR THE USER EMAIL
	
	// MoPub Banner
	private MoPubView moPubView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before loadMoPubAd and initView, since both look up views by id.
		setContentView(R.layout.profil);
		
		loadMoPubAd();
		
		initView();
	}
	
	private void initView() {
		
		layoutAuthentification = (LinearLayout) findViewById(R.id.layoutAuthentification);
		// The shared login flag decides which block shows; when signed out, the form is visible
		// and the static user is cleared, so list requests cannot reuse an old session.
		if (LogementTabHost.userIsConnected) {
			layoutAuthentification.setVisibility(View.GONE);
		} else {
			layoutAuthentification.setVisibility(View.VISIBLE);
			user = null;
		}
		
		btnConnexion = (Button) findViewById(R.id.btnConnexion);
		btnInscription = (Button) findViewById(R.id.btnInscription);
		btnPlusTard = (Button) findViewById(R.id.btnPlusTard);
		btPublier = (Button) findViewById(R.id.btPublier);
		btChercher = (Button) findViewById(R.id.btChercher);
		btMonCompte = (Button) findViewById(R.id.btMonCompte);
		btMesAnnonces = (Button) findViewById(R.id.btMesAnnonces);
		btMesFavoris = (Button) findViewById(R.id.btMesFavoris);
		btDeconnexion = (Button) findViewById(R.id.btDeconnexion);
		
		editMail = (EditText) findViewById(R.id.editEmail);
		 // GETTING FROM PREFERENCES THE USER EMAIL **
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

	       // Defaults to an empty string on first run, so the field starts blank.
	       String sPreferedUserMail = settings.getString("user_email", "");
	       editMail.setText(""+sPreferedUserMail);
		
		editMdp = (EditText) findViewById(R.id.editMdp);
		
		btnConnexion.setOnClickListener(this);
		btnInscription.setOnClickListener(this);
		btnPlusTard.setOnClickListener(this);
		btPublier.setOnClickListener(this);
		btChercher.setOnClickListener(this);
		btMonCompte.setOnClickListener(this);
		btMesAnnonces.setOnClickListener(this);
		btMesFavoris.setOnClickListener(this);
		btDeconnexion.setOnClickListener(this);
		
		// The forgotten-password text is also routed through onClick, keyed by its view id.
		TextView txt= (TextView) findViewById( R.id.txtMdpOublie );
		txt.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {


		case R.id.txtMdpOublie: 
			
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden for both fields' windows, so it closes whichever one had
			// focus.
			imm2.hideSoftInputFromWindow(editMail.getWindowToken(), 0);
			imm2.hideSoftInputFromWindow(editMdp.getWindowToken(), 0);
			this.sMailMdpOublie	= editMail.getText().toString().trim();
			if (this.sMailMdpOublie != null && sMailMdpOublie.length() > 6 && this.sMailMdpOublie.contains("@") && this.sMailMdpOublie.contains(".")) {
				showDialog(555);
			} else {new MyToast(this, getString(R.string.bad_email),
					Toast.LENGTH_SHORT);}
			break;
		
		
		
		case R.id.btnConnexion:
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editMail.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(editMdp.getWindowToken(), 0);
			
			verifierAuthentification();
			break;
		case R.id.btnInscription: 
			showDialog(444);
			break;
		case R.id.btnPlusTard:
			// Tab changes are requested by broadcast to LogementTabHost with the target index: 0
			// here, 1 for search, 2 for publish.
			Intent intentPlusTard = new Intent(LogementTabHost.ACTION_CHANGE_TAB);
			intentPlusTard.putExtra(LogementTabHost.CURRENT_TAB_INDEX, 0);
			sendBroadcast(intentPlusTard);
			break;
		case R.id.btPublier:
			Intent intentPublier = new Intent(LogementTabHost.ACTION_CHANGE_TAB);
			intentPublier.putExtra(LogementTabHost.CURRENT_TAB_INDEX, 2);
			sendBroadcast(intentPublier);
			break;
		case R.id.btChercher:
			Intent intentChercher = new Intent(LogementTabHost.ACTION_CHANGE_TAB);
			intentChercher.putExtra(LogementTabHost.CURRENT_TAB_INDEX, 1);
			sendBroadcast(intentChercher);
			break;
		case R.id.btMonCompte:
			Intent intentMonCompte = new Intent(this, ShowAccountActivity.class);
			startActivity(intentMonCompte);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.btDeconnexion:
			// The signed-in email is copied back into the field before the shared user is cleared,
			// so the next login is prefilled; the order matters because myUser is null afterwards.
			editMail.setText(""+LogementTabHost.myUser.getMail());
			LogementTabHost.userIsConnected = false;
			LogementTabHost.myUser = null;
			layoutAuthentification.setVisibility(View.VISIBLE);
			break;
		case R.id.btMesAnnonces:
			// The string is the SOAP service name; it is also matched in chargerListPerso's
			// callback to choose the title and the empty-list message.
			chargerListPerso("get_mes_annonces2");
			break;
		case R.id.btMesFavoris:
			chargerListPerso("get_mes_favoris");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks connectivity first and then the field formats, before any network call; a failure
	 * shows dialog 111 or 222 instead.
	 */
	private void verifierAuthentification() {
		verifierConnexion();
		if (SplashLogement.connected) {
			sMail = editMail.getText().toString().trim();
			sMdp = editMdp.getText().toString().trim();
			// The password needs at least 4 characters after trimming; for example, "abc" shows
			// dialog 222.
			if (sMail != null && sMail.length() > 6 && sMail.contains("@") && sMail.contains(".")
					&& sMdp != null && sMdp.length() >= 4) {
				myProgressDialog = ProgressDialog.show(ProfilLogementActivity.this, "", getString(R.string.loging),
						true);
				final Handler uiThreadCallback = new Handler();
				Thread thread = new Thread() {
					public void run() {
						ClientSoap c = new ClientSoap();
						// Only the 32-digit hex MD5 of the password is sent to the service, not
						// the typed text.
						String sMdpMd5 = hashMd5(sMdp);
						user = c.authentification(sMail, sMdpMd5);
						myProgressDialog.dismiss();
						// Handling the result touches views, so it is posted to the Handler
						// created just above on the UI thread.
						uiThreadCallback.post(new Runnable() {
							
							@Override
							public void run() {
							
								
								// A null user and a non-positive id both count as a failed login
								// and show dialog 333.
								if (user != null && user.getId() > 0) {
									LogementTabHost.userIsConnected = true;
									LogementTabHost.myUser = user;
									layoutAuthentification.setVisibility(View.GONE);
									editMdp.setText("");
									
									// SAVING THE USER EMAIL *********
									
									SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
									  SharedPreferences.Editor editor = settings.edit();
									  editor.putString("user_email",LogementTabHost.myUser.getMail());
									  // commit writes synchronously; the saved value is what
									  // initView prefills on later visits.
									  editor.commit();
									
								} else {
									showDialog(333);
								}
							}
						});
						
					}
				
				};
				// starts the thread
				thread.start();
				
			} else {
				showDialog(222);
			}
		} else {
			showDialog(111);
		}
		
	}
	
	private void chargerListPerso(final String _sWebService) {
		// Stored in a field because the UI-thread runnable runs later and must know which service
		// was requested.
		sWebService = _sWebService.trim();
		myProgressDialog = ProgressDialog.show(ProfilLogementActivity.this, "", getString(R.string.loading),
				true);
		
		// Picks one of three outcomes from listAnnoncesPerso: items open ListAnnoncesPerso with a
		// title extra, an empty list shows a toast for that service, and null opens ProbConnexion.
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				myProgressDialog.dismiss();
				if (listAnnoncesPerso != null && listAnnoncesPerso.size() > 0) {
					Intent intent = new Intent(ProfilLogementActivity.this, ListAnnoncesPerso.class);
					
					if (sWebService.equals("get_mes_annonces2")) {
						intent.putExtra("titrePerso", "Mes Annonces");
					
					} else {
						if (sWebService.equals("get_mes_favoris")) {
							intent.putExtra("titrePerso", "Mes Favoris");
						
						} else {
							// Any other service name still opens the list, with a fallback title.
							intent.putExtra("titrePerso", "erreur");
						}
					}
					
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					if (listAnnoncesPerso != null && listAnnoncesPerso.size() == 0) {
						if (sWebService.equals("get_mes_annonces2")) {
							new MyToast(ProfilLogementActivity.this, getString(R.string.annonce_number),
									Toast.LENGTH_SHORT);
						} else {
							if (sWebService.equals("get_mes_favoris")) {
								new MyToast(ProfilLogementActivity.this, getString(R.string.empty_favoris),
										Toast.LENGTH_SHORT);
							
							}
						
						}
					} else {
						if (listAnnoncesPerso == null) {
							startActivity(new Intent(ProfilLogementActivity.this, ProbConnexion.class));
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
					
				}
			}
		};
		persoThread = new Thread() {
			public void run() {
				// Prepares a looper for this worker thread; Looper.loop is never called, so run
				// returns normally after the fetch.
				Looper.prepare();
				try {
					super.run();
					// Connectivity is checked again inside the thread; with no connection the list
					// is set to null, so the callback opens ProbConnexion.
					verifierConnexion();
					if (SplashLogement.connected) {
						ClientSoap c = new ClientSoap();
						listAnnoncesPerso = c.getAnnoncesPerso(user.getId(), sWebService);
					} else {
						listAnnoncesPerso = null;
					}
				} catch (Exception e) {
					listAnnoncesPerso = null;
					Log.e("Erreur chargerListPerso", "Exception e => " + e);
					e.printStackTrace();
				} finally {
					// Placed in finally so the progress dialog is always dismissed and an outcome
					// is shown, whether the fetch succeeded or threw.
					uiThreadCallback.post(runInUIThread);
				}
			}
			
		};
		// starts the thread
		persoThread.start();
	}
	
	/**
	 * Writes the shared SplashLogement.connected flag instead of returning a value, and callers
	 * read the flag right after the call. Only a network in the CONNECTED state counts; a missing
	 * or still-connecting network sets the flag to false.
	 */
	public void verifierConnexion() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
			SplashLogement.connected = false;
		} else {
			SplashLogement.connected = true;
		}
	}
	
	@Override
	public Dialog onCreateDialog(int idDialog) {
		Dialog dialog = null;
		switch (idDialog) {
			case 51:
				dialogPerso51 = new CustomDialog.Builder(this);
				dialogPerso51.setTitle(R.string.forget_password)
						.setMessage(getString(R.string.sucess_send_password))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso51.create();
				break;
			case 52:
				dialogPerso52 = new CustomDialog.Builder(this);
				dialogPerso52.setTitle(getString(R.string.forget_password))
						.setMessage(getString(R.string.problem_send_password))
						.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ValiderMdpOublie();
							}
						})
						.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso52.create();
				break;
			case 53:
				dialogPerso53 = new CustomDialog.Builder(this);
				dialogPerso53.setTitle("Mot de passe oubli\u00e9")
						.setMessage("L'adresse e-mail saisie n'est associ\u00e9e \u00e0 aucun compte.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso53.create();
				break;
			case 111:
				dialogPerso1 = new CustomDialog.Builder(this);
				dialogPerso1.setTitle(getString(R.string.internet_fail))
						.setMessage(getString(R.string.msg_internet_fail))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso1.create();
				break;
			case 222:
				dialogPerso2 = new CustomDialog.Builder(this);
				dialogPerso2.setTitle(getString(R.string.title_expected_data))
						.setMessage(getString(R.string.expected_data))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso2.create();
				break;
			case 333:
				dialogPerso3 = new CustomDialog.Builder(this);
				dialogPerso3.setTitle(getString(R.string.title_fail)).setMessage(getString(R.string.fail_auth))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = dialogPerso3.create();
				break;
			case 444:
				dialogPerso4 = new CustomDialog.Builder(this);
				dialogPerso4.setTitle("Inscription")
						.setMessage(getString(R.string.sub_pro_par))
						.setPositiveButton("Particulier", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intentInscri = new Intent(ProfilLogementActivity.this, InscriptionActivity.class);
								// The isProfessionnel extra carries the choice: false for this
								// button, true for the other one.
								intentInscri.putExtra("isProfessionnel", false);
								startActivity(intentInscri);
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						})
						.setNegativeButton("Professionnel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intentInscri = new Intent(ProfilLogementActivity.this, InscriptionActivity.class);
								intentInscri.putExtra("isProfessionnel", true);
								startActivity(intentInscri);
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}).setCancelable(true);
				dialog = dialogPerso4.create();
				break;
				//Mot de passe oublie  
			case 555:
				dialogPerso5 = new CustomDialog.Builder(this);
				dialogPerso5.setTitle(getString(R.string.forget_password)).setMessage(getString(R.string.send_password))
						.setPositiveButton("Valider",  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Clears the password field before the recovery request is sent.
								editMdp.setText("");
								dialog.dismiss();
								ValiderMdpOublie();
							}
						})
						.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
				dialog = dialogPerso5.create();
				break;
			default:
				break;
			
		}
		return dialog;
		
	}
	
	
	/**
	 * Sends sMailMdpOublie to the password-recovery service on a background thread and posts the
	 * reply back to the UI thread. A reply of "ok" shows dialog 51. A null reply, the text "null"
	 * or an empty string shows dialog 52, which offers a retry. Any other reply shows dialog 53.
	 */
	private void ValiderMdpOublie() {
		verifierConnexion();
		if (SplashLogement.connected) {
		
			myProgressDialog = ProgressDialog.show(ProfilLogementActivity.this, "", "Envoi en cours...",
					true);
			final Handler uiThreadCallback = new Handler();
			Thread thread = new Thread() {
				public void run() {
					ClientSoap c = new ClientSoap();
					
					resultMdpOublie = c.recupererMdp( sMailMdpOublie);
					myProgressDialog.dismiss();
					uiThreadCallback.post(new Runnable() {
						
						@Override
						public void run() {
						
							
							if (resultMdpOublie != null && resultMdpOublie.equals("ok")) {
								showDialog(51);
							}else if(resultMdpOublie == null || resultMdpOublie.equals("null")
									|| resultMdpOublie.equals("")){
								showDialog(52);
							}else {
								showDialog(53);
							}
						}
					});
					
				}
				
			};
			// starts the thread
			thread.start();
		} else {
			showDialog(111);
		}
	}
	
	/**
	 * Hashes the password's bytes in the default charset with MD5 and formats the 16-byte digest
	 * as lowercase hex. Signum 1 keeps BigInteger from reading a high leading bit as negative, and
	 * %032x puts back the leading zeros it would drop. Returns null only if MD5 is unavailable.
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
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Records a view under a fixed screen name each time this screen comes back to the front.
		AccueilLogementActivity.sendAndSaveViewAnalytics(this,"Profil (Authentification - Menu)");
	}
	
	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		// Provide the ad unit ID for the banner
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		// Load the ad
		moPubView.loadAd();
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the banner before the activity is torn down.
		moPubView.destroy();
		super.onDestroy();
	}
	
}
