/*
 * Contact form that sends a surname, email, subject and message through a SOAP web service. Two
 * SearchFieldWatcher instances check the mail and message fields as the user types, set the
 * valideMail and msgExiste flags and combine them into valide. envoyer reads valide before doing
 * anything. When valide is true, envoyerWS hands the work to a ProgressTraitment subclass:
 * onLoadStarted makes the call and stores the reply in the shared json field, and onLoadFinished
 * reads that field to choose the outcome.
 */
package com.seldania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.seldania.util.ProgressTraitment;
import com.seldania.webservice.ClientSoap;
import com.seldania.widget.toast.MyToast;

import org.json.JSONObject;

public class App4mobActivity extends Activity {
		
	/**
	 * Only editMail and editMsg are validated; editSurname and editSujet are optional and are read
	 * as they stand at send time.
	 */
	private EditText editSurname , editMail, editSujet, editMsg;
	private SearchFieldWatcher mailWatcher, msgWatcher;
	private String mail = "", msg = "";
	/**
	 * All three flags start false, so valide stays false until both the mail and the message
	 * fields have been edited into a valid state at least once.
	 */
	private boolean valide = false, valideMail = false, msgExiste = false;
	/**
	 * Shared between onLoadStarted, which writes the service reply, and onLoadFinished, which
	 * treats null as a failed send.
	 */
	private String json = null;
	private JSONObject jObject;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_app4mob);          
        initViews();
        setViews();
    }   
    
	private void initViews() {
		editSurname = (EditText) findViewById(R.id.editSurname);
		editMail = (EditText)findViewById(R.id.editMail);
		editSujet = (EditText)findViewById(R.id.editSujet);
		editMsg = (EditText)findViewById(R.id.editMsg);
	}    
    
	private void setViews() {
		mailWatcher = new SearchFieldWatcher(R.id.editMail);
		msgWatcher = new SearchFieldWatcher(R.id.editMsg);
		
		editMail.addTextChangedListener(mailWatcher);		
		editMsg.addTextChangedListener(msgWatcher);	
	}
    
	public void infos(View v){
		startActivity(new Intent(this, InfosApp4Mob.class));
	}

	public void envoyer(View v){
		// The keyboard is hidden through each field's window token before the form is validated.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editMail.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editMsg.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editSujet.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editSurname.getWindowToken(), 0);

		if (!valide) {
			Toast.makeText(this, "Les champs \"Mail\" et \"Message\" sont obligatoires.", Toast.LENGTH_SHORT).show();
		} else {
			// Mail and message are copied into fields here, while surname and subject are read
			// later inside onLoadStarted.
			mail = editMail.getText().toString();
			msg = editMsg.getText().toString();
			envoyerWS();
		}		
	}
	
	private void envoyerWS() {
		ProgressTraitment prog = new ProgressTraitment(App4mobActivity.this) {
			
			@Override
			public void onLoadStarted() {
				try {
					String surname = editSurname.getText().toString();
					ClientSoap ws = new ClientSoap();		
					json = ws.wSSend(surname,mail,editSujet.getText().toString(),msg);
					Log.i("json : ", ""+json);
				} catch (Exception e) {
					// Resetting json to null on any exception makes onLoadFinished report a
					// connection error instead of reusing an earlier reply.
					json = null;
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoadFinished() {
				if (json == null) {
					MyToast toast = new MyToast(App4mobActivity.this, "Erreur de connexion !!", Toast.LENGTH_SHORT);
				} else {
					try {
							MyToast toast = new MyToast(App4mobActivity.this, "Votre email a bien été envoyé.", Toast.LENGTH_SHORT);
							// On success, a broadcast asks LogementTabHost to switch to tab index
							// 0.
							Intent intentAccueil = new Intent(LogementTabHost.ACTION_CHANGE_TAB);
							intentAccueil.putExtra(LogementTabHost.CURRENT_TAB_INDEX, 0);
							sendBroadcast(intentAccueil);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		prog.DoTraitemnt(getString(R.string.loading), "");
	}
	
	  @Override
	    protected void onPause() {
	        super.onPause();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editMail.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(editMsg.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(editSujet.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(editSurname.getWindowToken(), 0);
	  }
	  
	    @Override
	    protected void onResume() {   	    
	    	super.onResume();
	    	AccueilLogementActivity.sendAndSaveViewAnalytics(this, "Contact Mobiware");    	
	    }
		
		/**
		 * One watcher class serves both fields; res holds the view id and selects which field
		 * afterTextChanged checks.
		 */
		private class SearchFieldWatcher implements TextWatcher {
			int res;

			public SearchFieldWatcher(int res) {
				this.res = res;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
				switch (res) {
				case R.id.editMail:
					String sEmail = editMail.getText().toString();
					if (sEmail.length() < 6 || !sEmail.contains("@") || !sEmail.contains(".")){						
						valideMail = false;
						editMail.setTextColor(Color.RED);
						editMail.setError("S'il vous plaît entrer une adresse email valide.");	
					} else{						
						valideMail = true;
						editMail.setTextColor(Color.BLACK);
					}
					break;
				case R.id.editMsg:					
					if (editMsg.getText().toString().length() == 0){										
						msgExiste = false;
						editMsg.setError("S'il vous plaît entrez votre message.");	
					} else{						
						msgExiste = true;						
					}
					break;
				default:
					break;
				}
				// Recomputed after every edit to either field, combining the flag just updated
				// with the other field's flag from its last edit.
				valide = valideMail && msgExiste;
				
			}
		}	  
}
