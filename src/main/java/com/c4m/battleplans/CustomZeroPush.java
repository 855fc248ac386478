/*
 * Extends the ZeroPush client so a newly obtained device token is registered without a channel and
 * also handed to Unity.
 */
package com.c4m.battleplans;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zeropush.sdk.ZeroPush;

public class CustomZeroPush extends ZeroPush
{
	public CustomZeroPush(String pushKey, String gcmSenderID, Activity instance)
    {
    	super(pushKey, gcmSenderID, instance);
	}
	
	@Override
	public void registerDeviceToken(String registrationIdentifier)
	{
		super.registerDeviceTokenToChannel(registrationIdentifier,  null);
		Log.i("Push", "j'ai bien mon token : " + registrationIdentifier);
        // The game object named in MainActivity.gameObjectName receives the token through its
        // OnRegistered method.
        UnityPlayer.UnitySendMessage( MainActivity.gameObjectName,"OnRegistered", registrationIdentifier);
    }
}
