/*
 * Information screen whose four clickable views each start an outside app through an Intent. A
 * single onClick switches on the view id to open a web page, a map location, a phone call or an
 * email chooser, and each visit is reported to analytics in onResume.
 */
package com.seldania.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InfosApp4Mob extends Activity implements View.OnClickListener{

	private Button btnAdresse, btnTel, btnMail;
	private TextView txtSite;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infos_app4mob);
        
        btnAdresse = (Button)findViewById(R.id.btnAdresse);
        btnAdresse.setOnClickListener(this);
        
        btnTel = (Button)findViewById(R.id.btnTel);
        btnTel.setOnClickListener(this);
        
        btnMail = (Button)findViewById(R.id.btnMail);
        btnMail.setOnClickListener(this);
        
        txtSite = (TextView)findViewById(R.id.txtSite);
        txtSite.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.txtSite:
			String url = "http://www.mobiware.example";
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			i.setData(u);
			startActivity(i);
			break;
		case R.id.btnAdresse:			
			// A geo URI with a q parameter asks a maps app to search for the given point, and the
			// text in parentheses serves as its label.
			Intent gMaps = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("geo:0,0?q=0.0,0.0 (MOBIWARE : 1, rue Exemple, 1000 Ville)"));
		    startActivity(gMaps);			
			break;	
		case R.id.btnTel:
			 Uri uri = Uri.parse("tel:70000000");
             // ACTION_CALL places the call directly without the dialer confirmation step, which on
             // Android requires the CALL_PHONE permission.
             Intent callIntent = new Intent(Intent.ACTION_CALL);
             callIntent.setData(uri);
             startActivity(callIntent);
			break;	
		case R.id.btnMail:
			Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
			// The MIME type decides which apps the chooser lists; EXTRA_EMAIL prefills the
			// recipient as a one-element array.
			sendMailIntent.setType("application/octet-stream");
			sendMailIntent.putExtra(Intent.EXTRA_EMAIL,
			         new String[] { "contact@mobiware.example" });
			
			String appName = getResources().getString(R.string.app_name);
			// The leading blank lines leave room for the user's text above the closing line that
			// names the app.
			sendMailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\nE-mail sent from Android application : " + "\"" + appName + "\"" + ".");
			
			startActivity(Intent.createChooser(sendMailIntent, "Envoyer un e-mail avec:"));
			break;	
		default:
			break;
		}
    }      
    
    @Override
    protected void onResume() {   	    
    	super.onResume();
    	AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Infos MOBIWARE");    	
    }
}
