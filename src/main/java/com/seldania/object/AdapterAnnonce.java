/*
 * Binds a list of Annonce objects to rows inflated from view_cellule, optionally followed by one
 * extra "voir plus" row. getCount adds that row when voirPlus is set, and getView treats any
 * position at or past annonces.size() as that row, hiding the listing layout and showing
 * layoutVoirPlus. For real rows it fills photo, region, date, title, property type, price and a
 * nature label, and shows "-" when a value is null or the literal text "null". flagMesAnnonces
 * switches the nature label from agence/particulier to a validation or expiry status.
 */
package com.seldania.object;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.seldania.activity.R;

import java.util.ArrayList;

public class AdapterAnnonce extends BaseAdapter {

	/**
	 * Obtained once in the constructor from the activity's layout inflater service and reused for
	 * every row.
	 */
	private LayoutInflater inflater = null;
	private Activity activity;
	/**
	 * When true the list shows one row more than there are listings, and the last row is the "voir
	 * plus" cell.
	 */
	private boolean voirPlus;
	private boolean flagMesAnnonces=false;
	/**
	 * Held by reference, not copied, so changes made by the caller to this list are what getCount
	 * and getView read.
	 */
	private ArrayList<Annonce> annonces;

	/**
	 * Same as the four-argument constructor with flagMesAnnonces false, so rows show the
	 * agence/particulier label.
	 */
	public AdapterAnnonce(Activity act, ArrayList<Annonce> _annonces,
			boolean voirPlus) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.voirPlus = voirPlus;
		this.flagMesAnnonces = false;
		annonces = _annonces;
	}
	
	public AdapterAnnonce(Activity act, ArrayList<Annonce> _annonces,
			boolean voirPlus, boolean flagMesAnnonces) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.voirPlus = voirPlus;
		this.flagMesAnnonces = flagMesAnnonces;
		annonces = _annonces;
	}

	@Override
	public int getCount() {
		// Example: 10 listings with voirPlus true gives 11 rows, and position 10 is the extra
		// cell.
		return voirPlus ? annonces.size() + 1 : annonces.size();
	}

	@Override
	public Object getItem(int position) {
		// For the extra row (position equal to size) this returns the previous listing, so a click
		// on "voir plus" still yields an Annonce; with size 10, position 10 returns get(9).
		return position < annonces.size() ? annonces.get(position) : annonces
				.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the highlighted background and the
		// GONE/VISIBLE switches set in some branches below never carry over to another position.
		View v = inflater.inflate(R.layout.view_cellule, parent, false);
		if (position < annonces.size()) {
			ImageView photoAnn = (ImageView) v.findViewById(R.id.photoAnn);
			TextView gouvAnn = (TextView) v.findViewById(R.id.gouvAnn);
			TextView dateAnn = (TextView) v.findViewById(R.id.dateAnn);
			TextView titreAnn = (TextView) v.findViewById(R.id.titreAnn);
			TextView typeBien = (TextView) v.findViewById(R.id.typeBien);
			TextView prixAnn = (TextView) v.findViewById(R.id.prixAnn);
			TextView natureAnn = (TextView) v.findViewById(R.id.natureAnn);

			// A remote image is requested only when the flag is set and the photo array is
			// non-empty; the first file name is trimmed and appended to the upload path, with
			// photo_noconect as the default drawable.
			if (annonces.get(position).isAvecPhoto()
					&& annonces.get(position).getPhotos() != null && annonces.get(position).getPhotos().length > 0) {
				UrlImageViewHelper
						.setUrlDrawable(photoAnn,
								"http://www.immobilier.example/uploads/Annonce/"+annonces.get(position).getPhotos()[0].trim(),
								R.drawable.photo_noconect);
			} else {
				photoAnn.setImageBitmap(BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.photo_noconect));
			}

			// The literal string "null" is treated like a missing value here and in the checks
			// that follow.
			if (annonces.get(position).getNom_gouvernorat() != null
					&& !annonces.get(position).getNom_gouvernorat().equals("null"))
				gouvAnn.setText(annonces.get(position).getNom_gouvernorat()
						.trim());
			else gouvAnn.setText("-");
				
			// The update date wins only when present and different from the insertion date; with
			// both equal, or the update missing, the insertion date is shown.
			if (annonces.get(position).getDate_insertion() != null && !annonces.get(position).getDate_insertion().equals("null")) {
				if (annonces.get(position).getDate_update() != null && !annonces.get(position).getDate_update().equals("null") &&
							!annonces.get(position).getDate_insertion().equals(annonces.get(position).getDate_update()))
					dateAnn.setText(annonces.get(position).getDate_update());
				else
					dateAnn.setText(annonces.get(position).getDate_insertion());
			}else dateAnn.setText("-");
				
			// The title is trimmed only for the "null" comparison and displayed as received.
			if (annonces.get(position).getTitre() != null && !annonces.get(position).getTitre().trim().equals("null"))
				titreAnn.setText(annonces.get(position).getTitre());
			else titreAnn.setText("-");
			
			if (annonces.get(position).getLabel_type_bien() != null && !annonces.get(position).getLabel_type_bien().equals("null"))
				typeBien.setText(annonces.get(position).getLabel_type_bien()
						.trim());
			else typeBien.setText("-");

			// Zero is shown as "0 DT"; only a negative price falls back to "-".
			if (annonces.get(position).getPrix()>=0)
				prixAnn.setText(annonces.get(position).getPrix() + " DT");
			else
				prixAnn.setText("-");
			
			// A row counts as agence when a user is attached and the nature contains "pr", or the
			// nature contains "gr" and type is 1. Since contains runs whenever the first test
			// fails, nature_annonce must be non-null here.
			if (!flagMesAnnonces) {
				if (((annonces.get(position).getUser() != null && annonces.get(
						position).getNature_annonce().contains("pr")) || (annonces
						.get(position).getNature_annonce().contains("gr") && annonces
						.get(position).getType() == 1))) {
					natureAnn.setText("agence");
					natureAnn.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.bg_view_pro));
					natureAnn.setTextColor(Color.rgb(66, 65, 64));
				} else {
					natureAnn.setText("particulier");
				}
			} else {
				// Validation is tested before expiry, so an unvalidated listing shows "En
				// cours..." even if expired; a valid, unexpired one shows empty text.
				if(!annonces.get(position).isValide())
					natureAnn.setText("En cours...");
				else if(!annonces.get(position).isNoExpiree())
					natureAnn.setText("Expirée");
				else natureAnn.setText("");
				// Background cleared and text greyed so the status reads as plain text rather than
				// a badge.
				natureAnn.setBackgroundDrawable(null);
				natureAnn.setTextColor(Color.rgb(96, 95, 94));
			}
			
			// Highlighting needs all three conditions and applies in both label modes.
			if (annonces.get(position).getUser() != null
					&& annonces.get(position).getNature_annonce().contains("pr")
					&& annonces.get(position).getUser().isCellule_couleur()) {
				LinearLayout layout = (LinearLayout) v
						.findViewById(R.id.layoutCelluleAnnonce);
				layout.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.cellule2_select));
			}

		} else {

			// Extra "voir plus" row: the listing layout is hidden so only the prompt remains.
			LinearLayout layoutCellule = (LinearLayout) v
					.findViewById(R.id.layoutCelluleAnnonce);
			layoutCellule.setVisibility(View.GONE);

			LinearLayout layoutVoirPlus = (LinearLayout) v
					.findViewById(R.id.layoutVoirPlus);
			layoutVoirPlus.setVisibility(View.VISIBLE);
		}

		return v;
	}

}
