/*
 * Callbacks for the start and the end of a WheelView scroll.
 */
package com.seldania.widget.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
