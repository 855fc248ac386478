/*
 * Static bridge called from Unity. The public fields must be set before pushRegistration runs,
 * because it creates the ZeroPush client from them, starts registration, and then forwards any
 * push that IntentReceiver saved while Unity was not running.
 */
package com.c4m.battleplans;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MainActivity {

	public static String registrationID;
	public static String senderID;
	public static String zeroPushAppToken;
	public static String gameObjectName;

	private static CustomZeroPush zeroPush;

	public static void pushRegistration(Activity currentActivity)
	{
		try
		{
			Log.i("Push", "tentative de push zero a");
			zeroPush = new CustomZeroPush(zeroPushAppToken, senderID, currentActivity);
			Log.i("Push", "tentative de push zero b");

			zeroPush.registerForRemoteNotifications();
			Log.i("Push", "tentative de push zero c");
		}
		catch (UnsupportedOperationException exception)
		{
			Log.i("Push", "Push not supported");
			// When push is unsupported, the stored push is not forwarded and stays saved.
			return;
		}
		
		// Forward a push that arrived while Unity was not running
		SharedPreferences sharedPref = currentActivity.getSharedPreferences("SavedPush", Context.MODE_PRIVATE);
		// A null value means no stored push is waiting; a forwarded one is removed.
		String message = sharedPref.getString("LastPush",null);
		if(message != null)
		{
			UnityPlayer.UnitySendMessage( gameObjectName,"OnMessageFromLaunch", message);
			// Removing it stops the same message from being delivered again on a later
			// registration.
			sharedPref.edit().remove("LastPush").commit();
		}
	}
}
