/*
 * Nothing is kept: the instance has no fields, so it cannot cancel the toast afterwards.
 */
package com.seldania.widget.toast;

import android.content.Context;
import android.widget.Toast;

/** Affiche le toast dès sa création. */
public class MyToast {

	public MyToast(Context context, String texte, int duree) {
		Toast.makeText(context, texte, duree).show();
	}
}
