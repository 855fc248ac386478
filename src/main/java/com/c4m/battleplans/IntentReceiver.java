/*
 * Handles an incoming push. Its "info" payload goes to Unity at once when a Unity activity exists;
 * otherwise it is stored under SavedPush/LastPush so that MainActivity.pushRegistration can
 * forward it at the next launch. In both cases a notification with the "alert" text is then
 * posted, and tapping it opens the app's launch activity.
 */
package com.c4m.battleplans;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zeropush.sdk.ZeroPushBroadcastReceiver;

public class IntentReceiver extends ZeroPushBroadcastReceiver {
	@Override
	public void onPushReceived(Context context, Intent intent, Bundle data)
	{
		Log.i("Push", "onPushReceived : " + data.toString());
		
        String message = data.getString("alert");
        Log.i("Push", "Message : " + message);
        
        // Defaults to an empty string so that neither Unity nor the stored preference gets null
        // when the push carries no info field.
        String messageInfo = data.getString("info", "");
        
        // Deliver directly to Unity when it is running, otherwise keep it for the next launch
        if(UnityPlayer.currentActivity != null)
        {
	        UnityPlayer.UnitySendMessage( MainActivity.gameObjectName,"OnMessage", messageInfo);
        }
        else
        {
	        SharedPreferences sharedPref = context.getSharedPreferences("SavedPush", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putString("LastPush", messageInfo);
	        // commit writes synchronously, and only one push is kept, so a newer push overwrites
	        // an older one that was never forwarded.
	        editor.commit();
        }
        
        NotificationManager nmgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif;
        PackageManager pm = context.getPackageManager();
        Intent resultIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (resultIntent != null) {
        	if (resultIntent.getComponent() != null) {
        		resultIntent.setPackage(null);
        	}
        	resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        notif = new Notification.Builder(context).setContentTitle("Battle Plans").setContentText(message).setSmallIcon(R.drawable.app_icon).setContentIntent(pendingIntent).build();
		// The fixed id 1 means each new push replaces the notification already shown instead of
		// stacking another one.
		nmgr.notify(1,notif);
	}
}
