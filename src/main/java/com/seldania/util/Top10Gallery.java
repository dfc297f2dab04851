/*
 * Builds a Gallery whose adapter makes one cell per entry of pictures: a rounded 130×90 dp image
 * fetched through the shared BitmapManager, with a single-line title below. The gallery is then
 * added across the width of container. titles needs at least as many entries as pictures, because
 * the count comes from pictures alone, and container must be a ViewGroup.
 */
package com.seldania.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldania.activity.R;
import com.seldania.activity.SplashLogement;
import com.seldania.object.BitmapManager;
import com.seldania.object.ImageViewRounded;

import java.util.ArrayList;

/**
 * Galerie des dix meilleures annonces (photo et titre), ajoutée dans le conteneur donné.
 */
public class Top10Gallery {

	private Gallery myGallery;

	public Top10Gallery(final Activity activity, final ArrayList<String> pictures, final ArrayList<String> titles,
			View container) {
		final float densite = activity.getResources().getDisplayMetrics().density;
		// Sets the placeholder on the shared singleton, so from now on it also applies to every
		// other loadBitmap caller.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_img));
		myGallery = new Gallery(activity);
		myGallery.setSpacing((int) (5 * densite));
		myGallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pictures.size();
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			// convertView is ignored: every call builds a fresh cell.
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout cellule = new LinearLayout(activity);
				cellule.setOrientation(LinearLayout.VERTICAL);
				cellule.setLayoutParams(new Gallery.LayoutParams((int) (130 * densite), ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageViewRounded img = new ImageViewRounded(activity);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Pixel sizes come from dp, for example 195 × 135 px at density 1.5. They are also
				// passed to loadBitmap, so the download is scaled to the frame.
				int largeur = (int) (130 * densite), hauteur = (int) (90 * densite);
				// An empty file name skips the network and shows the bundled default image
				// directly.
				if (pictures.get(position).length() > 0)
					BitmapManager.INSTANCE.loadBitmap(SplashLogement.URLIMG + pictures.get(position),
							img, largeur, hauteur);
				else
					img.setImageResource(R.drawable.default_img);
				cellule.addView(img, new LinearLayout.LayoutParams(largeur, hauteur));
				TextView titre = new TextView(activity);
				titre.setText(titles.get(position));
				titre.setSingleLine(true);
				titre.setGravity(Gravity.CENTER_HORIZONTAL);
				cellule.addView(titre);
				return cellule;
			}
		});
		((ViewGroup) container).addView(myGallery, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public Gallery getMyGallery() {
		return myGallery;
	}
}
