// Stand-in for the ad library's error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
