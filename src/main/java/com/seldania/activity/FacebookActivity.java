/*
 * Share screen that posts a property listing to Facebook through FacebookFacade and shows a MoPub
 * banner ad. onCreate reads the listing's title, message, link, description and picture name from
 * the Intent extras, prefills an editable message, and loads a thumbnail of the picture through
 * BitmapManager. The post button publishes straight away when the facade is already authorized and
 * otherwise authorizes first. In both paths the activity closes after a successful post.
 * FacebookEventObserver listeners are registered in onStart and removed in onStop.
 */
package com.seldania.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app4mob.sharelib.common.AuthListener;
import com.app4mob.sharelib.facebook.FacebookFacade;
import com.seldania.object.BitmapManager;
import com.seldania.object.ImageViewRounded;
import com.seldania.share.FacebookEventObserver;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

public class FacebookActivity extends Activity {
	
	private ImageViewRounded img_recette;
	
	private EditText editMsg;
	
	/**
	 * These fields are filled from the Intent extras and reused by publishMessage when the user
	 * posts.
	 */
	private String message, link, linkName, linkDescription, picture;
	
	private FacebookFacade facebook;
	
	private FacebookEventObserver facebookEventObserver;
	
	/**
	 * Holds a single action label-to-link pair that is sent along with every post.
	 */
	private Map<String, String> actionsMap;
	
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_facebook);
		
		loadMoPubAd();

		editMsg = (EditText) findViewById(R.id.editMessage);
		editMsg.setText("J'ai découvert l'annonce immobilière ci-jointe à l'aide de l'application \"LogementTunisie\". Pour plus d'annonces immobilières, je vous recommande cette application. Vous Pouvez la télécharger sur Google Play ou sur l'App Store.");
		
		img_recette = (ImageViewRounded) findViewById(R.id.fb_thumb);

		facebook = new FacebookFacade(this, "YOUR_FACEBOOK_APP_ID");
		facebookEventObserver = FacebookEventObserver.newInstance();		
		
		Button postButton = (Button) findViewById(R.id.button_post);
		
    	Bundle bundle = getIntent().getExtras();
        if (bundle != null) {     
        	 String s = bundle.getString("titreAnnonce");    
        	 // The title is skipped when it is absent or is the literal text "null".
        	 if (s != null && !s.equals("null")) {
        		 TextView txtTitre = (TextView) findViewById(R.id.shareTitreAnnonce);
        		 txtTitre.setText(s.trim());                	 
        	 }
        	 message = bundle.getString("POST_MESSAGE");
             link = bundle.getString("POST_LINK");
             linkName = bundle.getString("POST_LINK_NAME");
             linkDescription = bundle.getString("POST_LINK_DESCRIPTION");
             picture = bundle.getString("POST_PICTURE");
             
             actionsMap = new HashMap<String, String>();
             actionsMap.put("Application LogementTunisie By Mobiware", "https://play.google.com/store/apps/details?id=com.seldania.activity");
             
             // A non-empty picture name becomes the image URL, set as the view's tag and loaded at
             // 175x125 after a placeholder bitmap is set. An empty name only tags the view with
             // the placeholder drawable's name.
             if(! picture.equals("")){
         		img_recette.setTag("http://www.annonces-immo.example/uploads/Annonce/" + picture);
         		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.photo_noconect));
         		BitmapManager.INSTANCE.loadBitmap("http://www.annonces-immo.example/uploads/Annonce/" + picture, img_recette, 175, 125);     		
         	}else{
         		img_recette.setTag("photo_noconect");
         	}                      
        }        

		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If authorization fails, onAuthFail does nothing, so the activity stays open and
				// the user can press the button again.
				if (facebook.isAuthorized()) {
					publishMessage();
					finish();
				} else {
					facebook.authorize(new AuthListener() {

						@Override
						public void onAuthSucceed() {
							publishMessage();
							finish();	
						}

						@Override
						public void onAuthFail(String error) {
						}

					});
				}
			}

		});
		
		ImageView imgLogout = (ImageView) findViewById(R.id.shareDeconnexion);
		imgLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebook.logout();
			}
		});	
	}

	private void publishMessage() {
		String img = "";
		// With no picture, an empty image URL is passed to the facade.
		if(! picture.equals("")){
			img = "http://www.annonces-immo.example/uploads/Annonce/" + picture;
		}
		// If the user clears the edit box, the message from the extras is posted instead.
		facebook.publishMessage(editMsg.getText().toString().length() == 0 ? message : editMsg.getText().toString(), link,
				linkName, linkDescription, img,actionsMap);
	}

	@Override
	public void onStart() {
		super.onStart();
		facebookEventObserver.registerListeners(this);
		// Authorization is started on every start while the facade is unauthorized, so the login
		// flow can begin before the user presses the post button.
		if (!facebook.isAuthorized()) {
			facebook.authorize();
		}
	}

	@Override
	public void onStop() {
		facebookEventObserver.unregisterListeners();
		super.onStop();
	}
	
	@Override
    protected void onResume() {        
        AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Partage Facebook");
        super.onResume();
    }
	
	private void loadMoPubAd() {
		//pub
    	moPubView =  (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.adunit_id)); // Enter your Ad Unit ID from www.mopub.com
        moPubView.loadAd();
        //=====end pub==== 
    }
	
	@Override
	  protected void onDestroy() {
		
		// The ad view is destroyed before super.onDestroy so the banner releases its resources
		// along with the activity.
		moPubView.destroy();
	
	    super.onDestroy();
	  }	
}
