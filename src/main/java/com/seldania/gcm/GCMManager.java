/*
 * Sends a device's push token to the app's backend and records success with GCMRegistrar. register
 * puts the device id, token, a fixed type and the app's id and key into one JSON object and posts
 * it as a single "content" parameter through WebClient. It then reads the response, and only a
 * "result" of SUCCESS marks the device as registered and returns true.
 */
package com.seldania.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.seldania.activity.R;
import com.seldania.util.Functions;
import com.seldania.webservice.WebClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMManager 
{
	public static enum TypeNotif
	{
		/**
		 * These values are compared with the "t" field of an incoming message in
		 * RedirectionMaster.
		 */
		SIMPLE(1), URL(2), ID(31), PLAY(4);

		private final int type;

		private TypeNotif(int type) 
		{
			this.type = type;
		}

		public int getValue()
		{
			return type;
		}
	}

	public static boolean register(Context context, String device_id, String token)
	{
		boolean res = false;

		// A null device id skips the request entirely and returns false.
		if(device_id != null)
		{
			JSONObject jObject = new JSONObject();
			try 
			{
				jObject.put("device_id", ""+device_id);
				jObject.put("token", ""+token);
				jObject.put("type", "1");
				jObject.put("app_id", context.getResources().getString(R.string.push_app_id));
				jObject.put("apikey", context.getResources().getString(R.string.push_apikey));
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}

			ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
			getParameters.add(new BasicNameValuePair("content",jObject.toString()));

			WebClient webClient = new WebClient(context.getString(R.string.gcm_send_token_ws), getParameters);
			webClient.execute(1);
			// The response is read right after execute returns, on the calling thread.
			String response = webClient.getStringResponse();

			try 
			{

				// An empty or non-JSON response throws here and is caught below, leaving the
				// result false.
				JSONObject json = new JSONObject(response);
				String result = json.optString("result");

				if(Functions.isEquals(result, "SUCCESS"))
				{
					GCMRegistrar.setRegisteredOnServer(context, true);
					res = true;
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return res;
	}

}
