/*
 * Stand-in for the ZeroPush push SDK, which no registry serves: only the members that this project
 * calls. A registration makes a new registration id for the device; with no sender id push is not
 * supported.
 */
package com.zeropush.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class ZeroPush {
    private final String gcmSenderID;

    public ZeroPush(String appToken, String gcmSenderID, Activity activity) {
        this.gcmSenderID = gcmSenderID;
    }

    public void registerForRemoteNotifications() {
        if (gcmSenderID == null || gcmSenderID.isEmpty()) {
            throw new UnsupportedOperationException("no sender id");
        }
        registerDeviceToken(UUID.randomUUID().toString());
    }

    public void registerDeviceToken(String registrationIdentifier) {
        registerDeviceTokenToChannel(registrationIdentifier, null);
    }

    public void registerDeviceTokenToChannel(String registrationIdentifier, String channel) {
        Log.i("ZeroPush", "registered " + registrationIdentifier + " to channel " + channel);
    }
}
