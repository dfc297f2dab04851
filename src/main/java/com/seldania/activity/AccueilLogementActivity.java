/*
 * Home screen of the housing-ads app: it shows a top-ten gallery, a banner ad and the latest
 * listings, and it starts analytics and push registration when created. The sale/rental buttons,
 * the two quick-action menus (sort order and agency/private publisher) and the governorate wheel
 * dialog only change pending filter fields and then call majListeAnnonces. That method queries
 * ClientSoap.getDernieresAnnonces on a worker thread and posts the result back through
 * uiThreadCallback. Each filter has a "2" twin holding the last value that loaded successfully, so
 * a failed fetch can roll the screen back. voirPlus pages the same query forward in steps of 30.
 */
package com.seldania.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.seldania.gcm.GCMManager;
import com.seldania.gouv_del_loc.GouvWheelAdapter;
import com.seldania.object.AdapterAnnonce;
import com.seldania.object.Annonce;
import com.seldania.util.Functions;
import com.seldania.util.Top10Gallery;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.customdialog.CustomDialog;
import com.seldania.widget.quickaction.ActionItem;
import com.seldania.widget.quickaction.QuickAction;
import com.seldania.widget.toast.MyToast;
import com.seldania.widget.wheelview.OnWheelChangedListener;
import com.seldania.widget.wheelview.WheelView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

/**
 * Handles taps on the two type buttons through onClick and taps on the top-ten gallery through
 * onItemClick; the listings list uses its own anonymous listener.
 */
public class AccueilLogementActivity extends Activity implements OnClickListener, OnItemClickListener {

	private WheelView wheelGouv;
	private ListView list;
	/**
	 * listAnnonces is the list the adapter displays; listAnnoncesInter receives each fetch result
	 * on the worker thread before the posted runnable takes it over. Both are static, so they are
	 * reachable outside this activity.
	 */
	public static ArrayList<Annonce> listAnnonces, listAnnoncesInter;
	private AdapterAnnonce adapt;
	private Button btnVente, btnLocation;

	private QuickAction quickAction, quickAction2;
	
	private CustomDialog.Builder dialogPerso222;

	private ProgressDialog myProgressDialog;

	/**
	 * Offset sent with every query: majListeAnnonces resets it to 0 and voirPlus raises it by 30.
	 * limiteStop turns true once a page comes back empty, after which tapping past the end shows a
	 * toast instead of fetching.
	 */
	private int limite = 0;
	private boolean limiteStop = false;

	private Resources resources;

	/**
	 * Pending sort and type. xType is 1 for sale (btnVente) and 2 for rental, and it indexes
	 * SplashLogement.arrayTypeAnnonce; sTrie is the ORDER BY fragment that matches xTrie.
	 */
	private int xType = 1, xTrie = les_plus_recentes;
	private String sTrie = " updated_at DESC ";
	
	/**
	 * Last successfully applied values, copied back into the pending fields when a fetch fails.
	 */
	private int xType2 = 1, xTrie2 = les_plus_recentes;
	private String sTrie2 = " updated_at DESC ";

	/**
	 * Publisher filter fragment appended to the query; it starts empty, so no filter applies until
	 * one is chosen.
	 */
	private String xProPart = "", xProPart2 = "";
	
	/**
	 * Built during construction on the main thread, so runnables posted to it from worker threads
	 * run on the UI thread.
	 */
	final Handler uiThreadCallback = new Handler();


	/**
	 * Index into SplashLogement.arrayGouvDelLoc, -1 until the dialog is confirmed. Only values
	 * above 0 add a governorate clause, so index 0 also means every governorate.
	 */
	private int xGouv = -1;
	private int xGouv2 = -1;

	private LinearLayout layoutGouv;

	/**
	 * Set when the governorate dialog is first built; txtGouv is only rewritten after that.
	 */
	private boolean gouvernoratOpened = false;
	

	public static GoogleAnalyticsTracker tracker;


	private MoPubView moPubView;

	/**
	 * These ids serve both as quick-action item ids and as xTrie values, so the switch statements
	 * compare against them directly.
	 */
	private static final int les_plus_recentes = 1, les_plus_cheres = 2,
	 les_moins_cheres = 3;
	 private static final int agence_et_particulier = 4, agence_seulement = 5,
	 particulier_seulement = 6;


	/**
	 * Static pool and sound id used by playSound for the wheel clicks.
	 */
	private static SoundPool soundPool;
	private static int clickSoundId;

	/**
	 * Kept so the static sendAndSaveViewAnalytics can start a session even when another activity
	 * calls it.
	 */
	private static Context context;
	



	/**
	 * Sets up the header widgets, quick actions and buttons, then binds the listings that
	 * SplashLogement already loaded, so no fetch happens at startup.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accueil);

		context = this;
		resources = getResources();
		getTopten();
		loadMoPubAd();
		startAnalytics();
		registerGCMClient();


		// Up to 10 simultaneous streams on the system stream; the click sound is loaded once here.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
		clickSoundId = soundPool.load(this, R.raw.click_sound, 1);

		verifierIconeProfil();

		ImageView imgProfil = (ImageView) findViewById(R.id.imgProfil);
		imgProfil.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks LogementTabHost, through a broadcast, to switch to tab index 3.
				Intent intent = new Intent(LogementTabHost.ACTION_CHANGE_TAB);
				intent.putExtra(LogementTabHost.CURRENT_TAB_INDEX, 3);
				sendBroadcast(intent);
			}
		});

		OnPrepareQuick();

		ImageView imgTrie = (ImageView) findViewById(R.id.imgTrie);
		imgTrie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});

		ImageView imgPartPro = (ImageView) findViewById(R.id.imgPartPro);
		imgPartPro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction2.show(v);

			}
		});

		ImageView imgRechercheGouv = (ImageView) findViewById(R.id.imgRecherche);
		imgRechercheGouv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Managed dialog: onCreateDialog builds dialog 222 only on the first call, and
				// later calls reuse it, keeping the wheel position.
				showDialog(222);
			}
		});

		btnVente = (Button) findViewById(R.id.btnVente);
		// The initial selection matches the starting xType of 1 (sale).
		btnVente.setSelected(true);
		btnVente.setOnClickListener(this);

		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnLocation.setSelected(false);
		btnLocation.setOnClickListener(this);



		// When the splash produced no list, neither the ListView nor its item listener is set up.
		listAnnonces = SplashLogement.arrayDernieresAnnonces;

		if (listAnnonces != null) {

			list = (ListView) findViewById(R.id.listAcceuil);

			// The third argument is true only when there are entries to show; majListeAnnonces
			// passes false for an empty result too.
			adapt = new AdapterAnnonce(this, listAnnonces, listAnnonces.size() > 0);

			list.setAdapter(adapt);

			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// A position at or past the end of the data counts as a request for the next
					// page rather than a listing.
					if (position < listAnnonces.size()) {
						Intent intent = new Intent(AccueilLogementActivity.this,
								DetailAnnonce.class);
						intent.putExtra("position", position);
						intent.putExtra("provenance", "accueil");
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else {
						if (limiteStop) {
							new MyToast(AccueilLogementActivity.this,resources.getString(R.string.no_more_result), Toast.LENGTH_SHORT);
						} else {
							voirPlus();
						}
					}
				}
			});

		}

	}
	
	/**
	 * Builds two parallel lists, one entry per top-ten ad: its first photo, or "" when it has
	 * none, and its title. Indexes stay aligned with SplashLogement.topTen, which onItemClick
	 * relies on.
	 */
	public void getTopten() {
		ArrayList<String> pictures = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < SplashLogement.topTen.size(); i++) {
			if (SplashLogement.topTen.get(i).getPhotos() != null && SplashLogement.topTen.get(i).getPhotos().length > 0) {
				pictures.add(SplashLogement.topTen.get(i).getPhotos()[0]);
			} else {
				pictures.add("");
			}
			titles.add(SplashLogement.topTen.get(i).getTitre());
		}
		View view = findViewById(R.id.top10);
		Top10Gallery topTenGallery = new Top10Gallery(this, pictures, titles, view);
		topTenGallery.getMyGallery().setOnItemClickListener(this);
		
	}

/********* Quick Action**********/

private void OnPrepareQuick() {
  // /////////////ACTION ITEM ///////////
  // ajouter a la quick action
  final ActionItem item_plus_recentes = new ActionItem(les_plus_recentes, getResources().getDrawable(
                            R.drawable.trie_les_plus_recentes));

  // ajouter a la quick action
  final ActionItem item_plus_cheres = new ActionItem(les_plus_cheres, getResources().getDrawable(
                            R.drawable.trie_les_plus_cheres));

  // ajouter a la quick action
  final ActionItem item_moins_cheres = new ActionItem(les_moins_cheres, getResources().getDrawable(
                            R.drawable.trie_les_moins_cheres));

  // /////////////ACTION ITEM ///////////
  // ajouter a la quick action
  final ActionItem item_agence_et_particulier = new ActionItem(agence_et_particulier, getResources().getDrawable(
                            R.drawable.agence_et_particulier));

  // ajouter a la quick action
  final ActionItem item_agence_seulement = new ActionItem(agence_seulement, getResources().getDrawable(
                            R.drawable.agence_uniquement));

  // ajouter a la quick action
  final ActionItem item_particulier_seulement = new ActionItem(particulier_seulement, getResources().getDrawable(
                            R.drawable.particulier_uniquement));

  // Sort menu; each item id equals the sort constant it applies.
  quickAction = new QuickAction(AccueilLogementActivity.this, 1);

  quickAction.addActionItem(item_plus_recentes);
  quickAction.addActionItem(item_plus_cheres);
  quickAction.addActionItem(item_moins_cheres);

  quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

          @Override
          public void onItemClick(QuickAction source, int pos, int actionId) {
                  quickAction.getActionItem(pos);

                  // Each choice sets both the id and its ORDER BY fragment, then reloads from
                  // offset 0; picking the current sort still reloads.
                  switch (actionId) {

                          case les_plus_recentes:
                                  xTrie = les_plus_recentes;
                  				  sTrie = " updated_at DESC ";
                          		  majListeAnnonces();
                                  break;

                          case les_plus_cheres:
                                  xTrie = les_plus_cheres;
                 				  sTrie = " prix DESC ";
                          		  majListeAnnonces();
                                  break;

                          case les_moins_cheres:
                                  xTrie = les_moins_cheres;
                          		  sTrie = " prix ASC ";
                          		  majListeAnnonces();
                                  break;

                  }

          }
  });

  quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
          @Override
          public void onDismiss() {

          }
  });

  // Publisher menu; each choice replaces xProPart with a WHERE fragment.
  quickAction2 = new QuickAction(AccueilLogementActivity.this, 1);

  quickAction2.addActionItem(item_agence_et_particulier);
  quickAction2.addActionItem(item_agence_seulement);
  quickAction2.addActionItem(item_particulier_seulement);

  quickAction2.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

          @Override
          public void onItemClick(QuickAction source, int pos, int actionId) {
                  quickAction.getActionItem(pos);

                  switch (actionId) {

                          // Reloads only when the new fragment differs from the last applied one
                          // in xProPart2.
                          case agence_et_particulier:
                        	  if(!xProPart2.equals(" ")){
                        	  xProPart = " ";
                        	  majListeAnnonces();
                        	  }
                              break;

                          case agence_seulement:
                        	  // Keeps rows whose nature contains "gr" with type 1, or whose nature
                        	  // contains "pro"; the private filter below mirrors it with type 0
                        	  // and "pa".
                        	  if(!xProPart2.equals(" AND ((nature like '%gr%' AND type = 1 ) OR nature like '%pro%') ")){
                        	  xProPart = " AND ((nature like '%gr%' AND type = 1 ) OR nature like '%pro%') ";
                        	  majListeAnnonces();
                        	  }
                              break;

                          case particulier_seulement:
                        	  if(!xProPart2.equals(" AND ((nature like '%gr%' AND type = 0 ) OR nature like '%pa%') ")){
                        	  xProPart = " AND ((nature like '%gr%' AND type = 0 ) OR nature like '%pa%') ";
                        	  majListeAnnonces();
                        	  }
                              break;

                  }

          }
  });

  quickAction2.setOnDismissListener(new QuickAction.OnDismissListener() {
          @Override
          public void onDismiss() {

          }
  });

}

/********* FIN Quick Action**********/

private void majListeAnnonces() {
	// Starts a fresh query: the offset and the end-of-list flag are reset, so any earlier paging
	// is discarded.
	myProgressDialog = ProgressDialog.show(AccueilLogementActivity.this, "", resources.getString(R.string.loading) , true);
	limite = 0;
	limiteStop = false;

	// Runs on the UI thread once the fetch ends. A non-null result, even an empty one, counts as
	// success; null counts as failure.
	final Runnable runInUIThread = new Runnable() {
		public void run() {
			if (listAnnoncesInter != null) {
				listAnnonces = listAnnoncesInter;
				if (listAnnonces.size() == 0) {
					new MyToast(AccueilLogementActivity.this,resources.getString(R.string.no_result), Toast.LENGTH_SHORT);
					adapt = new AdapterAnnonce(AccueilLogementActivity.this, listAnnonces, false);
				} else {
					adapt = new AdapterAnnonce(AccueilLogementActivity.this, listAnnonces, true);
				}
				list.setAdapter(adapt);
				// Success: the pending filters become the applied ones.
				xType2 = xType;
				xTrie2 = xTrie;
				sTrie2 = sTrie;
				xGouv2 = xGouv;
				xProPart2 = xProPart;
			} else {
				new MyToast(AccueilLogementActivity.this,resources.getString(R.string.error_loading), Toast.LENGTH_SHORT);
				// Failure: the pending filters revert, and the buttons are re-synced because
				// onClick had already toggled them before the fetch.
				xType = xType2;
				if(xType == 1){
					btnVente.setSelected(true);
					btnLocation.setSelected(false);
				} else {
					btnVente.setSelected(false);
					btnLocation.setSelected(true);
				}
				xTrie = xTrie2;
				sTrie = sTrie2;
				xGouv = xGouv2;
				xProPart = xProPart2;
			}
			/**Verifier le trie**/
			TextView txtTrie = (TextView) findViewById(R.id.txtTrie);
			TextView txtGouv = (TextView) findViewById(R.id.txtGouv);

			// The sort label and the alignment below always follow the filters in effect after the
			// commit or rollback.
			switch (xTrie) {
			case les_plus_recentes:
				txtTrie.setText(resources.getString(R.string.sorted_by_date));
				break;
			case les_plus_cheres:
				txtTrie.setText(resources.getString(R.string.sorted_by_high_price));
				break;
			case les_moins_cheres:
				txtTrie.setText(resources.getString(R.string.sorted_by_low_price));
				break;
			}
			// Labels are left-aligned for sale and right-aligned for rental.
			if(xType == 1){
				txtTrie.setGravity(Gravity.LEFT);
				txtGouv.setGravity(Gravity.LEFT);
			} else {
				txtTrie.setGravity(Gravity.RIGHT);
				txtGouv.setGravity(Gravity.RIGHT);
			}
			if(gouvernoratOpened){
				if(xGouv > 0){
					txtGouv.setText("Gouvernorat : "+ SplashLogement.arrayGouvDelLoc.get(xGouv).getGname());
				} else {
					txtGouv.setText("Gouvernorat : Tous");
				}
			}
		}
	};

	Thread newThread = new Thread() {
		@Override
		public void run() {
			ClientSoap c = new ClientSoap();
			// Builds the governorate clause from the gid of the chosen entry; with xGouv 0 or -1 a
			// single space is sent instead.
			if(xGouv > 0){
				listAnnoncesInter = c.getDernieresAnnonces(" AND gouvernorat_id = " + SplashLogement.arrayGouvDelLoc.get(xGouv).getGid() + " ", sTrie, limite, SplashLogement.arrayTypeAnnonce.get(xType).getId(),xProPart);
			} else {
				listAnnoncesInter = c.getDernieresAnnonces(" ", sTrie, limite, SplashLogement.arrayTypeAnnonce.get(xType).getId(),xProPart);
			}
			// The spinner closes before the result is posted, whatever the outcome.
			myProgressDialog.dismiss();

			uiThreadCallback.post(runInUIThread);
		}
	};
	newThread.start();
}


/**
 * Fetches the next page with the same filters. The offset is raised before the query, so the first
 * call asks for 30, then 60, and so on.
 */
private void voirPlus() {
	myProgressDialog = ProgressDialog.show(AccueilLogementActivity.this, "", resources.getString(R.string.loading), true);
	limite += 30;
	
	final Runnable runInUIThread2 = new Runnable() {
		public void run() {
			// New rows are appended to the list the adapter already holds, so notifying it is
			// enough and the scroll position is kept.
			if (listAnnoncesInter != null && listAnnoncesInter.size() > 0) {
				for (int i = 0; i < listAnnoncesInter.size(); i++) {
					listAnnonces.add(listAnnoncesInter.get(i));
				}
				adapt.notifyDataSetChanged();
			} else if (listAnnoncesInter != null
					&& listAnnoncesInter.size() == 0) {
				final String string = resources.getString(R.string.no_more_result);
				new MyToast(AccueilLogementActivity.this,string, Toast.LENGTH_SHORT);
				// An empty page marks the end; the offset stays advanced until majListeAnnonces
				// resets it.
				limiteStop = true;
			} else {
				final String string = resources.getString(R.string.error_loading);
				new MyToast(AccueilLogementActivity.this,string, Toast.LENGTH_SHORT);
				// On a failed call the offset rolls back by 30, so the next tap retries the same
				// page.
				limite -= 30;
			}

		}
	};

	Thread newThread2 = new Thread() {
		@Override
		public void run() {
			ClientSoap c = new ClientSoap();
			if(xGouv > 0){
				listAnnoncesInter = c.getDernieresAnnonces(" AND gouvernorat_id = " + SplashLogement.arrayGouvDelLoc.get(xGouv).getGid() + " ", sTrie, limite, SplashLogement.arrayTypeAnnonce.get(xType).getId(),xProPart);
			} else {
				listAnnoncesInter = c.getDernieresAnnonces(" ", sTrie, limite, SplashLogement.arrayTypeAnnonce.get(xType).getId(),xProPart);
			}
			
			myProgressDialog.dismiss();

			uiThreadCallback.post(runInUIThread2);
		}
	};

	newThread2.start();

}

	/**
	 * Only tapping the button that is not selected switches the type and reloads; tapping the
	 * active one does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVente:
			if (!btnVente.isSelected()) {
				btnVente.setSelected(true);
				btnLocation.setSelected(false);
				xType = 1;
				majListeAnnonces();
			}
			break;
		case R.id.btnLocation:
			if (!btnLocation.isSelected()) {
				btnLocation.setSelected(true);
				btnVente.setSelected(false);
				xType = 2;
				majListeAnnonces();
			}
			break;
		}

	}
	
	/******************************* Gouvernorat Wheel ************************/
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		// Builds the governorate picker: a wheel over SplashLogement.arrayGouvDelLoc inside a
		// CustomDialog.
		case 222:
			gouvernoratOpened = true;
			LayoutInflater trackInflater222 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutGouv = (LinearLayout) trackInflater222.inflate(R.layout.gouv_accueil,null);
			wheelGouv = (WheelView) layoutGouv.findViewById(R.id.wheelGouv);
			// Three rows visible; the wheel is the screen width minus 40 wide and a third of the
			// screen height tall.
			wheelGouv.setVisibleItems(3);
			wheelGouv.setLayoutParams(new LinearLayout.LayoutParams(
					SplashLogement.mScreenWidth-40, SplashLogement.mScreenHeight / 3));
			GouvWheelAdapter adapterGouv = new GouvWheelAdapter(this, SplashLogement.arrayGouvDelLoc);
			adapterGouv.setTextSize(15);
			adapterGouv.setTextColor(Color.argb(255, 13, 95, 131));
			wheelGouv.setViewAdapter(adapterGouv);
			wheelGouv.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Passes the signed distance moved; playSound uses only its size.
					playSound(newValue - oldValue);
				}
			});
			wheelGouv.setCurrentItem(0);		
			//StyledDialogs 
			dialogPerso222 = new CustomDialog.Builder(AccueilLogementActivity.this);
	        dialogPerso222.setTitle("Choisir un gouvernorat")
	              .setContentView(layoutGouv)
		          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        	   public void onClick(DialogInterface dialog, int whichButton) {
		        		   // OK reads the wheel index and reloads only when it differs from the
		        		   // last applied governorate.
		        		   xGouv = wheelGouv.getCurrentItem();
		        		   dialog.dismiss();
		        		   if(xGouv2 != xGouv){
		        			   majListeAnnonces();
		        		   }
		        	   }
		        	  })
		        	  .setNegativeButton("Annuler",new DialogInterface.OnClickListener(){
		        		  	public void onClick(DialogInterface dialog, int whichButton) {
		        		  			// Cancel puts the wheel back on the governorate in effect, or
		        		  			// on row 0 while none has been chosen.
		        		  			if(xGouv >= 0){
		        		  				wheelGouv.setCurrentItem(xGouv);
		        		  			} else {
		        		  				wheelGouv.setCurrentItem(0);
		        		  			}
		        	        	   dialog.dismiss();
		        	           }
		        	       });
		        dialog = dialogPerso222.create();
			      break;
		}
		return dialog;
	}

	/**
	 * Plays one quiet click per row moved, capped at three: moving from row 2 to row 7 gives 5, so
	 * 3 clicks; a change of 0 plays none.
	 */
	private void playSound(int nicksChanged) {
		int sounds = Math.min(3, Math.abs(nicksChanged));
		for (int i = 0; i < sounds; i++) {
			soundPool.play(clickSoundId, 0.03F, 0.03F, 0, 0, 1);
		}

	}
	
	private void verifierIconeProfil() {
		ImageView imgProfil = (ImageView) findViewById(R.id.imgProfil);
		if(LogementTabHost.userIsConnected){
			imgProfil.setSelected(true);
		} else {
			imgProfil.setSelected(false);
		}
	}

	/**
	 * The gallery can report positions beyond the top-ten size, so they wrap: with 10 items,
	 * position 23 opens index 3.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int i;
		if(position >= SplashLogement.topTen.size()){
			i = position % SplashLogement.topTen.size();
		} else {
			i = position;
		}
		Intent intent = new Intent(this, DetailAnnonce.class);
		intent.putExtra("position", i);
		intent.putExtra("provenance", "top_ten");
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}
	
	/**************************** Google Analytics *****************************/

	private void startAnalytics(){
		// Starts a tracker session with a 15-second dispatch period and records the home page
		// view.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getString(R.string.google_analytics_id), 15, this);
	    tracker.trackPageView("/Android: Accueil");
	}
	/**
	 * Flushes pending hits and ends the session, then terminates the app process.
	 */
	private void stopAnalytics() {
		if (tracker != null) {
			tracker.dispatch();
			tracker.stopSession();
		}
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Static so other screens can log a page. An existing tracker dispatches queued hits and
	 * records the page; otherwise a session is started with the stored context, or with the given
	 * activity when none is stored.
	 */
	public static void sendAndSaveViewAnalytics(Activity activity, String page) {
		if (tracker != null) {
			tracker.dispatch();
			tracker.trackPageView("/Android: " + page);
		} else {
			tracker = GoogleAnalyticsTracker.getInstance();
			Context context1 = context == null ? activity : context; 
			tracker.startNewSession(context1.getString(R.string.google_analytics_id), 15, context != null ? context : activity );
			tracker.trackPageView("/Android: " + page);
		}
	}
	
	/***************MOPUB ADS**********************/
	private void loadMoPubAd() {

		// MoPub Ad

		moPubView = (MoPubView) findViewById(R.id.adview);
		// The ad unit id comes from resources; the view is destroyed in onDestroy.
		moPubView.setAdUnitId(getString(R.string.adunit_id)); 
		moPubView.loadAd();
	}
	
	@Override
	protected void onDestroy() {
		moPubView.destroy();
		// Cancels a push registration still running in the background.
		if (mGCMRegisterTask != null) {
			mGCMRegisterTask.cancel(true);
		}
		stopAnalytics();
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the page view is logged and the profile icon
		// reflects any login change.
		sendAndSaveViewAnalytics(this, "Accueil");
		verifierIconeProfil();
	}
	
	/** NOTIFICATIONS **/
	private AsyncTask<Void, Void, Void> mGCMRegisterTask;

	/**
	 * Returns quietly when checkDevice throws because the device cannot receive pushes. With no
	 * registration id it asks GCM to register with the sender id. With an id the server does not
	 * know yet, it sends the id and the device UID to the server in the background.
	 */
	private void registerGCMClient() {
		// CHECK IF PHONE CAN RECEIVE GCM
		try {
			GCMRegistrar.checkDevice(this);
		} catch (UnsupportedOperationException e) {
			return;
		}
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(this, getString(R.string.sender_id));
		} 
		else if (!GCMRegistrar.isRegisteredOnServer(this)) {
			mGCMRegisterTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					boolean registered = GCMManager.register(AccueilLogementActivity.this, Functions.getUIDDevice(AccueilLogementActivity.this), regId);
					if (!registered) {
						// If the server rejects the id, unregistering clears it, so the next
						// launch goes through registration again.
						GCMRegistrar.unregister(AccueilLogementActivity.this);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Cleared on completion so onDestroy has nothing left to cancel.
					mGCMRegisterTask = null;
				}
				
			};
			mGCMRegisterTask.execute(null, null, null);
		}

	}

}
