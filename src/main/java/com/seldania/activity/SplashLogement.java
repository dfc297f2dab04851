/*
 * Splash screen that loads shared reference data on a background thread and then picks the next
 * screen. When online, the worker fetches the property lists and, if there are at least two
 * listing types, the latest listings for the second type and the top ten; when offline it only
 * waits about two seconds. In both cases it then parses the region data from a bundled asset. Back
 * on the UI thread, non-empty listings open LogementTabHost and load an interstitial, and the
 * splash finishes when that ad fails, is dismissed or is not ready; otherwise ProbConnexion opens.
 * Results go into public static fields that other screens read.
 */
package com.seldania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.seldania.gouv_del_loc.DonneeRegion;
import com.seldania.gouv_del_loc.Gouvernorat;
import com.seldania.object.Annonce;
import com.seldania.object.Proprietes;
import com.seldania.webservice.ClientSoap;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashLogement extends Activity implements MoPubInterstitial.InterstitialAdListener{
	private Context splashContext;
	final Handler uiThreadCallback = new Handler();
	
    /**
     * Measured once here in pixels; ShowAccountActivity uses the width to size the logo.
     */
    public static int mScreenWidth,mScreenHeight; 
	/** CONNETION **/
	public static boolean connected = false;
	
	/** ANNONCE **/
	public static ArrayList<Annonce> topTen , arrayDernieresAnnonces;

	/** PROP**/
	public static ArrayList<Proprietes> arrayTypeBien ,arrayTypeAnnonce, arrayNumeroEtage ,arrayEtat ;
	/** URL **/
	public static final String URLLogo = "http://www.listings-site.example/logos/";
	public static final String URLIMG = "http://www.listings-site.example/uploads/Annonce/";

 
	/**MOPUB**/
	private MoPubInterstitial mInterstitial;
	
	/** GOUVERNORAT  **/
	public static ArrayList<Gouvernorat> arrayGouvDelLoc;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Get width and height of the screen
	    mScreenWidth = getScreenWidth();
	    mScreenHeight = getScreenHeight();
		
	    splashContext = this;

	    final Handler uiThreadCallback = new Handler();

        new Thread() {  
            public void run() {  

            	Looper.prepare();
            	/** verifier la connexion **/
            	verifierConnexion();

            	if (!connected){
            		int waited = 0;
            		// Offline: sleeps in 100 ms steps until 2000 ms have passed (20 steps); an
            		// interrupt ends the wait early.
            		while (waited < 2000) {
            			try {
            				sleep(100);
            				waited += 100;
            			} catch (InterruptedException e) {
            				e.printStackTrace();
            				break;
            			}
            		}
            	}else{
            		
            		ClientSoap c = new ClientSoap();
            		/*** PROP ***/
            		arrayTypeBien = c.getProprietes("typeBien");
            		// The argument text is passed as is, ordering clause included, so which type
            		// sits at index 1 depends on this order.
            		arrayTypeAnnonce = c.getProprietes("typeAnnonce ORDER BY label DESC");
            		arrayNumeroEtage = c.getProprietes("numeroEtage");
            		arrayEtat = c.getProprietes("etatBien");
            		
            		// Ensures index 1 exists. When the guard fails, the listing fields keep their
            		// earlier values, which are null unless an earlier run in this process set
            		// them.
            		if (arrayTypeAnnonce != null && arrayTypeAnnonce.size() >= 2){
            			/*** LES DERNIERE ANNONCES ***/
                		arrayDernieresAnnonces = c.getDernieresAnnonces(" ", " updated_at DESC ", 0, arrayTypeAnnonce.get(1).getId(), " ");
                		
                		/** TOP TEN**/
                		topTen = c.getTop10();
            		}
            		
            	}
            	
            	InputStream inputStream ;
				try {
					// Parsed whether online or offline; an IOException leaves arrayGouvDelLoc
					// unchanged.
					inputStream = splashContext.getAssets().open("sante.xml");
					arrayGouvDelLoc = DonneeRegion.getDonneeRegion(inputStream);
				} catch (IOException e) {

					e.printStackTrace();
				}

            	uiThreadCallback.post(new Runnable(){
            		public void run() {

            			// Both lists must be non-null and non-empty, so an offline start normally
            			// goes to ProbConnexion.
            			if (arrayDernieresAnnonces != null && arrayDernieresAnnonces.size()>0 && topTen != null && topTen.size()>0) {
            				Intent intent = new Intent(SplashLogement.this, LogementTabHost.class);
            				startActivity(intent);

            				// The splash is not finished on this path; it stays under the tab host
            				// until an interstitial callback finishes it.
            				loadInterstitialAd();

            				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            			} else {
            				Intent intent = new Intent(SplashLogement.this, ProbConnexion.class);
            				startActivity(intent);
            				finish();
            				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            			}

            		}
            	});

            }
        }.start();
    }
	

		
	
	/** Verifier connexion **/
	public void verifierConnexion(){		
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED){
			connected = true;
		} else {
			connected = false;
		}
	}
	
	
	public int getScreenWidth(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    return metrics.widthPixels;
	}
	public int getScreenHeight(){    
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    return metrics.heightPixels;
	}
	
	//-------------------------{ MOPUB }--------------------------
	private void loadInterstitialAd(){
		mInterstitial = new MoPubInterstitial(this, getString(R.string.adunit_full_id));
		mInterstitial.setInterstitialAdListener(this);
	    mInterstitial.load();
    }
	
	@Override
	protected void onDestroy() {
		// Null when the ProbConnexion path was taken, since loadInterstitialAd never ran.
		if (mInterstitial != null){
			mInterstitial.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// An ad that has loaded but is not ready ends the splash at once instead of showing it.
		if (interstitial.isReady())
		{
			mInterstitial.show();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		finish();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		// Finishing after the ad is dismissed leaves the tab host opened earlier on screen.
		finish();
	}
}
