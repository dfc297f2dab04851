/*
 * Runs the screen where a user writes and submits a property listing for sale or rent. Several
 * pickers (location, property type, rooms, condition, floor) each open a wheel dialog, and
 * confirming one stores its row index in a save* field and shows the chosen label. The map and
 * photo screens hand back coordinates and up to six bitmaps through onActivityResult. On submit,
 * validerPublication checks the network, then donneesValides reads the whole form into fields and
 * turns save* indexes into ids. A worker thread sends those fields to ClientSoap.publierAnnonce,
 * and the reply decides which result dialog appears on the UI thread.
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
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.gouv_del_loc.DelWheelAdapter;
import com.seldania.gouv_del_loc.GouvWheelAdapter;
import com.seldania.gouv_del_loc.Gouvernorat;
import com.seldania.object.Base64;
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
 * The activity is its own click listener, so every button and clickable layout registered in
 * onCreate is routed to the single onClick switch by view id.
 */
public class PublierLogementActivity extends Activity implements OnClickListener {

     /**
     * Titre de l'annonce
     */
    private EditText editTitre;
    
    /**
     * Description de l'annonce
     */
    private EditText editDescription;
    
    /**
     * Prix
     */
    private EditText editPrix;
    
    /**
     * Surface
     */
    private EditText editSurface;
    
    /**
     * Email 
     */
    private EditText editEmail;
    
    /**
     * Pseudo
     */
    private EditText editPseudo;
    
    /**
     * Tel
     */
    private EditText editTel;
    
    /**
     * Adresse
     */
    private EditText editAdresse;
    
    /**
     * Banner ad view: it is found and loaded in loadMoPubAd during onCreate and released in
     * onDestroy.
     */
    private MoPubView moPubView;
    
    /**
     * Static, so it is shared by every instance of the activity, and each onCreate replaces it
     * with a new pool holding up to 10 streams.
     */
    private static SoundPool soundPool;
    /**
     * Id returned by SoundPool.load for the click sound; playSound plays it.
     */
    private static int clickSoundId;
    
    /**
     * RadioGroup Type de l'annonce
     */
    private Button btnVente;
    private Button btnLocation;
    /**
     * Phone visibility box: read into visi_tel by donneesValides, pre-set by verifierIconeProfil
     * and cleared by reinitialiserChamps.
     */
    private CheckBox checkVisibiliteTel;
    private ProgressDialog myProgressDialog;
    /**
     * Transaction type: 1 for the Vente button, 2 for Location. donneesValides also uses it
     * directly as the index into SplashLogement.arrayTypeAnnonce.
     */
    private int xType = 1;
    /**
     * Server reply to publierAnnonce: written on the worker thread, then read, trimmed and tested
     * on the UI thread by the posted runnable and by the 555 dialog.
     */
    private String sResultat;
    /**
     * Ids sent to the server; each stays -1 when the user kept the first "Indifférent" row or
     * never confirmed a picker. donneesValides recomputes all of them on every submit.
     */
    private int id_etat = -1;
    private int id_num_etage = -1;
    private int id_ty_bien = -1;
    private int id_ty_ann = -1;
    private int id_gov = -1;
    private int id_delg = -1;
    private int id_loc = -1;
    /**
     * Id of the connected user, or -1 for a guest, set in donneesValides.
     */
    private int id_user = -1;
    /**
     * Poster category filled by donneesValides: "pro", "pa" or "gr".
     */
    private String nature;
    private LinearLayout layoutGouvDelLoc;
    /**
     * This flag is 1 while the photo screen's last result holds at least one photo, and it tells
     * the sender to encode the bitmaps.
     */
    private int avec_ph = 0;
    /**
     * Parsed surface; 0 when the field is empty or not an integer.
     */
    private int surface = 0;
    /**
     * Room count taken straight from the sPieces index, or -1 for "Indifférent".
     */
    private int piece = -1;
    /**
     * Parsed price; the price field is required, so a valid submit always has it parsed.
     */
    private int prix = 0;
    /**
     * Chosen coordinates; 0 until the map screen returns a position, and they seed the map when it
     * is opened again.
     */
    private double lat = 0;
    private double _long = 0;
    /**
     * Amenity flags, each 1 when its checkbox is ticked and 0 otherwise, copied from the
     * checkboxes by donneesValides just before sending.
     */
    private int asc;
    private int gar;
    private int hand;
    private int cui;
    private int meuble;
    private int cave;
    private int jardin;
    private int visi_tel;
    private int salon;
    /**
     * Trimmed snapshots of the text fields taken by donneesValides, so the worker thread reads
     * these strings rather than the views.
     */
    private String email;
    private String tel;
    private String adresse;
    private String pseudo;
    private String descr;
    private String titre;
    /**
     * Base64 JPEG text of each photo slot, filled in validerPublication before the worker starts;
     * null means no photo in that slot.
     */
    private String photo1;
    private String photo2;
    private String photo3;
    private String photo4;
    private String photo5;
    private String photo6;
    /**
     * Error text built up by donneesValides, one resource string per failed check, and appended to
     * the main message in showMessage(999).
     */
    private String errorMsg;
    private Resources resource;
    /**
     * Builders for the dialogs, one per dialog id, each rebuilt whenever its dialog is created.
     */
    private CustomDialog.Builder dialogPerso222;
    private CustomDialog.Builder dialogPerso333;
    private CustomDialog.Builder dialogPerso444;
    private CustomDialog.Builder dialogPerso555;
    private CustomDialog.Builder dialogPerso666;
    private CustomDialog.Builder dialogPerso888;
    private CustomDialog.Builder dialogPerso777;
    private CustomDialog.Builder dialogPerso999;
    private CustomDialog.Builder dialogPerso111;
    
    /** 
     * Whell view gouv
     */
    private WheelView wheelGouv;
    
    /**
     * Whell view del
     */
    private WheelView wheelDel;
    /**
     * Wheel view del qui a déjà son écouteur de clic
     */
    private WheelView wheelDelEcoute;
    
    /**
     * Wheel view type de bien
     */
    private WheelView wheelTypeBien;
    
    /**
     * Wheel View Etat du bien
     */
    private WheelView wheelEtat;

     /**
     * Wheel View Numero Etage
     */
    private WheelView wheelNumeroEtage;
    
    /**
     * Wheel View Pieces
     */
    private WheelView wheelPieces;
    /**
     * The index doubles as the room count: index 3 is "3 pièces" and becomes piece = 3, and index
     * 0 means no preference.
     */
    private String[] sPieces = { "Indifférent", "1 pièce", "2 pièces", "3 pièces", "4 pièces",
    								"5 pièces", "6 pièces", "7 pièces", "8 pièces", "9 pièces", "10 pièces",
    								"11 pièces", "12 pièces", "13 pièces", "14 pièces", "15 pièces",
    								"16 pièces", "17 pièces", "18 pièces", "19 pièces", "20 pièces"}; 
    /**
     * Last confirmed index in the rooms wheel; -1 until OK is pressed, and Annuler uses it to put
     * the wheel back.
     */
    private int savePieces = -1; 
    /**
     * True while the governorate wheel is being flung, so the delegation wheel is only rebuilt
     * once the scroll ends.
     */
    private boolean scrolling = false;
    private int currentIndexGouv; 			// Position courante de la region gouv dans le tableau des régions
    
    /**
     * Variables permettant de sauvegarder la dernière cellule sélectionnée dans 
     * chaque wheelview actuellement instanciée.
     */
    private int saveGouv = -1;
    /**
     * Delegation index inside the confirmed governorate's getTdelegue() list; it only has meaning
     * together with saveGouv.
     */
    private int saveDel = -1;
    /**
     * Locality index inside the confirmed delegation's getTVille() list; the label and id_loc use
     * it only when it is above 0.
     */
    private int saveLoc = -1;
    private int saveTypeBien = -1;
    private int saveEtat = -1;
    private int saveNumeroEtage = -1;
    /**
     * Photos last returned by the photo screen; they are sent back to it when it reopens and
     * encoded on submit.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Bitmap bitmap5;
    private Bitmap bitmap6;
    
    //Handler du thread UI
    final Handler uiThreadCallback = new Handler();
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before loadMoPubAd and every findViewById below, since they
        // look views up in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publier);
        resource = getResources();
        loadMoPubAd();
        //init soundpool
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
		// Loaded once per creation; playSound uses this id with a very low volume.
		clickSoundId = soundPool.load(this, R.raw.click_sound, 1); 
		
        /*
         * Champs formulaire
         */
        editEmail = (EditText) findViewById(R.id.editEmail);
        editPseudo = (EditText) findViewById(R.id.editPseudo);
        editTel = (EditText) findViewById(R.id.editTel);
        editAdresse = (EditText) findViewById(R.id.editAdresse);
        checkVisibiliteTel = (CheckBox) findViewById(R.id.checkVisibiliteTel);
        // Every checkbox listener passes 5 to playSound, which caps it to a single click per
        // toggle.
        checkVisibiliteTel.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        editTitre = (EditText) findViewById(R.id.editTitre);
        editDescription = (EditText) findViewById(R.id.editDescription);
        editPrix = (EditText) findViewById(R.id.editPrix);
        editSurface = (EditText) findViewById(R.id.editSurface);
      
        // Runs after the edit fields and the visibility box are found, because it fills them from
        // the connected user's profile.
        verifierIconeProfil();
        
        /**
         * Bouton Vente 
         */
        btnVente = (Button) findViewById(R.id.btnVente);
        // Matches the default xType = 1, so the screen opens on a sale listing.
        btnVente.setSelected(true);
        btnVente.setOnClickListener(this);
        
        /**
         * Bouton Location 
         */
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnLocation.setSelected(false);
        btnLocation.setOnClickListener(this); 
        
        /**
         * Bouton de réinitialisation
         */
        Button btnReinitialiser = (Button) findViewById(R.id.btnReinitialiser);
        btnReinitialiser.setOnClickListener(this);
        
        /**
         * Bouton de Validation
         */
        Button btnValider = (Button) findViewById(R.id.btnValider);
        btnValider.setOnClickListener(this);
       
        /**
         * Layout Localisation
         */
        LinearLayout layoutLocalisation = (LinearLayout) findViewById(R.id.layoutLocalisation);
        // Tapping the location row goes to onClick, which opens managed dialog 222.
        layoutLocalisation.setOnClickListener(this);
        
        /**
         * Layout Type Bien
         */
        LinearLayout layoutTypeBien = (LinearLayout) findViewById(R.id.layoutTypeBien);
        layoutTypeBien.setOnClickListener(this);
        
        /**
         * Layout Pièces
         */
        LinearLayout layoutPieces = (LinearLayout) findViewById(R.id.layoutPieces);
        layoutPieces.setOnClickListener(this);
        
        /**
         * Layout Geolocalisation
         */
        LinearLayout layoutGeolocalisation = (LinearLayout) findViewById(R.id.layoutGeolocalisation);
        // Opens the map screen, whose result arrives in onActivityResult with request code 159.
        layoutGeolocalisation.setOnClickListener(this);
        
        /**
         * Layout Photo
         */
        LinearLayout layoutPhoto = (LinearLayout) findViewById(R.id.layoutPhoto);
        // Opens the photo screen, whose result arrives with request code 357.
        layoutPhoto.setOnClickListener(this); 
        
        /**
         * Layout Etat du bien
         */
        LinearLayout layoutEtat = (LinearLayout) findViewById(R.id.layoutEtat);
        layoutEtat.setOnClickListener(this);
        
        /**
         * Layout Numero Etage
         */
        LinearLayout layoutNumeroEtage = (LinearLayout) findViewById(R.id.layoutNumeroEtage);
        layoutNumeroEtage.setOnClickListener(this);
      
        /**
         * CheckBox Ascenseur
         */
        CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
        // Same single click sound as the phone visibility box; the ticked state itself is only
        // read at submit time.
        checkAscenseur.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        
        /**
         * CheckBox Garage
         */
        CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
        checkGarage.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        
        /**
         * CheckBox Parking Handicapé
         */
        CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
        checkHandicape.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        
        /**
         * CheckBox Cuisine Equipée
         */
        CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
        checkCuisine.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
      
        /**
         * CheckBox Meublé
         */
        CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
        checkMeuble.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
       
        /**
         * CheckBox Cave
         */
        CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
        checkCave.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        
        /**
         * CheckBox Jardin
         */
        CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
        checkJardin.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        
        /**
         * CheckBox Salon
         */
        CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
        checkSalon.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				playSound(5);
			}
        });
        
   } //end method onCreate
    
     
    /**
     * Intercepter les clicks de l'utilisateur
     */
    @Override
	public void onClick(View v) {
		 // Shared by the map and photo cases below.
		 Intent intent;
		 switch(v.getId()){
		 case R.id.btnVente:
			 btnVente.setSelected(true);
			 btnLocation.setSelected(false);
			 // Only the selected state of the two buttons and xType change; none of the other form
			 // fields are touched.
			 xType = 1;
			 break;
		 case R.id.btnLocation:
			 btnLocation.setSelected(true);
			 btnVente.setSelected(false);
			 xType = 2;
			 break;
		 case R.id.layoutTypeBien:
			 // showDialog uses the platform's managed dialogs: onCreateDialog builds each id once
			 // and the same dialog, with its wheel, is reused on later taps.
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
			 // Clears the whole form after the dialog wheels, save* indexes, coordinates and
			 // photos are reset.
			 reinitialiserChamps();
			 break;
		 case R.id.btnValider:
			 // Runs the connection check, validation and asynchronous send.
			 validerPublication();
			 break;
		 case R.id.layoutGeolocalisation:
				intent = new Intent(this, GoogleMapsPublier.class);
				// Passing the current coordinates lets the map start from the last chosen point,
				// or from 0,0 before any choice.
				intent.putExtra("valeurLatitude", lat);
				intent.putExtra("valeurLongitude", _long);
				startActivityForResult(intent, 159);
			 break;
		 case R.id.layoutPhoto:
				// Each of the six slots is put even when its bitmap is null, so the photo screen
				// always receives all six keys.
				Intent intentPhoto = new Intent(this, PhotosActivity.class);
				if(!intentPhoto.hasExtra("bitmap1")){
					
				}else{
					intentPhoto.removeExtra("bitmap1");
				}
				intentPhoto.putExtra("bitmap1", bitmap1);
				
				if(!intentPhoto.hasExtra("bitmap2")){
					
				}else{
					intentPhoto.removeExtra("bitmap2");
				}
				intentPhoto.putExtra("bitmap2", bitmap2);
				
				if(!intentPhoto.hasExtra("bitmap3")){
					
				}else{
					intentPhoto.removeExtra("bitmap3");
				}
				intentPhoto.putExtra("bitmap3", bitmap3);
				
				if(!intentPhoto.hasExtra("bitmap4")){
					
				}else{
					intentPhoto.removeExtra("bitmap4");
				}
				intentPhoto.putExtra("bitmap4", bitmap4);
				
				if(!intentPhoto.hasExtra("bitmap5")){
					
				}else{
					intentPhoto.removeExtra("bitmap5");
				}
				intentPhoto.putExtra("bitmap5", bitmap5);
				
				if(!intentPhoto.hasExtra("bitmap6")){
					
				}else{
					intentPhoto.removeExtra("bitmap6");
				}
				intentPhoto.putExtra("bitmap6", bitmap6);
				
				// Tells the photo screen which screen opened it.
				intentPhoto.putExtra("provenance", "publier");
				// The photo screen must answer with result code 753 for onActivityResult to read
				// the bitmaps.
				startActivityForResult(intentPhoto, 357);
			 break;
		 }
		 
	}
    
    /**
     * Définir les éléments à afficher dans chaque AlertDialog
     * en fonction du paramètre `dialogId`
     */
    @SuppressWarnings("deprecation")
	@Override
    public Dialog onCreateDialog(int dialogId) { 
    // Builds the dialog for each id used with showDialog; ids 555, 666, 999 and 111 are also
    // built, separately, by showMessage.
    Dialog dialog = null;
        
    switch (dialogId) {
        // Two linked wheels: the governorate list and the delegation list of the governorate in
        // view.
        case 222: //Region Del LOC
        		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
				//Layout du widget
				layoutGouvDelLoc = (LinearLayout)inflater.inflate(R.layout.gouv_del_loc, null);
				//Wheel view layout Gouv
				wheelGouv = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelGouv);
				wheelGouv.setVisibleItems(3);
				// Size comes from the screen size stored by SplashLogement: a 480 by 800 screen
				// gives wheels 440 wide and 160 high.
				wheelGouv.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/5));
				//Wheel view layout Del
				wheelDel = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelDel);
				wheelDel.setVisibleItems(3);
				wheelDel.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/5));
				// Rows come from the shared SplashLogement.arrayGouvDelLoc, which is also used for
				// the label and ids, so indexes stay aligned with it.
				GouvWheelAdapter adapterGouv = new GouvWheelAdapter(this, SplashLogement.arrayGouvDelLoc);
				adapterGouv.setTextSize(15);
				adapterGouv.setTextColor(Color.argb(255, 13, 95, 131));
				wheelGouv.setViewAdapter(adapterGouv);
				// Every change plays a click unless the new index is 0, and outside a fling it
				// reloads the delegation wheel for the new governorate.
				wheelGouv.addChangingListener(new OnWheelChangedListener() {
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							playSound(newValue);
							if (!scrolling) { 
								updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc, newValue);
							}
						}
			    });
				// At the end of a fling the delegation wheel is reloaded once for wherever the
				// governorate wheel stopped.
				wheelGouv.addScrollingListener(new OnWheelScrollListener() {
						public void onScrollingStarted(WheelView wheel) {
							scrolling = true;
						}
						public void onScrollingFinished(WheelView wheel) {
							scrolling = false;
							updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc, wheelGouv.getCurrentItem());
						}
			    });
				// Moving to 1 and back to 0 makes the change listener run, which loads the first
				// governorate's delegations into wheelDel before the dialog shows.
				wheelGouv.setCurrentItem(1);
				wheelGouv.setCurrentItem(0);
                dialogPerso222 = new CustomDialog.Builder(PublierLogementActivity.this);
				dialogPerso222.setTitle("Choisir une localisation").setContentView(layoutGouvDelLoc)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// Only OK copies the wheels into saveGouv and saveDel; merely turning
                        	// the wheels never changes what gets submitted.
                        	saveGouv = wheelGouv.getCurrentItem();
                        	saveDel = wheelDel.getCurrentItem();
                            dialog.dismiss();
                            TextView txt = (TextView) findViewById(R.id.txtLocalisation);
                            String s = "";
                            // Row 0 is the "none" row, so it leaves the label empty. Governorate 2
                            // with delegation 3 reads "Gname - Dname", and the locality is
                            // appended only when saveLoc is above 0.
                            if(saveGouv > 0){
                            	if(SplashLogement.arrayGouvDelLoc.get(saveGouv).getGname() != null){
                            		s = SplashLogement.arrayGouvDelLoc.get(saveGouv).getGname();
                            		if(saveDel > 0){
                            			if(SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDname() != null){
                            				s += " - "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDname();
                            				if(saveLoc > 0){
	                            				if(SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getTVille().get(saveLoc).getVname() != null){
	                            					s += " - "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getTVille().get(saveLoc).getVname();
	                            				}
                            				}
                            			}
                            		}
                            	}
                            }
                            txt.setText(s);
                        }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// Cancel puts both wheels back on the last confirmed rows, or on row 0
                        	// if OK was never pressed, so the managed dialog reopens in step with
                        	// the saved state.
                        	if(saveGouv >= 0){
                    			wheelGouv.setCurrentItem(saveGouv);
                    			wheelDel.setCurrentItem(saveDel);
                        	}else{
                        		wheelGouv.setCurrentItem(0);
                        		wheelDel.setCurrentItem(0);
                        	}
                            dialog.dismiss();
                        }
                });
                dialog = dialogPerso222.create();
                break;
                
      // Property type picker backed by SplashLogement.arrayTypeBien.
      case 333: 		// Type Bien
    	  	//Verifier si le tableau est rempli
    	  	if(SplashLogement.arrayTypeBien == null || (SplashLogement.arrayTypeBien != null && SplashLogement.arrayTypeBien.size() == 0)){
				Proprietes propriete = new Proprietes();
				propriete.setId(0);
				propriete.setLabel("Indifférent");
				SplashLogement.arrayTypeBien = new ArrayList<Proprietes>();
				SplashLogement.arrayTypeBien.add(propriete);
			}
    	  	// The wheel is the dialog's whole content, sized to a quarter of the screen height.
    	  	wheelTypeBien = new WheelView(this);
			//Wheel view
			wheelTypeBien.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
    	  	PropWheelAdapter adapterTypeBien = new PropWheelAdapter(this, SplashLogement.arrayTypeBien);
    	  	adapterTypeBien.setTextSize(15);
    	  	adapterTypeBien.setTextColor(Color.argb(255, 13, 95, 131));
    	  	wheelTypeBien.setViewAdapter(adapterTypeBien);
    	  	
    	  	wheelTypeBien.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					playSound(newValue);
				}
	    	});
    	  	// Starts on the "Indifférent" row; the managed dialog then keeps the wheel between
    	  	// openings.
    	  	wheelTypeBien.setCurrentItem(0);
            dialogPerso333 = new CustomDialog.Builder(this);
    	   	dialogPerso333.setTitle("Choisir le type de bien").setContentView(wheelTypeBien)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	saveTypeBien = wheelTypeBien.getCurrentItem();
                    dialog.dismiss();
                    TextView txt = (TextView) findViewById(R.id.txtTypeBien);
                    String s = "";
                    // Index 0 leaves the label blank, the same as no choice; donneesValides maps
                    // it to id -1.
                    if(saveTypeBien > 0){
                    	if(SplashLogement.arrayTypeBien.get(saveTypeBien).getLabel() != null){
                    		s = SplashLogement.arrayTypeBien.get(saveTypeBien).getLabel();
                    	}
                    }
                    txt.setText(s);
                }
        })
        .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// Restores the confirmed row, or row 0 if none was confirmed.
                	if(saveTypeBien >= 0){
            			wheelTypeBien.setCurrentItem(saveTypeBien);
                	}else{
                		wheelTypeBien.setCurrentItem(0);
                	}
                    dialog.dismiss();
                }
        });
        dialog = dialogPerso333.create();
        			break;
        	// Rooms picker over the fixed sPieces array rather than a server list.
        	case 444:
				//Wheel view
				wheelPieces = new WheelView(this);
				wheelPieces.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
		    	ArrayWheelAdapter<String> adapterPieces = new ArrayWheelAdapter<String>(this, sPieces);
				adapterPieces.setTextSize(15);
				adapterPieces.setTextColor(Color.argb(255, 13, 95, 131));
		    	wheelPieces.setViewAdapter(adapterPieces);
		    	
		    	wheelPieces.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						playSound(newValue);
					}
		    	});
		    	wheelPieces.setCurrentItem(0);
                dialogPerso444 = new CustomDialog.Builder(this);
		    	dialogPerso444.setTitle("Choisir le nombre de pièces").setContentView(wheelPieces)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                	public void onClick(DialogInterface dialog, int which) {
                    	savePieces = wheelPieces.getCurrentItem();
                        dialog.dismiss();
                        TextView txt = (TextView) findViewById(R.id.txtPieces);
                        String s = "";
                    	// Index 0 ("Indifférent") clears the label; index 5 shows "5 pièces".
                    	if(savePieces > 0){
                    		if(sPieces[savePieces] != null){
                    			s = sPieces[savePieces];
                    		}
                    	}
                        txt.setText(s);
                	}
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	if(savePieces >= 0){
	            			wheelPieces.setCurrentItem(savePieces);
	                	}else{
	                		wheelPieces.setCurrentItem(0);
	                	}
	                    dialog.dismiss();
	                }
                });
                dialog = dialogPerso444.create();
                break;
        	// Success dialog: its OK button may add a photo warning and then clears the form.
        	case 555:		//Annonce bien enregistrée
        		dialogPerso555 = new CustomDialog.Builder(this);
	        	dialogPerso555.setTitle("Publier une annonce").setMessage(getApplicationContext().getResources().getString(R.string.succes_pub))
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    // Any reply other than exactly "ok" that is longer than two characters
	                    // still counts as success here, since the caller only checked
	                    // startsWith("ok"), but it also shows the photo warning; "ok" alone gives
	                    // no toast.
	                    if(!sResultat.equals("ok") && sResultat.length() > 2){
	                    	@SuppressWarnings("unused")
							MyToast myToast = new MyToast(PublierLogementActivity.this, "Désolé, une ou plusieurs photos n'ont pas pu être sauvegardé.", Toast.LENGTH_SHORT);
	                    }
	                    // The form is cleared only when the user confirms the success dialog.
	                    reinitialiserChamps();
	                }
	        	});
	        	dialog = dialogPerso555.create();
                break;
        	// Failure dialog shown for a null, "null" or non-"ok" reply.
        	case 666:		//Annonce bien non enregistrée
        		dialogPerso666 = new CustomDialog.Builder(this);
        		dialogPerso666.setTitle("Publier une annonce").setMessage("Un problème est survenu lors de l'enregistrement de votre annonce, veuillez réessayer.")
	            .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                	// Retrying reruns the connection check and validation, so the form is read
	                	// again from the current fields.
	                	validerPublication();
	                }
	        	})
	        	.setNegativeButton("Annuler", new DialogInterface.OnClickListener() { 	// Définir un bouton Annuler
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                }
	            });
	        	dialog = dialogPerso666.create();
                break;
        	// Condition picker over SplashLogement.arrayEtat, with the same empty-list fallback as
        	// the type picker.
        	case 777:	//Etat du bien
	  	  	//Verifier si le tableau est rempli
	  	  	if(SplashLogement.arrayEtat == null || (SplashLogement.arrayEtat != null && SplashLogement.arrayEtat.size() == 0)){
					Proprietes propriete = new Proprietes();
					propriete.setId(0);
					propriete.setLabel("Indifférent");
					SplashLogement.arrayEtat = new ArrayList<Proprietes>();
					SplashLogement.arrayEtat.add(propriete);
				}
	  	  	//Wheel view
	  	  	wheelEtat = new WheelView(this);
			wheelEtat.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
	  	  	// Row indexes in this wheel match positions in SplashLogement.arrayEtat, which
	  	  	// donneesValides reads getId() from.
	  	  	PropWheelAdapter adapterEtat = new PropWheelAdapter(this, SplashLogement.arrayEtat);
	  	  	adapterEtat.setTextSize(15);
	  	  	adapterEtat.setTextColor(Color.argb(255, 13, 95, 131));
	  	  	wheelEtat.setViewAdapter(adapterEtat);
	  	  	
	  	  	wheelEtat.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					playSound(newValue);
				}
	  	  	});
	  	  	wheelEtat.setCurrentItem(0);
              dialogPerso777 = new CustomDialog.Builder(this);
	  	   	dialogPerso777.setTitle("Choisir l'état du bien").setContentView(wheelEtat)
	          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	              @Override
	                  public void onClick(DialogInterface dialog, int which) {
	                  	saveEtat = wheelEtat.getCurrentItem();
	                      dialog.dismiss();
	                      TextView txt = (TextView) findViewById(R.id.txtEtat);
	                      String s = "";
	                      // Row 0 gives an empty label and id_etat -1.
	                      if(saveEtat > 0){
	                      	if(SplashLogement.arrayEtat.get(saveEtat).getLabel() != null){
	                      		s = SplashLogement.arrayEtat.get(saveEtat).getLabel();
	                      	}
	                      }
	                      txt.setText(s);
	                  }
	              })
	              .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  	if(saveEtat >= 0){
	              			wheelEtat.setCurrentItem(saveEtat);
	                  	}else{
	                  		wheelEtat.setCurrentItem(0);
	                  	}
	                    dialog.dismiss();
	                }
	            });
	            dialog = dialogPerso777.create();
              	break;
        	// Floor picker over SplashLogement.arrayNumeroEtage, with the same fallback and index
        	// rules as the condition picker.
        	case 888:	//Numero Etage
        		  	  	//Verifier si le tableau est rempli
            	  	  	if(SplashLogement.arrayNumeroEtage == null || (SplashLogement.arrayNumeroEtage != null && SplashLogement.arrayNumeroEtage.size() == 0)){
            					Proprietes propriete = new Proprietes();
            					propriete.setId(0);
            					propriete.setLabel("Indifférent");
            					SplashLogement.arrayNumeroEtage = new ArrayList<Proprietes>();
            					SplashLogement.arrayNumeroEtage.add(propriete);
            				}
            	  	  	//Wheel view
            	  	  	wheelNumeroEtage = new WheelView(this);
            			wheelNumeroEtage.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
            	  	  	PropWheelAdapter adapterNumeroEtage = new PropWheelAdapter(this, SplashLogement.arrayNumeroEtage);
            	  	  	adapterNumeroEtage.setTextSize(15);
            	  	  	adapterNumeroEtage.setTextColor(Color.argb(255, 13, 95, 131));
            	  	  	wheelNumeroEtage.setViewAdapter(adapterNumeroEtage);
            	  	  	
            	  	  	wheelNumeroEtage.addChangingListener(new OnWheelChangedListener() {
            					public void onChanged(WheelView wheel, int oldValue, int newValue) {
            						playSound(newValue);
            					}
            	  	  	});
            	  	  	wheelNumeroEtage.setCurrentItem(0);
                          dialogPerso888 = new CustomDialog.Builder(this);
            	  	   	dialogPerso888.setTitle("Choisir le numéro d'étage").setContentView(wheelNumeroEtage)
            	          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            	              @Override
            	                  public void onClick(DialogInterface dialog, int which) {
            	                  	saveNumeroEtage = wheelNumeroEtage.getCurrentItem();
            	                      dialog.dismiss();
            	                      TextView txt = (TextView) findViewById(R.id.txtNumeroEtage);
            	                      String s = "";
            	                      // A confirmed floor index above 0 is turned into its getId()
            	                      // by donneesValides.
            	                      if(saveNumeroEtage > 0){
            	                      	if(SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getLabel() != null){
            	                      		s = SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getLabel();
            	                      	}
            	                      }
            	                      txt.setText(s);
            	                  }
            	              })
            	              .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
            	                @Override
            	                public void onClick(DialogInterface dialog, int which) {
            	                  	if(saveNumeroEtage >= 0){
            	              			wheelNumeroEtage.setCurrentItem(saveNumeroEtage);
            	                  	}else{
            	                  		wheelNumeroEtage.setCurrentItem(0);
            	                  	}
            	                    dialog.dismiss();
            	                }
            	            });
            	            dialog = dialogPerso888.create();
                          	break;
        	// This managed version shows a fixed list of required fields, while showMessage(999),
        	// which validerPublication uses, shows the collected errorMsg.
        	case 999:
        		dialogPerso999 = new CustomDialog.Builder(this);
        		dialogPerso999.setTitle("Données incorrectes").setMessage("Veuillez vérifier la validité des données saisies :\n- Titre obligatoire\n- Description obligatoire\n- Pseudo obligatoire\n- E-mail obligatoire")
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
        		
	    	 	dialog = dialogPerso999.create();
                break;
        	// Shown when verifierConnexion finds no connected active network.
        	case 111:  //Probleme de connexion
        		dialogPerso111 = new CustomDialog.Builder(this);
	        	dialogPerso111.setTitle("Problème de connexion").setMessage("Veuillez vérifier votre connexion Internet.")
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	            });
	        	dialog = dialogPerso111.create();
                break;
        	default:
        		break;
        }
        // Unknown ids fall through to default and return null.
        return dialog;
    }
    
    /**
	 * Mettre à jour le contenu de `_wheelDel` selon le gouvernorat
	 * sélectionné.
	 * @param _wheelDel : Wheelview à charger
	 * @param gouvDel : tableau gouvernorats délégations villes
	 * @param currentItem : index du gouvernorat sélectionné dans gouvDel
	 */
	private void updateWheelDel(WheelView _wheelDel, ArrayList<Gouvernorat> gouvDel, int currentItem){
 		// Kept for the delegation wheel; the saved indexes themselves are only set by the dialog's
 		// OK button.
 		currentIndexGouv = currentItem;
 		// The adapter reads the getTdelegue() list of the chosen governorate, so a new adapter
 		// replaces the rows on each governorate change.
 		DelWheelAdapter adapterDel = new DelWheelAdapter(this, gouvDel.get(currentIndexGouv).getTdelegue());
 		adapterDel.setTextSize(15);
 		adapterDel.setTextColor(Color.argb(255, 13, 95, 131));
 	   	_wheelDel.setViewAdapter(adapterDel);
 	   	// The click listener is added once per wheel, not on every governorate change.
 	   	if(_wheelDel != wheelDelEcoute){
 	   		// Records the wheel that now carries the sound listener; a wheel built later by a new
 	   		// dialog gets its own listener once.
 	   		wheelDelEcoute = _wheelDel;
 	   		_wheelDel.addChangingListener(new OnWheelChangedListener() {
 	   				public void onChanged(WheelView wheel, int oldValue, int newValue) {
 	   					playSound(newValue);
	   				}
 	   		});
 	   	}
 	   	// Resets the scroll offset and moves away and back so the wheel ends on row 0 of the new
 	   	// list.
 	   	_wheelDel.scroll(0, 1);
 	   	_wheelDel.setCurrentItem(1);
 	   	_wheelDel.setCurrentItem(0);
 	}
    
   /**
    * Appelée au retour des activités de géolocalisation et de photos
    */
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	   // Only request codes 159 (map) and 357 (photos) are handled; any other code or result code
	   // does nothing.
	   switch(requestCode){
	   case 159:			//choisir la geoloc
		   switch (resultCode) {
	        // The map screen answers with result code 951; other results leave lat, _long and the
	        // label unchanged.
	        case 951:		//geoloc stoquée dans data
	             if (data.getExtras() != null) {
	            	// The coordinates are taken only when the map reports that a position was
	            	// actually picked.
	            	if(data.getExtras().getBoolean("positionChoisie")){
						lat = data.getExtras().getDouble("latitudeChoisie");
						_long = data.getExtras().getDouble("longitudeChoisie");
						TextView txt = (TextView) findViewById(R.id.txtGeolocalisation);
	   	             	// Two decimal degrees with five places, e.g. lat 36.8 and long 10.18 show
	   	             	// as "Latitude:36.80000" and "Longitude:10.18000" on two lines.
	   	             	String s = String.format("Latitude:%02.5f\nLongitude:%02.5f", lat, _long);
	   	             	txt.setText(s);
	   	             }
	             }
	             break;
			}
		   break;
	   case 357:
		   switch(resultCode){
		   // Result code 753 carries the photos; every slot is overwritten, so a slot missing from
		   // the result becomes null.
		   case 753: //photos stoquées dans data
			   if(data != null){
				   int nb = 0;
				   bitmap1 = data.getParcelableExtra("mBitmap1");
				   bitmap2 = data.getParcelableExtra("mBitmap2");
				   bitmap3 = data.getParcelableExtra("mBitmap3");
				   bitmap4 = data.getParcelableExtra("mBitmap4");
				   bitmap5 = data.getParcelableExtra("mBitmap5");
				   bitmap6 = data.getParcelableExtra("mBitmap6");
				   // Counts the filled slots to decide avec_ph and the photo label.
				   if(bitmap1 != null)nb++;
				   if(bitmap2 != null)nb++;
				   if(bitmap3 != null)nb++;
				   if(bitmap4 != null)nb++;
				   if(bitmap5 != null)nb++;
				   if(bitmap6 != null)nb++;
				   // The result sets avec_ph and the label, so three bitmaps give "3 photos". When no
				   // bitmaps come back, avec_ph is 0 and the label is emptied.
				   if(nb > 0){
					   avec_ph = 1;
					   TextView txtPhoto = (TextView) findViewById(R.id.txtPhoto);
					   txtPhoto.setText(nb+ " photos");
				   }else{
					   avec_ph = 0;
					   ((TextView) findViewById(R.id.txtPhoto)).setText("");
				   }
			   }
			   break;
		   }
		   break;
	   }
   }
	
	/**
	 * Reinitialiser champs
	 */
	private void reinitialiserChamps(){
		/*
		 * RadioGrp Type de transaction 
		 */
		btnVente.setSelected(true);
		// Resets the form to its first state: sale type, empty pickers, cleared checkboxes and
		// fields, no coordinates and no photos.
		btnLocation.setSelected(false);
		xType = 1;
		
		/*
		 * Layout Gouv Del Loc 
		 */
		saveGouv = -1;
        saveDel = -1;
        saveLoc = -1;
        // The wheels exist only once their dialog has been built, so each is reset only when it is
        // non-null; wheelDel is built with wheelGouv.
        if(wheelGouv != null){
	        wheelGouv.setCurrentItem(0);
			wheelDel.setCurrentItem(0);
        }
        ((TextView) findViewById(R.id.txtLocalisation)).setText("");
		
        /*
		 * Layout Type Bien 
		 */
		saveTypeBien = -1;
        if(wheelTypeBien != null){
        	wheelTypeBien.setCurrentItem(0);
        }
        ((TextView) findViewById(R.id.txtTypeBien)).setText("");
        
        /*
		 * Layout Etat 
		 */
		saveEtat = -1;
        if(wheelEtat != null){
        	wheelEtat.setCurrentItem(0);
        }
        ((TextView) findViewById(R.id.txtEtat)).setText("");
        
        /*
		 * Layout Numero Etage 
		 */
		saveNumeroEtage = -1;
        if(wheelNumeroEtage != null){
        	wheelNumeroEtage.setCurrentItem(0);
        }
        ((TextView) findViewById(R.id.txtNumeroEtage)).setText("");
        
        /*
		 * Layout Pieces 
		 */
		savePieces = -1;
        if(wheelPieces != null){
        	wheelPieces.setCurrentItem(0);
        }
        ((TextView) findViewById(R.id.txtPieces)).setText("");
        
		/*
		 * Checked Ascenseur 
		 */
		CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
		// setChecked(false) on a ticked box fires its listener, so clearing the form can play the
		// click sound.
		checkAscenseur.setChecked(false);
		/*
		 * Checked Garage 
		 */
		CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
		checkGarage.setChecked(false);
		/*
		 * Checked Parking handicape 
		 */
		CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
		checkHandicape.setChecked(false);
		/*
		 * Checked Cuisine Equippée
		 */
		CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
		checkCuisine.setChecked(false);
		/*
		 * Checked Meublé 
		 */
		CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
		checkMeuble.setChecked(false);
		/*
		 * Checked Cave
		 */
		CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
		checkCave.setChecked(false);
		/*
		 * Checked Jardin
		 */
		CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
		checkJardin.setChecked(false);
		/*
		 * Checked Salon 
		 */
		CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
		checkSalon.setChecked(false);
		/*
		 * Champs formulaire
		 */
        editEmail.setText("");
        // Email, pseudo, address and phone are emptied here, then verifierIconeProfil below
        // refills them for a connected user.
        editPseudo.setText("");
        editAdresse.setText("");
        editTel.setText("");
        checkVisibiliteTel.setChecked(false);
        
        /*
		 * Layout Geolocalisation
		 */
        lat = 0;
        // Back to 0,0, which is also what the map screen receives next time.
        _long= 0;
        ((TextView) findViewById(R.id.txtGeolocalisation)).setText("");
        
        /*
		 * Layout Photo 
		 */
        ((TextView) findViewById(R.id.txtPhoto)).setText("");
        // Bitmaps and their encoded strings are dropped together, so the next submit cannot send
        // old photos.
        bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		bitmap4 = null;
		bitmap5 = null;
		bitmap6 = null;
		photo1 = null;
		photo2 = null;
		photo3 = null;
		photo4 = null;
		photo5 = null;
		photo6 = null;
        
        /*
		 * Champs formulaire Titre et Description
		 */
        avec_ph = 0;
		// avec_ph goes back to 0, which makes the next submit send no photos.
		editTitre.setText("");
		editDescription.setText("");
		editPrix.setText("");
		editSurface.setText("");
		// Refills the contact fields from the profile, because the steps above cleared them.
		verifierIconeProfil();
		// Gives focus to the selected type button, which is always Vente here because xType was
		// just set to 1.
		if(xType == 1){
			btnVente.setFocusableInTouchMode(true);
			btnVente.requestFocus();
	    }else{
	    	btnLocation.setFocusableInTouchMode(true);
			btnLocation.requestFocus();
	    }
		
		 /*
	     * Scroller to top
	     */
		ScrollView scroll = (ScrollView) findViewById(R.id.scrollPublier);
		// Scrolls back to the top of the form after the reset.
		scroll.scrollTo(0, 0);
	}
	
	/**
	 * Valider Publication
	 */
	private void validerPublication(){
		//Verifier l'etat de la connexion
		this.verifierConnexion();
		// verifierConnexion has just refreshed this static flag, so the test reflects the current
		// network state.
		if(SplashLogement.connected){
			//Vérifier la validité des données saisies
			if(donneesValides()){
				//Afficher une ProgressDialog
				myProgressDialog = ProgressDialog.show(this, "", "Enregistrement en cours...", true);
				//Encoder chaque photo en base 64
				if(avec_ph == 1){
					// The photos are compressed and encoded on the UI thread before the worker
					// starts. Slots whose bitmap is null send no photo, even after a failed try.
					photo1 = bitmap1 != null ? encodePhoto(bitmap1) : null;
					// Encoding runs before the thread is created, so the worker only reads
					// finished strings.
					photo2 = bitmap2 != null ? encodePhoto(bitmap2) : null;
					photo3 = bitmap3 != null ? encodePhoto(bitmap3) : null;
					photo4 = bitmap4 != null ? encodePhoto(bitmap4) : null;
					photo5 = bitmap5 != null ? encodePhoto(bitmap5) : null;
					photo6 = bitmap6 != null ? encodePhoto(bitmap6) : null;
				}else{
					// Without photos all six strings are cleared, so photos encoded by an earlier
					// attempt are not sent.
					photo1 = photo2 = photo3 = photo4 = photo5 = photo6 = null;
				}
				//Générer un exécuteur et des threads
				Handler uiThreadCallback = new Handler();
				// The SOAP call runs off the UI thread; the form values it sends were already
				// copied into fields by donneesValides.
				Thread thread = new Thread(){
					@Override 
					public void run(){
						ClientSoap client = new ClientSoap();
						// Argument order must match the server call: text fields, flags, ids, then
						// the six photo strings.
						sResultat = client.publierAnnonce(titre, descr, avec_ph, surface, piece, prix, lat, _long, 
								pseudo, email, tel, visi_tel, adresse, nature, asc, gar, hand, cui, meuble, cave, jardin, salon, 
								id_etat, id_num_etage, id_ty_bien, id_ty_ann, id_gov, id_delg, id_loc, id_user, 
								photo1, photo2, photo3, photo4, photo5, photo6);
						// The progress dialog is dismissed from the worker thread as soon as the
						// call returns, before the result runnable runs.
						myProgressDialog.dismiss();
						// The runnable goes through the Handler created in validerPublication on
						// the UI thread, so the result dialogs are shown on that thread.
						uiThreadCallback.post(
							new Runnable() {
								@Override
								public void run() {
									// A null reply or the literal text "null" is a failure;
									// otherwise the trimmed reply must start with "ok", so " ok "
									// and "ok1" both count as success.
									if(sResultat != null && !sResultat.equals("null")){
										sResultat = sResultat.trim();
										if(sResultat.startsWith("ok")){
											showMessage(555);
										}else{
											showMessage(666);
										}
									}else{
										showMessage(666);
									}
								}
						});
					}
			};
			// Nothing stops a second tap on Valider from starting another thread while one is
			// running.
			thread.start();
			}else{
				// Validation failed; the dialog lists the messages that donneesValides collected
				// in errorMsg.
				showMessage(999);
			}
		}else{
			// No active connected network, so nothing is validated or sent.
			showMessage(111);
		}
	}
		
	/**
	 * Verifier la validitée des données saisies par l'utlisateur
	 * @return true si les données sont valides
	 */
	private boolean donneesValides(){
		// Every check runs even after one fails, so all bad fields get the error background and
		// errorMsg lists every problem.
		boolean valide = true;
		// Cleared first so messages from an earlier failed submit do not carry over.
		errorMsg = "";
		
		/*
		 * Transaction Vente/Location --> déjà validée par défaut
		 */
		
		/*
		 * Localisation --> facultatif
		 */
		
		/*
		 * Type de Biens --> facultatif
		 */
		
		/*
		 * Pièces --> facultatif
		 */
		
		/*
		 * Geolocalisation --> facultatif
		 */
		
		/*
    	 * Titre
    	 */
		titre = editTitre.getText().toString().trim();
    	// At least two characters after trimming: "A" fails, "T2" passes.
    	if(titre == null || titre.length() < 2){
    		valide = false;
    		editTitre.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    		errorMsg+=resource.getString(R.string.title_error);
    	}else{
    		editTitre.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
    	}
    	/*
    	 * Description
    	 */
    	descr = editDescription.getText().toString().trim();
    	// Same two-character minimum as the title.
    	if(descr == null || descr.length() < 2){
    		valide = false;
    		editDescription.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    		errorMsg+=resource.getString(R.string.description_error);
    	}else{
    		editDescription.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
    	}
    	/*
    	 * Surface
    	 */
    	String s = editSurface.getText().toString().trim();
    	// Surface is optional: empty gives 0, while text that is not an integer, such as "12.5" or
    	// a number beyond the int range, fails validation.
    	if(s != null && s.length() > 0){
    		try{
				surface = Integer.parseInt(s);
				editSurface.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
    		}catch (NumberFormatException nfe){
    			valide = false;
    			surface = 0;
    			editSurface.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    			errorMsg+=resource.getString(R.string.surface_error);
			}
    	}else{
    		surface = 0;
    	}
    	/*
    	 * Prix
    	 */
    	s = editPrix.getText().toString().trim();
    	// Price is required: an empty field and unparsable text each mark the field and add their
    	// own message.
    	if(s != null && s.length() > 0){
    		try{
				prix = Integer.parseInt(s);
				editPrix.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
    		}catch (NumberFormatException nfe){
    			valide = false;
    			prix = 0;
    			editPrix.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    			errorMsg+=resource.getString(R.string.prix_error);
			}
    	}else{
    		// An empty price uses a different message key from an unparsable one.
    		valide = false;
    		prix = 0;
    		editPrix.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    		errorMsg+=resource.getString(R.string.price_error);
    	}
    	/*
    	 * Adresse --> facultatif
    	 */
    	/*
    	 * Email 
    	 */
    	email = editEmail.getText().toString().trim();
    	tel = editTel.getText().toString().trim();
    	// A connected user must give an email; the phone stays optional but must be at least 8
    	// characters when given.
    	if(LogementTabHost.userIsConnected){
	    	if(email == null || email.length() == 0){
	    		valide = false;
	    		editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
	    		errorMsg+=getResources().getString(R.string.email_error);
	    	}else{
	    		if(email.length() < 6 || !email.contains("@") || !email.contains(".")){
		    		valide = false;
		    		editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
		    		errorMsg+=getResources().getString(R.string.valide_email_error);
		    	}else{
		    		editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
		    	}
	    	}
	    	// A phone of 1 to 7 characters fails, for example "1234567"; an empty phone passes.
	    	if(tel.length() > 0 && tel.length() < 8){
	    		valide = false;
	    		editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
	    		errorMsg+=getString(R.string.tel_size);
	    	}else{
	    		editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
	    	}
    	}else{		//Utilisateur non connecté
    		// A guest must give an email, a phone, or both; with neither, both fields are marked.
    		if(email.length() == 0 && tel.length() == 0){
    			valide = false;
    			errorMsg+=getString(R.string.error_mail_tel_publish);
    			editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    			editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    		}else{
    			// A guest's email is checked only when present, with the same shape rules as for a
    			// connected user.
    			if(email.length() > 0 && (email.length() < 6 || !email.contains("@") || !email.contains("."))){
		    		valide = false;
		    		editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
		    		errorMsg+=getString(R.string.valide_email_error);
    			}else{
    				editEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
    			}
    			if(tel.length() > 0 && tel.length() < 8){
    				valide = false;
    	    		editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_err));
    	    		errorMsg+=getString(R.string.tel_size);
    	    	}else{
    	    		editTel.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_text_long));
    	    	}
    		}
    	}
    	// Address and pseudo are copied without any check.
    	adresse = editAdresse.getText().toString().trim();
    	pseudo = editPseudo.getText().toString().trim();
    	/*
    	 * Nombre de pièces --> index de sPieces, -1 si indifférent
    	 */
    	if(savePieces > 0){
			// Only confirmed room indexes above 0 count; "Indifférent" or no choice sends -1.
			piece = savePieces;
		}else{
			piece = -1;
		}
    	/*
    	 * Objet arrayEtat --> etat puis id de l'état du bien selectionné
    	 */
    	if(saveEtat > 0){
			// Row index to server id: the wheel row and the list position are the same, so
			// saveEtat 2 sends arrayEtat.get(2).getId().
			id_etat = SplashLogement.arrayEtat.get(saveEtat).getId();
		}else{
			id_etat = -1;
		}
    	/*
    	 * Objet arrayNumeroEtage --> id de l'etage du bien selectionné
    	 */
    	if(saveNumeroEtage > 0){
			id_num_etage = SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getId();
		}else{
			id_num_etage = -1;
		}
    	/*
    	 * Objet arrayTypeBien --> id de la categorie selectionnée
    	 */
    	if(saveTypeBien > 0){
			// The type index becomes its list entry's id, or -1 for row 0 or no choice.
			id_ty_bien = SplashLogement.arrayTypeBien.get(saveTypeBien).getId();
		}else{
			id_ty_bien = -1;
		}
    	/*
    	 * Objet arrayTypeBien --> id de la categorie selectionnée si != 0 sinon -1 
    	 */
    	if(saveTypeBien > 0){
			id_ty_bien = SplashLogement.arrayTypeBien.get(saveTypeBien).getId();
		}else{
			id_ty_bien = -1;
		}
    	/*
    	 * Objet arrayTypeAnnonce --> id le type de transaction Vente/Location
    	 */
    	id_ty_ann = SplashLogement.arrayTypeAnnonce.get(xType).getId();
		/*
		 * Objet arrayGouvDelLoc --> id de la gouv/del/loc séléctionnée
		 */
		id_gov = -1;
		// Location ids are reset to -1 first, so a coarser choice never keeps a finer id from an
		// earlier submit. The type-of-listing id just above was looked up with xType as list
		// index, so arrayTypeAnnonce must have at least three entries.
		id_delg = -1;
		id_loc = -1;
		// Ids are taken level by level: a delegation id needs a governorate above 0, and a
		// locality id needs a delegation above 0.
		if(saveGouv > 0){
			id_gov = SplashLogement.arrayGouvDelLoc.get(saveGouv).getGid();
			if(saveDel > 0){
				id_delg = SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDid();
				if(saveLoc > 0){
					id_loc = SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getTVille().get(saveLoc).getVid();
				}
			}
		}
    	// The user id and category come from the shared LogementTabHost login state, not from the
    	// form.
    	if(LogementTabHost.userIsConnected && LogementTabHost.myUser != null){
    		id_user = LogementTabHost.myUser.getId();
    		//Déterminer le statut de l'utilisateur se connectant
			if(LogementTabHost.myUser.getRaison_sociale() != null && !LogementTabHost.myUser.getRaison_sociale().trim().equals("null") 
					&& LogementTabHost.myUser.getRaison_sociale().trim().length() > 1){
				// A trimmed company name longer than one character, other than the text "null",
				// marks a professional; otherwise "pa".
				nature = "pro";
			}else{
				nature = "pa";
			}
    	}else{
    		id_user = -1;
    		// Guests post with id -1 and category "gr".
    		nature = "gr";
    	}
    	/*
    	 * Checked Ascenseur 
    	 */
		CheckBox checkAscenseur = (CheckBox) findViewById(R.id.checkAscenseur);
		// Amenity flags are read straight from the checkboxes at submit time, so they need no
		// separate reset on cancel.
		if(checkAscenseur.isChecked())
			asc = 1;
		else
			asc = 0;
		/*
		 * Checked Garage 
		 */
		CheckBox checkGarage = (CheckBox) findViewById(R.id.checkGarage);
		if(checkGarage.isChecked())
			gar = 1;
		else
			gar = 0;
		/*
		 * Checked Parking handicape 
		 */
		CheckBox checkHandicape = (CheckBox) findViewById(R.id.checkHandicape);
		if(checkHandicape.isChecked())
			hand = 1;
		else
			hand = 0;
		/*
		 * Checked Cuisine Equippée 
		 */
		CheckBox checkCuisine = (CheckBox) findViewById(R.id.checkCuisine);
		if(checkCuisine.isChecked())
			cui = 1;
		else
			cui = 0;
		/*
		 * Checked Meublé 
		 */
		CheckBox checkMeuble = (CheckBox) findViewById(R.id.checkMeuble);
		if(checkMeuble.isChecked())
			meuble = 1;
		else
			meuble = 0;
		/*
		 * Checked Cave 
		 */
		CheckBox checkCave = (CheckBox) findViewById(R.id.checkCave);
		if(checkCave.isChecked())
			cave = 1;
		else
			cave = 0;
		/*
		 * Checked Jardin 
		 */
		CheckBox checkJardin = (CheckBox) findViewById(R.id.checkJardin);
		if(checkJardin.isChecked())
			jardin = 1;
		else
			jardin = 0;
		/*
		 * Checked Salon 
	   	*/
		CheckBox checkSalon = (CheckBox) findViewById(R.id.checkSalon);
		if(checkSalon.isChecked())
			salon = 1;
		else
			salon = 0;
		/*
		 * Checked Visibilite tel
	   	*/
		if(checkVisibiliteTel.isChecked())
			visi_tel = 1;
		else
			visi_tel = 0;
	// Even when false, every field above has been updated, so the next submit starts from fresh
	// values.
	return valide;
	}
	
	/**
	 * encoder une photo (JPEG) en base 64
	 * @param mBitmap 
	 * @return une chaine de characteres base 64
	 */
	private String encodePhoto(Bitmap mBitmap){
		// Compresses to JPEG in memory and returns the bytes as one Base64 string for the SOAP
		// request.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Quality 90 of 100; a larger bitmap gives a larger string and request.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
		byte[] bytes = outputStream.toByteArray();
		// Uses the project's Base64 helper on the whole byte array.
		return Base64.encodeBytes(bytes);
	}
		
	/*
	 * Vérifier la connexion au réseau
	 */
	public void verifierConnexion(){
		// Only the active network is checked, and only its CONNECTED state counts.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Writes the shared SplashLogement.connected flag, which validerPublication reads right
		// after this call.
		if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED))
			SplashLogement.connected = true;
		else
			SplashLogement.connected = false;
	}
	
	/**
	 * PlaySound
	 */
	private void playSound(int nicksChanged){
		// Plays at most one click: any nonzero value gives one, so a wheel landing on row 0 stays
		// silent and the checkboxes' 5 gives one.
		int sounds = Math.min(1, Math.abs(nicksChanged));
 		for(int i=0; i<sounds; i++){
 			// Left and right volume 0.03, priority 0, no loop, normal rate.
 			soundPool.play(clickSoundId, 0.03f, 0.03f, 0, 0, 1);
 		}
	}
	
	
	/**
	 * Pré-remplir les champs selon l'utilisateur connecté
	 */
	private void verifierIconeProfil(){
		// Pre-fills only empty fields, so text the user typed is kept; for guests it only makes
		// the phone visibility row visible.
		if(LogementTabHost.userIsConnected && LogementTabHost.myUser != null){
			/*
			 * Visibilite_tel
			 */
			if(LogementTabHost.myUser.getRaison_sociale() != null && !LogementTabHost.myUser.getRaison_sociale().trim().equals("null") 
					&& LogementTabHost.myUser.getRaison_sociale().trim().length() > 1){
				// Professionals have the phone visibility row hidden; the box is set again below
				// from the profile's visibility setting, which decides its final state.
				checkVisibiliteTel.setChecked(true);
				LinearLayout layoutVisiTel = (LinearLayout) findViewById(R.id.layoutVisibiliteTel);
				layoutVisiTel.setVisibility(View.GONE);
			}else{
				LinearLayout layoutVisiTel = (LinearLayout) findViewById(R.id.layoutVisibiliteTel);
				layoutVisiTel.setVisibility(View.VISIBLE);
			}
			/*
			 * Email 
			 */
			if(editEmail.getText().toString().trim().length() == 0 && ProfilLogementActivity.user != null)
				editEmail.setText(ProfilLogementActivity.user.getMail());
			/*
			 * Adresse 
			 */
			if(editAdresse.getText().toString().trim().length() == 0 && ProfilLogementActivity.user != null)
				editAdresse.setText(ProfilLogementActivity.user.getAdresse());
			/*
			 * Pseudo
			 */
			if(editPseudo.getText().toString().trim().length() == 0 && ProfilLogementActivity.user != null){
				// A company name longer than two characters, other than "null", is used as pseudo;
				// otherwise the profile pseudo is.
				if(ProfilLogementActivity.user.getRaison_sociale() != null && !ProfilLogementActivity.user.getRaison_sociale().equals("null") 
						&& ProfilLogementActivity.user.getRaison_sociale().length() > 2)
					editPseudo.setText(ProfilLogementActivity.user.getRaison_sociale());
				else
					editPseudo.setText(ProfilLogementActivity.user.getPseudo());
			}
			/*
			 * Tel
			 */
			if(editTel.getText().toString().trim().length() == 0 && ProfilLogementActivity.user != null 
			  && ProfilLogementActivity.user.getTel() != null && !ProfilLogementActivity.user.getTel().equals("null") 
			  && ProfilLogementActivity.user.getTel().length() > 2)
				editTel.setText(ProfilLogementActivity.user.getTel());
			/*
			 * Visbilité tel
			 */
			if(ProfilLogementActivity.user.isVisibilite_tel())
				checkVisibiliteTel.setChecked(true);
			else
				checkVisibiliteTel.setChecked(false);
		}else{
			// Guests always see the phone visibility choice.
			LinearLayout layoutVisiTel = (LinearLayout) findViewById(R.id.layoutVisibiliteTel);
			layoutVisiTel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Afficher un Dialog
	 */
	public void showMessage(final int dialogId){
        // Builds a new, unmanaged dialog on every call and shows it at once; validerPublication
        // and its worker use it for results, errors and network failure.
        Dialog dialog = null;
        switch (dialogId) {
            // Same two-wheel location dialog as in onCreateDialog, but inflated fresh, and it
            // replaces the wheelGouv and wheelDel fields that the form reset works on.
            case 222: //Region Del LOC
            		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
    				//Layout du widget
    				layoutGouvDelLoc = (LinearLayout)inflater.inflate(R.layout.gouv_del_loc, null);
    				//Wheel view layout Gouv
    				wheelGouv = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelGouv);
    				wheelGouv.setVisibleItems(3);
    				wheelGouv.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/5));
    				//Wheel view layout Del
    				wheelDel = (WheelView) layoutGouvDelLoc.findViewById(R.id.wheelDel);
    				wheelDel.setVisibleItems(3);
    				wheelDel.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/5));
    				GouvWheelAdapter adapterGouv = new GouvWheelAdapter(this, SplashLogement.arrayGouvDelLoc);
    				adapterGouv.setTextSize(15);
    				adapterGouv.setTextColor(Color.argb(255, 13, 95, 131));
    				wheelGouv.setViewAdapter(adapterGouv);
    				wheelGouv.addChangingListener(new OnWheelChangedListener() {
   							public void onChanged(WheelView wheel, int oldValue, int newValue) {
   								playSound(newValue);
		   						if (!scrolling) { 
		   							updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc, newValue);
		   						}
	   						}
				    });
    				wheelGouv.addScrollingListener(new OnWheelScrollListener() {
						public void onScrollingStarted(WheelView wheel) {
							scrolling = true;
						}
						public void onScrollingFinished(WheelView wheel) {
							scrolling = false;
							updateWheelDel(wheelDel, SplashLogement.arrayGouvDelLoc, wheelGouv.getCurrentItem());
						}
					});
    				// Same move to 1 and back to 0 as in onCreateDialog, so the delegation wheel
    				// is filled before showing.
    				wheelGouv.setCurrentItem(1);
    				wheelGouv.setCurrentItem(0);
                    dialogPerso222 = new CustomDialog.Builder(PublierLogementActivity.this);
    				dialogPerso222.setTitle("Choisir une localisation").setContentView(layoutGouvDelLoc)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	saveGouv = wheelGouv.getCurrentItem();
                            	saveDel = wheelDel.getCurrentItem();
                                dialog.dismiss();
                                TextView txt = (TextView) findViewById(R.id.txtLocalisation);
                                String s = "";
                                if(saveGouv > 0){
                                	if(SplashLogement.arrayGouvDelLoc.get(saveGouv).getGname() != null){
                                		s = SplashLogement.arrayGouvDelLoc.get(saveGouv).getGname();
                                		if(saveDel > 0){
                                			if(SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDname() != null){
                                				s += " - "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getDname();
                                				if(saveLoc > 0){
    	                            				if(SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getTVille().get(saveLoc).getVname() != null){
    	                            					s += " - "+SplashLogement.arrayGouvDelLoc.get(saveGouv).getTdelegue().get(saveDel).getTVille().get(saveLoc).getVname();
    	                            				}
                                				}
                                			}
                                		}
                                	}
                                }
                                txt.setText(s);
                            }
                    })
                    .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	if(saveGouv >= 0){
	                    			wheelGouv.setCurrentItem(saveGouv);
	                    			wheelDel.setCurrentItem(saveDel);
                            	}else{
                            		wheelGouv.setCurrentItem(0);
                            		wheelDel.setCurrentItem(0);
                            	}
                                dialog.dismiss();
                            }
                    });
                    dialog = dialogPerso222.create();
                    break;
                    
          // Same type picker as the managed one; building it replaces wheelTypeBien.
          case 333: 		// Type Bien
        	  	//Verifier si le tableau est rempli
        	  	if(SplashLogement.arrayTypeBien == null || (SplashLogement.arrayTypeBien != null && SplashLogement.arrayTypeBien.size() == 0)){
    				Proprietes propriete = new Proprietes();
    				propriete.setId(0);
    				propriete.setLabel("Indifférent");
    				SplashLogement.arrayTypeBien = new ArrayList<Proprietes>();
    				SplashLogement.arrayTypeBien.add(propriete);
    			}
        	  	wheelTypeBien = new WheelView(this);
    			//Wheel view
    			wheelTypeBien.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
        	  	PropWheelAdapter adapterTypeBien = new PropWheelAdapter(this, SplashLogement.arrayTypeBien);
        	  	adapterTypeBien.setTextSize(15);
        	  	adapterTypeBien.setTextColor(Color.argb(255, 13, 95, 131));
        	  	wheelTypeBien.setViewAdapter(adapterTypeBien);
        	  	
        	  	wheelTypeBien.addChangingListener(new OnWheelChangedListener() {
    				public void onChanged(WheelView wheel, int oldValue, int newValue) {
    					playSound(newValue);
    				}
    	    	});
        	  	wheelTypeBien.setCurrentItem(0);
                dialogPerso333 = new CustomDialog.Builder(this);
        	   	dialogPerso333.setTitle("Choisir le type de bien").setContentView(wheelTypeBien)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	saveTypeBien = wheelTypeBien.getCurrentItem();
                        dialog.dismiss();
                        TextView txt = (TextView) findViewById(R.id.txtTypeBien);
                        String s = "";
                        if(saveTypeBien > 0){
                        	if(SplashLogement.arrayTypeBien.get(saveTypeBien).getLabel() != null){
                        		s = SplashLogement.arrayTypeBien.get(saveTypeBien).getLabel();
                        	}
                        }
                        txt.setText(s);
                    }
            })
            .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	if(saveTypeBien >= 0){
                			wheelTypeBien.setCurrentItem(saveTypeBien);
                    	}else{
                    		wheelTypeBien.setCurrentItem(0);
                    	}
                        dialog.dismiss();
                    }
            });
            dialog = dialogPerso333.create();
            			break;
            	// Same rooms picker, replacing wheelPieces.
            	case 444:
    				//Wheel view
    				wheelPieces = new WheelView(this);
    				wheelPieces.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
    		    	ArrayWheelAdapter<String> adapterPieces = new ArrayWheelAdapter<String>(this, sPieces);
    				adapterPieces.setTextSize(15);
    				adapterPieces.setTextColor(Color.argb(255, 13, 95, 131));
    		    	wheelPieces.setViewAdapter(adapterPieces);
    		    	
    		    	wheelPieces.addChangingListener(new OnWheelChangedListener() {
    					public void onChanged(WheelView wheel, int oldValue, int newValue) {
    						playSound(newValue);
    					}
    		    	});
    		    	wheelPieces.setCurrentItem(0);
                    dialogPerso444 = new CustomDialog.Builder(this);
    		    	dialogPerso444.setTitle("Choisir le nombre de pièces").setContentView(wheelPieces)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                    	public void onClick(DialogInterface dialog, int which) {
                        	savePieces = wheelPieces.getCurrentItem();
                            dialog.dismiss();
                            TextView txt = (TextView) findViewById(R.id.txtPieces);
                            String s = "";
                        	if(savePieces > 0){
                        		if(sPieces[savePieces] != null){
                        			s = sPieces[savePieces];
                        		}
                        	}
                            txt.setText(s);
                    	}
                    })
                    .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                	if(savePieces >= 0){
    	            			wheelPieces.setCurrentItem(savePieces);
    	                	}else{
    	                		wheelPieces.setCurrentItem(0);
    	                	}
    	                    dialog.dismiss();
    	                }
                    });
                    dialog = dialogPerso444.create();
                    break;
            	// Shown on a reply starting with "ok"; confirming it may show the photo toast and
            	// always clears the form.
            	case 555:		//Annonce bien enregistrée
            		dialogPerso555 = new CustomDialog.Builder(this);
    	        	dialogPerso555.setTitle("Publier une annonce").setMessage(getApplicationContext().getResources().getString(R.string.succes_pub))
    	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    dialog.dismiss();
    	                    if(!sResultat.equals("ok") && sResultat.length() > 2){
    	                    	@SuppressWarnings("unused")
								MyToast myToast = new MyToast(PublierLogementActivity.this, 
																"Désolé, une ou plusieurs photos n'ont pas pu être sauvegardé.", Toast.LENGTH_SHORT);
    	                    }
    	                    reinitialiserChamps();
    	                }
    	        	});
    	        	dialog = dialogPerso555.create();
                    break;
            	// Shown on any other reply; Réessayer sends the current form again.
            	case 666:		//Annonce bien non enregistrée
            		dialogPerso666 = new CustomDialog.Builder(this);
            		dialogPerso666.setTitle("Publier une annonce").setMessage("Un problème est survenu lors de l'enregistrement de votre annonce, veuillez réessayer.")
    	            .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    dialog.dismiss();
    	                	validerPublication();
    	                }
    	        	})
    	        	.setNegativeButton("Annuler", new DialogInterface.OnClickListener() { 	// Définir un bouton Annuler
    		                @Override
    		                public void onClick(DialogInterface dialog, int which) {
    		                    dialog.dismiss();
    		                }
    	            });
    	        	dialog = dialogPerso666.create();
                    break;
            	// Same condition picker, replacing wheelEtat.
            	case 777:	//Etat du bien
    	  	  	//Verifier si le tableau est rempli
    	  	  	if(SplashLogement.arrayEtat == null || (SplashLogement.arrayEtat != null && SplashLogement.arrayEtat.size() == 0)){
    					Proprietes propriete = new Proprietes();
    					propriete.setId(0);
    					propriete.setLabel("Indifférent");
    					SplashLogement.arrayEtat = new ArrayList<Proprietes>();
    					SplashLogement.arrayEtat.add(propriete);
    				}
    	  	  	//Wheel view
    	  	  	wheelEtat = new WheelView(this);
    			wheelEtat.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
    	  	  	PropWheelAdapter adapterEtat = new PropWheelAdapter(this, SplashLogement.arrayEtat);
    	  	  	adapterEtat.setTextSize(15);
    	  	  	adapterEtat.setTextColor(Color.argb(255, 13, 95, 131));
    	  	  	wheelEtat.setViewAdapter(adapterEtat);
    	  	  	
    	  	  	wheelEtat.addChangingListener(new OnWheelChangedListener() {
    					public void onChanged(WheelView wheel, int oldValue, int newValue) {
    						playSound(newValue);
    					}
    	  	  	});
    	  	  	wheelEtat.setCurrentItem(0);
                  dialogPerso777 = new CustomDialog.Builder(this);
    	  	   	dialogPerso777.setTitle("Choisir l'état du bien").setContentView(wheelEtat)
    	          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	              @Override
    	                  public void onClick(DialogInterface dialog, int which) {
    	                  	saveEtat = wheelEtat.getCurrentItem();
    	                      dialog.dismiss();
    	                      TextView txt = (TextView) findViewById(R.id.txtEtat);
    	                      String s = "";
    	                      if(saveEtat > 0){
    	                      	if(SplashLogement.arrayEtat.get(saveEtat).getLabel() != null){
    	                      		s = SplashLogement.arrayEtat.get(saveEtat).getLabel();
    	                      	}
    	                      }
    	                      txt.setText(s);
    	                  }
    	              })
    	              .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                  	if(saveEtat >= 0){
    	              			wheelEtat.setCurrentItem(saveEtat);
    	                  	}else{
    	                  		wheelEtat.setCurrentItem(0);
    	                  	}
    	                    dialog.dismiss();
    	                }
    	            });
    	            dialog = dialogPerso777.create();
                  	break;
            	// Same floor picker, replacing wheelNumeroEtage.
            	case 888:	//Numero Etage
            		  	  	//Verifier si le tableau est rempli
                	  	  	if(SplashLogement.arrayNumeroEtage == null || (SplashLogement.arrayNumeroEtage != null && SplashLogement.arrayNumeroEtage.size() == 0)){
                					Proprietes propriete = new Proprietes();
                					propriete.setId(0);
                					propriete.setLabel("Indifférent");
                					SplashLogement.arrayNumeroEtage = new ArrayList<Proprietes>();
                					SplashLogement.arrayNumeroEtage.add(propriete);
                				}
                	  	  	//Wheel view
                	  	  	wheelNumeroEtage = new WheelView(this);
                			wheelNumeroEtage.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight/4));
                	  	  	PropWheelAdapter adapterNumeroEtage = new PropWheelAdapter(this, SplashLogement.arrayNumeroEtage);
                	  	  	adapterNumeroEtage.setTextSize(15);
                	  	  	adapterNumeroEtage.setTextColor(Color.argb(255, 13, 95, 131));
                	  	  	wheelNumeroEtage.setViewAdapter(adapterNumeroEtage);
                	  	  	
                	  	  	wheelNumeroEtage.addChangingListener(new OnWheelChangedListener() {
                					public void onChanged(WheelView wheel, int oldValue, int newValue) {
                						playSound(newValue);
                					}
                	  	  	});
                	  	  	wheelNumeroEtage.setCurrentItem(0);
                              dialogPerso888 = new CustomDialog.Builder(this);
                	  	   	dialogPerso888.setTitle("Choisir le numéro d'étage").setContentView(wheelNumeroEtage)
                	          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                	              @Override
                	                  public void onClick(DialogInterface dialog, int which) {
                	                  	saveNumeroEtage = wheelNumeroEtage.getCurrentItem();
                	                      dialog.dismiss();
                	                      TextView txt = (TextView) findViewById(R.id.txtNumeroEtage);
                	                      String s = "";
                	                      if(saveNumeroEtage > 0){
                	                      	if(SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getLabel() != null){
                	                      		s = SplashLogement.arrayNumeroEtage.get(saveNumeroEtage).getLabel();
                	                      	}
                	                      }
                	                      txt.setText(s);
                	                  }
                	              })
                	              .setNegativeButton("Annuler", new DialogInterface.OnClickListener() { // Définir un bouton Annuler
                	                @Override
                	                public void onClick(DialogInterface dialog, int which) {
                	                  	if(saveNumeroEtage >= 0){
                	              			wheelNumeroEtage.setCurrentItem(saveNumeroEtage);
                	                  	}else{
                	                  		wheelNumeroEtage.setCurrentItem(0);
                	                  	}
                	                    dialog.dismiss();
                	                }
                	            });
                	            dialog = dialogPerso888.create();
                              	break;
            	case 999:
            		dialogPerso999 = new CustomDialog.Builder(this);
            		// The message is the main resource text followed by the messages collected in
            		// errorMsg, so it always matches the latest validation.
            		dialogPerso999.setTitle("Données incorrectes").setMessage(resource.getString(R.string.main_msg)+errorMsg)
    	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    dialog.dismiss();
    	                }
    	            });
            		
    	    	 	dialog = dialogPerso999.create();
                    break;
            	// Same network message as the managed version.
            	case 111:  //Probleme de connexion
            		dialogPerso111 = new CustomDialog.Builder(this);
    	        	dialogPerso111.setTitle("Problème de connexion").setMessage("Veuillez vérifier votre connexion Internet.")
    	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	                @Override
    	                    public void onClick(DialogInterface dialog, int which) {
    	                        dialog.dismiss();
    	                    }
    	            });
    	        	dialog = dialogPerso111.create();
                    break;
            	default:
            		break;
            }
           // Each id this activity passes to showMessage has a case above, so a dialog has been
           // built before show is called.
           dialog.show();
    }
	
	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after the map and photo screens close.
		super.onResume();
		//SEND ANALYTICS VIEW DATA
		AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Publier");
	   
	    // Refills empty contact fields in case the login state changed while the screen was away.
	    verifierIconeProfil();
	    // Focus goes to the button of the current transaction type, which keeps the keyboard off
	    // the text fields.
	    if(xType == 1){
			btnVente.setFocusableInTouchMode(true);
		    btnVente.requestFocus();
	    }else{
	    	btnLocation.setFocusableInTouchMode(true);
			btnLocation.requestFocus();
	    }
		 /*
	     * Scroller to top
	     */
	    ScrollView scroll = (ScrollView) findViewById(R.id.scrollPublier);
		// Each return to the screen starts at the top of the form.
		scroll.scrollTo(0, 0);
	}
	
	/**
	 * Needs the layout from setContentView, because the ad view is looked up in it.
	 */
	private void loadMoPubAd() {
        moPubView = (MoPubView)findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
        moPubView.loadAd();
    }
	
	@Override
	protected void onDestroy() {
	    // The ad view is released before the activity's own teardown.
	    moPubView.destroy();
		super.onDestroy();
	}//end method onDestroy
}
