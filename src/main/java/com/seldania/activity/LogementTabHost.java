/*
 * Root tabbed screen: it resets the static session fields, registers five tabs that each launch an
 * activity, and asks for confirmation before the Back key ends the app.
 */
package com.seldania.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.seldania.object.Utilisateur;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.scrolltabhost.ScrollableTabActivity;

public class LogementTabHost extends ScrollableTabActivity 
{
	/**
	 * Reset to null and false each time this host is created, so any earlier session state is
	 * cleared.
	 */
	public static Utilisateur myUser;
	public static boolean userIsConnected;
	
	private CustomDialog.Builder dialogPerso123;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setDelegate(new SliderBarActivityDelegateImpl());
		setDefaultShade(0, 1);
		
		userIsConnected = false;
		myUser = null;

		// Tabs are added in display order, and commit() is called once after the last addTab.
		Intent acc = new Intent(this, AccueilLogementActivity.class);
		this.addTab("Accueil",  R.drawable.tab_accueil, acc);
		
		Intent dec = new Intent(this, ChercherLogementActivity.class);
		this.addTab("Chercher", R.drawable.tab_chercher, dec);
		
		Intent enr = new Intent(this, PublierLogementActivity.class);
		this.addTab("Publier", R.drawable.tab_publier, enr);
		
		Intent prof = new Intent(this, ProfilLogementActivity.class);
		this.addTab("Profil", R.drawable.tab_profil, prof);
		
		Intent apropos = new Intent(this, App4mobActivity.class);
		this.addTab("A propos", R.drawable.tab_info, apropos);

		commit();
	}
	

	/**
	 * Only Back is consumed, to show the quit dialog; other keys return false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		boolean ret = false;

		switch (key)
		{
			case KeyEvent.KEYCODE_BACK:
		    {
		    	showDialog(123);
		    	ret = true;
		    }
		    break;
		}
		
		return ret;
	}
	
	
    // Creer une boite de dialogues customisee
    public Dialog onCreateDialog(int id) {
        // Dialog 123 confirms quitting; its positive button finishes this host and the negative
        // button only closes the dialog. Other ids give null.
        Dialog dialog;
        
        switch(id) {
        	// Quitter l'application
	    	case 123:
	    		dialogPerso123 = new CustomDialog.Builder(this);
	    		dialogPerso123
	            .setTitle("LOGEMENT Tunisie")
	            .setMessage("Êtes-vous sur de vouloir quitter l'application?")
	            .setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                	LogementTabHost.this.finish();
	                }
	            })
	            .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	
	    		dialog = dialogPerso123.create();        
	    		break;
			default:
				dialog = null;
	    }
        
        return dialog;
    }
    
    
    /**
     * Delegate given to the tab slider; it reacts to no tab changes.
     */
    private class SliderBarActivityDelegateImpl
    extends SliderBarActivityDelegate {

	    @Override
	    protected void onTabChanged(final int currentTab) {
	    	// Nothing to do on tab change
	    }

	}

    
	/**
	 * Asks for garbage collection before pausing; destruction does the same.
	 */
	@Override
	public void onPause() {
		System.gc();
		super.onPause();
	}
	    
	    
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	
}
