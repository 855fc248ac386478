/*
 * Posts the shared device fields as a device login, keeping the caller's delegate on the request
 * object that ReqCommon hands to EMESDK.onResult.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqDeviceLogin extends ReqCommon {
	
	public ICallbackAccount delegate = null;
	
	ReqDeviceLogin(ICallbackAccount delegate) {
		this.delegate = delegate;
	}
	
	public static void request(ICallbackAccount delegate) {
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		
		ReqDeviceLogin req = new ReqDeviceLogin(delegate);
		req.initialize("/account/{app}/device_login.json", ReqCommon.Verb.POST);
		req.sendRequest(params);
	}
	
}
