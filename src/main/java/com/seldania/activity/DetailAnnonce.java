/*
 * Shows one property listing, taken from a static list of another screen through the "provenance"
 * and "position" extras, and lets the user act on it. onCreate fills the views from the chosen
 * Annonce. It decides which owner or favourite icons and which buttons appear, and builds a
 * satellite menu for share, map, e-mail and call. Icon taps open managed dialogs by numeric id.
 * Their buttons either run the favourite-add web call on a background thread, start another
 * activity, or finish with a result code that tells the caller what the user chose. Before each
 * action that needs the network, the current network state is written into the static
 * SplashLogement.connected.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldania.dialog.AlertMessage;
import com.seldania.object.Annonce;
import com.seldania.object.BitmapManager;
import com.seldania.object.ImageAdapter;
import com.seldania.object.ImageViewRounded;
import com.seldania.share.FacebookEventObserver;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.menusatellite.SatelliteMenu;
import com.seldania.widget.menusatellite.SatelliteMenuItem;
import com.seldania.widget.toast.MyToast;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the owner and favourite icons and as the item listener for the
 * photo gallery, so both callbacks are methods of this class.
 */
public class DetailAnnonce extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener  {
	/**
	 * Index of the listing in the source list chosen by provenance; it is also forwarded to
	 * EditAnnonceActivity, which receives the same index for the listing.
	 */
	private int 							position;
	/**
	 * Label of the screen that opened this one; it selects the source list, which icons are shown
	 * and whether the more-listings button appears.
	 */
	private String 							provenance;
	/**
	 * The listing that every view, menu action and share text is built from; it is set once in
	 * onCreate and never replaced.
	 */
	private Annonce 						ann;
	private FacebookEventObserver			facebookEventObserver;
	/**
	 * Assigned in both branches of afficherDetailsAnnonce, so it is non-null after that method
	 * even when the gallery is hidden.
	 */
	private Gallery							galerie;
	/**
	 * Shown during the favourite-add call and dismissed from the background thread once the server
	 * has answered.
	 */
	private ProgressDialog	 				myProgressDialog;
	/**
	 * Server answer of the favourite-add call; it is written on the background thread and read by
	 * the Runnable posted back to the UI thread.
	 */
	private String							result;
	/**
	 * One builder per dialog id; each is created only inside the matching case of onCreateDialog
	 * (111 for the connection problem, 333 to 999 and 1234 for the others).
	 */
	private CustomDialog.Builder 			dialogPerso333,dialogPerso444,dialogPerso555,dialogPerso666,dialogPerso777,dialogPerso888,dialogPerso999,
									   		dialogPerso1234,dialogProbConnexion;
	/**
	 * Store page link put into the shared e-mail body and passed as POST_LINK to FacebookActivity.
	 */
	private static final String 			SHARE_ACTION_LINK = "https://play.google.com/store/apps/details?id=com.seldania.activity";
	/**
	 * Second store link, used only in the e-mail body built by share_mail.
	 */
	private static final String 			SHARE_ACTION_LINK_iOS = "http://itunes.apple.com/tn/app/logement-tunisie/id536195663?mt=8";
	/**
	 * Banner view loaded at the start of onCreate and released in onDestroy.
	 */
	private MoPubView mMoPubView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because loadMoPubAd and every later step look up views by
        // id.
        setContentView(R.layout.detail_annonce);
        
		//Load Mopub
        loadMoPubAd();
        
        //Récupération de la position ainsi que la provenance
        provenance=getIntent().getExtras().getString("provenance");
        // Both extras are required; getExtras() is dereferenced directly, so the starting intent
        // must carry a bundle.
        position=getIntent().getExtras().getInt("position");
        // Each branch reads a different static list owned by another activity. provenance must
        // equal one of these five strings, because every step below reads ann.
        if (provenance.equals("accueil")){
        	ann=AccueilLogementActivity.listAnnonces.get(position);
        }else if (provenance.equals("Mes Annonces") || provenance.equals("Mes Favoris") ){
        	ann=ProfilLogementActivity.listAnnoncesPerso.get(position);
        }else if (provenance.equals("Annonce(s) trouvée(s)")){
        	ann=ChercherLogementActivity.listAnnoncesRecherche.get(position);
        }else if (provenance.equals("Annonce(s) du même annonceur")){
        	ann=ListAnnoncesPerso.arrayAnnoncesAnnonceurs.get(position);
        }else if (provenance.equals("top_ten")){
        	ann=SplashLogement.topTen.get(position);
        } 
        
        //Vérification pour savoir si on affiche l'icone Favoris
        verifierIconeFavoris();
        
        //Vérification pour savoir si on affiche le lien de "Plus d'annonces"
        verifierBtnAnnoncesAnnonceur();
        
        //Affichage des détails de l'annonce
        afficherDetailsAnnonce();

        //Instanciation de la classe  FacebookEventObserver (Share)
        facebookEventObserver = FacebookEventObserver.newInstance();
        
        // Affichage du Menu Satellite
        afficherMenuSatellite();

	}
	
	
   /**
   * Vérification pour savoir quelles icônes (favoris, poubelle, édition) afficher
   **/
  private void verifierIconeFavoris() {
	  // These views cover three cases: favourites (trash icon), own listings (edit and a second
	  // trash icon), and any other source (add-to-favourites icon).
	  ImageView imgFavoris = (ImageView) findViewById(R.id.imgFavoris);
	  ImageView imgPoubelle = (ImageView) findViewById(R.id.imgPoubelle);
	  ImageView imgEdit = (ImageView) findViewById(R.id.imgEdit);
	  LinearLayout separateurFavoris = (LinearLayout) findViewById(R.id.separateurFavoris);
	  LinearLayout separateurMesAnnonces = (LinearLayout) findViewById(R.id.separateurMesAnnonces);
	  ImageView imgPoubelleMesAnnonces = (ImageView) findViewById(R.id.imgPoubelleMesAnnonces);
	  // Only a connected user sees any of these icons; otherwise the separator and the favourite
	  // icon are hidden, and the other icons keep the visibility set in the layout.
	  if (LogementTabHost.userIsConnected){
		  if (provenance.equals("Mes Favoris") || provenance.equals("Mes Annonces") ){
			  // Opened from the favourites list: the trash icon leads to dialog 333, which removes
			  // the favourite.
			  if (provenance.equals("Mes Favoris")) {
				  separateurFavoris.setVisibility(View.VISIBLE);
				  imgFavoris.setVisibility(View.GONE);  
				  imgEdit.setVisibility(View.GONE);  
				  imgPoubelle.setVisibility(View.VISIBLE);  
				  imgPoubelle.setOnClickListener(this);  
			  }
			  else if (provenance.equals("Mes Annonces")){
				  separateurFavoris.setVisibility(View.VISIBLE);
				  imgFavoris.setVisibility(View.GONE);  
				  imgPoubelle.setVisibility(View.GONE);
				  imgEdit.setVisibility(View.VISIBLE);
				  separateurMesAnnonces.setVisibility(View.VISIBLE);
				  imgPoubelleMesAnnonces.setVisibility(View.VISIBLE);
				  imgEdit.setOnClickListener(this);
				  imgPoubelleMesAnnonces.setOnClickListener(this);
			  }
			  } else{
				  // Any other source: only the add-to-favourites icon is offered, leading to
				  // dialog 444.
				  separateurFavoris.setVisibility(View.VISIBLE);
				  imgPoubelle.setVisibility(View.GONE);
				  imgEdit.setVisibility(View.GONE);
				  imgFavoris.setVisibility(View.VISIBLE);  
				  imgFavoris.setOnClickListener(this); 
			  }
	  }else {
		    separateurFavoris.setVisibility(View.GONE);
			imgFavoris.setVisibility(View.GONE);  
	  }
  }
  
  /**
   * Vérification pour savoir si on affiche le lien de "Plus d'annonces"
   **/
  private void verifierBtnAnnoncesAnnonceur() {
	  // The button opens ListAnnoncesPerso with the advertiser's other listings.
	  Button btnPlusAnnonces = (Button) findViewById(R.id.btnPlusAnnonces);
	  // The button is hidden when already on the same-advertiser list, on the user's own listings,
	  // or when the nature contains "gr". INVISIBLE keeps its space in the layout.
	  if (provenance.equals("Annonce(s) du même annonceur") ||
		  provenance.equals("Mes Annonces") || ann.getNature_annonce().contains("gr")) {
		  btnPlusAnnonces.setVisibility(View.INVISIBLE); 
	  } else {
		  btnPlusAnnonces.setVisibility(View.VISIBLE);
		  btnPlusAnnonces.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent intent = new Intent(DetailAnnonce.this,ListAnnoncesPerso.class);
	        	intent.putExtra("titrePerso", "Annonce(s) du même annonceur");
	        	intent.putExtra("idAnnonce", ann.getId());
	        	// idUser falls back to 0 when the listing has no user or a user id that is not
	        	// positive; the listing id is always sent alongside.
	        	if (ann.getUser() != null && ann.getUser().getId() > 0)
	        		intent.putExtra("idUser", ann.getUser().getId());
	        	else 
	        		intent.putExtra("idUser", 0);
	        	startActivity(intent);
	        }
	       });
	  }
  }
	 

	  /**
	  *Affichage des détails de l'annonce
	  **/
	  private void afficherDetailsAnnonce() {
		//Gallery 
		if (ann.isAvecPhoto() && ann.getPhotos()!= null && ann.getPhotos().length > 0) {
			// setGallery assigns galerie, so the item listener can only be attached after it.
			setGallery();
			galerie.setOnItemClickListener(this);
		}
		else{
			galerie = (Gallery) findViewById(R.id.galerieAnnonce);
			galerie.setVisibility(View.GONE);
		}
		//txtTitre
		TextView txt=(TextView)findViewById(R.id.txtTitre);
		// Every text field follows the same rule. Null, blank or the literal text "null" (after
		// trimming) shows " - "; anything else shows the trimmed text. For example, "  Villa  "
		// shows "Villa" and " null " shows " - ".
		String s=ann.getTitre();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtDatePublication
		txt=(TextView)findViewById(R.id.txtDatePublication);
		s=ann.getDate_insertion();
		// The date appears only when it is longer than 8 characters after trimming. Insertion and
		// update dates are compared as raw strings: when they differ both are shown, when they are
		// equal only the publication date is shown.
		if (s!=null && !s.trim().equals("null") && s.trim().length()>8) {
			if (!s.equals(ann.getDate_update()))
				txt.setText("Publiée le: "+s+" - Modifiée le: "+ann.getDate_update());
			else	
				txt.setText("Publiée le: "+s);				
		}
		else txt.setText("Publiée le:  -- ");
		
		//txtPrixTitre
		txt=(TextView)findViewById(R.id.txtPrixTitre);
		// A price of 0 still shows "0 DT"; only a negative price shows " - ".
		if (ann.getPrix()>=0) 
			txt.setText(ann.getPrix()+" DT");
		else txt.setText(" - ");
		
		//txtTypeBien
		txt=(TextView)findViewById(R.id.txtTypeBien);
		s=ann.getLabel_type_bien();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtTypeAnnonce
		txt=(TextView)findViewById(R.id.txtTypeAnnonce);
		s=ann.getLabel_type_annonce();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtGouvernorat
		txt=(TextView)findViewById(R.id.txtGouvernorat);
		s=ann.getNom_gouvernorat();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtDelegation
		txt=(TextView)findViewById(R.id.txtDelegation);
		s=ann.getNom_delegation();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtLocalite
		txt=(TextView)findViewById(R.id.txtLocalite);
		s=ann.getNom_localite();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtNbPieces
		txt=(TextView)findViewById(R.id.txtNbPieces);
		// Room count and surface (next block) must be strictly positive; 0 shows " - ".
		if (ann.getNb_piece() > 0) 
			txt.setText(ann.getNb_piece()+" pièce(s)");
		else txt.setText(" - ");
		
		//txtSurface
		txt=(TextView)findViewById(R.id.txtSurface);
		if (ann.getSurface() > 0) txt.setText(ann.getSurface()+" m²");
		else txt.setText(" - ");
		
		//txtPrix
		txt=(TextView)findViewById(R.id.txtPrix);
		if (ann.getPrix()>=0) 
			txt.setText(ann.getPrix()+" DT");
		else txt.setText(" - ");
		
		//txtEtat
		txt=(TextView)findViewById(R.id.txtEtat);
		s=ann.getLabel_etat();
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		
		//txtNumEtage
		txt=(TextView)findViewById(R.id.txtNumEtage);
		s=ann.getLabel_num_etage() ;
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");	

		//txtDescription
		txt=(TextView)findViewById(R.id.txtDescription);
		s=ann.getDescription() ;
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");	

		//txtAscenseur
		txt=(TextView)findViewById(R.id.txtAscenseur);
		// Each amenity flag below maps directly to "Oui" or "Non"; there is no placeholder case.
		Boolean b=ann.isAscenseur() ;
		if (b) txt.setText("Oui");else txt.setText("Non");	
		//txtGarage
		txt=(TextView)findViewById(R.id.txtGarage);
		b=ann.isGarage_parking() ;
		if (b) txt.setText("Oui");else txt.setText("Non");	
		//txtHandicape
		txt=(TextView)findViewById(R.id.txtHandicape);
		b=ann.isAcces_handicape() ;
		if (b) txt.setText("Oui");else txt.setText("Non");	
		//txtCuisine
		txt=(TextView)findViewById(R.id.txtCuisine);
		b=ann.isCuisine_equipee() ;
		if (b) txt.setText("Oui");else txt.setText("Non");	
		//txtMeuble
		txt=(TextView)findViewById(R.id.txtMeuble);
		b=ann.isMeuble() ;
		if (b) txt.setText("Oui");else txt.setText("Non");	
		//txtCave
		txt=(TextView)findViewById(R.id.txtCave);
		b=ann.isCave_sous_sol() ;
		if (b) txt.setText("Oui");else txt.setText("Non");	
		//txtJardin
		txt=(TextView)findViewById(R.id.txtJardin);
		b=ann.isJardin() ;
		if (b) txt.setText("Oui");else txt.setText("Non");
		//txtSalon
		txt=(TextView)findViewById(R.id.txtSalon);
		b=ann.isSalon() ;
		if (b) txt.setText("Oui");else txt.setText("Non");
		
		
		//Raison Sociale
		if (ann.getUser() != null && ann.getNature_annonce().contains("pr") || (ann.getNature_annonce().contains("gr") && ann.getType() == 1)){
			LinearLayout layoutRS = (LinearLayout) findViewById(R.id.layoutRaisonSociale);
			layoutRS.setVisibility(View.VISIBLE);
			// With a user and a company name, that name is shown together with the optional extra
			// contact rows; in every other case the pseudo takes its place.
			if (ann.getUser() != null && ann.getUser().getRaison_sociale() != null){
				s=ann.getUser().getRaison_sociale();
				// The second phone, fax and site rows appear only when the value is longer than 6
				// characters; a 6-character value keeps the row hidden.
				if (ann.getUser().getTel2() != null && ann.getUser().getTel2().length() > 6) {
					LinearLayout layoutPro = (LinearLayout) findViewById(R.id.layoutTel2);
					layoutPro.setVisibility(View.VISIBLE);
					TextView txtPro = (TextView) findViewById(R.id.txtTel2);
					txtPro.setText(ann.getUser().getTel2());
				}
				if (ann.getUser().getFax() != null && ann.getUser().getFax().length() > 6){
					LinearLayout layoutPro = (LinearLayout) findViewById(R.id.layoutFax);
					layoutPro.setVisibility(View.VISIBLE);
					TextView txtPro = (TextView) findViewById(R.id.txtFax);
					txtPro.setText(ann.getUser().getFax());
				}
				if (ann.getUser().getSite() != null && ann.getUser().getSite().length() > 6){
					LinearLayout layoutPro = (LinearLayout) findViewById(R.id.layoutSite);
					layoutPro.setVisibility(View.VISIBLE);
					TextView txtPro = (TextView) findViewById(R.id.txtSite);
					txtPro.setText(ann.getUser().getSite());
				}
				if (ann.getUser().getLogo() != null && !ann.getUser().getLogo().equals("null")){
					ImageViewRounded imgLogo = (ImageViewRounded) findViewById(R.id.imgLogoPro);
					// The shared placeholder is set just before the logo load, so default_img
					// shows while the logo downloads.
					BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.default_img));
					imgLogo.setAdjustViewBounds(true);
					imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The target size is half the screen width by a quarter of the screen height
					// as stored by SplashLogement; for example, 720×1280 gives 360×320. The same
					// size is then applied as layout params.
					BitmapManager.INSTANCE.loadBitmap("http://www.immo-host.example/logos/"+ann.getUser().getLogo(), imgLogo, SplashLogement.mScreenWidth/2, SplashLogement.mScreenHeight/4);
					imgLogo.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth/2,SplashLogement.mScreenHeight/4));
					imgLogo.setBackgroundColor(0x22FFFFFF);
				}
			}
			else s=ann.getPseudo();
			
		    // The company name, or the pseudo standing in for it, passes through the same null and
		    // "null" test as the other fields.
		    txt=(TextView)findViewById(R.id.txtRaisonSociale);
			if (s != null && !s.trim().equals("null") && s.trim().length()>0)
				txt.setText(s.trim());
			else txt.setText(" - ");
		}
		else{
			// For listings that match neither case, the whole company-name block is removed.
			LinearLayout layoutRS = (LinearLayout) findViewById(R.id.layoutRaisonSociale);
			layoutRS.setVisibility(View.GONE);
		}
		//txtPseudo
		txt=(TextView)findViewById(R.id.txtPseudo);
		s=ann.getPseudo() ;
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		//txtAdresse
		txt=(TextView)findViewById(R.id.txtAdresse);
		s=ann.getAdresse() ;
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
		//txtTel
		if (ann.isVisibilite_tel() && ann.getTel()!=null && !ann.getTel().trim().equals("null") && ann.getTel().trim().length()>7){
			TextView txt1=(TextView)findViewById(R.id.txtTel);
			txt1.setText(ann.getTel().trim());
		}
		else {
			LinearLayout layout=(LinearLayout)findViewById(R.id.layoutTel);
			layout.setVisibility(View.GONE);
		}
		//txtEmail
		txt=(TextView)findViewById(R.id.txtEmail);
		s=ann.getEmail() ;
		if (s!=null && !s.trim().equals("null") && s.trim().length()>0) 
			txt.setText(s.trim());
		else txt.setText(" - ");
	  }
	
	
      //Gallerie
	   public void setGallery(){
		    // The shared BitmapManager placeholder is set before the adapter is built, so each
		    // gallery item shows default_img until its photo loads.
		    galerie = (Gallery) findViewById(R.id.galerieAnnonce);
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.default_img));
			galerie.setAdapter(new ImageAdapter(this,ann.getPhotos()));
	   }
	
	   
	
	
	/**
	 * Item ids 1 to 4 are the values eventOccured receives; the switch maps 1 to share, 2 to map,
	 * 3 to e-mail and 4 to call.
	 */
	private void afficherMenuSatellite() {
		 SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu);
		 List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
         items.add(new SatelliteMenuItem(4, R.drawable.bt_tell_satellite));
         items.add(new SatelliteMenuItem(3, R.drawable.bt_mail_satellite));
         items.add(new SatelliteMenuItem(2, R.drawable.bt_localiser_satellite));
         items.add(new SatelliteMenuItem(1, R.drawable.bt_partager_satellite));
 		 menu.addItems(items);
 		 menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
	            public void eventOccured(int id) {
	            	   String s="";
	                   switch (id){
	                   case 1: 
	                	   // Share opens dialog 1234, which offers the choice between e-mail and
	                	   // Facebook.
	                	   showDialog(1234);
	                	   break;
	                   case 2: 
	                	   // A latitude or longitude below 1 counts as missing, so 0,0 coordinates
	                	   // show a toast instead of opening a map.
	                	   if ((ann.getLongitude() < 1 || ann.getLatitude() < 1)) {
	         	        	new MyToast (DetailAnnonce.this,	"Information indisponible.", Toast.LENGTH_SHORT);
	         	        } else {
	         	        	// Builds the map pin label from the listing type (or a fixed default
	         	        	// text when it is shorter than 2 characters), then " - " and the
	         	        	// property type, then " - price DT" when the price is 0 or more. For
	         	        	// example, 36.8, 10.2, "Vente", "Villa" and 300000 give
	         	        	// geo:0,0?q=36.8,10.2 (Vente - Villa - 300000 DT).
	         	        	if (ann.getLabel_type_annonce()!=null && !ann.getLabel_type_annonce().trim().equals("null") && ann.getLabel_type_annonce().trim().length()>1)
	         	    			s+=ann.getLabel_type_annonce();
	         	    		else s+="Annonce LogementTunisie";
	         	    		if (ann.getLabel_type_bien()!=null && !ann.getLabel_type_bien().trim().equals("null") && ann.getLabel_type_bien().trim().length()>1)
	         	    			s+=" - "+ann.getLabel_type_bien();
	         	    		if (ann.getPrix()>=0){
	         	    			s+=" - "+ann.getPrix()+" DT";
	         	    		}
	         	    		final Intent gMaps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+ ann.getLatitude() + "," + ann.getLongitude() +" ("+s+")"));
	         	    		startActivity(gMaps);         	        	
	         	        } 
	                	   break;
	                   case 3: 
	                	   // The trimmed address goes into the EXTRA_EMAIL array, and the chooser
	                	   // lets the user pick the mail app.
	                	   if (ann.getEmail()!=null && !ann.getEmail().trim().equals("null") && ann.getEmail().trim().length()>0) {
								final Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SEND);
								sendMailIntent.setType("application/octet-stream");
								sendMailIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {ann.getEmail().trim()});
								startActivity(Intent.createChooser(sendMailIntent, "Envoyer un e-mail avec:"));
						} else new MyToast (DetailAnnonce.this,	"Information indisponible.", Toast.LENGTH_SHORT);	                	   
	                	   break;
	                   case 4:
	                	   // ACTION_CALL dials directly without a confirmation screen, which on
	                	   // Android requires the CALL_PHONE permission.
	                	   if (ann.isVisibilite_tel() && ann.getTel()!=null && !ann.getTel().trim().equals("null") && ann.getTel().trim().length()>7){
	                      		final Uri uri = Uri.parse("tel:"+ann.getTel().trim());			             
	          					final Intent callIntent = new Intent(Intent.ACTION_CALL);
	          					callIntent.setData(uri);
	          					startActivity(callIntent);
	                      	} else new MyToast (DetailAnnonce.this,	"Information indisponible.", Toast.LENGTH_SHORT);	                	   
	                	   break;	
	                   }
	                     
	            }
 		 }); 
	}
	
	 //OnclickListener
		public void onClick(View v) {
			// Each icon opens a managed dialog by id. The dialogs are built in onCreateDialog, and
			// only the icons that verifierIconeFavoris registered can reach this method.
			switch (v.getId()) {
			case R.id.imgFavoris:
				showDialog(444);
				break;
			case R.id.imgPoubelle:
				showDialog(333);
				break;
			case R.id.imgEdit:
				showDialog(888);
				break;
			case R.id.imgPoubelleMesAnnonces:
				showDialog(999);
				break;
			default:
				break;
			}
		}
		
	/**
	 ************* AJOUT DANS LES FAVORIS *****************
	 */
		
	private void ajouterAnnonceAuxFavoris() {
		// Refreshes the static flag that the next line reads.
		verifierConnexion();
		if (SplashLogement.connected){
			myProgressDialog = ProgressDialog.show(DetailAnnonce.this, "",
					"Ajout favoris en cours...", true);
			// The Handler is created on the calling thread. Here that is the UI thread, because
			// this method runs from dialog clicks, so the posted Runnable can show dialogs.
			final Handler uiThreadCallback = new Handler();
			final Thread bgThread = new Thread() {
				public void run() {
					final ClientSoap c = new ClientSoap();
					// Uses the logged-in user's id from ProfilLogementActivity. This path is
					// reached only from dialog 444, whose icon is shown only to a connected user,
					// and from its retry dialog 777.
					result = c.ajouterSupprimerFavoris(ProfilLogementActivity.user.getId(), ann.getId(),"ajout_favoris").trim();				
					myProgressDialog.dismiss();
					uiThreadCallback.post(new Runnable() {
						public void run() {	
							// Maps the server answer to a dialog: "ok" opens 555 (added), "existe
							// deja" opens 666 (already present), and anything else opens 777,
							// which offers a retry.
							if (result == null ||result.equals("null")){
								showDialog(777);
							} else if (result.equals("ok")){
								showDialog(555);
							 }else if (result.equals("existe deja")){
								showDialog(666);
							 }else {
								 showDialog(777);
							 }
						}
					});

				}
			};
			bgThread.start();
		
			 		
		}else  	 
			 showDialog(111);
	}
	
	
	
	/**
	 * Managed-dialog factory. Android calls it on the first showDialog for an id and reuses the
	 * created dialog afterwards, so each case's builder runs once per activity instance.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(int id) {
	  	 Dialog dialog = null;
	  	 switch (id) {
	  	 	case 333:
	  	 		dialogPerso333 = new CustomDialog.Builder (this);
	  	 		dialogPerso333.setTitle("Suppression Favoris")
	  	                  .setMessage("Voulez-vous vraiment supprimer cette annonce de vos favoris?")
	  	                  .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
	  					             public void onClick(DialogInterface dialog, int id) {	  	  					
	  					        	 dialog.dismiss();
		  						     verifierConnexion();
		  						     // Removing a favourite makes no server call in this class.
		  						     // With a connection it returns result code 12345 with the
		  						     // starting intent and finishes; without one it shows dialog
		  						     // 111.
		  						     if (SplashLogement.connected){
		  						    	Intent i = getIntent();
		  						    	setResult(12345,i);
		  						    	DetailAnnonce.this.finish();
		 								DetailAnnonce.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		  						     } else showDialog(111);
	  	  					         }
	  	  					      })
  					             .setNegativeButton("NON", new DialogInterface.OnClickListener() {	  	  					             
	  					            public void onClick(DialogInterface dialog, int id) {
	  					        	 dialog.dismiss();
	  	  					        }
	  	  					     });
	  	 		dialog = dialogPerso333.create();
	  	 		break;	
  	 	    case 444:
  	 	  		dialogPerso444 = new CustomDialog.Builder (this);
	  	 	    dialogPerso444.setTitle("Ajout Favoris")
	  	                  .setMessage("Voulez-vous ajouter cette annonce à vos favoris?")
	  	                  .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
	  					             public void onClick(DialogInterface dialog, int id) {
	  	  					        	 
	  					        	 // Starts the add before dismissing; the network work runs on
	  					        	 // its own thread, so this click returns at once.
	  					        	 ajouterAnnonceAuxFavoris();
	  					        	 dialog.dismiss();
	  	  					         }
	  	  					      })
  					             .setNegativeButton("NON", new DialogInterface.OnClickListener() {	  	  					             
	  					            public void onClick(DialogInterface dialog, int id) {
	  					        	 dialog.dismiss();
	  	  					        }
	  	  					     });
	  	 		dialog = dialogPerso444.create();
	  	 	    break;	
	  	 		
	  	 	    
	  	 	    
	  	    case 555:
  	 	  		dialogPerso555 = new CustomDialog.Builder (this);
  	 	  	    dialogPerso555.setTitle("Ajout Favoris")
 	                  			.setMessage("L'annonce a bien été ajoutée à vos favoris.")
 	                  			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
 					           			public void onClick(DialogInterface dialog, int id) {
 	  					        	 dialog.dismiss();
 	  	  					        }
 	  	  					      });
  	 	  	    dialog = dialogPerso555.create();
				break;
				
	  	    case 666:
  	 	  		dialogPerso666 = new CustomDialog.Builder (this);
	 	  	    dialogPerso666.setTitle("Ajout Favoris")
                  			  .setMessage("L'annonce existe déjà dans vos favoris.")
                  			  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           			public void onClick(DialogInterface dialog, int id) {
	  	  				        	 dialog.dismiss();
	  	  					     }
	  	  					 });
	 	  	    dialog = dialogPerso666.create();
			    break;	
				
	  	    case 777:
  	 	  		dialogPerso777 = new CustomDialog.Builder (this);
	 	  	    dialogPerso777.setTitle("Ajout Favoris")
	 	  	    			  .setMessage("Un problème est survenu lors de l'ajout de l'annonce dans vos favoris, veuillez réessayer.")
	 	  	    			  .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
	 	  	    						public void onClick(DialogInterface dialog, int id) {
	 	  	    							// Retry repeats the whole add, including the
	 	  	    							// connection check and the progress dialog.
	 	  	    							ajouterAnnonceAuxFavoris();
	 	  					        	 dialog.dismiss();
	 	  					     		}
	 	  					     })
	 	  					     .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {	  	  					             
	 	  					            public void onClick(DialogInterface dialog, int id) {
	 	  					        	 dialog.dismiss();
	 	  					        }
	 	  					     });
					
	 	  	    dialog = dialogPerso777.create();
			    break;	
			    
	  	 	    
	  	    case 888: 
	  	    	dialogPerso888 = new CustomDialog.Builder (this);
	 	  	    dialogPerso888.setTitle("Modifier annonce")
	 	                  .setMessage("Voulez-vous vraiment modifier votre annonce?")
	 	                  .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
	 					             public void onClick(DialogInterface dialog, int id) {	 					        	
	 					        	 dialog.dismiss();
	 					        	 Intent intent;
	 					        	 // The edit screen gets the same position; its answer comes
	 					        	 // back in onActivityResult under request code 828.
	 					        	 intent = new Intent(DetailAnnonce.this,EditAnnonceActivity.class);
	 					        	 intent.putExtra("position", position);
	 					        	startActivityForResult(intent,828);
	 					        	DetailAnnonce.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	 	  					        }
	 	  					 })
				             .setNegativeButton("NON", new DialogInterface.OnClickListener() {	  	  					             
	  					            public void onClick(DialogInterface dialog, int id) {
	  					        	 dialog.dismiss();
	  	  					        }
	  	  					 });
	 	  	    dialog = dialogPerso888.create();
	 	  	    break;
	 	  	 case 999:
	 	  	    dialogPerso999 = new CustomDialog.Builder (this);
	 	  	    dialogPerso999.setTitle("Suppression Annonce")
	                  .setMessage("Voulez-vous vraiment supprimer votre annonce?")
	                  .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
					             public void onClick(DialogInterface dialog, int id) {	  	  					
					        	     dialog.dismiss();
						             verifierConnexion();
						             // Deleting the listing is likewise only signalled: result
						             // code 858 with the starting intent, then finish. Without a
						             // connection it shows dialog 111 instead.
						             if (SplashLogement.connected){
						    	 		Intent i = getIntent();
						    	 		setResult(858,i);
						                DetailAnnonce.this.finish();
		     				      	    DetailAnnonce.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						             }else  	 
						                 showDialog(111);
	  	  					     }
	  	  					  })
				             .setNegativeButton("NON", new DialogInterface.OnClickListener() {	  	  					             
	 					            public void onClick(DialogInterface dialog, int id) {
	 					        	 dialog.dismiss();
	 	  					        }
	 	  					   });
	 	  	   dialog = dialogPerso999.create();
	 	  	   break;
	 	  	   
	 	  	//Probléme de connexion
	  	 	case 111:
	  	 		dialogProbConnexion = new CustomDialog.Builder (this);
	  	 		dialogProbConnexion.setTitle("Problème de connexion")
					                 .setMessage("Veuillez vérifier votre connexion Internet.")			                    
					                 .setPositiveButton("OK", new DialogInterface.OnClickListener() {	  	                   			                                           
									       public void onClick(DialogInterface dialog, int id) {
									    	   dialog.dismiss();		                   			                                       
									       }
							     });
	  	 		dialog = dialogProbConnexion.create();
	  	 		break;	 		  	 
	  	 	// The positive button shares by e-mail through share_mail and the negative button
	  	 	// opens FacebookActivity; the dialog is cancelable, so back closes it without sharing.
	  	 	case 1234:
	 	  		dialogPerso1234 = new CustomDialog.Builder (this);
	  	 		dialogPerso1234.setTitle("Partager via")
	  	                  		   .setMessage("Voulez-vous partager l'annonce via votre adresse e-mail ou bien via votre compte Facebook?")
	  	                  		   .setPositiveButton("E-mail", new DialogInterface.OnClickListener() {
	  					            	  public void onClick(DialogInterface dialog, int id) {
	  					        	      dialog.dismiss();
	  					        	      share_mail();	  					        	
	  	  					          }
	  	  					   })
	  	  					   .setNegativeButton("Facebook", new DialogInterface.OnClickListener() {	  	  					             
  					            		  public void onClick(DialogInterface dialog, int id) {
  					        	     	  dialog.dismiss();	  					  
  					        	     	  startFacebookActivity();  	  					          	  		 
 	  					                }
 	  					   })
 	  					   .setCancelable(true);

	  	 		dialog = dialogPerso1234.create();
	  	 		break;
  	 	}
  	 	return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request 828 is handled. When the edit screen answers 838, this screen passes 848 on
	    // to its own caller and closes; any other answer leaves it open.
	    switch (requestCode) {
	        case 828: //modifier l'annonce
	            if (resultCode == 838) {
	            	Intent i = getIntent();
	            	setResult(848,i);
	            	finish();
	            	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	            }
	            break;	
	    }
	}
	
    /**
     * Sets SplashLogement.connected to true only when an active network exists and is in the
     * CONNECTED state; no network, or one still connecting, gives false. Callers read the flag
     * right after calling.
     */
    public void verifierConnexion() {
	    	// Vérification de la Connexion Internet
	    	ConnectivityManager connectivityManager = (ConnectivityManager) this
	    			.getSystemService(Context.CONNECTIVITY_SERVICE);

	    	NetworkInfo info = connectivityManager.getActiveNetworkInfo();

	    	if ((info != null) && info.getState() == NetworkInfo.State.CONNECTED) {
	    		SplashLogement.connected = true;
	    	} else
	    		SplashLogement.connected = false;
    }
	
		
	/**
	 * Attaches the first photo, or a bundled image when there is none or it cannot be downloaded, as
	 * a JPEG at quality 100. The download and the file run on a background thread; the chooser is
	 * started on the UI thread through the Handler.
	 * The file is written to the root of external storage. FileOutputStream truncates it, so each
	 * share overwrites the previous one. The path given to EXTRA_STREAM must name the same file.
	 */
	private void share_mail(){
	  // The Handler is built on the UI thread before the worker starts, so the chooser below is
	  // started there.
	  final Handler uiThreadCallback = new Handler();
	  new Thread() {
	   public void run() {
	    Bitmap mBitmap = null;
	    // Only the first photo is attached, even when the listing has several.
	    if (ann.isAvecPhoto() && ann.getPhotos()!= null && ann.getPhotos().length > 0) {
	    	mBitmap = getBitmapFromURL("http://www.immo-host.example/uploads/Annonce/"+ann.getPhotos()[0]);
	    }
	    if (mBitmap == null) {
	    	// This fallback covers a listing without photos, an IOException during the download,
	    	// and a stream that does not decode, because getBitmapFromURL returns null in each of
	    	// these cases.
	    	mBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.photo_noconect);
	    }
	    		
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    File f = new File(Environment.getExternalStorageDirectory()
	                   + File.separator + "temporary_file.jpg");
	    try {
	       f.createNewFile();
	       FileOutputStream fo = new FileOutputStream(f);
	       fo.write(bytes.toByteArray());
	       fo.close();
	    } catch (IOException e) {
	       // A write failure is only logged; the chooser is still started with the same file path.
	       e.printStackTrace();
	    }
	    uiThreadCallback.post(new Runnable() {
	     public void run() {
	    // HTML body made of an intro, the listing summary from textToShare and the two store
	    // links. Html.fromHtml turns it into styled text for EXTRA_TEXT.
	    String body=" J'ai découvert l'annonce immobilière ci-jointe à l'aide de l'application \"LogementTunisie\".<br><br>"+textToShare()+"<br><br>"+
	    			"Pour plus d'annonces immobilières, je vous recommande cette application. </br> Vous pouvez la télecharger sur Google Play : <a href='"+SHARE_ACTION_LINK+"'>LogementTunisie (Android)</a> , ou sur l'App Store : <a href='"+SHARE_ACTION_LINK_iOS+"'>LogementTunisie (iOS)</a>";
	    final Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/jpeg");
	    // setType replaces the earlier type, so the intent carries application/octet-stream.
	    share.setType("application/octet-stream");
	    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
	    // The subject is the raw title, without the null and "null" test used elsewhere.
	    share.putExtra(Intent.EXTRA_SUBJECT, ann.getTitre());
	    share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
	    share.putExtra(Intent.EXTRA_TITLE,"LogementTunisie V1.0 powered by ExampleStudio");
	    startActivity(Intent.createChooser(share, "Share Image"));
	     }
	    });
	   }
	  }.start();
    }
	
	
	

	/**
	 * Builds the HTML summary for the e-mail. Each field becomes a "<br><em>Label : </em> value"
	 * line under the same null, "null" and blank test as the screen, with two differences: the
	 * price is included only when above 0, and values are not trimmed except the phone.
	 */
	private String textToShare(){
		String s="";
		if (ann.getTitre()!= null && !ann.getTitre().trim().equals("null") && ann.getTitre().trim().length()>0) {
			s+="<br><em>Titre : </em> "+ann.getTitre();
		}
		if (ann.getDate_insertion()!=null && !ann.getDate_insertion().trim().equals("null") && ann.getDate_insertion().trim().length()>8){
			if (!ann.getDate_insertion().equals(ann.getDate_update()))
				s+="<br><em>Publiée le : </em> "+ann.getDate_insertion()+" - <em>Modifiée le : </em> "+ann.getDate_update()	;
			else s+="<br><em>Publiée le : </em> "+ann.getDate_insertion();
		}if (ann.getPrix() > 0) {
			s+="<br><em>Prix : </em> "+ann.getPrix()+" DT";
		}if (ann.getLabel_type_bien()!=null && !ann.getLabel_type_bien().trim().equals("null") && ann.getLabel_type_bien().trim().length()>0) {
			s+="<br><em>Type du bien : </em> "+ann.getLabel_type_bien();
		}if (ann.getLabel_type_annonce()!=null && !ann.getLabel_type_annonce().trim().equals("null") && ann.getLabel_type_annonce().trim().length()>0) {
			s+="<br><em>Type d'annonce : </em> "+ann.getLabel_type_annonce() ;
		}if (ann.getNom_gouvernorat()!=null && !ann.getNom_gouvernorat().trim().equals("null") && ann.getNom_gouvernorat().trim().length()>0) {
			s+="<br><em>Gouvernorat : </em> "+ann.getNom_gouvernorat() ;
		}if (ann.getNom_delegation()!=null && !ann.getNom_delegation().trim().equals("null") && ann.getNom_delegation().trim().length()>0) {
			s+="<br><em>Délégation : </em> "+ann.getNom_delegation() ;
		}if (ann.getNom_localite()!=null && !ann.getNom_localite().trim().equals("null") && ann.getNom_localite().trim().length()>0) {
			s+="<br><em>Localité : </em> "+ann.getNom_localite() ;
		}if (ann.getNb_piece() > 0 ) {
			s+="<br><em>Nombre de pièces : </em> "+ann.getNb_piece() ;
		}if (ann.getSurface() > 0) {
			s+="<br><em>Surface : </em> "+ann.getSurface()+" m²";
		}if (ann.getLabel_etat()!=null && !ann.getLabel_etat().trim().equals("null") && ann.getLabel_etat().trim().length()>0) {
				s+="<br><em>Etat du bien : </em> "+ann.getLabel_etat();
		}
		if (ann.getLabel_num_etage()!=null && !ann.getLabel_num_etage().trim().equals("null") && ann.getLabel_num_etage().trim().length()>0){
			s+="<br><em>Numéro d'étage : </em> "+ann.getLabel_num_etage();
		}
		if (ann.getDescription()!=null && !ann.getDescription().trim().equals("null") && ann.getDescription().trim().length()>0){
			s+="<br><em>Description : </em> "+ann.getDescription(); 
		} 
		
		// The contact heading is always added, even when no contact field passes its test.
		s+="<br><br><em><strong><U>Contact</U></strong></em>";
		// Uses the same company-name rule as afficherDetailsAnnonce, so the shared text and the
		// screen agree on when a company name appears.
		if (ann.getUser() != null && ann.getNature_annonce().contains("pr")|| (ann.getNature_annonce().contains("gr") && ann.getType() == 1)){
			String rs;
			if (ann.getUser() != null && ann.getUser().getRaison_sociale() != null)
				rs=ann.getUser().getRaison_sociale();
			else rs=ann.getPseudo();
			if (rs != null && !rs.trim().equals("null") && rs.trim().length()>0)
				s+="<br><em>Raison Sociale : </em> "+rs;
		}if (ann.getPseudo()!= null && !ann.getPseudo().trim().equals("null") && ann.getPseudo().trim().length()>0) {
			s+="<br><em>Pseudo : </em> "+ann.getPseudo() ;
		}if (ann.getAdresse()!=null && !ann.getAdresse().trim().equals("null") && ann.getAdresse().trim().length()>0) {
			s+="<br><em>Adresse : </em> "+ann.getAdresse() ;
		}if (ann.isVisibilite_tel() && ann.getTel()!=null && !ann.getTel().trim().equals("null") && ann.getTel().trim().length()>7){
			s+="<br><em>Tel : </em> "+ann.getTel().trim()		;
		}if (ann.getEmail()!=null && !ann.getEmail().trim().equals("null") && ann.getEmail().trim().length()>0) {
			s+="<br><em>E-mail : </em> "+ann.getEmail() ;
		}
		s+="<br><br>";
		
		return s;
	}
	
	
	/**
	 * Plain-text variant of textToShare for the Facebook post description. It uses the same fields
	 * and conditions, but each item is prefixed with spaces and an asterisk instead of HTML tags,
	 * and it has no trailing blank lines.
	 */
	private String textToShare2(){
		String s="";
		if (ann.getTitre()!= null && !ann.getTitre().trim().equals("null") && ann.getTitre().trim().length()>0) {
			s+="     * Titre : "+ann.getTitre();
		}
		if (ann.getDate_insertion()!=null && !ann.getDate_insertion().trim().equals("null") && ann.getDate_insertion().trim().length()>8){
			if (!ann.getDate_insertion().equals(ann.getDate_update()))
				s+="     * Publiée le : "+ann.getDate_insertion()+" - Modifiée le : "+ann.getDate_update()	;
			else s+="     * Publiée le : "+ann.getDate_insertion();
		}if (ann.getPrix() > 0) {
			s+="     * Prix : "+ann.getPrix()+" DT";
		}if (ann.getLabel_type_bien()!=null && !ann.getLabel_type_bien().trim().equals("null") && ann.getLabel_type_bien().trim().length()>0) {
			s+="     * Type du bien : "+ann.getLabel_type_bien();
		}if (ann.getLabel_type_annonce()!=null && !ann.getLabel_type_annonce().trim().equals("null") && ann.getLabel_type_annonce().trim().length()>0) {
			s+="     * Type d'annonce : "+ann.getLabel_type_annonce() ;
		}if (ann.getNom_gouvernorat()!=null && !ann.getNom_gouvernorat().trim().equals("null") && ann.getNom_gouvernorat().trim().length()>0) {
			s+="     * Gouvernorat : "+ann.getNom_gouvernorat() ;
		}if (ann.getNom_delegation()!=null && !ann.getNom_delegation().trim().equals("null") && ann.getNom_delegation().trim().length()>0) {
			s+="     * Délégation : "+ann.getNom_delegation() ;
		}if (ann.getNom_localite()!=null && !ann.getNom_localite().trim().equals("null") && ann.getNom_localite().trim().length()>0) {
			s+="     * Localité : "+ann.getNom_localite() ;
		}if (ann.getNb_piece() > 0 ) {
			s+="     * Nombre de pièces : "+ann.getNb_piece() ;
		}if (ann.getSurface() > 0) {
			s+="     * Surface : "+ann.getSurface()+" m²";
		}if (ann.getLabel_etat()!=null && !ann.getLabel_etat().trim().equals("null") && ann.getLabel_etat().trim().length()>0) {
				s+="     * Etat du bien : "+ann.getLabel_etat();
		}
		if (ann.getLabel_num_etage()!=null && !ann.getLabel_num_etage().trim().equals("null") && ann.getLabel_num_etage().trim().length()>0){
			s+="     * Numéro d'étage : "+ann.getLabel_num_etage();
		}
		if (ann.getDescription()!=null && !ann.getDescription().trim().equals("null") && ann.getDescription().trim().length()>0){
			s+="     * Description : "+ann.getDescription();
		} 
		
		// Fixed-width contact heading, added even when no contact field follows it.
		s+="              *** CONTACT : ***              ";
		if (ann.getUser() != null && ann.getNature_annonce().contains("pr")|| (ann.getNature_annonce().contains("gr") && ann.getType() == 1)){
			String rs;
			if (ann.getUser() != null && ann.getUser().getRaison_sociale() != null)
				rs=ann.getUser().getRaison_sociale();
			else rs=ann.getPseudo();
			if (rs != null && !rs.trim().equals("null") && rs.trim().length()>0)
				s+="     * Raison Sociale : "+rs;
		}if (ann.getPseudo()!= null && !ann.getPseudo().trim().equals("null") && ann.getPseudo().trim().length()>0) {
			s+="     * Pseudo : "+ann.getPseudo() ;
		}if (ann.getAdresse()!=null && !ann.getAdresse().trim().equals("null") && ann.getAdresse().trim().length()>0) {
			s+="     * Adresse : "+ann.getAdresse() ;
		}if (ann.isVisibilite_tel() && ann.getTel()!=null && !ann.getTel().trim().equals("null") && ann.getTel().trim().length()>7){
			s+="     * Tel : "+ann.getTel().trim()		;
		}if (ann.getEmail()!=null && !ann.getEmail().trim().equals("null") && ann.getEmail().trim().length()>0) {
			s+="     * E-mail : "+ann.getEmail() ;
		}
		
		return s;
	}
	
	
	
	/**
	 * Downloads and decodes the image synchronously, so it must run off the UI thread, as
	 * share_mail does. It returns null on an IOException, and BitmapFactory.decodeStream also
	 * yields null when the data is not an image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    Bitmap bitmap;
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	    } catch (IOException e) 
	    {
	        e.printStackTrace();
	        return null;
	    }
	    return bitmap;
	}
	

	/**
	 * Post data travels as extras. POST_PICTURE holds the file name of the first photo, or an
	 * empty string when the listing has no photo.
	 */
	private void startFacebookActivity() {
		Intent intent = new Intent(DetailAnnonce.this,FacebookActivity.class);
		intent.putExtra("titreAnnonce", ann.getTitre());
		intent.putExtra("POST_MESSAGE", "LogementTunisie");
		intent.putExtra("POST_LINK", SHARE_ACTION_LINK);
		intent.putExtra("POST_LINK_NAME", "LogementTunisie (Android)"); 
		intent.putExtra("POST_LINK_DESCRIPTION", textToShare2());
		
		if (ann.isAvecPhoto() && ann.getPhotos()!= null && ann.getPhotos().length > 0)
			intent.putExtra("POST_PICTURE", ann.getPhotos()[0]);
		else intent.putExtra("POST_PICTURE", "");

		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// onOk and onCancel are left empty because the dialog only displays the enlarged image.
		AlertMessage image = new AlertMessage(this) {
			public void onOk() {
			}
			public void onCancel() {
			}
		};
		image.showImage(ann.getTitre(), "http://www.immo-host.example/uploads/Annonce/"+ ann.getPhotos()[position]);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// BitmapManager.INSTANCE is shared across screens, so the placeholder is set again on
		// every resume to make this screen's loads use default_img; a screen view is also
		// recorded.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.default_img));
		AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Détail Annonce");
	}
	
	/**
	 * Needs setContentView to have run first; it is called once from onCreate.
	 */
	private void loadMoPubAd() {
		 mMoPubView = (MoPubView) findViewById(R.id.adview);
		 mMoPubView.setAdUnitId(getString(R.string.adunit_id));
		 mMoPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
	        // Releases the banner before the activity is torn down.
	        mMoPubView.destroy();
	    	super.onDestroy();
	}
	
	
}
