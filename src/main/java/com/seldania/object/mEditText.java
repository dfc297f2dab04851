/*
 * Text field that pre-fills itself with the "user_email" preference from the default shared
 * preferences whenever any constructor runs, or an empty string when none is stored.
 */
package com.seldania.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class mEditText extends EditText {

	public mEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setMail(context);

	}

	public mEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setMail(context);
	}

	public mEditText(Context context) {
		super(context);
		this.setMail(context);
	}

	/**
	 * Overwrites whatever text is present, so calling it again discards user edits and reloads the
	 * stored address.
	 */
	public void setMail(Context ctx){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		String mail = preferences.getString("user_email","");
		
		Log.i("AAAAAAAAAAAA",""+mail);
		this.setText(mail+"");
	}
}
