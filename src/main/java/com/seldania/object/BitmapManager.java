/*
 * loadBitmap paints from the url-keyed cache when it can. Otherwise it shows the placeholder and
 * starts one thread per call, which downloads through telecharger, stores the result and posts it
 * to the main looper. Both maps are synchronized because worker threads and the UI thread share
 * them.
 */
package com.seldania.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Charge les images distantes hors du fil d'interface et les garde en cache par url. L'ImageView
 * montre l'image de substitution en attendant.
 */
public enum BitmapManager {
	INSTANCE;

	/**
	 * Grows without bound; an entry leaves only through clearUrlFromCache.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded ImageView be collected without removing its entry by hand.
	 */
	private final Map<ImageView, String> vues = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	public void clearUrlFromCache(String url) {
		cache.remove(url);
	}

	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		// Recorded before the cache check, so a later request for the same view supersedes any
		// download still running for it.
		vues.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(placeholder);
		new Thread() {
			public void run() {
				final Bitmap bmp = telecharger(url, width, height);
				if (bmp == null)
					return;
				cache.put(url, bmp);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// A view asked for a.jpg and then b.jpg ignores a.jpg if it arrives last.
						if (url.equals(vues.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		}.start();
	}

	private Bitmap telecharger(String url, int width, int height) {
		try {
			HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connexion.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			if (bmp != null && width > 0 && height > 0)
				bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
