/*
 * Must be started from the UI thread, which ProgressDialog.show needs. The subclass's
 * onLoadStarted must not touch views, whereas onLoadFinished may.
 */
package com.seldania.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Montre une boîte de progression pendant onLoadStarted (fil de travail), la ferme puis appelle
 * onLoadFinished sur le fil d'interface.
 */
public abstract class ProgressTraitment {

	private Activity activity;

	public ProgressTraitment(Activity activity) {
		this.activity = activity;
	}

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

	public void DoTraitemnt(String title, String message) {
		// The final true makes the dialog indeterminate, with no progress value.
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true);
		new Thread() {
			public void run() {
				onLoadStarted();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						onLoadFinished();
					}
				});
			}
		}.start();
	}
}
