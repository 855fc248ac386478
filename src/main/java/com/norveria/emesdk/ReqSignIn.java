/*
 * Signs in by posting email and password with the shared device fields. The id argument is sent as
 * email, and the delegate stays on the request object.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqSignIn extends ReqCommon {
	
	public ICallbackAccount delegate = null;
	
	ReqSignIn(ICallbackAccount delegate) {
		this.delegate = delegate;
	}
	
	public static void request(String id, String password, ICallbackAccount delegate) {
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		
		params.put("email", id);
		params.put("password", password);

		ReqSignIn req = new ReqSignIn(delegate);
		req.initialize("/account/{app}/sign_in.json", ReqCommon.Verb.POST);
		req.sendRequest(params);
	}
	
}
