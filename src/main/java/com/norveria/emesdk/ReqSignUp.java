/*
 * Creates an account by posting email and password with the shared device fields. The id argument
 * goes out as email, and the delegate stays on the request object.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqSignUp extends ReqCommon {

	public ICallbackAccount delegate = null;
	
	ReqSignUp(ICallbackAccount delegate) {
		this.delegate = delegate;
	}
	
	public static void request(String id, String password, ICallbackAccount delegate) {
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		params.put("email", id);
		params.put("password", password);

		ReqSignUp req = new ReqSignUp(delegate);
		req.initialize("/account/{app}/sign_up.json", ReqCommon.Verb.POST);
		req.sendRequest(params);
	}
	
}
