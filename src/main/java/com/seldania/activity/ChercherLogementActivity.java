/*
 * Collects property search criteria and turns them into a query for the annonces web service. Each
 * summary row opens a wheel-picker dialog that onCreateDialog builds the first time it is shown.
 * Pressing OK copies the wheel's position into a matching save* field and writes a summary into
 * the row's TextView. Pressing Annuler puts the wheel back to the saved position. The search
 * button runs creerRequete and ClientSoap on a worker thread, stores the result in the static
 * listAnnoncesRecherche, and posts back through uiThreadCallback to open the results list or show
 * a toast. On every wheel, index 0 means no constraint and a saved value of -1 means never
 * confirmed.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.gouv_del_loc.DelWheelAdapter;
import com.seldania.gouv_del_loc.GouvWheelAdapter;
import com.seldania.gouv_del_loc.Gouvernorat;
import com.seldania.object.Annonce;
import com.seldania.object.Proprietes;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.toast.MyToast;
import com.seldania.widget.wheelview.ArrayWheelAdapter;
import com.seldania.widget.wheelview.OnWheelChangedListener;
import com.seldania.widget.wheelview.OnWheelScrollListener;
import com.seldania.widget.wheelview.WheelView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

/**
 * One onClick dispatcher serves the two type buttons, the two action buttons and the seven summary
 * rows registered in onCreate.
 */
public class ChercherLogementActivity extends  Activity implements View.OnClickListener{
	
	/**
	 * These wheels exist only after their dialog has been shown once, so code outside the dialogs
	 * must null-check them, as reinitialiserChamps does.
	 */
	private WheelView wheelGouv, wheelDel; 
	private WheelView wheelTypeBien, wheelNumeroEtage, wheelEtat;
	private WheelView wheelPrixMin, wheelPrixMax;
	private WheelView wheelSurfaceMin, wheelSurfaceMax;
	private WheelView wheelPieces;
	/**
	 * Used as an index into SplashLogement.arrayTypeAnnonce by creerRequete, not as an id. It is
	 * kept in step with the selected state of btnVente and btnLocation.
	 */
	private int xType = 1;
	private Button btnVente, btnLocation;
	
	/**
	 * One builder per dialog id, each assigned in the matching case of onCreateDialog.
	 */
	private CustomDialog.Builder dialogPerso111;
	private CustomDialog.Builder dialogPerso222;
	private CustomDialog.Builder dialogPerso333;
	private CustomDialog.Builder dialogPerso444;
	private CustomDialog.Builder dialogPerso555;
	private CustomDialog.Builder dialogPerso666;
	private CustomDialog.Builder dialogPerso777;
	private CustomDialog.Builder dialogPerso888;
	
	
	/**
	 * Created on the UI thread when the activity is constructed, so runnables posted to it from
	 * the search thread run on the UI thread.
	 */
	final Handler uiThreadCallback = new Handler();
	private ProgressDialog myProgressDialog;
	
	/**
	 * Static, written by the search thread and read by the posted callback. The callback treats
	 * null as a loading failure and an empty list as no match.
	 */
	public static ArrayList<Annonce> listAnnoncesRecherche;
    /**
     * The clause used for the last search, forwarded to ListAnnoncesPerso under the "clause"
     * extra.
     */
    private String maClause;


//****************************** WHEEL ******************************************
	private int saveTypeBien = -1, saveEtat = -1, saveNumeroEtage = -1;
	/**
	 * The index equals the room count ("5 pièces" sits at index 5), because creerRequete writes
	 * savePieces directly as nb_piece. Reordering or inserting entries would change the queried
	 * value.
	 */
	private String sPieces[] = {
			"Indifférent",
			"1 pièce", "2 pièces", "3 pièces", "4 pièces", "5 pièces", 
			"6 pièces", "7 pièces", "8 pièces", "9 pièces", "10 pièces",
			"11 pièces", "12 pièces", "13 pièces", "14 pièces", "15 pièces",
			"16 pièces", "17 pièces", "18 pièces", "19 pièces", "20 pièces"
			};
	private int savePieces = -1;
	/**
	 * True while the governorate wheel is being dragged. While it is set, the changing listener
	 * skips rebuilding the delegation wheel, and the rebuild happens once when scrolling finishes.
	 */
	private boolean scrolling = false;
    /**
     * Set by updateWheelDel to the governorate whose delegations are currently loaded.
     */
    private int currentIndexGouv;
    
    
    /**
     * saveGouv indexes SplashLogement.arrayGouvDelLoc, and saveDel indexes that governorate's
     * getTdelegue() list.
     */
    private int saveGouv = -1, saveDel = -1, saveLoc = -1;
    /**
     * Inflated from gouv_del_loc in dialog 222 and used as that dialog's content.
     */
    private LinearLayout layoutGouvDelLoc;
	
    
    /**
     * Labels for the min wheels of both price and surface. The array runs parallel to xMin, so
     * sMin[i] labels xMin[i] (index 4 shows "1 000" and queries 1000), and the two lengths must
     * stay equal.
     */
    private String sMin[]={
            "Min.",
            "50", "100",
            "500", "1 000", "1 500", "2 000", "2 500", 
            "3 000", "3 500", "4 000", "4 500", "5 000", 
            "10 000", "15 000", "20 000", "30 000", "40 000", "50 000", 
            "100 000", "150 000", "200 000", "250 000", "300 000", "350 000", 
            "400 000", "450 000", "500 000",
            "1 000 000"
            };
    /**
     * Labels for the max wheels, parallel to xMax. The last entry "+ de 1 000 000" maps to xMax's
     * 999999999, which creerRequete also uses as the upper bound when only a minimum is chosen.
     */
    private String sMax[]={
    		"Max.",
            "100", "500",
            "1 000", "1 500", "2 000", "2 500", "3 000", "3 500",
            "4 000", "4 500", "5 000",
            "10 000", "15 000", "20 000", "30 000", "40 000", "50 000",
            "100 000", "150 000", "200 000", "250 000", "300 000", "350 000",
            "400 000", "450 000", "500 000",
            "1 000 000", "+ de 1 000 000"
            };
    /**
     * Query values for the min wheels; index 0 holds 0 and also serves as the lower bound when
     * only a maximum is chosen.
     */
    private int xMin[]={
    		0,
            50,100,
            500,1000,1500,2000,2500,
            3000,3500,4000,4500,5000,
            10000,15000,20000,30000,40000,50000,
            100000,150000,200000,250000,300000,350000,
            400000,450000,500000,
            1000000
            };
    /**
     * Query values for the max wheels, the same length as xMin (29 entries). This lets a min index
     * copied into the max wheel stay in range.
     */
    private int xMax[]={
    		0,
            100,500,
            1000,1500,2000,2500,3000,3500,
            4000,4500,5000,
            10000,15000,20000,30000,40000,50000,
            100000,150000,200000,250000,300000,350000,
            400000,450000,500000,
            1000000, 999999999
    };
    /**
     * Price and surface share the sMin/sMax and xMin/xMax arrays, so these are indices into the
     * same tables.
     */
    private int savePrixMin=-1, savePrixMax=-1;
    private int saveSurfaceMin=-1, saveSurfaceMax=-1;
    
    /**
     * Created in onCreate and released in onDestroy. clickSoundId is the handle returned by load
     * and passed to every play call.
     */
    private SoundPool soundPool;
	private int clickSoundId;
	
	private MoPubView moPubView;

//**********************************************************************************************
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before loadMoPubAd and the findViewById calls below, since they
        // all look up views in the chercher layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chercher);
        
        loadMoPubAd();
        
        btnVente = (Button) findViewById(R.id.btnVente);
        // Vente starts selected to match the initial xType of 1.
        btnVente.setSelected(true);
        btnVente.setOnClickListener(this);
        
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnLocation.setSelected(false);
        btnLocation.setOnClickListener(this);
        
        Button btnReinitialiser = (Button) findViewById(R.id.btnReinitialiser);
        btnReinitialiser.setOnClickListener(this);
        
        Button btnChercher = (Button) findViewById(R.id.btnChercher);
        btnChercher.setOnClickListener(this);
        
        // Up to ten simultaneous streams on the system stream. load returns an id right away and
        // decodes asynchronously.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        clickSoundId = soundPool.load(this, R.raw.click_sound, 1);
        
        // Each summary row opens its picker dialog through onClick. Its TextView shows what was
        // confirmed there.
        LinearLayout layoutLc = (LinearLayout) findViewById(R.id.layoutLocalisation);
        layoutLc.setOnClickListener(this);
        LinearLayout layoutTypeBien = (LinearLayout) findViewById(R.id.layoutTypeBien);
        layoutTypeBien.setOnClickListener(this);
        LinearLayout layoutPieces = (LinearLayout) findViewById(R.id.layoutPieces);
        layoutPieces.setOnClickListener(this);
        LinearLayout layoutPrix = (LinearLayout) findViewById(R.id.layoutPrix);
        layoutPrix.setOnClickListener(this);
        LinearLayout layoutSurface = (LinearLayout) findViewById(R.id.layoutSurface);
        layoutSurface.setOnClickListener(this);
        LinearLayout layoutEtat = (LinearLayout) findViewById(R.id.layoutEtat);
        layoutEtat.setOnClickListener(this);
        LinearLayout layoutNumeroEtage = (LinearLayout) findViewById(R.id.layoutNumeroEtage);
        layoutNumeroEtage.setOnClickListener(this);
        
        // The checkboxes only play a click here. Their checked state is read when creerRequete
        // builds the clause and is cleared by reinitialiserChamps. playSound(5) always yields
        // exactly one click.
        CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
        checkAscenseur.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
        checkGarage.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
        checkHandicape.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
        checkCuisine.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
        checkMeuble.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
        checkCave.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
        checkJardin.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
        checkSalon.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        CheckBox checkPhoto = (CheckBox) findViewById(R.id.checkPhoto);
        checkPhoto.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(5);
				
			}
		});
        
    }
    
    @Override
    public void onClick(View v) {
    	// The dialog ids passed to showDialog must match the cases in onCreateDialog, or no dialog
    	// is built.
    	switch (v.getId()) {
		case R.id.btnVente:
			// Vente and Location act as a two-way toggle: one is selected and the other
			// deselected, and xType follows so the next search uses it.
			btnVente.setSelected(true);
			btnLocation.setSelected(false);
			xType= 1;
			break;
			
		case R.id.btnLocation:
			btnLocation.setSelected(true);
			btnVente.setSelected(false);
			xType= 2;
			break;
			
		case R.id.layoutTypeBien:
			// showDialog calls onCreateDialog only the first time for a given id and then reuses
			// the same Dialog. This is why wheel positions and save* values persist between
			// openings.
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
			
		case R.id.layoutPrix:
			showDialog(555);			
			break;
			
		case R.id.layoutSurface:
			showDialog(666);			
			break;
			
		case R.id.btnChercher:
			// The search reads every saved index and checkbox at the moment of the click.
			validerRecherche();	
			break;

		case R.id.btnReinitialiser:
			// Resets all criteria without closing any dialogs.
			reinitialiserChamps();
			break;
			
		default:
			break;
		}
    	
    }
    
//******************************************************************************************************************************			


	@Override
	public Dialog onCreateDialog(int dialogId) {
		// Stays null for unknown ids, and that null is returned.
		Dialog dialog = null;
		switch(dialogId) {			
			case 111:
				// A plain message dialog with one OK button that only dismisses it.
				dialogPerso111 = new CustomDialog.Builder(this);
				dialogPerso111.setTitle("Problème de connexion")
							  .setMessage("Veuillez vérifier votre connexion Internet.")
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
								    }
									});
				dialog = dialogPerso111.create(); 
				break;
			
			case 222:
				// The location picker is inflated from a layout rather than built in code, because
				// it holds two wheels.
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);				
				layoutGouvDelLoc = (LinearLayout) inflater.inflate(R.layout.gouv_del_loc, null);
			    
				wheelGouv = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelGouv);
				wheelGouv.setVisibleItems(3);
				// Sized from SplashLogement's static screen dimensions, so those must be set
				// before this dialog is first shown. Each wheel is the full width minus 40 and one
				// fifth of the screen height.
				wheelGouv.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 40, SplashLogement.mScreenHeight/5));			
				wheelDel = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelDel);
				wheelDel.setVisibleItems(3);
				wheelDel.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 40, SplashLogement.mScreenHeight/5));
				// The delegation wheel only clicks. Its contents are replaced by updateWheelDel
				// whenever the governorate changes.
				wheelDel.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
					}
				});
				
				// The governorate wheel reads SplashLogement.arrayGouvDelLoc directly, so index 0
				// of that list is what "no governorate" means here.
				GouvWheelAdapter adapterGouv = new GouvWheelAdapter(this, SplashLogement.arrayGouvDelLoc);
				adapterGouv.setTextSize(15);
				adapterGouv.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelGouv.setViewAdapter(adapterGouv);           			        
				
				// Outside a drag, each change immediately reloads the delegations for the new
				// governorate.
				wheelGouv.addChangingListener( new OnWheelChangedListener() {
				     public void onChanged(WheelView wheel, int oldValue, int newValue) {
				    	 playSound(newValue);
				    	 if ( !scrolling )
				    		 updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc, newValue);		
				     }
				    });
				
				// During a drag, changes are ignored; the final position is read once at the end,
				// so the delegation adapter is rebuilt only once.
				wheelGouv.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
						scrolling = true;
					}

					public void onScrollingFinished(WheelView wheel) {
						scrolling = false;
						updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc, wheelGouv.getCurrentItem());
					}
				});

				// Moving to item 1 and back to 0 gives the changing listener a change to react to,
				// so the delegation wheel gets the list of item 0. The move to 1 is only attempted
				// when the list is not empty.
				if ( SplashLogement.arrayGouvDelLoc.size() > 0 ) {
					wheelGouv.setCurrentItem(1);
				}
				
				wheelGouv.setCurrentItem(0);
				       
			    dialogPerso222 = new CustomDialog.Builder(this);
				dialogPerso222.setTitle("Choisir une localisation")
							  .setContentView(layoutGouvDelLoc)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   // Both indices are saved together, so the delegation index
									   // always refers to the governorate saved beside it.
									   saveGouv = wheelGouv.getCurrentItem();
									   saveDel = wheelDel.getCurrentItem(); 
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtLocalisation);
										String s = "";
										// The summary is built only from positions above 0. For
										// example, saveGouv 3 with saveDel 0 shows just the
										// governorate name, and with saveDel 2 it shows "name -
										// delegation". Null names are skipped.
										if ( saveGouv > 0 ) {
											if ( SplashLogement.arrayGouvDelLoc.get(saveGouv).getGname() != null ) {
												s = SplashLogement.arrayGouvDelLoc.get(saveGouv).getGname();
												if ( saveDel > 0 ) {
													if ( SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDname() != null )
														s += " - "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDname();
												}
											}
										}
										txt.setText(s);
								    }
									})
									
									.setNegativeButton("Annuler",
											   new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int which) {
											   // Cancel puts both wheels back on the last confirmed
											   // pair, or on 0 if OK was never pressed. The later
											   // creerRequete then matches what the summary shows.
											   if ( saveGouv >= 0 ) {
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
				// When the type list is missing or empty, it is replaced in SplashLogement with a
				// single "Indifférent" entry of id 0. The wheel then has an item 0, and later
				// dialogs and creerRequete see the same list.
				if ( SplashLogement.arrayTypeBien == null || (SplashLogement.arrayTypeBien != null && SplashLogement.arrayTypeBien.size() == 0 ) ) {
					Proprietes p = new Proprietes();
					p.setId(0);
					p.setLabel("Indifférent");
					SplashLogement.arrayTypeBien = new ArrayList<Proprietes>();
					SplashLogement.arrayTypeBien.add(p);
				}
				// Built in code at the full width minus 40 and one quarter of the screen height.
				// PropWheelAdapter shows each Proprietes label.
				wheelTypeBien = new WheelView(this);			
				wheelTypeBien.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 40, SplashLogement.mScreenHeight/4));
				PropWheelAdapter adapterTypeBien = new PropWheelAdapter(this, SplashLogement.arrayTypeBien);
				adapterTypeBien.setTextSize(15);
				adapterTypeBien.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelTypeBien.setViewAdapter(adapterTypeBien);
				wheelTypeBien.addChangingListener( new OnWheelChangedListener() {			     
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelTypeBien.setCurrentItem(0);
				
				dialogPerso333 = new CustomDialog.Builder(this);
				dialogPerso333.setTitle("Choisir le type de bien")
							  .setContentView(wheelTypeBien)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   // The confirmed index is later resolved to an id in
									   // creerRequete through the same arrayTypeBien.
									   saveTypeBien = wheelTypeBien.getCurrentItem();
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtTypeBien);
										String s = "";
										// Index 0 ("Indifférent") leaves the summary empty rather
										// than showing its label.
										if ( saveTypeBien > 0 ) {
											if ( SplashLogement.arrayTypeBien.get(saveTypeBien).getLabel() != null )
												s = SplashLogement.arrayTypeBien.get(saveTypeBien).getLabel();
										}
										txt.setText(s);										
								    }
									})
									
									.setNegativeButton("Annuler",
											   new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int which) {
											   // Restores the last confirmed type, or 0 before any
											   // confirmation.
											   if ( saveTypeBien >= 0 ) {
												   wheelTypeBien.setCurrentItem(saveTypeBien);
											   } else {
												   wheelTypeBien.setCurrentItem(0);
											   }
											   dialog.dismiss();
											   }
										   });
				
				dialog = dialogPerso333.create(); 
				break;
				
			case 444:				
				// Uses the local sPieces labels. The saved index is itself the room count sent to
				// the query.
				wheelPieces = new WheelView(this);			
				wheelPieces.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 40, SplashLogement.mScreenHeight/4));
				ArrayWheelAdapter<String> adapterPieces = new ArrayWheelAdapter<String>(this, sPieces);
				adapterPieces.setTextSize(15);
				adapterPieces.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelPieces.setViewAdapter(adapterPieces);
				wheelPieces.addChangingListener( new OnWheelChangedListener() {				     
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelPieces.setCurrentItem(0);
				
				dialogPerso444 = new CustomDialog.Builder(this);
				dialogPerso444.setTitle("Choisir le nombre de pièces")
							  .setContentView(wheelPieces)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   // For example, index 3 shows "3 pièces" and later yields
									   // nb_piece = 3.
									   savePieces = wheelPieces.getCurrentItem();
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtPieces);
										String s = "";
										if ( savePieces > 0 ) {
											if ( sPieces[savePieces] != null )
												s = sPieces[savePieces];
										}
										txt.setText(s);
								    }
									})
									
									.setNegativeButton("Annuler",
											   new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int which) {
											   // Restores the last confirmed room count, or index 0
											   // before any confirmation.
											   if ( savePieces >= 0) {
												   wheelPieces.setCurrentItem(savePieces);
											   } else {
												   wheelPieces.setCurrentItem(0);
											   }
											   dialog.dismiss();
											   }
										   });
				
				dialog = dialogPerso444.create(); 
				break;
			
			case 555:
				// A horizontal row holding the min and max wheels side by side, each half the
				// screen width minus 30.
				LinearLayout layoutWheelPrix = new LinearLayout(this);
				layoutWheelPrix.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutWheelPrix.setGravity(Gravity.CENTER);
				layoutWheelPrix.setOrientation(LinearLayout.HORIZONTAL);
				
				wheelPrixMin = new WheelView(this);
				wheelPrixMin.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth/2 - 30, SplashLogement.mScreenHeight/3));
				wheelPrixMax = new WheelView(this);
				wheelPrixMax.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth/2 - 30, SplashLogement.mScreenHeight/3));
				ArrayWheelAdapter<String> adapterPrixMin = new ArrayWheelAdapter<String>(this, sMin);				
				adapterPrixMin.setTextSize(15);
				adapterPrixMin.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				ArrayWheelAdapter<String> adapterPrixMax = new ArrayWheelAdapter<String>(this, sMax);				
				adapterPrixMax.setTextSize(15);
				adapterPrixMax.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelPrixMin.setViewAdapter(adapterPrixMin);
				wheelPrixMin.addChangingListener( new OnWheelChangedListener() {			     
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelPrixMax.setCurrentItem(0);
				wheelPrixMax.setViewAdapter(adapterPrixMax);
				wheelPrixMax.addChangingListener( new OnWheelChangedListener() {				     
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelPrixMax.setCurrentItem(0);
				
				layoutWheelPrix.addView(wheelPrixMin);
				layoutWheelPrix.addView(wheelPrixMax);
				
				dialogPerso555 = new CustomDialog.Builder(this);
				dialogPerso555.setTitle("Choisir un intervalle de prix (en DT):")
							  .setContentView(layoutWheelPrix)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   savePrixMin = wheelPrixMin.getCurrentItem();
									   savePrixMax = wheelPrixMax.getCurrentItem();
									   // The clamp compares indices, not values, and sMax runs one
									   // step ahead of sMin. For example, min index 4 ("1 000")
									   // with max index 2 ("500") sets max to index 4, "1 500",
									   // and shows a toast. Either side at 0 skips the check.
									   if ( savePrixMin > 0 && 
										   savePrixMax > 0 && 
										   savePrixMin > savePrixMax ) {
										   
										   savePrixMax = savePrixMin;
										   wheelPrixMax.setCurrentItem(savePrixMax);
										   new MyToast(ChercherLogementActivity.this, "Le prix Min doit être inférieur au prix Max.", Toast.LENGTH_SHORT);
									   }
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtPrix);
										String s = "";
										// Four cases: both bounds give "de X DT à Y DT"; only min
										// gives "à partir de X DT"; only max gives "moins de Y
										// DT"; neither leaves the text empty. For example, min
										// index 4 with max 0 shows "à partir de 1 000 DT".
										if ( savePrixMin > 0 ) {
											if ( savePrixMax > 0 ) {
												s = "de "+sMin[savePrixMin]+" DT à "+sMax[savePrixMax]+" DT";
											} else {
												s = "à partir de "+sMin[savePrixMin]+" DT";
											}										
										} else {
											if ( savePrixMax > 0 ) {
												s = "moins de "+sMax[savePrixMax]+" DT";	
											}
										}										
										txt.setText(s);
								    }
									})									
							   .setNegativeButton("Annuler",
									   new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int which) {
									   // Each bound is restored separately to its last confirmed
									   // index, or to 0.
									   if ( savePrixMin >= 0) {
										   wheelPrixMin.setCurrentItem(savePrixMin);
									   } else {
										   wheelPrixMin.setCurrentItem(0);
									   }
									   if ( savePrixMax >= 0 ) {
										   wheelPrixMax.setCurrentItem(savePrixMax);
									   } else {
										   wheelPrixMax.setCurrentItem(0);
									   }
									   dialog.dismiss();
									   }
								   });
				
				dialog = dialogPerso555.create(); 
				break;
				
			case 666:
				// Same layout and OK/Cancel flow as the price dialog, with m² labels instead of
				// DT.
				LinearLayout layoutWheelSurface = new LinearLayout(this);
				layoutWheelSurface.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutWheelSurface.setGravity(Gravity.CENTER);
				layoutWheelSurface.setOrientation(LinearLayout.HORIZONTAL);
				
				wheelSurfaceMin = new WheelView(this);
				wheelSurfaceMin.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth/2 - 30, SplashLogement.mScreenHeight/3));
				wheelSurfaceMax = new WheelView(this);
				wheelSurfaceMax.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth/2 - 30, SplashLogement.mScreenHeight/3));
				// The surface wheels reuse the price label tables, so surfaces are offered on the
				// same 0 to 1 000 000 scale.
				ArrayWheelAdapter<String> adapterSurfaceMin = new ArrayWheelAdapter<String>(this, sMin);				
				adapterSurfaceMin.setTextSize(15);
				adapterSurfaceMin.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				ArrayWheelAdapter<String> adapterSurfaceMax = new ArrayWheelAdapter<String>(this, sMax);				
				adapterSurfaceMax.setTextSize(15);
				adapterSurfaceMax.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelSurfaceMin.setViewAdapter(adapterSurfaceMin);
				wheelSurfaceMin.addChangingListener( new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelSurfaceMax.setCurrentItem(0);
				wheelSurfaceMax.setViewAdapter(adapterSurfaceMax);
				wheelSurfaceMax.addChangingListener(new OnWheelChangedListener() {					
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelSurfaceMax.setCurrentItem(0);
				
				layoutWheelSurface.addView(wheelSurfaceMin);
				layoutWheelSurface.addView(wheelSurfaceMax);
				
				dialogPerso666 = new CustomDialog.Builder(this);
				dialogPerso666.setTitle("Choisir un intervalle de surface (en m²):")
							  .setContentView(layoutWheelSurface)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   saveSurfaceMin = wheelSurfaceMin.getCurrentItem();
									   saveSurfaceMax = wheelSurfaceMax.getCurrentItem();
									   // The same index clamp as for price. Min index 3 ("500")
									   // with max index 1 ("100") sets max to index 3, "1 000".
									   if ( saveSurfaceMin > 0 && 
											   saveSurfaceMax > 0 && 
											   saveSurfaceMin > saveSurfaceMax ) {
											   
											   saveSurfaceMax = saveSurfaceMin;
											   wheelSurfaceMax.setCurrentItem(saveSurfaceMax);
											   new MyToast(ChercherLogementActivity.this, "La surface Min doit être inférieur à la surface Max.", Toast.LENGTH_SHORT);
										   }
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtSurface);
										String s = "";
										// The summary cases mirror the price summary, for example
										// "moins de 100 m²" when only max index 1 is chosen.
										if ( saveSurfaceMin > 0 ) {
											if ( saveSurfaceMax > 0 ) {
												s = "de "+sMin[saveSurfaceMin]+" m² à "+sMax[saveSurfaceMax]+" m²";
											} else {
												s = "à partir de "+sMin[saveSurfaceMin]+" m²";
											}										
										} else {
											if ( saveSurfaceMax > 0 ) {
												s = "moins de "+sMax[saveSurfaceMax]+" m²";	
											}
										}									
										txt.setText(s);
								    }
									})									
							   .setNegativeButton("Annuler",
									   new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int which) {
									   // Restores each surface bound separately, or sets it to 0
									   // before any confirmation.
									   if ( saveSurfaceMin >= 0 ) {
										   wheelSurfaceMin.setCurrentItem(saveSurfaceMin);
									   } else {
										   wheelSurfaceMin.setCurrentItem(0);
									   }
									   if ( saveSurfaceMax >= 0 ) {
										   wheelSurfaceMax.setCurrentItem(saveSurfaceMax);
									   } else {
										   wheelSurfaceMax.setCurrentItem(0);
									   }
									   dialog.dismiss();
									   }
								   });
				
				dialog = dialogPerso666.create(); 
				break;
				
			case 777:
				// The same "Indifférent" fallback as the property-type list, written into
				// SplashLogement.arrayEtat.
				if ( SplashLogement.arrayEtat == null || (SplashLogement.arrayEtat != null && SplashLogement.arrayEtat.size() == 0 ) ) {
					Proprietes p = new Proprietes();
					p.setId(0);
					p.setLabel("Indifférent");
					SplashLogement.arrayEtat = new ArrayList<Proprietes>();
					SplashLogement.arrayEtat.add(p);
				}
				wheelEtat = new WheelView(this);			
				wheelEtat.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 40, SplashLogement.mScreenHeight/4));
				PropWheelAdapter adapterEtat = new PropWheelAdapter(this, SplashLogement.arrayEtat);
				adapterEtat.setTextSize(15);
				adapterEtat.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelEtat.setViewAdapter(adapterEtat);
				wheelEtat.addChangingListener( new OnWheelChangedListener() {			     
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelEtat.setCurrentItem(0);
				
				dialogPerso777 = new CustomDialog.Builder(this);
				dialogPerso777.setTitle("Choisir l'état du bien")
							  .setContentView(wheelEtat)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   // Later resolved to an id through SplashLogement.arrayEtat
									   // in creerRequete.
									   saveEtat = wheelEtat.getCurrentItem();
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtEtat);
										String s = "";
										if ( saveEtat > 0 ) {
											if ( SplashLogement.arrayEtat.get(saveEtat).getLabel() != null )
												s = SplashLogement.arrayEtat.get(saveEtat).getLabel();
										}
										txt.setText(s);											
								    }
									})
									
									.setNegativeButton("Annuler",
											   new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int which) {
											   // Restores the last confirmed condition, or index 0
											   // before any confirmation.
											   if ( saveEtat >= 0 ) {
												   wheelEtat.setCurrentItem(saveEtat);
											   } else {
												   wheelEtat.setCurrentItem(0);
											   }
											   dialog.dismiss();
											   }
										   });
				
				dialog = dialogPerso777.create(); 
				break;
				
			case 888:
				// The same "Indifférent" fallback, written into SplashLogement.arrayNumeroEtage.
				if ( SplashLogement.arrayNumeroEtage == null || (SplashLogement.arrayNumeroEtage != null && SplashLogement.arrayNumeroEtage.size() == 0 ) ) {
					Proprietes p = new Proprietes();
					p.setId(0);
					p.setLabel("Indifférent");
					SplashLogement.arrayNumeroEtage = new ArrayList<Proprietes>();
					SplashLogement.arrayNumeroEtage.add(p);
				}
				wheelNumeroEtage = new WheelView(this);			
				wheelNumeroEtage.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 40, SplashLogement.mScreenHeight/4));
				PropWheelAdapter adapterNumeroEtage = new PropWheelAdapter(this, SplashLogement.arrayNumeroEtage);
				adapterNumeroEtage.setTextSize(15);
				adapterNumeroEtage.setTextColor(Color.argb(255,13,95,131)); //13,95,131
				wheelNumeroEtage.setViewAdapter(adapterNumeroEtage);
				wheelNumeroEtage.addChangingListener( new OnWheelChangedListener() {					
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
				     }
				    });
				
				wheelNumeroEtage.setCurrentItem(0);
				
				dialogPerso888 = new CustomDialog.Builder(this);
				dialogPerso888.setTitle("Choisir le numéro d'étage")
							  .setContentView(wheelNumeroEtage)
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() {									
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   // Later resolved to an id through
									   // SplashLogement.arrayNumeroEtage in creerRequete.
									   saveNumeroEtage = wheelNumeroEtage.getCurrentItem();
										dialog.dismiss();
										TextView txt = (TextView)findViewById(R.id.txtNumeroEtage);
										String s = "";
										if ( saveNumeroEtage > 0 ) {
											if ( SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getLabel() != null )
												s = SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getLabel();
										}
										txt.setText(s);											
								    }
									})
									
									.setNegativeButton("Annuler",
											   new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int which) {
											   // Restores the last confirmed floor, or index 0
											   // before any confirmation.
											   if ( saveNumeroEtage >= 0 ) {
												   wheelNumeroEtage.setCurrentItem(saveNumeroEtage);
											   } else {
												   wheelNumeroEtage.setCurrentItem(0);
											   }
											   dialog.dismiss();
											   }
										   });
				
				dialog = dialogPerso888.create(); 
				break;
				
			default:
				break;
			}
		return dialog;
		}
    
    //*********************************************************************************
	private void updateWheelDel(WheelView wheelDelView, ArrayList<Gouvernorat> gouvDel, int currentItem) {
	    currentIndexGouv = currentItem;
	    
	    DelWheelAdapter adapterDel = new DelWheelAdapter(this, gouvDel.get(currentIndexGouv).getTdelegue());
	    adapterDel.setTextSize(15);
	    adapterDel.setTextColor(Color.argb(255,13,95,131)); //13,95,131
	    wheelDelView.setViewAdapter(adapterDel);
	    
	    // The scroll and the moves to 1 and back to 0 reposition the wheel after its adapter was
	    // swapped, so it ends on item 0 of the new list.
	    wheelDelView.scroll(0, 1);
	    wheelDelView.setCurrentItem(1);
	    wheelDelView.setCurrentItem(0);
	}
	
	//*********************************************************************************
	private void reinitialiserChamps() {
		btnVente.setSelected(true);
		btnLocation.setSelected(false);
		xType= 1;
		saveGouv = -1;
		saveDel = -1;
		saveLoc = -1;
		// wheelDel is built together with wheelGouv in dialog 222, so one null check covers both.
		// The same holds for the price and surface pairs below.
		if ( wheelGouv != null ) {
			wheelGouv.setCurrentItem(0);
			wheelDel.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtLocalisation)).setText("");
		
		saveTypeBien = -1;
		if ( wheelTypeBien != null ) {
			wheelTypeBien.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtTypeBien)).setText("");
		
		saveEtat = -1;
		if ( wheelEtat != null ) {
			wheelEtat.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtEtat)).setText("");
		
		saveNumeroEtage = -1;
		if ( wheelNumeroEtage != null ) {
			wheelNumeroEtage.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtNumeroEtage)).setText("");
		
		savePieces = -1;
		if ( wheelPieces != null ) {
			wheelPieces.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtPieces)).setText("");
		
		savePrixMin = -1;
		savePrixMax = -1;
		if ( wheelPrixMin != null ) {
			wheelPrixMin.setCurrentItem(0);
			wheelPrixMax.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtPrix)).setText("");
		
		saveSurfaceMin = -1;
		saveSurfaceMax = -1;
		if ( wheelSurfaceMin != null ) {
			wheelSurfaceMin.setCurrentItem(0);
			wheelSurfaceMax.setCurrentItem(0);
		}
		((TextView)findViewById(R.id.txtSurface)).setText("");
		
		CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
		// setChecked(false) fires the click listener only for boxes that were checked, so each of
		// them plays one click.
		checkAscenseur.setChecked(false);
		CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
		checkGarage.setChecked(false);
		CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
		checkHandicape.setChecked(false);
		CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
		checkCuisine.setChecked(false);
		CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
		checkMeuble.setChecked(false);
		CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
		checkCave.setChecked(false);
		CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
		checkJardin.setChecked(false);
		CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
		checkSalon.setChecked(false);
		CheckBox checkPhoto = (CheckBox) findViewById(R.id.checkPhoto);
		checkPhoto.setChecked(false);
		
		// Focus goes to the selected type button and the form scrolls back to the top, as onResume
		// also does.
		if ( xType == 1 ) {
			btnVente.setFocusableInTouchMode(true);
			btnVente.requestFocus();
		} else {
			btnLocation.setFocusableInTouchMode(true);
			btnLocation.requestFocus();
		}
		
		ScrollView scroll = (ScrollView)(findViewById(R.id.scrollChercher));
		scroll.scrollTo(0, 0);
	}
	
	//*********************************************************************************
		private void validerRecherche() {	
			// Indeterminate and shown on the UI thread before the worker starts. The worker
			// dismisses it once the search returns.
			myProgressDialog = ProgressDialog.show(this, "", "Chargement en cours...", true);				
			Runnable runInUIThread = new Runnable() {
				@Override
				public void run() {
					// Three outcomes: results open ListAnnoncesPerso with the clause, an empty
					// list shows "Aucune annonce trouvée.", and null shows a loading-problem
					// toast.
					if ( listAnnoncesRecherche != null && listAnnoncesRecherche.size() > 0 ) {
						Intent intent = new Intent(ChercherLogementActivity.this, ListAnnoncesPerso.class);	
						intent.putExtra("titrePerso", "Annonce(s) trouvée(s)");
						intent.putExtra("clause", maClause);
						startActivity(intent);
					} else if ( listAnnoncesRecherche != null && listAnnoncesRecherche.size() == 0) {
						new MyToast(ChercherLogementActivity.this, "Aucune annonce trouvée.", Toast.LENGTH_SHORT);
					} else if ( listAnnoncesRecherche == null ) {
						new MyToast(ChercherLogementActivity.this, "Problème de chargement des données, veuillez reessayer.", Toast.LENGTH_SHORT);
					}
				}
			};
			
			// The network call runs off the UI thread. The result is stored in the static field
			// before the callback is posted, so the callback reads this search's result.
			new Thread() {
				@Override
				public void run() {
					ClientSoap clientSoap = new ClientSoap();
					maClause = creerRequete();		
					// The second argument is passed as 0 to chercherAnnonces.
					listAnnoncesRecherche = clientSoap.chercherAnnonces(maClause, 0);
					myProgressDialog.dismiss();
					uiThreadCallback.post(runInUIThread);
				}
			}.start();
		}
		
		/**
		 * Builds a text WHERE clause from the saved indices and checkboxes. Every list or array
		 * index here must refer to the same list the wheel displayed. For example, xType 2,
		 * savePieces 4 and price min index 4 with no max give the annonce type id, then "AND
		 * nb_piece = 4", then "AND prix BETWEEN 1000 AND 999999999".
		 */
		private String creerRequete() {
			String chercher = " WHERE id_type_annonce = "+SplashLogement.arrayTypeAnnonce.get(xType).getId()+" ";// (1: vente, 2: location)
			// Each picker adds its condition only for indices above 0, so "Indifférent" and
			// never-confirmed (-1) both leave the column unfiltered.
			if ( saveTypeBien > 0 ) {
				chercher += " AND id_type_bien = "+SplashLogement.arrayTypeBien.get(saveTypeBien).getId()+" ";
			}
			if ( saveEtat > 0 ) {
				chercher += " AND id_etat = "+SplashLogement.arrayEtat.get(saveEtat).getId()+" ";
			}
			if ( saveNumeroEtage > 0 ) {
				chercher += " AND id_num_etage = "+SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getId()+" ";
			}
			if ( savePieces > 0) {
				chercher += " AND nb_piece = "+savePieces+" ";
			}
			
			// The delegation is considered only inside a chosen governorate, because saveDel
			// indexes that governorate's delegation list.
			if ( saveGouv > 0 ) {
				chercher += " AND gouvernorat_id = "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getGid()+" ";
				if ( saveDel > 0 ) {
					chercher += " AND delegation_id = "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDid()+" ";
					if ( saveLoc > 0 ) {
						chercher += " AND gouvernorat_id = "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getTVille().get(saveLoc).getVid()+" ";
					}
				}
			}
						
			// A missing bound is filled from the table ends: xMin[0], which is 0, below, or the
			// last xMax, 999999999, above. For example, only max index 3 gives "prix BETWEEN 0 AND
			// 1000".
			if ( savePrixMin > 0) {
				if ( savePrixMax > 0) {
					chercher += " AND prix BETWEEN "+xMin[savePrixMin]+" AND "+xMax[savePrixMax]+" ";
				} else {
					chercher += " AND prix BETWEEN "+xMin[savePrixMin]+" AND "+xMax[xMax.length - 1]+" ";
				}
			} else if ( savePrixMax > 0) {
				chercher += " AND prix BETWEEN "+xMin[0]+" AND "+xMax[savePrixMax]+" ";
			}
			
			// The same bound rules as for price, applied to the surface column.
			if ( saveSurfaceMin > 0) {
				if ( saveSurfaceMax > 0) {
					chercher += " AND surface BETWEEN "+xMin[saveSurfaceMin]+" AND "+xMax[saveSurfaceMax]+" ";
				} else {
					chercher += " AND surface BETWEEN "+xMin[saveSurfaceMin]+" AND "+xMax[xMax.length - 1]+" ";
				}
			} else if ( saveSurfaceMax > 0) {
				chercher += " AND surface BETWEEN "+xMin[0]+" AND "+xMax[saveSurfaceMax]+" ";
			}
			
			// Each checked box adds an "= 1" condition on its column. Unchecked boxes add nothing
			// rather than requiring 0.
			CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
			if ( checkAscenseur.isChecked() ){
				chercher += " AND ascenceur = 1 ";
			}
			CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
			if ( checkGarage.isChecked() ){
				chercher += " AND garage_parking = 1 ";
			}
			CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
			if ( checkHandicape.isChecked() ){
				chercher += " AND acces_handicape = 1 ";
			}
			CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
			if ( checkCuisine.isChecked() ){
				chercher += " AND cuisine_equipe = 1 ";
			}
			CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
			if ( checkMeuble.isChecked() ){
				chercher += " AND meuble = 1 ";
			}
			CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
			if ( checkCave.isChecked() ){
				chercher += " AND cave_sous_sol = 1 ";
			}
			CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
			if ( checkJardin.isChecked() ){
				chercher += " AND jardin = 1 ";
			}
			CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
			if ( checkSalon.isChecked() ){
				chercher += " AND salon = 1 ";
			}
			CheckBox checkPhoto = (CheckBox) findViewById(R.id.checkPhoto);
			if ( checkPhoto.isChecked() ){
				chercher += " AND avec_photo = 1 ";
			}
				
			return chercher;
		}
		
		//*********************************************************************************************
		private void playSound(int value) {
			int nb = Math.min(1, Math.abs(value));
			for (int i=0; i<nb; i++) {
				soundPool.play(clickSoundId, 0.03f, 0.03f, 0, 0, 1);
			}
		}
		
		//*********************************************************************************************
		@Override
		protected void onResume() {
			// Runs on every return to this screen. It logs the "Chercher" view, then restores
			// focus to the selected type button and scrolls to the top.
			super.onResume();
			
			AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Chercher");		
			if ( xType == 1 ) {
				btnVente.setFocusableInTouchMode(true);
				btnVente.requestFocus();
			} else {
				btnLocation.setFocusableInTouchMode(true);
				btnLocation.requestFocus();
			}
			ScrollView scroll = (ScrollView)(findViewById(R.id.scrollChercher));
			scroll.scrollTo(0, 0);
			
		}
		
		
		private void loadMoPubAd() {
			// The ad unit id comes from the adunit_id string resource, and the ad starts loading
			// as soon as the layout exists.
			moPubView = (MoPubView) findViewById(R.id.adview);
			moPubView.setAdUnitId(getString(R.string.adunit_id));
			moPubView.loadAd();
		}
		
		@Override
		protected void onDestroy() {
			// The ad view and sound pool are released before super.onDestroy. Both are created
			// unconditionally in onCreate.
			moPubView.destroy();
			soundPool.release();
			super.onDestroy();
		}
}
