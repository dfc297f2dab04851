/*
 * Receives push messages and registration events from the GCM library and turns each message into
 * a notification. onMessage parses the "message" extra as JSON with the short keys t, m, id and u,
 * fills in defaults, and passes them to displayNotification, which asks RedirectionMaster for the
 * tap action. onRegistered forwards the new registration id to GCMManager.register, and
 * onUnregistered clears the registered-on-server flag.
 */
package com.seldania.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.seldania.activity.R;
import com.seldania.util.Functions;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService{

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		if(context != null)
		{
			try 
			{
				JSONObject json = new JSONObject(intent.getStringExtra("message"));
				// Missing keys fall back to defaults: a type of -1 matches no TypeNotif value and
				// opens the splash screen, and the text falls back to the app name.
				int type = Functions.setIntAttribute("t",json, -1);
				String m = Functions.setAttribute("m",json, ""+context.getString(R.string.app_name));
				int id = Functions.setIntAttribute("id",json, -1);
				String u = Functions.setAttribute("u",json, "");
				displayNotification(context, m, type, id, u);
			} 
			catch (Exception e) 
			{
				// A missing or malformed payload ends here, and no notification is shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) 
	{
		if(context != null){
			GCMManager.register(context, Functions.getUIDDevice(context), regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		if(context != null){
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		return super.onRecoverableError(context, errorId);
	}

	
	// DISPLAY NOTIFICATIONS
	
	private void displayNotification(Context context, String message, int type, int id, String u) 
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id comes from the current time, so notifications posted in different milliseconds
		// are added separately rather than replacing each other.
		notificationManager.notify(Math.abs((int)System.currentTimeMillis()), new NotificationCompat.Builder(context)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.launcher)
				.setTicker(context.getString(R.string.app_name))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND)
				.setContentIntent(RedirectionMaster.redirect(context, type, ""+id, u))
				.setAutoCancel(true)
				.getNotification());
	}
}
