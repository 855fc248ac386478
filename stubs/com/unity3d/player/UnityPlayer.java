/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: only the members that this
 * project calls. UnitySendMessage shows each message that Unity would get, in the log and on
 * standard output.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", line);
        System.out.println("Unity <- " + line);
    }
}
