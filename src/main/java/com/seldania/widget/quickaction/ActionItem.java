/*
 * The action id and icon that QuickAction reads through package-private fields.
 */
package com.seldania.widget.quickaction;

import android.graphics.drawable.Drawable;

public class ActionItem {

	int actionId;
	Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}
}
