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

/**
 * Adapter for a list of Annonce cells. When voirPlus is set, one extra row is appended after the
 * ads, showing the "voir plus" layout instead of an ad.
 */
public class AdapterAnnonce extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;
	private boolean voirPlus;
	private boolean flagMesAnnonces=false;
	private ArrayList<Annonce> produit;

	public AdapterAnnonce(Activity act, ArrayList<Annonce> _produit,
			boolean voirPlus) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.voirPlus = voirPlus;
		this.flagMesAnnonces = false;
		produit = _produit;
	}
	
	public AdapterAnnonce(Activity act, ArrayList<Annonce> _produit,
			boolean voirPlus, boolean flagMesAnnonces) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.voirPlus = voirPlus;
		this.flagMesAnnonces = flagMesAnnonces;
		produit = _produit;
	}

	@Override
	public int getCount() {
		// With voirPlus the count is size()+1, e.g. 10 ads give 11 rows, the last one being the
		// extra row.
		return voirPlus ? produit.size() + 1 : produit.size();
	}

	@Override
	public Object getItem(int position) {
		// The extra row at position size() has no ad of its own, so it returns the ad at size()-1.
		return position < produit.size() ? produit.get(position) : produit
				.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for every row and convertView is not reused, so backgrounds and
		// colours set below never carry over to another row.
		View v = inflater.inflate(R.layout.view_cellule, parent, false);
		if (position < produit.size()) {
			ImageView photoAnn = (ImageView) v.findViewById(R.id.photoAnn);
			TextView gouvAnn = (TextView) v.findViewById(R.id.gouvAnn);
			TextView dateAnn = (TextView) v.findViewById(R.id.dateAnn);
			TextView titreAnn = (TextView) v.findViewById(R.id.titreAnn);
			TextView typeBien = (TextView) v.findViewById(R.id.typeBien);
			TextView prixAnn = (TextView) v.findViewById(R.id.prixAnn);
			TextView natureAnn = (TextView) v.findViewById(R.id.natureAnn);

			// A photo is loaded only when avecPhoto is set and the array has at least one entry.
			// Only the first name is used, trimmed and appended to the upload path.
			if (produit.get(position).isAvecPhoto()
					&& produit.get(position).getPhotos() != null && produit.get(position).getPhotos().length > 0) {
				UrlImageViewHelper
						.setUrlDrawable(photoAnn,
								"http://www.immobilier.example/uploads/Annonce/"+produit.get(position).getPhotos()[0].trim(),
								R.drawable.photo_noconect);
			} else {
				photoAnn.setImageBitmap(BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.photo_noconect));
			}

			// Both null and the literal string "null" count as missing here and show "-".
			if (produit.get(position).getNom_gouvernorat() != null
					&& !produit.get(position).getNom_gouvernorat().equals("null"))
				gouvAnn.setText(produit.get(position).getNom_gouvernorat()
						.trim());
			else gouvAnn.setText("-");
				
			// The update date is shown only when present and different from the insertion date.
			// Otherwise the insertion date is shown.
			if (produit.get(position).getDate_insertion() != null && !produit.get(position).getDate_insertion().equals("null")) {
				if (produit.get(position).getDate_update() != null && !produit.get(position).getDate_update().equals("null") &&
							!produit.get(position).getDate_insertion().equals(produit.get(position).getDate_update()))
					dateAnn.setText(produit.get(position).getDate_update());
				else
					dateAnn.setText(produit.get(position).getDate_insertion());
			}else dateAnn.setText("-");
				
			if (produit.get(position).getTitre() != null && !produit.get(position).getTitre().trim().equals("null"))
				titreAnn.setText(produit.get(position).getTitre());
			else titreAnn.setText("-");
			
			if (produit.get(position).getLabel_type_bien() != null && !produit.get(position).getLabel_type_bien().equals("null"))
				typeBien.setText(produit.get(position).getLabel_type_bien()
						.trim());
			else typeBien.setText("-");

			// A price of 0 still shows "0 DT". Only a negative price shows "-".
			if (produit.get(position).getPrix()>=0)
				prixAnn.setText(produit.get(position).getPrix() + " DT");
			else
				prixAnn.setText("-");
			
			// The ad gets the agence badge when it has a user and its nature contains "pr", or
			// when its nature contains "gr" and its type is 1. getNature_annonce() is called in
			// every case, so it must be non-null for listed ads.
			if (!flagMesAnnonces) {
				if (((produit.get(position).getUser() != null && produit.get(
						position).getNature_annonce().contains("pr")) || (produit
						.get(position).getNature_annonce().contains("gr") && produit
						.get(position).getType() == 1))) {
					natureAnn.setText("agence");
					natureAnn.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.bg_view_pro));
					natureAnn.setTextColor(Color.rgb(66, 65, 64));
				} else {
					natureAnn.setText("particulier");
				}
			} else {
				// Unvalidated ads are reported first, then expired ones. Valid, unexpired ads get
				// an empty label.
				if(!produit.get(position).isValide())
					natureAnn.setText("En cours...");
				else if(!produit.get(position).isNoExpiree())
					natureAnn.setText("Expirée");
				else natureAnn.setText("");
				natureAnn.setBackgroundDrawable(null);
				natureAnn.setTextColor(Color.rgb(96, 95, 94));
			}
			
			// This highlight applies in both modes. It reads nature_annonce whenever the ad has a
			// user.
			if (produit.get(position).getUser() != null
					&& produit.get(position).getNature_annonce().contains("pr")
					&& produit.get(position).getUser().isCellule_couleur()) {
				LinearLayout layout = (LinearLayout) v
						.findViewById(R.id.layoutCelluleAnnonce);
				layout.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.cellule2_select));
			}

		} else {

			// Extra row: the ad layout is hidden and only the "voir plus" layout is shown.
			LinearLayout layoutPlus = (LinearLayout) v
					.findViewById(R.id.layoutCelluleAnnonce);
			layoutPlus.setVisibility(View.GONE);

			LinearLayout layoutVoirPlus = (LinearLayout) v
					.findViewById(R.id.layoutVoirPlus);
			layoutVoirPlus.setVisibility(View.VISIBLE);
		}

		return v;
	}

}
