/*
 * Lets the user fill, replace or clear six ordered photo slots and hands the six bitmaps back to
 * the screen that launched it. onCreate seeds the slots from the launching intent: either from
 * bitmaps passed in, or, when provenance is "editer" and a slot is unchanged, by loading a remote
 * photo into its view. Each upload button opens one shared album-or-camera dialog. The slot's
 * request code in tempPhoto and the file name in TEMP_PHOTO_FILE carry the choice through the
 * picker to onActivityResult, which decodes the temp file, scales it and stores it in the matching
 * slot. The validate button and the back key both write the slots into the launching intent, plus
 * the change flags in edit mode, and finish with result code 753; cancel finishes with no result
 * set.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldania.object.BitmapManager;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.toast.MyToast;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.io.IOException;

public class PhotosActivity extends Activity implements OnClickListener {

	/**
	 * The views only display the slots. Each mBitmapN field holds what will be returned, with null
	 * meaning the slot is empty, and the upload buttons test these fields, not the views, to
	 * enforce the slot order.
	 */
	private ImageView img1,img2, img3, img4,img5,img6;
	private Bitmap mBitmap1 = null;
	private Bitmap mBitmap2 = null;
	private Bitmap mBitmap3 = null; 
	private Bitmap mBitmap4 = null; 
	private Bitmap mBitmap5 = null; 
	private Bitmap mBitmap6 = null; 
	
	/**
	 * Change flags are 0 until the slot is picked or cleared on this screen, then 1. In edit mode
	 * they start from the launching intent and are returned, and only in that mode.
	 */
	private int img1_modif;
	private int img2_modif;
	private int img3_modif;
	private int img4_modif;
	private int img5_modif;
	private int img6_modif;
	
	/**
	 * The value "editer" selects edit mode and any other value takes the plain path. It is read
	 * once in onCreate and checked again each time results are written.
	 */
	private String provenance;
	
	/**
	 * These are request codes for startActivityForResult, one per slot, so onActivityResult can
	 * tell which slot a returned photo belongs to.
	 */
	private static final int PHOTO1 = 11;
	private static final int PHOTO2 = 22;
	private static final int PHOTO3 = 33;
	private static final int PHOTO4 = 44;
	private static final int PHOTO5 = 55;
	private static final int PHOTO6 = 66;
	
	/**
	 * Holds the request code of the slot whose upload button was pressed last, and is 0 until one
	 * is pressed. The dialog buttons read it when clicked, not when the dialog is built, so a
	 * reused dialog still targets the right slot.
	 */
	private int tempPhoto;
	
	/**
	 * These builders for dialog ids 111 and 222 are kept as fields but rebuilt each time
	 * onCreateDialog runs for that id.
	 */
	private CustomDialog.Builder dialogPerso111;
	private CustomDialog.Builder dialogPerso222;
	
	/**
	 * Holds the name of the temp JPEG in the external storage root. It is set just before each
	 * picker launch and read back in onActivityResult, so nothing may change it between those two
	 * calls.
	 */
	private static String TEMP_PHOTO_FILE;
	
	/**
	 * The ad banner is looked up from the layout in loadMoPubAd and released in onDestroy.
	 */
	private MoPubView moPubView;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.photos);
        
        img1_modif = 0 ;
        img2_modif = 0 ;
        img3_modif = 0 ;
        img4_modif = 0 ;
        img5_modif = 0 ;
        img6_modif = 0 ;
        
        tempPhoto = 0;
        
        // Must run after setContentView, since loadMoPubAd finds the ad view through findViewById.
        loadMoPubAd();
        
        img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);
		
		// The launching intent must carry extras with a non-null "provenance" string, because both
		// getExtras() and the string are dereferenced here.
		provenance = getIntent().getExtras().getString("provenance");
		if(provenance.equals("editer")){
			// This runs before any loadBitmap call made by this screen.
			BitmapManager.INSTANCE.setPlaceholder(null);
			// Holds the remote file names in slot order. A missing array counts as length 0, so no
			// remote load happens and unchanged slots stay empty.
			String[] sPhotos = getIntent().getExtras().getStringArray("sPhotos");
			int sPhotosLength = 0;
			if(sPhotos != null){
				sPhotosLength = sPhotos.length;
			}
			
			// A flag of 1 means the slot was already changed on an earlier visit, so the screen
			// shows the bitmap passed back in, or the default drawable if the slot was cleared. A
			// flag of 0 means the remote photo at this index is still current.
			img1_modif = getIntent().getExtras().getInt("image1_modif");
			mBitmap1 = getIntent().getParcelableExtra("bitmap1");
			if (img1_modif == 1) {
				if (mBitmap1 != null) {
					img1.setImageBitmap(mBitmap1);
				}else{
					img1.setImageDrawable(getResources().getDrawable(
							R.drawable.img1));
				}
			}else {
				// Index 0 exists only when the length is at least 1; slots 2 to 6 use the same
				// guard with indexes 1 to 5.
				if (sPhotosLength > 0) {
					BitmapManager.INSTANCE.loadBitmap("http://www.listings-host.example/uploads/Annonce/"+sPhotos[0], img1,
							SplashLogement.mScreenWidth/2,
							SplashLogement.mScreenHeight/4);
					// The visible image comes from the network, but mBitmap1 is filled with the
					// default drawable. This makes the slot count as non-null for the order checks
					// in onClick and in the returned extras, until a clear or pick replaces it.
					mBitmap1 = BitmapFactory.decodeResource(getResources(),
							R.drawable.img1);
				}
				
			}
			
			img2_modif = getIntent().getExtras().getInt("image2_modif");
			mBitmap2 = getIntent().getParcelableExtra("bitmap2");
			if (img2_modif == 1) {
				if (mBitmap2 != null) {
					img2.setImageBitmap(mBitmap2);
				}
				else{
					img2.setImageDrawable(getResources().getDrawable(
							R.drawable.img2));
				}
			}else {
				if (sPhotosLength > 1) {
					BitmapManager.INSTANCE.loadBitmap("http://www.listings-host.example/uploads/Annonce/"+sPhotos[1], img2,
							SplashLogement.mScreenWidth/2,
							SplashLogement.mScreenHeight/4);
					mBitmap2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.img2);
				}
				
			}
			
			img3_modif = getIntent().getExtras().getInt("image3_modif");
			mBitmap3 = getIntent().getParcelableExtra("bitmap3");
			if (img3_modif == 1) {
				if (mBitmap3 != null) {
					img3.setImageBitmap(mBitmap3);
				}else{
					img3.setImageDrawable(getResources().getDrawable(
							R.drawable.img3));
				}
			}else {
				if (sPhotosLength > 2) {
					BitmapManager.INSTANCE.loadBitmap("http://www.listings-host.example/uploads/Annonce/"+sPhotos[2], img3,
							SplashLogement.mScreenWidth/2,
							SplashLogement.mScreenHeight/4);
					mBitmap3 = BitmapFactory.decodeResource(getResources(),
							R.drawable.img3);
				}
				
			}
			
			img4_modif = getIntent().getExtras().getInt("image4_modif");
			mBitmap4 = getIntent().getParcelableExtra("bitmap4");
			if (img4_modif == 1) {
				if (mBitmap4 != null) {
					img4.setImageBitmap(mBitmap4);
				}else{
					img4.setImageDrawable(getResources().getDrawable(
							R.drawable.img4));
				}
			}else {
				if (sPhotosLength > 3) {
					BitmapManager.INSTANCE.loadBitmap("http://www.listings-host.example/uploads/Annonce/"+sPhotos[3], img4,
							SplashLogement.mScreenWidth/2,
							SplashLogement.mScreenHeight/4);
					mBitmap4 = BitmapFactory.decodeResource(getResources(),
							R.drawable.img4);
				}
				
			}
			
			img5_modif = getIntent().getExtras().getInt("image5_modif");
			mBitmap5 = getIntent().getParcelableExtra("bitmap5");
			if (img5_modif == 1) {
				if (mBitmap5 != null) {
					img5.setImageBitmap(mBitmap5);
				}else{
					img5.setImageDrawable(getResources().getDrawable(
							R.drawable.img5));
				}
			}else {
				if (sPhotosLength > 4) {
					BitmapManager.INSTANCE.loadBitmap("http://www.listings-host.example/uploads/Annonce/"+sPhotos[4], img5,
							SplashLogement.mScreenWidth/2,
							SplashLogement.mScreenHeight/4);
					mBitmap5 = BitmapFactory.decodeResource(getResources(),
							R.drawable.img5);
				}
				
			}
			
			img6_modif = getIntent().getExtras().getInt("image6_modif");
			mBitmap6 = getIntent().getParcelableExtra("bitmap6");
			if (img6_modif == 1) {
				if (mBitmap6 != null) {
					img6.setImageBitmap(mBitmap6);
				}else{
					img6.setImageDrawable(getResources().getDrawable(
							R.drawable.img6));
				}
			}else {
				if (sPhotosLength > 5) {
					BitmapManager.INSTANCE.loadBitmap("http://www.listings-host.example/uploads/Annonce/"+sPhotos[5], img6,
							SplashLogement.mScreenWidth/2,
							SplashLogement.mScreenHeight/4);
					mBitmap6 = BitmapFactory.decodeResource(getResources(),
							R.drawable.img6);
				}
				
			}
			
		}else{
			// Outside edit mode each slot simply takes the bitmap passed in under "bitmapN", if
			// there is one. A null extra leaves the layout's own image and a null field.
			mBitmap1 = getIntent().getParcelableExtra("bitmap1");
			if(mBitmap1 != null)
			img1.setImageBitmap(mBitmap1);
			mBitmap2 = getIntent().getParcelableExtra("bitmap2");
			if(mBitmap2 != null)
			img2.setImageBitmap(mBitmap2);
			mBitmap3 = getIntent().getParcelableExtra("bitmap3");
			if(mBitmap3 != null)
			img3.setImageBitmap(mBitmap3);
			mBitmap4 = getIntent().getParcelableExtra("bitmap4");
			if(mBitmap4 != null)
			img4.setImageBitmap(mBitmap4);
			mBitmap5 = getIntent().getParcelableExtra("bitmap5");
			if(mBitmap5 != null)
			img5.setImageBitmap(mBitmap5);
			mBitmap6 = getIntent().getParcelableExtra("bitmap6");
			if(mBitmap6 != null)
			img6.setImageBitmap(mBitmap6);
		}
		
		
		// All fourteen buttons share this activity as their listener, and onClick dispatches on
		// the view id.
		Button btnTelechargement = (Button) findViewById(R.id.btnTelecharger1);
		btnTelechargement.setOnClickListener(this);
		Button btnTelechargement1 = (Button) findViewById(R.id.btnTelecharger2);
		btnTelechargement1.setOnClickListener(this);
		Button btnTelechargement2 = (Button) findViewById(R.id.btnTelecharger3);
		btnTelechargement2.setOnClickListener(this);
		Button btnTelechargement3 = (Button) findViewById(R.id.btnTelecharger4);
		btnTelechargement3.setOnClickListener(this);
		Button btnTelechargement4 = (Button) findViewById(R.id.btnTelecharger5);
		btnTelechargement4.setOnClickListener(this);
		Button btnTelechargement5 = (Button) findViewById(R.id.btnTelecharger6);
		btnTelechargement5.setOnClickListener(this);
			
		Button btnSuppression = (Button) findViewById(R.id.btnSupprimer1);
		btnSuppression.setOnClickListener(this);
		Button btnSuppression1 = (Button) findViewById(R.id.btnSupprimer2);
		btnSuppression1.setOnClickListener(this);	
		Button btnSuppression2 = (Button) findViewById(R.id.btnSupprimer3);
		btnSuppression2.setOnClickListener(this);
		Button btnSuppression3 = (Button) findViewById(R.id.btnSupprimer4);
		btnSuppression3.setOnClickListener(this);
		Button btnSuppression4 = (Button) findViewById(R.id.btnSupprimer5);
		btnSuppression4.setOnClickListener(this);
		Button btnSuppression5 = (Button) findViewById(R.id.btnSupprimer6);
		btnSuppression5.setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.btnValider);
		btn.setOnClickListener(this);
		Button btn1 = (Button) findViewById(R.id.btnAnnuler);
		btn1.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnValider:
			// The result reuses the launching intent, so the extras it arrived with go back too.
			// The slots are returned under "mBitmapN" and the flags under "imgN_modif", which
			// differ from the input keys "bitmapN" and "imageN_modif".
			Intent returnIntent = getIntent();
			if (returnIntent.hasExtra("mBitmap1")) {
				returnIntent.removeExtra("mBitmap1");
			}
			returnIntent.putExtra("mBitmap1", mBitmap1);
			
			if (returnIntent.hasExtra("mBitmap2")) {
				returnIntent.removeExtra("mBitmap2");
			}
			returnIntent.putExtra("mBitmap2", mBitmap2);
			
			if (returnIntent.hasExtra("mBitmap3")) {
				returnIntent.removeExtra("mBitmap3");
			}
			returnIntent.putExtra("mBitmap3", mBitmap3);
			
			if (returnIntent.hasExtra("mBitmap4")) {
				returnIntent.removeExtra("mBitmap4");
			}
			returnIntent.putExtra("mBitmap4", mBitmap4);
			
			if (returnIntent.hasExtra("mBitmap5")) {
				returnIntent.removeExtra("mBitmap5");
			}
			returnIntent.putExtra("mBitmap5", mBitmap5);
			
			if (returnIntent.hasExtra("mBitmap6")) {
				returnIntent.removeExtra("mBitmap6");
			}
			returnIntent.putExtra("mBitmap6", mBitmap6);
			
			// Outside edit mode this block adds no flags, so the caller gets only the bitmaps from
			// this screen.
			if(provenance.equals("editer")){
				
				if (returnIntent.hasExtra("img1_modif")) {
					returnIntent.removeExtra("img1_modif");
				}
				returnIntent.putExtra("img1_modif", img1_modif);
				
				if (returnIntent.hasExtra("img2_modif")) {
					returnIntent.removeExtra("img2_modif");
				}
				returnIntent.putExtra("img2_modif", img2_modif);
				
				if (returnIntent.hasExtra("img3_modif")) {
					returnIntent.removeExtra("img3_modif");
				}
				returnIntent.putExtra("img3_modif", img3_modif);
				
				if (returnIntent.hasExtra("img4_modif")) {
					returnIntent.removeExtra("img4_modif");
				}
				returnIntent.putExtra("img4_modif", img4_modif);
				
				if (returnIntent.hasExtra("img5_modif")) {
					returnIntent.removeExtra("img5_modif");
				}
				returnIntent.putExtra("img5_modif", img5_modif);
				
				if (returnIntent.hasExtra("img6_modif")) {
					returnIntent.removeExtra("img6_modif");
				}
				returnIntent.putExtra("img6_modif", img6_modif);
			}
			
			// 753 is the result code passed back, so the caller must test for it rather than for
			// RESULT_OK.
			setResult(753, returnIntent);
			finish();
			
			break;
		// Cancel finishes without calling setResult, so none of the edits made here reach the
		// caller.
		case R.id.btnAnnuler:
			finish();
			break;
			
		case R.id.btnTelecharger1:
			// Slot 1 has no order precondition, so it can always be picked.
			tempPhoto = PHOTO1;
			showDialog(222);
			break;
		// Clearing shows the default drawable, empties the slot and marks it changed so that edit
		// mode reports the removal. Clear buttons have no order check: clearing slot 2 while slots
		// 1 and 3 hold photos still lets slot 3 be replaced, but slot 4 stays blocked until slot 2
		// is refilled.
		case R.id.btnSupprimer1:
			img1.setImageDrawable(getResources().getDrawable(
					R.drawable.img1));
			mBitmap1 = null;
			
			img1_modif = 1;
			
			break;
			
		case R.id.btnTelecharger2:
			// A slot can be picked if it already holds a photo, which replaces it, or if every
			// earlier slot is non-null. For example, with slots 1 and 2 filled and slot 3 empty,
			// slot 3 passes, while slot 4 falls through to the order message.
			if(mBitmap2 != null || mBitmap1 != null){
				tempPhoto = PHOTO2;
				showDialog(222);
			}else{
				new MyToast(PhotosActivity.this, "Veuillez suivre l'ordre des photos.", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btnSupprimer2:
			img2.setImageDrawable(getResources().getDrawable(
					R.drawable.img2));
			mBitmap2 = null;
			
			img2_modif = 1;
			
			break;
			
		case R.id.btnTelecharger3:
			if(mBitmap3 != null || (mBitmap1 != null && mBitmap2 != null)){
				tempPhoto = PHOTO3;
				showDialog(222);
			}else{
				new MyToast(PhotosActivity.this, "Veuillez suivre l'ordre des photos.", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btnSupprimer3:
			img3.setImageDrawable(getResources().getDrawable(
					R.drawable.img3));
			mBitmap3 = null;
			
			img3_modif = 1;
			
			break;
			
		case R.id.btnTelecharger4:
			if(mBitmap4 != null || (mBitmap1 != null && mBitmap2 != null && mBitmap3 != null)){
				tempPhoto = PHOTO4;
				showDialog(222);
			}else{
				new MyToast(PhotosActivity.this, "Veuillez suivre l'ordre des photos.", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btnSupprimer4:
			img4.setImageDrawable(getResources().getDrawable(
					R.drawable.img4));
			mBitmap4 = null;
			
			img4_modif = 1;
			
			break;
			
		case R.id.btnTelecharger5:
			if(mBitmap5 != null || (mBitmap1 != null && mBitmap2 != null && mBitmap3 != null && mBitmap4 != null)){
				tempPhoto = PHOTO5;
				showDialog(222);
			}else{
				new MyToast(PhotosActivity.this, "Veuillez suivre l'ordre des photos.", Toast.LENGTH_SHORT);
			}
			break;
			
		case R.id.btnSupprimer5:
			img5.setImageDrawable(getResources().getDrawable(
					R.drawable.img5));
			mBitmap5 = null;
			
			img5_modif = 1;
			
			break;
			
		case R.id.btnTelecharger6:
			// Unless slot 6 already holds a photo, all five earlier slots must be non-null.
			if(mBitmap6 != null || (mBitmap1 != null && mBitmap2 != null && mBitmap3 != null && mBitmap4 != null && mBitmap5 != null)){
				tempPhoto = PHOTO6;
				showDialog(222);
			}else{
				new MyToast(PhotosActivity.this, "Veuillez suivre l'ordre des photos.", Toast.LENGTH_SHORT);
			}
			break;
			
		case R.id.btnSupprimer6:
			img6.setImageDrawable(getResources().getDrawable(
					R.drawable.img6));
			mBitmap6 = null;
			
			img6_modif = 1;
			
			break;
			
		default:
	      break;
		}
	}
	@Override
	public Dialog onCreateDialog(int id){
		Dialog dial = null;
		switch(id){

		case 111:
			dialogPerso111 = new CustomDialog.Builder(this);
			dialogPerso111.setTitle("Problème de connexion")
			.setMessage("Veuillez vérifier votre connexion Internet.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dial = dialogPerso111.create();
			break;
			
		case 222:
			dialogPerso222 = new CustomDialog.Builder(this);
			dialogPerso222.setTitle("Photos de l'annonce")
			.setMessage("Voulez-vous prendre une photo existante dans votre album ou une nouvelle photo avec votre camera?")
			.setPositiveButton("Album", new DialogInterface.OnClickListener(){
				// The album pick asks for the chosen image to be written to the temp file through
				// EXTRA_OUTPUT, so onActivityResult reads the photo from that file and never from
				// the returned intent.
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// Each pick gets a fresh time-stamped name, so each result goes to its own
					// file. The name must be set before getTempUri, which builds the file from it.
					TEMP_PHOTO_FILE = "temp_logement_"+String.valueOf(System.currentTimeMillis())+".jpg";
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					photoPickerIntent.putExtra("crop", "true");
					photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
					photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					startActivityForResult(photoPickerIntent, tempPhoto);
					
				}
			})
			.setNegativeButton("Camera", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					TEMP_PHOTO_FILE = "temp_logement_"+String.valueOf(System.currentTimeMillis())+".jpg";
					// The camera is pointed at the same temp-file target and given the same extras
					// as the album pick, so both paths end in the same decode step.
					Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentP.putExtra("crop", "true");
					intentP.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
					intentP.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					startActivityForResult(intentP, tempPhoto);
					
				}
			})
			.setCancelable(true);
			dial = dialogPerso222.create();
			break;
		}
		return dial;
	}
	
	/**
	 * Returns null when external storage is not mounted, in which case the picker receives a null
	 * EXTRA_OUTPUT.
	 */
	private Uri getTempUri() {
	    File tempFile = getTempFile();
		return tempFile != null?Uri.fromFile(getTempFile()):null;
	}
	
	/**
	 * Creates an empty file in the external storage root so the picker has a target. An
	 * IOException is only logged, and the File object is still returned.
	 */
	private File getTempFile() {
		File tempFile = null;
		if (isSDCARDMounted()) {
			tempFile = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE);
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				Log.i("*IOException*", "getTempFile => "+e.getMessage());
			}
		}
		return tempFile;
	}
	
	/**
	 * Storage counts as mounted only when the state equals MEDIA_MOUNTED. Any other state shows a
	 * storage message and returns false.
	 */
	private boolean isSDCARDMounted(){
		boolean mounted = false;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			mounted = true;
		}else{
			new MyToast(PhotosActivity.this, "Mémoire insuffisante, veuillez mettre une SD Carte.", Toast.LENGTH_SHORT);
		}
		return mounted;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only successful returns update a slot, from the temp file: the camera fills it and returns
		// no data intent. Cancelling leaves the slot and its flag unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO1:
				{
					// Rebuilds the same path that getTempFile used, from the static name set
					// before the picker was launched.
					String filePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 decodes each side at a quarter, so a 4000x3000 file
					// becomes 1000x750, with sixteen times fewer pixels to hold.
					options.inSampleSize = 4;
					options.inJustDecodeBounds = false;
					Bitmap photo = BitmapFactory.decodeFile(filePath,options);
					// A file left empty or missing decodes to null and leaves the slot as it was.
					if (photo == null) break;
					mBitmap1 = photo;
					// Scales to a height of 100 dp and keeps the aspect ratio. At density 2.0, h
					// is 200, and a 1000x750 photo gives w = (1000*200)/750 = 266 after
					// truncation.
					float densityMultiplier = this.getResources().getDisplayMetrics().density;        
					int h= (int) (100*densityMultiplier);
					int w= (int) ((double)(mBitmap1.getWidth() * h)/mBitmap1.getHeight()); 
					mBitmap1=Bitmap.createScaledBitmap(mBitmap1, w, h, true);
					img1.setImageBitmap(mBitmap1);
					// The slot is marked changed only after a successful decode, so a failed pick
					// never flags it.
					img1_modif = 1;
				}
				break;
			case PHOTO2:
				{
					String filePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					options.inJustDecodeBounds = false;
					Bitmap photo = BitmapFactory.decodeFile(filePath,options);
					if (photo == null) break;
					mBitmap2 = photo;
					float densityMultiplier = this.getResources().getDisplayMetrics().density;        
					int h= (int) (100*densityMultiplier);
					int w= (int) ((double)(mBitmap2.getWidth() * h)/mBitmap2.getHeight()); 
					mBitmap2=Bitmap.createScaledBitmap(mBitmap2, w, h, true);
					img2.setImageBitmap(mBitmap2);
					img2_modif = 1;
				}
				
				break;
				
			case PHOTO3:
				{
					String filePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This decode matches slot 1; inJustDecodeBounds already defaults to false, so
					// leaving it unset changes nothing.
					options.inSampleSize = 4;
					Bitmap photo = BitmapFactory.decodeFile(filePath,options);
					if (photo == null) break;
					mBitmap3 = photo;
					float densityMultiplier = this.getResources().getDisplayMetrics().density;        
					int h= (int) (100*densityMultiplier);
					int w= (int) ((double)(mBitmap3.getWidth() * h)/mBitmap3.getHeight()); 
					mBitmap3=Bitmap.createScaledBitmap(mBitmap3, w, h, true);
					img3.setImageBitmap(mBitmap3);
					img3_modif = 1;
				}
				
				break;
				
			case PHOTO4:
				{
					String filePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					Bitmap photo = BitmapFactory.decodeFile(filePath,options);
					if (photo == null) break;
					mBitmap4 = photo;
					float densityMultiplier = this.getResources().getDisplayMetrics().density;        
					int h= (int) (100*densityMultiplier);
					int w= (int) ((double)(mBitmap4.getWidth() * h)/mBitmap4.getHeight()); 
					mBitmap4=Bitmap.createScaledBitmap(mBitmap4, w, h, true);
					img4.setImageBitmap(mBitmap4);
					img4_modif = 1;
				}
				
				break;
				
			case PHOTO5:
				{
					String filePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					Bitmap photo = BitmapFactory.decodeFile(filePath,options);
					if (photo == null) break;
					mBitmap5 = photo;
					float densityMultiplier = this.getResources().getDisplayMetrics().density;        
					int h= (int) (100*densityMultiplier);
					int w= (int) ((double)(mBitmap5.getWidth() * h)/mBitmap5.getHeight()); 
					mBitmap5=Bitmap.createScaledBitmap(mBitmap5, w, h, true);
					img5.setImageBitmap(mBitmap5);
					img5_modif = 1;
				}
				
				break;
				
			case PHOTO6:
				{
					String filePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					Bitmap photo = BitmapFactory.decodeFile(filePath,options);
					if (photo == null) break;
					mBitmap6 = photo;
					float densityMultiplier = this.getResources().getDisplayMetrics().density;        
					int h= (int) (100*densityMultiplier);
					int w= (int) ((double)(mBitmap6.getWidth() * h)/mBitmap6.getHeight()); 
					mBitmap6=Bitmap.createScaledBitmap(mBitmap6, w, h, true);
					img6.setImageBitmap(mBitmap6);
					img6_modif = 1;
				}
				
				break;
				
			default:
				break;
			}
			
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back does the same as the validate button, so leaving with back keeps the edits.
        // Returning true consumes the key so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent returnIntent = getIntent();
			if (returnIntent.hasExtra("mBitmap1")) {
				returnIntent.removeExtra("mBitmap1");
			}
			returnIntent.putExtra("mBitmap1", mBitmap1);
			
			if (returnIntent.hasExtra("mBitmap2")) {
				returnIntent.removeExtra("mBitmap2");
			}
			returnIntent.putExtra("mBitmap2", mBitmap2);
			
			if (returnIntent.hasExtra("mBitmap3")) {
				returnIntent.removeExtra("mBitmap3");
			}
			returnIntent.putExtra("mBitmap3", mBitmap3);
			
			if (returnIntent.hasExtra("mBitmap4")) {
				returnIntent.removeExtra("mBitmap4");
			}
			returnIntent.putExtra("mBitmap4", mBitmap4);
			
			if (returnIntent.hasExtra("mBitmap5")) {
				returnIntent.removeExtra("mBitmap5");
			}
			returnIntent.putExtra("mBitmap5", mBitmap5);
			
			if (returnIntent.hasExtra("mBitmap6")) {
				returnIntent.removeExtra("mBitmap6");
			}
			returnIntent.putExtra("mBitmap6", mBitmap6);
			
			if(provenance.equals("editer")){
				
				if (returnIntent.hasExtra("img1_modif")) {
					returnIntent.removeExtra("img1_modif");
				}
				returnIntent.putExtra("img1_modif", img1_modif);
				
				if (returnIntent.hasExtra("img2_modif")) {
					returnIntent.removeExtra("img2_modif");
				}
				returnIntent.putExtra("img2_modif", img2_modif);
				
				if (returnIntent.hasExtra("img3_modif")) {
					returnIntent.removeExtra("img3_modif");
				}
				returnIntent.putExtra("img3_modif", img3_modif);
				
				if (returnIntent.hasExtra("img4_modif")) {
					returnIntent.removeExtra("img4_modif");
				}
				returnIntent.putExtra("img4_modif", img4_modif);
				
				if (returnIntent.hasExtra("img5_modif")) {
					returnIntent.removeExtra("img5_modif");
				}
				returnIntent.putExtra("img5_modif", img5_modif);
				
				if (returnIntent.hasExtra("img6_modif")) {
					returnIntent.removeExtra("img6_modif");
				}
				returnIntent.putExtra("img6_modif", img6_modif);
			}
			
			setResult(753, returnIntent);
			finish();
			return true;
        }
        // Keys other than back are reported as not handled here.
        return false;
    }
    
    private void loadMoPubAd(){
    	moPubView = (MoPubView) findViewById(R.id.adview);
		// The ad unit id comes from string resources, and the ad request starts as soon as the
		// screen is created.
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
    }
    
    @Override
    protected void onDestroy()
    {
    	// Releases the ad view before the activity is torn down.
    	moPubView.destroy();
        super.onDestroy();
    }
	
}
