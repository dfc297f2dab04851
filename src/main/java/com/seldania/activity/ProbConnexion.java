/*
 * Activity that only shows the prob_connexion layout and has no behaviour of its own.
 */
package com.seldania.activity;

import android.app.Activity;
import android.os.Bundle;

public class ProbConnexion  extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prob_connexion);			
	}
	
}
