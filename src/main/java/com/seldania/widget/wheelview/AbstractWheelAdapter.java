/*
 * A subclass supplies the item count and each index's text. The setters only store style values,
 * and the context argument is not kept.
 */
package com.seldania.widget.wheelview;

import android.content.Context;

public abstract class AbstractWheelAdapter {

	// Taille (sp) et couleur du texte, lues par WheelView au dessin
	int textSize = 24;
	int textColor = 0xFF101010;

	public AbstractWheelAdapter(Context context) {
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
