/*
 * Hosts one WebView with JavaScript enabled. The plain WebViewClient keeps followed links inside
 * this view, and without the "gcm_u" extra the page stays blank.
 */
package com.seldania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page whose address comes in the "gcm_u" extra (URL notifications). */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		String url = getIntent().getStringExtra("gcm_u");
		if (url != null) web.loadUrl(url);
	}
}
