/*
 * A subclass calls addTab for each tab, then commit, which builds the bottom button bar and shows
 * tab 0. Until commit runs, contenu is null, so neither setCurrentTab nor a change-tab broadcast
 * may come earlier. A switch asks the LocalActivityManager for the child under the id "tab"+index,
 * shows its decor view in the content frame, marks the matching button selected and tells the
 * delegate.
 */
package com.seldania.widget.scrolltabhost;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Groupe d'activités : chaque onglet est une activité tenue par le LocalActivityManager, affichée
 * au-dessus d'une barre d'onglets défilante. Une diffusion ACTION_CHANGE_TAB portant l'extra
 * CURRENT_TAB_INDEX change d'onglet. Les résultats des startActivityForResult des enfants leur
 * reviennent par ActivityGroup.dispatchActivityResult.
 */
public class ScrollableTabActivity extends ActivityGroup {

	/**
	 * Action that any component can broadcast to switch tabs while this activity exists.
	 */
	public static String ACTION_CHANGE_TAB = "com.seldania.activity.CHANGE_TAB";
	public static String CURRENT_TAB_INDEX = "current_tab_index";

	/**
	 * Subclass it and override onTabChanged to hear about switches. setDelegate has to be called
	 * before commit, because setCurrentTab calls the delegate unconditionally.
	 */
	public static class SliderBarActivityDelegate {
		protected void onTabChanged(int index) {
		}
	}

	/**
	 * Parallel lists: entry i of titres, icones and intents describes tab i, and at commit boutons
	 * gets the matching button.
	 */
	private ArrayList<String> titres = new ArrayList<String>();
	private ArrayList<Integer> icones = new ArrayList<Integer>();
	private ArrayList<Intent> intents = new ArrayList<Intent>();
	private ArrayList<Button> boutons = new ArrayList<Button>();
	private FrameLayout contenu;
	private SliderBarActivityDelegate delegate;

	private BroadcastReceiver recepteur = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra selects tab 0; an index outside the added tabs throws from
			// intents.get.
			setCurrentTab(intent.getIntExtra(CURRENT_TAB_INDEX, 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregisterReceiver in onDestroy, so the receiver lives as long as this
		// activity.
		registerReceiver(recepteur, new IntentFilter(ACTION_CHANGE_TAB));
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/** Teintes de la barre : la barre garde l'apparence des dessins d'onglets. */
	public void setDefaultShade(int normal, int selection) {
	}

	public void addTab(String titre, int icone, Intent intent) {
		titres.add(titre);
		icones.add(icone);
		intents.add(intent);
	}

	/** Construit la barre d'onglets et affiche le premier onglet. */
	public void commit() {
		LinearLayout racine = new LinearLayout(this);
		racine.setOrientation(LinearLayout.VERTICAL);
		contenu = new FrameLayout(this);
		// Height 0 with weight 1 gives the content frame all the space the tab bar below leaves
		// over.
		racine.addView(contenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		HorizontalScrollView defilement = new HorizontalScrollView(this);
		defilement.setHorizontalScrollBarEnabled(false);
		LinearLayout barre = new LinearLayout(this);
		defilement.addView(barre);
		for (int i = 0; i < titres.size(); i++) {
			final int index = i;
			Button bouton = new Button(this);
			bouton.setText(titres.get(i));
			// The icon is drawn above the button text; 0 on the other sides means no drawable
			// there.
			bouton.setCompoundDrawablesWithIntrinsicBounds(0, icones.get(i), 0, 0);
			bouton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			barre.addView(bouton);
			boutons.add(bouton);
		}
		racine.addView(defilement);
		setContentView(racine);
		setCurrentTab(0);
	}

	private void setCurrentTab(int index) {
		View vue = getLocalActivityManager().startActivity("tab" + index, intents.get(index)).getDecorView();
		// Only one tab's view is in the frame at a time.
		contenu.removeAllViews();
		contenu.addView(vue, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < boutons.size(); i++)
			boutons.get(i).setSelected(i == index);
		delegate.onTabChanged(index);
	}

	/** Retour va à la gestion des touches de cette activité, quelle que soit la vue d'onglet qui a le focus. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return event.dispatch(this, getWindow().getDecorView().getKeyDispatcherState(), this);
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(recepteur);
		super.onDestroy();
	}
}
