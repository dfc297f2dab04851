/*
 * Clips the canvas to a rounded rectangle covering the whole view before the normal ImageView
 * drawing, so the image corners are cut off.
 */
package com.seldania.object;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView dont l'image est dessinée avec des coins arrondis. */
public class ImageViewRounded extends ImageView {

	public ImageViewRounded(Context context) {
		super(context);
	}

	public ImageViewRounded(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewRounded(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 10 dp radius converted to pixels, for example 20 px at density 2.
		float rayon = 10 * getResources().getDisplayMetrics().density;
		Path chemin = new Path();
		chemin.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rayon, rayon, Path.Direction.CW);
		// Clipping has to come before super.onDraw, because the image is drawn during that call.
		canvas.clipPath(chemin);
		super.onDraw(canvas);
	}
}
