// Stand-in for the sharing library's sign-in callback.
package com.app4mob.sharelib.common;

public interface AuthListener {
	void onAuthSucceed();
	void onAuthFail(String error);
}
