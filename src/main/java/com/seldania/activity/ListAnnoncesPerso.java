/*
 * Shows one of four lists of listings, chosen by the exact text of the "titrePerso" extra: the
 * profile's own listings or favourites, search results, or the same advertiser's other listings
 * fetched on a worker thread. Tapping a row opens DetailAnnonce with its position. For favourites
 * and own listings the list waits for a result, and that result may delete the row through
 * ClientSoap. Search results grow by pages when the user taps past the last listing. Network calls
 * run on plain Threads and post their UI work through a Handler, passing data back in fields such
 * as result, posSelected and listAnnoncePlus.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.object.AdapterAnnonce;
import com.seldania.object.Annonce;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.toast.MyToast;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class ListAnnoncesPerso extends Activity{
	
	/**
	 * Found and given an adapter only when there are rows to show; it stays null on an empty
	 * screen.
	 */
	private ListView list = null;
	private MoPubView moPubView;
	
	private ProgressDialog myProgressDialog; 
    
	/**
	 * Refreshed with notifyDataSetChanged after rows are appended by paging or removed by a
	 * deletion.
	 */
	private AdapterAnnonce adapt;
	private String titrePerso;
	/**
	 * Points at the calling screen's static list itself, not a copy, so rows appended or removed
	 * here also change that shared list.
	 */
	private ArrayList<Annonce> listAnnonces = null;
	/**
	 * Filled by the worker thread in getAnnoncesAnnonceur; the UI callback reads null there as a
	 * load failure.
	 */
	public static ArrayList<Annonce> arrayAnnoncesAnnonceurs = null;
	private int idAnnonce;
	private int idUser;
	private String result;
	/**
	 * Index of the row opened for a result; the delete methods use it after DetailAnnonce returns.
	 */
	private int posSelected;
	private String clauseRecherche;
	/**
	 * Result offset passed to chercherAnnonces; it rises by 30 before each page request and falls
	 * back by 30 when the request fails.
	 */
	private int limite;
	private ArrayList<Annonce> listAnnoncePlus;
	/**
	 * Set once a page comes back empty; after that, taps past the end only show a message.
	 */
	private boolean limiteStop;
	private boolean withLimit = false;
	private boolean flagMesAnnonces = false;

	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	final Handler uiThreadCallback = new Handler();
	
	private CustomDialog.Builder dialogPerso222;
	private CustomDialog.Builder dialogPerso333;
	private CustomDialog.Builder dialogPerso444;
	private CustomDialog.Builder dialogPerso555;
	private CustomDialog.Builder dialogProbConnexion;
	
	private boolean isAnnoncesAnnonceur = false;
	/**
	 * Written by the worker thread when idUser is 0 and read by the posted UI callback.
	 */
	private boolean noIdUser = false;
	
	/**
	 * Screen name sent on every onResume; each recognised title replaces this default.
	 */
	private String sGoogleAnalytics = "Liste Annonces...";
	
	/**
	 * Layout and ad are set up first, then the title extra picks the data source. Only a non-empty
	 * list gets an adapter and a click listener, and only the advertiser mode goes on to load
	 * data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liste_annonce_perso);
		
		//Banner Ad
		loadMoPubAd();

        clauseRecherche = "";
        limite = 0;
        limiteStop = false;
		
		// The launching intent must carry extras with a titrePerso string; the comparisons below
		// need its exact text.
		titrePerso = getIntent().getExtras().getString("titrePerso");
		TextView txt =(TextView)findViewById(R.id.txtTitre);
		txt.setText(""+titrePerso);
		
		if(titrePerso.equals("Mes Annonces")) {
			listAnnonces = ProfilLogementActivity.listAnnoncesPerso;
			withLimit = false;
			flagMesAnnonces = true;
			sGoogleAnalytics = "Liste Mes Annonces";
		}
		else if(titrePerso.equals("Mes Favoris")) {
			listAnnonces = ProfilLogementActivity.listAnnoncesPerso;
			withLimit = false;
			sGoogleAnalytics = "Liste Mes Favoris";
		}
		else if(titrePerso.equals("Annonce(s) trouvée(s)")) {
			// The search clause is kept so later pages can repeat the same query.
			listAnnonces = ChercherLogementActivity.listAnnoncesRecherche;
			withLimit = true;
			clauseRecherche = getIntent().getExtras().getString("clause");
			sGoogleAnalytics = "Liste Résultat Recherche";
		}
		else if(titrePerso.equals("Annonce(s) du même annonceur")) {
			// getInt returns 0 for a missing key, and an idUser of 0 sends getAnnoncesAnnonceur
			// down its no-user path.
			idAnnonce = getIntent().getExtras().getInt("idAnnonce");
			idUser = getIntent().getExtras().getInt("idUser");
			listAnnonces = null;
			withLimit = false;
			isAnnoncesAnnonceur = true;
			sGoogleAnalytics = "Liste Annonces du même Annonceur";
		}
		else {
			// An unrecognised title shows an error toast and leaves the screen without a list.
			new MyToast(this, "Erreur.", Toast.LENGTH_SHORT);
			listAnnonces = null;
		}
		
		if(listAnnonces != null && listAnnonces.size() > 0) {
			list = (ListView)findViewById(R.id.listAcceuil);
			adapt = new AdapterAnnonce(this, listAnnonces, withLimit, flagMesAnnonces);
			list.setAdapter(adapt);	
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){		  	
			  	public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3) {
			  		// A position at or past the end of listAnnonces is not a listing; it is
			  		// treated as a request for the next page.
			  		if(position < listAnnonces.size()) {
			  			Intent intent = new Intent(ListAnnoncesPerso.this, DetailAnnonce.class);
			  			intent.putExtra("position", position);
			  			intent.putExtra("provenance", titrePerso);
			  			// Favourites use request code 123 and own listings 818, both handled in
			  			// onActivityResult. Other modes expect no result.
			  			if(titrePerso.equals("Mes Favoris")) {
			  				startActivityForResult(intent, 123);
			  				posSelected = position;
			  			}
			  			else if(flagMesAnnonces) {
			  				startActivityForResult(intent, 818);
			  				posSelected = position;
			  			}
			  			else {
			  				startActivity(intent);
			  			}
					    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			  		}
			  		else {
			  			if(limiteStop) {
			  				new MyToast(ListAnnoncesPerso.this, "Il  n'y a plus d'autres annonces à afficher.", Toast.LENGTH_SHORT);
			  			}
			  			else {
			  				voirPlusRecherche();
			  			}
			  		}
				}
			});		
		}
		else if(isAnnoncesAnnonceur) {
			getAnnoncesAnnonceur();
		}
		
	}

	
	/**
	 * Shows a spinner while a worker either waits about two seconds when there is no advertiser
	 * id, or fetches that advertiser's other listings. It then posts runInUIThread. That callback
	 * fills the list, or shows a toast and closes the screen if there is no id, the list is empty,
	 * or the load failed.
	 */
	private void getAnnoncesAnnonceur() {
		myProgressDialog = ProgressDialog.show(ListAnnoncesPerso.this, "", "Chargement en cours...", true);
		final Runnable runInUIThread = new Runnable() {
            public void run() {	                      
                // The no-id case is checked first, so the screen closes even if
                // arrayAnnoncesAnnonceurs still holds a list from an earlier load.
                if(noIdUser) {
            		new MyToast(ListAnnoncesPerso.this, "Aucune autre annonce du même annonceur.", Toast.LENGTH_SHORT);
            		ListAnnoncesPerso.this.finish();
                }
                else if(arrayAnnoncesAnnonceurs != null && arrayAnnoncesAnnonceurs.size()>0) {
            		list = (ListView)findViewById(R.id.listAcceuil);
            		// The three-argument adapter constructor is used here, without the
            		// own-listings flag.
            		adapt = new AdapterAnnonce(ListAnnoncesPerso.this, arrayAnnoncesAnnonceurs, withLimit);
                    list.setAdapter(adapt);
                    
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){		  	
            		  	public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3) 
            		  	{
            		  		Intent intent = new Intent(ListAnnoncesPerso.this, DetailAnnonce.class);
            		  		intent.putExtra("position", position);
            		  		intent.putExtra("provenance", titrePerso);
            		  		startActivity(intent);
            			    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            			}
            		});
                }
                else if(arrayAnnoncesAnnonceurs != null && arrayAnnoncesAnnonceurs.size()==0) {
                	new MyToast(ListAnnoncesPerso.this, "Aucune autre annonce du même annonceur.", Toast.LENGTH_SHORT);
                	ListAnnoncesPerso.this.finish();
                }
                else if(arrayAnnoncesAnnonceurs == null) {
                	new MyToast(ListAnnoncesPerso.this, "Problème de chargement des données, veuillez reessayer.", Toast.LENGTH_SHORT);
                	ListAnnoncesPerso.this.finish();
                }
            }
        };
		
        Thread thread =  new Thread() {
    	    @Override
    	    public void run() {
    	    	// With no id, the loop sleeps 20 times for 100 ms (2000 ms in all) before giving
    	    	// up, so the spinner shows briefly before the screen closes.
    	    	if(idUser == 0) {
    	    		try{
    	    			int waitTime = 0;
    	    			while(waitTime < 2000) {
    	    		    	sleep(100);
    	    		    	waitTime = waitTime + 100;
    	    			}
    	    		} catch(Exception e) {
    	    			Log.e("Erreur WAIT ListAnnoncesPerso", "Exception e => " + e);
    	    			e.printStackTrace();
    	    		}
    	    		noIdUser = true;
    	    	}
    	    	else {
    	    		noIdUser = false;
    		    	ClientSoap c = new ClientSoap();
    		        arrayAnnoncesAnnonceurs = c.getAnnoncesAnnonceur(idUser, idAnnonce);
    			}	    
        	    // The spinner is dismissed before the result is posted, so it is closed whichever
        	    // branch the callback takes.
        	    myProgressDialog.dismiss();
        	    uiThreadCallback.post(runInUIThread);
    	    }
    	};
    	thread.start();
	}
		
	
	// Faire quelque chose lors du retour d'une activité	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    // Request 123 (favourites) with result 12345 removes the favourite. Request 818 (own
	    // listings) with 848 closes this list, and with 858 deletes the listing. Any other code is
	    // ignored.
	    switch(requestCode)
	    {
	        // Selon le code demandé
	        case 123:
	        	// Selon le code retour
	        	if (resultCode == 12345) {
	        		supprimerAnnonceDesFavoris();
	        	}
	            break;
	        case 818:
	        	// Selon le code retour
	        	if (resultCode == 848) {
	        		finish();
	        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        	}
	        	else if (resultCode == 858) {
	        		supprimerMonAnnonce();
	        	}
	            break;
	    }
	}
	
	
	/**
	 * Loads the next page of search results on a worker thread and appends it to listAnnonces on
	 * the UI thread. For example, limite goes from 0 to 30 and chercherAnnonces is asked for
	 * offset 30. On a null reply it drops back to 0, so the next tap asks for 30 again.
	 */
	private void voirPlusRecherche() {
		myProgressDialog = ProgressDialog.show(ListAnnoncesPerso.this, "", "Chargement en cours...", true);
		limite = limite + 30;
		final Runnable runInUIThread2 = new Runnable() {
            public void run() {
                // A non-empty page is appended in order to the shared search list, and the adapter
                // is then refreshed.
                if(listAnnoncePlus != null && listAnnoncePlus.size()>0) {                	
                	for(int i = 0; i<listAnnoncePlus.size(); i++) {
                		listAnnonces.add(listAnnoncePlus.get(i));
                	}        
                	adapt.notifyDataSetChanged();
                }
                else if(listAnnoncePlus != null && listAnnoncePlus.size()==0) {
                	new MyToast(ListAnnoncesPerso.this, "Il n'y a plus d'autres annonces à afficher.", Toast.LENGTH_SHORT);
                	limiteStop = true;
                }
                else {
                	new MyToast(ListAnnoncesPerso.this, "Problème de chargement des données.", Toast.LENGTH_SHORT);
                	limite = limite - 30;
                }
            }
        };
		
        Thread thread =  new Thread() {
    	    @Override
    	    public void run() {
    	    	ClientSoap c = new ClientSoap();
    	    	listAnnoncePlus = c.chercherAnnonces(clauseRecherche, limite);
        	    myProgressDialog.dismiss();
        	    uiThreadCallback.post(runInUIThread2);
    	    }
    	};
    	thread.start();
	}
	
	
	/**
	 * Checks connectivity and, if online, asks the server to remove the favourite at posSelected
	 * for the profile's user. Only a trimmed "ok" reply removes the row and shows dialog 222; a
	 * null reply, the text "null" or anything else shows dialog 333, which can retry. Offline,
	 * dialog 111 is shown.
	 */
	private void supprimerAnnonceDesFavoris() {
		verifierConnexion();
		
		if(SplashLogement.connected) {
			myProgressDialog = ProgressDialog.show(ListAnnoncesPerso.this, "", "Suppression en cours...", true);
			
			// This local Handler hides the field of the same name. It is created on the calling
			// thread, which is the UI thread when called from onActivityResult or a dialog button.
			final Handler uiThreadCallback = new Handler();
			
	        Thread thread =  new Thread() {
	    	    @Override
	    	    public void run() {
	    	    	ClientSoap c = new ClientSoap();
	    	    	result = c.ajouterSupprimerFavoris(ProfilLogementActivity.user.getId(), listAnnonces.get(posSelected).getId(), "suppression_favoris");
	    	    	if (result != null) {
	    	    		// Trimmed so that a reply with extra whitespace still matches "ok".
	    	    		result = result.trim();
	    	    	}
	        	    myProgressDialog.dismiss();
	        	    
	        	    uiThreadCallback.post(new Runnable() {
	        	    	public void run() {
	        	    		 if (result != null && !result.equals("null")) { 
        	    			 	if(result.equals("ok")) {
        	    			 		// Removes by index, so posSelected must still point at the
        	    			 		// same row as when DetailAnnonce was opened.
        	    			 		listAnnonces.remove(posSelected);
        	    			 		adapt.notifyDataSetChanged();
        	    			 		showDialog(222);
        	    			 	}
        	    			 	else {
        	    			 		showDialog(333);
        	    			 	}
	        	    		 }
	        	    		 else {
	        	    			 showDialog(333);
	        	    		 }
	        	    	}
	        	    });
	    	    }
	    	};
	    	thread.start();
		}
		else {
			showDialog(111);
		}		
	}
	
	
	/**
	 * Same flow as supprimerAnnonceDesFavoris, but sends the action "supprimer_annonce" and
	 * reports through dialogs 444 on success or 555 on failure, which can retry.
	 */
	private void supprimerMonAnnonce() {
		verifierConnexion();
		
		if(SplashLogement.connected) {
			myProgressDialog = ProgressDialog.show(ListAnnoncesPerso.this, "", "Suppression en cours...", true);
			
			final Handler uiThreadCallback = new Handler();
			
	        Thread thread =  new Thread() {
	    	    @Override
	    	    public void run() {
	    	    	ClientSoap c = new ClientSoap();
	    	    	result = c.ajouterSupprimerFavoris(ProfilLogementActivity.user.getId(), listAnnonces.get(posSelected).getId(), "supprimer_annonce");
	    	    	if (result != null) {
	    	    		result = result.trim();
	    	    	}
	        	    myProgressDialog.dismiss();
	        	    
	        	    uiThreadCallback.post(new Runnable() {
	        	    	public void run() {
	        	    		 if (result != null && !result.equals("null")) { 
        	    			 	if(result.equals("ok")) {
        	    			 		listAnnonces.remove(posSelected);
        	    			 		adapt.notifyDataSetChanged();
        	    			 		showDialog(444);
        	    			 	}
        	    			 	else {
        	    			 		showDialog(555);
        	    			 	}
	        	    		 }
	        	    		 else {
	        	    			 showDialog(555);
	        	    		 }
	        	    	}
	        	    });
	    	    }
	    	};
	    	thread.start();
		}
		else {
			showDialog(111);
		}
		
	}
	
	
	// Vérifier la disponibilité de la connexion
	public void verifierConnexion() {
		// Writes the shared static SplashLogement.connected flag, which the delete methods read
		// right after this call; only an active network in the CONNECTED state counts as online.
		ConnectivityManager cm =
	            (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	    final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (activeNetwork != null 
	            && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
	    	SplashLogement.connected = true;
	    }
	    else {
	    	SplashLogement.connected = false;
	    }
	}
	
	
    // Creer une boite de dialogues customisée
    public Dialog onCreateDialog(int id) {
        // Called through showDialog. The platform's managed dialogs build each id once and reuse
        // it, so each builder runs only on the first show. The retry buttons call the delete
        // method again with the same posSelected. An unknown id returns null.
        Dialog dialog;
        
        switch(id) {
			// Problème de connexion
			case 111:
		        dialogProbConnexion = new CustomDialog.Builder(this);
		        dialogProbConnexion
		        .setTitle("Problème de connexion")
		        .setMessage("Veuillez vérifier votre connexion Internet.")
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// Close dialog
		                dialog.dismiss();
		            }
		        });
		
		        dialog = dialogProbConnexion.create();        
				break;
			// msg succès suppression favoris
			case 222:
				dialogPerso222 = new CustomDialog.Builder(this);
				dialogPerso222
		        .setTitle("Suppression Favoris")
		        .setMessage("L'annonce a bien été supprimée de vos favoris.")
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// Close dialog
		                dialog.dismiss();
		            }
		        });
		
		        dialog = dialogPerso222.create();        
				break;		
	        // Erreur suppression favoris
			case 333:
				dialogPerso333 = new CustomDialog.Builder(this);
		        dialogPerso333
		            .setTitle("Suppression Favoris")
		            .setMessage("Un problème est survenu lors de la suppression de l'annonce de vos favoris, veuillez réessayer.")
		            .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// Réessayer de supprimer l'annonce des favoris
		                	supprimerAnnonceDesFavoris();
		                	dialog.dismiss();
		                }
		            })
		            .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// Close the dialog
		                    dialog.dismiss();
		                }
		            });
		
				dialog = dialogPerso333.create();        
				break;	
			
			// msg succès suppression annonce
			case 444:
				dialogPerso444 = new CustomDialog.Builder(this);
				dialogPerso444
		        .setTitle("Suppression Annonce")
		        .setMessage("Votre annonce a bien été supprimée.")
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// Close dialog
		                dialog.dismiss();
		            }
		        });
		
		        dialog = dialogPerso444.create();        
				break;
	        // Erreur suppression annonce
			case 555:
				dialogPerso555 = new CustomDialog.Builder(this);
		        dialogPerso555
		            .setTitle("Suppression Annonce")
		            .setMessage("Un problème est survenu lors de la suppression de votre annonce, veuillez réessayer.")
		            .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// Réessayer de supprimer l'annonce
		                	supprimerMonAnnonce();
		                	dialog.dismiss();
		                }
		            })
		            .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// Close the dialog
		                    dialog.dismiss();
		                }
		            });
		
				dialog = dialogPerso555.create();        
				break;
			default:
				dialog = null;
	    }
        
        return dialog;
    }


	/**
	 * Sends the screen name each time the activity comes to the foreground, not only on creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AccueilLogementActivity.sendAndSaveViewAnalytics(this, sGoogleAnalytics);
	}
    
    
	// Banner Ad MoPub
	private void loadMoPubAd() {
		// The ad unit id comes from a string resource; it must be called after setContentView,
		// because it looks up the view by id.
		moPubView = (MoPubView)findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}
	
	
	/**
	 * The ad view is destroyed before the activity's own teardown.
	 */
	@Override
	protected void onDestroy() {
		moPubView.destroy();
		super.onDestroy();
	}

}
