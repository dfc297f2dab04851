// The map is not rebuilt: the point is entered as latitude and longitude.
package com.seldania.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Started for request 159 with "valeurLatitude"/"valeurLongitude" (0/0 = none yet); always
 * answers result 951 with "positionChoisie" and, when chosen, "latitudeChoisie"/"longitudeChoisie".
 */
public class GoogleMapsPublier extends Activity {

	/**
	 * Built in onCreate and read by the Valider listener when the user confirms.
	 */
	private EditText editLat, editLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, the same value champ treats as no point yet when both
		// coordinates are 0.
		double lat = getIntent().getDoubleExtra("valeurLatitude", 0);
		double lng = getIntent().getDoubleExtra("valeurLongitude", 0);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Each field gets its own value plus the other coordinate, so champ can tell a real 0 from
		// the 0/0 case: latitude 0 with longitude 10 still prefills "0.0".
		editLat = champ(layout, "Latitude", lat, lng);
		editLong = champ(layout, "Longitude", lng, lat);
		Button valider = new Button(this);
		valider.setText("Valider");
		valider.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent data = new Intent();
					data.putExtra("positionChoisie", true);
					// Both fields are parsed before setResult, so an empty or malformed entry
					// throws here and the activity stays open with nothing returned.
					data.putExtra("latitudeChoisie", Double.parseDouble(editLat.getText().toString().trim()));
					data.putExtra("longitudeChoisie", Double.parseDouble(editLong.getText().toString().trim()));
					setResult(951, data);
					finish();
				} catch (NumberFormatException e) {
					editLat.setError("Latitude et longitude attendues");
				}
			}
		});
		layout.addView(valider);
		setContentView(layout);
	}

	/** A signed decimal field; prefilled unless no point was given yet (0/0). */
	private EditText champ(LinearLayout layout, String hint, double valeur, double autre) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		// Signed decimal input lets negative coordinates such as -33.9 be typed, but the text is
		// still checked by Double.parseDouble on Valider.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		if (valeur != 0 || autre != 0) edit.setText(String.valueOf(valeur));
		layout.addView(edit);
		return edit;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives 951 with positionChoisie false rather than a cancelled result.
		setResult(951, new Intent().putExtra("positionChoisie", false));
		super.onBackPressed();
	}
}
