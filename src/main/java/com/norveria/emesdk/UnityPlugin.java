/*
 * Bridges the EMESDK to a Unity game. Static methods called from the game forward to EMESDK.
 * setAppKey registers the single shared UnityPlugin instance as EMESDK's delegate and records the
 * name of the Unity object that receives replies. Among the delegate callbacks, only session
 * start, event firing and their failures do anything: each looks up UnityPlayer.UnitySendMessage
 * by reflection and sends the recorded object a method name and a string payload. setAppKey must
 * run before those callbacks, because they read gameObject.
 */
package com.norveria.emesdk;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlugin implements EMESDKDelegate {

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UnityPlugin getDelegate() {
        if (delegate == null) {
            delegate = new UnityPlugin();
        }
        return delegate;
    }

    public static UnityPlugin delegate = null;
    /**
     * Name of the Unity object that callback messages are addressed to. It stays null until
     * setAppKey sets it.
     */
    public static String gameObject;

    public static void setAppKey(String key, Context context, String _gameObject) {
        gameObject = _gameObject;
        // The third argument is passed as null.
        EMESDK.setAppKey(key, getDelegate(), null, context);
    }

    public static void startSession(boolean showPopup) {
        EMESDK.startSession(showPopup);
    }

    public static void registerDeviceToken(String devicetoken) {
        EMESDK.registerDeviceToken(devicetoken);
    }

    public static void updateTransactionAndroid(String product_id, String order_id, String original_json, String signature, String detail_status_code, String purchase_token, String developer_payload, String purchase_time, String error_msg) {
        EMESDK.updateTransactionAndroid(product_id, order_id, original_json, signature, detail_status_code, purchase_token, developer_payload, purchase_time, error_msg);
    }

    public static void fireEvent(String event_label, String event_data) {
        EMESDK.fireEvent(event_label, event_data);
    }

    public static void fireEvent(String event_label, String event_data, int retry_time) {
        EMESDK.fireEvent(event_label, event_data, retry_time);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The app-list, register-product and reset-device callbacks are empty, so these results never
     * reach the game.
     */
    @Override
    public void onListApps(ArrayList<Object> arrayApps) {
    }

    @Override
    public void onListAppsFail(int error) {

    }

    @Override
    public void onStartSession() {
        // UnityPlayer.UnitySendMessage is called through reflection
        try {
            // The Unity class is resolved at run time, so this code compiles without Unity. If the
            // class is absent, the exception is caught and only logged here.
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Class[] cArg = new Class[3];
            cArg[0] = String.class;
            cArg[1] = String.class;
            cArg[2] = String.class;
            Method m = c.getDeclaredMethod("UnitySendMessage", cArg);

            Object[] oParam = new Object[3];
            oParam[0] = gameObject;
            // The payload is empty; the method name alone tells the game the session started.
            oParam[1] = "_onStartSession";
            oParam[2] = "";
            m.invoke(null, oParam);
        } catch(Exception e) {
            Log.d("mytag", e.toString());
        }
    }

    @Override
    public void onStartSessionFail(int error) {
        // Sends an empty payload, so the error code does not reach the game. Any failure to send
        // is ignored without logging.
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Class[] cArg = new Class[3];
            cArg[0] = String.class;
            cArg[1] = String.class;
            cArg[2] = String.class;
            Method m = c.getDeclaredMethod("UnitySendMessage", cArg);

            Object[] oParam = new Object[3];
            oParam[0] = gameObject;
            oParam[1] = "_onStartSessionFail";
            oParam[2] = "";
            m.invoke(null, oParam);
        } catch(Exception e) {
        }
    }

    @Override
    public void onRegisterProduct() {

    }

    @Override
    public void onRegisterProductFail(int error) {

    }

    @Override
    public void onResetDevice() {

    }

    @Override
    public void onResetDeviceFail(int error) {

    }

    @Override
    public void onFireEvent() {
        // The same reflective send as onStartSession, but a failure here is not logged.
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Class[] cArg = new Class[3];
            cArg[0] = String.class;
            cArg[1] = String.class;
            cArg[2] = String.class;
            Method m = c.getDeclaredMethod("UnitySendMessage", cArg);

            Object[] oParam = new Object[3];
            oParam[0] = gameObject;
            oParam[1] = "_onFireEvent";
            oParam[2] = "";
            m.invoke(null, oParam);
        } catch(Exception e) {
        }
    }

    @Override
    public void onFireEventFail(int error, String event_label, String event_data, int retry_time) {
        JSONObject inParams = new JSONObject();
        // A JSONException is swallowed, leaving whatever keys were added before it, and the
        // message is still sent.
        try {
            inParams.put("error", error);
            inParams.put("contents", event_label);
            inParams.put("others", event_data);
            inParams.put("retryCount", retry_time);
        } catch (JSONException e) {
        }
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Class[] cArg = new Class[3];
            cArg[0] = String.class;
            cArg[1] = String.class;
            cArg[2] = String.class;
            Method m = c.getDeclaredMethod("UnitySendMessage", cArg);

            Object[] oParam = new Object[3];
            oParam[0] = gameObject;
            oParam[1] = "_onFireEventFail";
            // The failure details travel as the JSON object's string form, which the game receives
            // as a plain string.
            oParam[2] = inParams.toString();
            m.invoke(null, oParam);
        } catch(Exception e) {
        }
    }
}
