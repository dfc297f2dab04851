// Stand-in for the ad library's banner view: an empty view, no ad is ever shown.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Empty here; the real view requests a banner ad.
	 */
	public void loadAd() {
	}

	public void destroy() {
	}
}
