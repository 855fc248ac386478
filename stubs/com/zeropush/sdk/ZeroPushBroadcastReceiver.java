/*
 * Stand-in for the ZeroPush SDK's push receiver: it hands a received push's extras to
 * onPushReceived.
 */
package com.zeropush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class ZeroPushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onPushReceived(context, intent, intent.getExtras());
    }

    public abstract void onPushReceived(Context context, Intent intent, Bundle extras);
}
