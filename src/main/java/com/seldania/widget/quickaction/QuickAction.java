/*
 * Each addActionItem appends an icon to the popup's layout and remembers its position, and show
 * drops the focusable popup below the anchor. A tap on an icon reports the source, position and
 * action id, then closes the popup. Closing fires the dismiss listener, so onItemClick comes
 * before onDismiss.
 */
package com.seldania.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Fenêtre surgissante montrant une rangée (orientation 0) ou une colonne (1) d'icônes.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private Context context;
	private LinearLayout conteneur;
	private PopupWindow popup;
	private ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		conteneur = new LinearLayout(context);
		// Any value other than 1 gives a horizontal row.
		conteneur.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		conteneur.setBackgroundColor(Color.WHITE);
		popup = new PopupWindow(conteneur, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable is what lets the outside-touch setting close the popup on a tap
		// elsewhere.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(final ActionItem item) {
		// Taken before add, so pos equals the item's index in items and can be passed to
		// getActionItem.
		final int pos = items.size();
		items.add(item);
		ImageView img = new ImageView(context);
		img.setImageDrawable(item.icon);
		img.setPadding(10, 10, 10, 10);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null)
					itemClickListener.onItemClick(QuickAction.this, pos, item.actionId);
				popup.dismiss();
			}
		});
		conteneur.addView(img);
	}

	public ActionItem getActionItem(int pos) {
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// Also called when the popup closes after an item tap or an outside touch.
		dismissListener = listener;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}
}
