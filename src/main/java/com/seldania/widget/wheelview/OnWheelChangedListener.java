/*
 * Callback a WheelView calls with the old and new value when it changes.
 */
package com.seldania.widget.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
