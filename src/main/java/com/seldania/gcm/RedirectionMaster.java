/*
 * Builds the PendingIntent that a notification fires when tapped, choosing the target from the
 * notification type. URL opens WebViewActivity with the url as an extra, PLAY opens the store, and
 * every other type, SIMPLE and ID included, reopens the splash screen. Only obj[1] is read, as the
 * url.
 */
package com.seldania.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seldania.activity.SplashLogement;
import com.seldania.activity.WebViewActivity;

public class RedirectionMaster 
{

	public static PendingIntent redirect(Context mContext, int type, Object... obj)
	{
		// The url's hashCode is the request code, so notifications with different urls keep
		// separate pending intents, while FLAG_UPDATE_CURRENT refreshes the extras when a url
		// repeats.
		if(type == GCMManager.TypeNotif.URL.getValue())
			return PendingIntent.getActivity(mContext, ((String)obj[1]).hashCode(),new Intent(mContext,WebViewActivity.class).putExtra("gcm_u", (String)obj[1]).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),PendingIntent.FLAG_UPDATE_CURRENT);
		else if(type == GCMManager.TypeNotif.PLAY.getValue())
			return PendingIntent.getActivity(mContext, 1304, getIntentGooglePlay((String)obj[1]), PendingIntent.FLAG_UPDATE_CURRENT);
		else
			return PendingIntent.getActivity(mContext, 1301,new Intent(mContext,SplashLogement.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
	
	public static Intent getIntentGooglePlay(String url)
	{
		return url.contains("https://play.google.com/store/apps/") ?
				new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://")))
				:url.contains("http://play.google.com/store/apps/") ?
						new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("http://play.google.com/store/apps/", "market://")))
						:new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
	}
}
