/*
 * Supplies a Gallery with one rounded image per photo file name, each loaded from the upload path
 * into a cell half the screen wide and a quarter of it tall.
 */
package com.seldania.object;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.seldania.activity.R;
import com.seldania.activity.SplashLogement;

public class ImageAdapter extends BaseAdapter
{
    private Context myContext;
    private String[] myRemoteImages;

    public ImageAdapter(Context context, String[] photos)
    {
        myContext = context;
        myRemoteImages= photos; 
    }

    public int getCount()
    {
        return myRemoteImages.length;
    }

    public Object getItem(int position)
    {
        // Returns the position itself rather than the file name.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {   
    	// A new view is built for every call; the shared BitmapManager placeholder is reset before
    	// each load, sized like the cell.
    	ImageViewRounded img = new ImageViewRounded(myContext);
        img.setAdjustViewBounds(true);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(myContext.getResources(),R.drawable.default_img));
        BitmapManager.INSTANCE.loadBitmap("http://www.immobilier.example/uploads/Annonce/"+myRemoteImages[position], img, SplashLogement.mScreenWidth/2, SplashLogement.mScreenHeight/4);
        img.setLayoutParams(new Gallery.LayoutParams(SplashLogement.mScreenWidth/2, SplashLogement.mScreenHeight/4));
        img.setBackgroundColor(0x22FFFFFF);
        
        return img;
    }

    /**
     * Halves per step away: offset 0 gives 1.0, 1 gives 0.5, -2 gives 0.25.
     */
    public float getScale(boolean focused, int offset)
    {
        return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
    }
}
