/*
 * Feeds a wheel picker with Ville names, taking the count and the text straight from the list
 * passed in, which it keeps by reference rather than copying.
 */
package com.seldania.gouv_del_loc;

import android.content.Context;

import com.seldania.widget.wheelview.AbstractWheelAdapter;

import java.util.ArrayList;

public class LocWheelAdapter extends AbstractWheelAdapter {
	
	private ArrayList<Ville> items;
	
	public LocWheelAdapter(Context context, ArrayList<Ville> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the list gives null instead of throwing.
		if (index >= 0 && index < items.size()) {
			Ville item = items.get(index);
			return item.getVname();
		}
		return null;
	}
}
