/*
 * Builder collects the title, message, content view, up to two buttons and cancelability. create
 * assembles them into a vertical layout inside a CustomDialog with no window title bar. The
 * builder keeps no reference to the dialog it returns, so each create call builds a new one.
 */
package com.seldania.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Boîte de dialogue construite en code : titre, message ou vue de contenu, rangée de boutons.
 * Les boutons ne ferment pas la boîte : leur écouteur le fait.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String titre, message, textePositif, texteNegatif;
		private View contenu;
		private DialogInterface.OnClickListener ecouteurPositif, ecouteurNegatif;
		/**
		 * The dialog can be closed with Back unless setCancelable(false) is called.
		 */
		private boolean annulable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String titre) {
			this.titre = titre;
			return this;
		}

		/**
		 * Resolves the string resource at once with the builder's context.
		 */
		public Builder setTitle(int titre) {
			return setTitle(context.getString(titre));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contenu) {
			this.contenu = contenu;
			return this;
		}

		public Builder setPositiveButton(String texte, DialogInterface.OnClickListener ecouteur) {
			textePositif = texte;
			ecouteurPositif = ecouteur;
			return this;
		}

		public Builder setNegativeButton(String texte, DialogInterface.OnClickListener ecouteur) {
			texteNegatif = texte;
			ecouteurNegatif = ecouteur;
			return this;
		}

		public Builder setCancelable(boolean annulable) {
			this.annulable = annulable;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Requested before setContentView, as Android requires for window features.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout racine = new LinearLayout(context);
			racine.setOrientation(LinearLayout.VERTICAL);
			// Padding values are raw pixels, not dp.
			racine.setPadding(20, 20, 20, 20);
			TextView vueTitre = new TextView(context);
			// The title view is always added, empty when no title was set, so the layout is the
			// same either way.
			vueTitre.setText(titre);
			vueTitre.setTextSize(18);
			vueTitre.setTypeface(Typeface.DEFAULT_BOLD);
			racine.addView(vueTitre);
			if (message != null) {
				TextView vueMessage = new TextView(context);
				vueMessage.setText(message);
				vueMessage.setPadding(0, 15, 0, 15);
				racine.addView(vueMessage);
			}
			if (contenu != null)
				racine.addView(contenu);
			LinearLayout boutons = new LinearLayout(context);
			// Positive is added before negative, so it sits on the left; a button whose text is
			// null is skipped.
			ajouterBouton(dialog, boutons, textePositif, ecouteurPositif, DialogInterface.BUTTON_POSITIVE);
			ajouterBouton(dialog, boutons, texteNegatif, ecouteurNegatif, DialogInterface.BUTTON_NEGATIVE);
			racine.addView(boutons);
			dialog.setContentView(racine);
			dialog.setCancelable(annulable);
			return dialog;
		}

		private void ajouterBouton(final CustomDialog dialog, LinearLayout boutons, String texte,
				final DialogInterface.OnClickListener ecouteur, final int quel) {
			if (texte == null)
				return;
			Button bouton = new Button(context);
			bouton.setText(texte);
			bouton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ecouteur.onClick(dialog, quel);
				}
			});
			// Zero width with weight 1 makes the buttons share the row equally; two buttons each
			// take half.
			boutons.addView(bouton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
