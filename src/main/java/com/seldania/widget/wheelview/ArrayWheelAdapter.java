/*
 * Serves a fixed array through toString. getItemText returns null instead of throwing for a bad
 * index or a null element, such as index 3 of a three-item array.
 */
package com.seldania.widget.wheelview;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length && items[index] != null)
			return items[index].toString();
		return null;
	}
}
