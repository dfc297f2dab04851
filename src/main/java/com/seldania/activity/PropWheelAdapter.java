/*
 * Wheel adapter that shows the label of each Proprietes in a list; the item count is the list
 * size.
 */
package com.seldania.activity;

import android.content.Context;

import com.seldania.object.Proprietes;
import com.seldania.widget.wheelview.AbstractWheelAdapter;

import java.util.ArrayList;

public class PropWheelAdapter extends AbstractWheelAdapter {
	
	// Items
	private ArrayList<Proprietes> items;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public PropWheelAdapter(Context context, ArrayList<Proprietes> items) {
		super(context);
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside 0 to size-1 return null instead of throwing.
		if (index >= 0 && index < items.size()) {
			Proprietes item = items.get(index);
			return item.getLabel();
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		return items.size();
	}
}
