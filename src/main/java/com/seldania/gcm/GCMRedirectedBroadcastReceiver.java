/*
 * Points the GCM library's receiver at GCMIntentService by returning that class's canonical name.
 */
package com.seldania.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRedirectedBroadcastReceiver extends GCMBroadcastReceiver{

	@Override
	protected String getGCMIntentServiceClassName(Context context) 
	{
		return GCMIntentService.class.getCanonicalName();
	}

}
