/*
 * A horizontal strip whose "+" text view toggles the image buttons added by addItems between shown
 * and gone. A tap on one of them closes the row, then reports the item's id to the registered
 * listener. ouvert holds the open state and changes only in afficher.
 */
package com.seldania.widget.menusatellite;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bouton principal "+" qui ouvre ou ferme une rangée de boutons images.
 */
public class SatelliteMenu extends LinearLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private ArrayList<View> boutons = new ArrayList<View>();
	private SateliteClickedListener listener;
	private boolean ouvert;

	public SatelliteMenu(Context context) {
		this(context, null);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView principal = new TextView(context);
		principal.setText("+");
		principal.setTextSize(30);
		principal.setTextColor(Color.WHITE);
		principal.setBackgroundColor(Color.argb(255, 13, 95, 131));
		principal.setGravity(Gravity.CENTER);
		principal.setPadding(25, 5, 25, 5);
		principal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				afficher(!ouvert);
			}
		});
		addView(principal);
	}

	/**
	 * defStyle is not used; this behaves as the two-argument constructor.
	 */
	public SatelliteMenu(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView img = new ImageView(getContext());
			img.setImageResource(item.drawableRes);
			img.setPadding(8, 0, 8, 0);
			// Items added later follow the current state, so adding while the row is open shows
			// them at once.
			img.setVisibility(ouvert ? VISIBLE : GONE);
			img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Closing first hides the row even when no listener is set.
					afficher(false);
					if (listener != null)
						listener.eventOccured(item.id);
				}
			});
			boutons.add(img);
			addView(img);
		}
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		this.listener = listener;
	}

	private void afficher(boolean ouvrir) {
		ouvert = ouvrir;
		for (View b : boutons)
			b.setVisibility(ouvrir ? VISIBLE : GONE);
	}
}
