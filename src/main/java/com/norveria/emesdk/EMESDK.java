/*
 * Static front door of the SDK. Each public call builds a Req* request. Answers come back either
 * through onResult, which picks a branch by request type, or through the handler methods
 * onReqStartSession, onExtAuthInfo, onRegExtAcct and onUnregExtAcct, whose names are passed with
 * the request. Those handlers reach screens through a callback chain, calling methods by name
 * through reflection. Shared static state is the app delegate, the last parsed account map and
 * appContext, which showScreen and showWelcomeBanner use. setAppKey must therefore run before any
 * call that opens a screen or shows a toast.
 */
package com.norveria.emesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EMESDK {

    private static EMESDKDelegate delegate = null;
    private static EMESDK instance = null;
    /**
     * Last account map parsed from a server answer. Each successful parse replaces it, and the
     * external-account handlers read its "external_accounts" entry.
     */
    private static HashMap<String, Object> account = null;
    public static String appKey = "";
    public static String sdkVersion = "1.0";

    /**
     * appContext starts a new task for each SDK screen and shows the welcome toast; both fail on
     * null until setAppKey sets it.
     */
    public static Context mainContext = null;
    public static Context appContext = null;

    // Returns the shared instance, creating it on first use
    //
    public static EMESDK getInstance() {
        if (instance == null) {
            instance = new EMESDK();
        }

        return instance;
    }

    // Stores the app key, the delegate and the contexts
    //
    public static void setAppKey(
            String _appKey,
            EMESDKDelegate _delegate,
            Context _mainContext,
            Context _appContext) {
        appKey = _appKey;
        delegate = _delegate;

        mainContext = _mainContext;
        appContext = _appContext;
    }

    public static void unitytest(String any) {
        Log.d("mytag", "unitytest :" + any);
    }

    public static void listApps() {
        ReqApps.request();
    }

    // Starts a session; with forceUI the account setting screen is shown instead
    //
    public static void startSession(boolean forceUI) {
        if (forceUI) {
            showScreen(ActAccountSetting.class);
        } else {
            // No callback chain is sent here; the answer goes to the onReqStartSession handler
            // below.
            ReqStartSession.request("onReqStartSession", null);
        }
    }

    // Registers a product from its SKU details
    //
    public static void registerProduct(Bundle skuDetails) {
        ReqRegisterProduct.request(skuDetails);
    }

    public static void resetDevice() {
        ReqResetDevice.request();
    }

    public static void fireEvent(String name, String contents) {
        ReqFireEvent.request(name, contents);
    }

    public static void fireEvent(String name, String contents, int retryCount) {
        ReqFireEvent.request(name, contents, retryCount);
    }

    public static void updateTransactionAndroid(
            String storeProductId,
            String storeTransactionId,
            String originalJson,
            String signature,
            String transactionState,
            String purchaseToken,
            String developerPayload,
            String time,
            String error) {
        ReqUpdateTransactionAndroid.request(
                storeProductId,
                storeTransactionId,
                originalJson,
                signature,
                transactionState,
                purchaseToken,
                developerPayload,
                time,
                error);
    }

    public static void registerDeviceToken(String deviceToken) {
        ReqRegisterDeviceToken.request(deviceToken);
    }

    /**
     * The caller becomes a one-element chain. A start-session request is sent with handler name
     * "onExtAuthInfo", whose handler below then calls the caller's own onExtAuthInfo(ArrayList,
     * boolean).
     */
    public void reqExtAuthInfo(Object caller) {
        List<Object> _callbackChain = new ArrayList<Object>();
        _callbackChain.add(caller);
        ReqStartSession.request("onExtAuthInfo", _callbackChain);
    }

    /**
     * Reads five keys from params; a missing key gives null, and a value that is not a String
     * throws ClassCastException. The answer goes to onRegExtAcct, then to the caller's method of
     * the same name.
     */
    public void reqRegExtAcct(Object caller, HashMap params) {
        String authProviderCode = (String) params.get("auth_provider_code");
        String externalAccountId = (String) params.get("external_account_id");
        String email = (String) params.get("email");
        String firstName = (String) params.get("first_name");
        String lastName = (String) params.get("last_name");

        List<Object> _callbackChain = new ArrayList<Object>();
        _callbackChain.add(caller);
        ReqRegisterExternalAccount.request(
                authProviderCode,
                externalAccountId,
                email,
                firstName,
                lastName,
                "onRegExtAcct",
                _callbackChain);
    }

    /**
     * Only the provider code and the account id are read; the answer goes to onUnregExtAcct and
     * then on to the caller.
     */
    public void reqUnregExtAcct(Object caller, HashMap params) {
        String authProviderCode = (String) params.get("auth_provider_code");
        String externalAccountId = (String) params.get("external_account_id");

        List<Object> _callbackChain = new ArrayList<Object>();
        _callbackChain.add(caller);
        ReqUnregisterExternalAccount.request(
                authProviderCode,
                externalAccountId,
                "onUnregExtAcct",
                _callbackChain);
    }

    // ****************************************
    // account management
    //

    public static void tryDeviceLogin(ICallbackAccount cb) {
        ReqDeviceLogin.request(cb);
    }

    public static void trySignIn(String id, String password, ICallbackAccount cb) {
        ReqSignIn.request(id, password, cb);
    }

    public static void trySignUp(String id, String password, ICallbackAccount cb) {
        ReqSignUp.request(id, password, cb);
    }

    public static void tryExternAuth(
            ReqExternAuth.AuthProvider provider,
            String token,
            String publicIdentity,
            ICallbackAccount delegate) {
        ReqExternAuth.request(provider, token, publicIdentity, delegate);
    }

    // ********************************************
    // internal
    //
    public void doChainCall(ReqCommon req, String methodName, boolean success) {
        if (req.callbackChain != null) {
            Iterator<Object> itr = req.callbackChain.iterator();

            while (itr.hasNext()) {
                Object obj = itr.next();
                Method method;
                try {
                    method = obj.getClass().getMethod(methodName, new Class[]{Boolean.TYPE});
                    try {
                        method.invoke(obj, success);
                    } catch (IllegalArgumentException e) {
                        Log.d("mytag", e.toString());
                    } catch (IllegalAccessException e) {
                        Log.d("mytag", e.toString());
                    } catch (InvocationTargetException e) {
                        Log.d("mytag", e.toString());
                    }
                } catch (SecurityException e) {
                    Log.d("mytag", e.toString());
                } catch (NoSuchMethodException e) {
                    Log.d("mytag", e.toString());
                }
            }
        }
    }

    // ********************************************
    // internal event handler. user don't need to care.
    //
    public void onReqStartSession(ReqCommon req, boolean success) {
        // Only 200 or 201 with a body that parses reports success. For example, success with code
        // 404 parses, does not return, and ends in onStartSessionFail(404). A parse error with
        // code 200 ends in onStartSessionFail(200).
        Log.d("mytag", "entered onReqStartSession");
        int _responseCode = req.responseCode;

        if (success) {
            Log.d("mytag", "result: " + req.result);
            Log.d("mytag", "success: " + success);

            try {
                account = Helper.toMap(new JSONObject(req.result));
                if (_responseCode == 200 || _responseCode == 201) {
                    if (delegate != null) {
                        delegate.onStartSession();
                    }
                    return;
                }
            } catch (Exception e) {
                Log.d("mytag", e.toString());
            }
        } else {
            // When the request itself failed, the response code is replaced with
            // NETWORK_ERROR_CODE before the failure is reported.
            _responseCode = ReqCommon.NETWORK_ERROR_CODE;
        }

        if (delegate != null) {
            delegate.onStartSessionFail(_responseCode);
        }
    }

    /**
     * On failure the old account map stays, so the list passed on may come from an earlier answer,
     * or be null if none was parsed.
     */
    public void onExtAuthInfo(ReqCommon req, boolean success) {
        if (success) {
            try {
                account = Helper.toMap(new JSONObject(req.result));
            } catch (Exception e) {
                Log.d("mytag", e.toString());
            }
        }

        if (req.callbackChain != null) {
            Iterator<Object> itr = req.callbackChain.iterator();

            while (itr.hasNext()) {
                Object obj = itr.next();
                Method method;
                try {
                    // getMethod matches exact parameter types, so the receiver must declare
                    // ArrayList and boolean. If "external_accounts" is not an ArrayList, invoke
                    // throws IllegalArgumentException, which is logged.
                    method = obj.getClass().getMethod("onExtAuthInfo", new Class[]{ArrayList.class, Boolean.TYPE});
                    try {
                        method.invoke(obj, account != null ? account.get("external_accounts") : null, success);
                    } catch (IllegalArgumentException e) {
                        Log.d("mytag", e.toString());
                    } catch (IllegalAccessException e) {
                        Log.d("mytag", e.toString());
                    } catch (InvocationTargetException e) {
                        Log.d("mytag", e.toString());
                    }
                } catch (SecurityException e) {
                    Log.d("mytag", e.toString());
                } catch (NoSuchMethodException e) {
                    Log.d("mytag", e.toString());
                }
            }
        }
    }

    /**
     * Same steps as onExtAuthInfo, except the callback is named "onRegExtAcct".
     */
    public void onRegExtAcct(ReqCommon req, boolean connectionSuccess) {
        if (connectionSuccess) {
            try {
                account = Helper.toMap(new JSONObject(req.result));
            } catch (Exception e) {
                Log.d("mytag", e.toString());
            }
        }

        if (req.callbackChain != null) {
            Iterator<Object> itr = req.callbackChain.iterator();

            while (itr.hasNext()) {
                Object obj = itr.next();
                Method method;
                try {
                    method = obj.getClass().getMethod("onRegExtAcct", new Class[]{ArrayList.class, Boolean.TYPE});
                    try {
                        method.invoke(obj, account != null ? account.get("external_accounts") : null, connectionSuccess);
                    } catch (IllegalArgumentException e) {
                        Log.d("mytag", e.toString());
                    } catch (IllegalAccessException e) {
                        Log.d("mytag", e.toString());
                    } catch (InvocationTargetException e) {
                        Log.d("mytag", e.toString());
                    }
                } catch (SecurityException e) {
                    Log.d("mytag", e.toString());
                } catch (NoSuchMethodException e) {
                    Log.d("mytag", e.toString());
                }
            }
        }
    }

    /**
     * Same steps as onExtAuthInfo, except the callback is named "onUnregExtAcct".
     */
    public void onUnregExtAcct(ReqCommon req, boolean connectionSuccess) {
        if (connectionSuccess) {
            try {
                account = Helper.toMap(new JSONObject(req.result));
            } catch (Exception e) {
                Log.d("mytag", e.toString());
            }
        }

        if (req.callbackChain != null) {
            Iterator<Object> itr = req.callbackChain.iterator();

            while (itr.hasNext()) {
                Object obj = itr.next();
                Method method;
                try {
                    method = obj.getClass().getMethod("onUnregExtAcct", new Class[]{ArrayList.class, Boolean.TYPE});
                    try {
                        method.invoke(obj, account != null ? account.get("external_accounts") : null, connectionSuccess);
                    } catch (IllegalArgumentException e) {
                        Log.d("mytag", e.toString());
                    } catch (IllegalAccessException e) {
                        Log.d("mytag", e.toString());
                    } catch (InvocationTargetException e) {
                        Log.d("mytag", e.toString());
                    }
                } catch (SecurityException e) {
                    Log.d("mytag", e.toString());
                } catch (NoSuchMethodException e) {
                    Log.d("mytag", e.toString());
                }
            }
        }
    }

    /**
     * Only product registration failures reach the delegate here; errors for other request types
     * are dropped.
     */
    public void onError(int error, ReqCommon req) {
        if (delegate != null) {
            if (req instanceof ReqRegisterProduct) {
                delegate.onRegisterProductFail(error);
            }
        }
    }

    /**
     * Picks a branch by request type, and every branch except the last returns, so only the first
     * match runs. Sign-in, sign-up, device-login and external-auth answers go to the
     * ICallbackAccount stored on the request. The others go to the app delegate.
     */
    public void onResult(int responseCode, String result, ReqCommon req) {

        if (req instanceof ReqApps) {
            if (delegate != null) {
                try {
                    // Any parse failure, including a missing "data" array, is reported as
                    // onListAppsFail(0).
                    ArrayList<Object> appsArray = Helper.toList(new JSONObject(result).getJSONArray("data"));
                    delegate.onListApps(appsArray);
                } catch (Exception e) {
                    Log.d("mytag", e.toString());
                    delegate.onListAppsFail(0);
                }
            }

            return;
        }

        if (req instanceof ReqStartSession) {
            if (responseCode != 200 && responseCode != 201) {
                // A 401 opens the gateway screen and still reports onStartSession. A 402 reports
                // onStartSession without a screen. Any other non-2xx code goes to
                // onStartSessionFail with that code.
                if (responseCode == 401) {
                    EMESDK.showGateway();
                    if (delegate != null) {
                        delegate.onStartSession();
                    }
                } else if (responseCode == 402) {
                    if (delegate != null) {
                        delegate.onStartSession();
                    }
                } else {
                    if (delegate != null) {
                        delegate.onStartSessionFail(responseCode);
                    }
                }
            } else {
                try {
                    // A parse error is swallowed, so onStartSession below is reported whether or
                    // not the account map and banner were updated.
                    account = Helper.toMap(new JSONObject(result));

                    String name = (String) account.get("account_public_name");
                    showWelcomeBanner(name);

                } catch (Exception e) {
                }

                if (delegate != null) {
                    delegate.onStartSession();
                }
            }

            return;
        }

        if (req instanceof ReqDeviceLogin) {
            ReqDeviceLogin rdl = (ReqDeviceLogin) req;

            if (rdl.delegate != null) {
                if (responseCode != 200 && responseCode != 201) {
                    // Failures report 0, not the response code.
                    rdl.delegate.onDeviceLoginFail(0);
                } else {
                    // The callback runs before the body is parsed. ActGateway finishes itself in
                    // onDeviceLogin before account and the banner change.
                    rdl.delegate.onDeviceLogin();

                    try {
                        account = Helper.toMap(new JSONObject(result));

                        String name = (String) account.get("account_public_name");
                        showWelcomeBanner(name);

                    } catch (Exception e) {
                    }
                }
            }
            return;
        }

        if (req instanceof ReqSignIn || req instanceof ReqSignUp) {
            // A sign-up signs the account in, so it is answered as a sign-in.
            ICallbackAccount rsi = req instanceof ReqSignIn ? ((ReqSignIn) req).delegate : ((ReqSignUp) req).delegate;

            if (rsi != null) {
                if (responseCode != 200 && responseCode != 201) {
                    rsi.onSignInFail(0);
                } else {
                    rsi.onSignIn();

                    try {
                        account = Helper.toMap(new JSONObject(result));

                        String name = (String) account.get("account_public_name");
                        showWelcomeBanner(name);

                    } catch (Exception e) {
                    }
                }
            }
            return;
        }

        if (req instanceof ReqExternAuth) {
            ReqExternAuth rea = (ReqExternAuth) req;

            if (rea.delegate != null) {
                // The body is parsed and the banner shown whatever the response code, after the
                // success or failure callback.
                if (responseCode == 200 || responseCode == 201) {
                    rea.delegate.onExternAuth();
                } else {
                    rea.delegate.onExternAuthFail(0);
                }

                try {
                    account = Helper.toMap(new JSONObject(result));

                    String name = (String) account.get("account_public_name");
                    showWelcomeBanner(name);

                } catch (Exception e) {
                }
            }
            return;
        }

        if (req instanceof ReqRegisterProduct) {
            if (delegate != null) {
                // Failures report 0 instead of the response code.
                if (responseCode != 200 && responseCode != 201) {
                    delegate.onRegisterProductFail(0);
                } else {
                    delegate.onRegisterProduct();
                }
            }
            return;
        }

        if (req instanceof ReqResetDevice) {
            if (delegate != null) {
                if (responseCode != 200 && responseCode != 201) {
                    delegate.onResetDeviceFail(0);
                } else {
                    delegate.onResetDevice();
                }
            }
            return;
        }

        if (req instanceof ReqFireEvent) {
            if (delegate != null) {
                if (responseCode != 200 && responseCode != 201) {
                    // Failures pass on the full response code together with the request's
                    // contents, others and retryCount.
                    ReqFireEvent _fe = (ReqFireEvent) req;
                    delegate.onFireEventFail(responseCode, _fe.contents, _fe.others, _fe.retryCount);
                } else {
                    delegate.onFireEvent();
                }
            }
        }
    }

    // Shows the player the account's public name; an answer without one shows nothing
    //
    void showWelcomeBanner(String name) {
        if (name != null) {
            // Uses appContext, so setAppKey must have run first.
            Toast.makeText(appContext, "Welcome, " + name, Toast.LENGTH_LONG).show();
        }
    }

    static void showGateway() {
        showScreen(ActGateway.class);
    }

    static void showSignIn() {
        showScreen(ActSignIn.class);
    }

    static void showSignUp() {
        showScreen(ActSignUp.class);
    }

    // Opens one of the SDK's screens
    //
    private static void showScreen(Class<?> screen) {
        Intent intent = new Intent(appContext, screen);
        // appContext need not be an Activity, and starting an activity from a non-Activity context
        // without FLAG_ACTIVITY_NEW_TASK throws an exception.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

}
