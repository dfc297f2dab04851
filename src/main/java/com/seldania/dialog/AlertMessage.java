/*
 * Shows three kinds of modal dialog, built with CustomDialog.Builder on the context given at
 * construction: an image preview, a message with one OK button, and a prompt with OK and cancel
 * buttons. Subclasses supply onOk and onCancel, which the button listeners call after dismissing
 * the dialog, so each instance binds one pair of reactions to every dialog it shows.
 */
package com.seldania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldania.activity.R;
import com.seldania.activity.SplashLogement;
import com.seldania.object.BitmapManager;
import com.seldania.object.ImageViewRounded;
import com.seldania.widget.customdialog.CustomDialog;

public abstract class AlertMessage {



	Context context;
	/**
	 * The builder of this instance's last showImage dialog.
	 */
	public CustomDialog.Builder dialog;
	public static EditText edit;
	
	public AlertMessage(Context ctx){
	    context = ctx;
	}
	
	/**
	 * show an image in a dialog
	 * @param title : the tiltle of the dialog
	 * @param Url : image url
	 */
	public void showImage(String title, String Url) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layoutImage = (LinearLayout) inflater.inflate(R.layout.image_galerie, null);
		ImageViewRounded img =(ImageViewRounded)layoutImage.findViewById(R.id.imgGalerieAnnonce);
		// The view is sized from the splash screen's stored metrics, for example 1080 by 1920
		// gives 1010 wide and (1920 - 70) / 2 = 925 high, and loadBitmap below is given the same
		// size.
		img.setLayoutParams(new LinearLayout.LayoutParams(SplashLogement.mScreenWidth - 70, (SplashLogement.mScreenHeight - 70) / 2));
		// The placeholder is set on the shared BitmapManager singleton just before the load is
		// requested.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(),R.drawable.default_img2));
		BitmapManager.INSTANCE.loadBitmap(Url,img,SplashLogement.mScreenWidth - 70, (SplashLogement.mScreenHeight - 70) / 2 );
		
		// A new builder replaces the field on each call, so the field only refers to the most
		// recent image dialog.
		dialog = new CustomDialog.Builder(context);
		dialog.setTitle(title)		
	    .setContentView(layoutImage)
		.setCancelable(true);

		Dialog d = dialog.create();
	    d.show();
	}
	
	/**
	 * 
	 * @param message: Message to show
	 * @param title: Title of dialog
	 */
	public void show(String message, String title) {
			
		CustomDialog.Builder dialogPerso2 = new CustomDialog.Builder(context);
		dialogPerso2.setTitle(title)		
		.setMessage(message)
		.setPositiveButton(context.getString(R.string.ok),
			  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before onOk runs; this dialog has no negative
					// button, so show never leads to onCancel.
					dialog.dismiss();
					onOk();
				}
			});
		dialogPerso2.create().show();
	}
	
	/**
	 * 
	 * @param message : message to show
	 * @param title   : title of dialog
	 * @param ok      : ok button
	 * @param cancel  : cancel button
	 */
	public void showCancelable(String message, String title, String ok, String cancel) {
		
		CustomDialog.Builder dialogPerso2 = new CustomDialog.Builder(context);
		dialogPerso2.setTitle(title)		
		.setMessage(message)
		.setPositiveButton(ok,
			  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onOk();
				}
			})
			
		   .setNegativeButton(cancel,
		      new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// onCancel is reached only through this negative button, not through the
					// cancelable flag set below.
					dialog.dismiss();
					onCancel();
				}
			})
		.setCancelable(true);
		dialogPerso2.create().show();
	}
	
	/**
	 * Called after the positive button has dismissed its dialog, in both show and showCancelable.
	 */
	public abstract void onOk();

	/**
	 * Called only from the negative button of showCancelable.
	 */
	public abstract void onCancel();
}
