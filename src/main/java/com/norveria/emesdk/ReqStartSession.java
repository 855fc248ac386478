/*
 * Starts a session by posting the shared device fields. The no-argument form sends the result to
 * EMESDK.onResult, while a primaryCallback name sends it to that EMESDK method.
 */
package com.norveria.emesdk;

import java.util.HashMap;
import java.util.List;

public class ReqStartSession extends ReqCommon {
	
	public static void request() {
		request(null, null);
	}
	
	public static void request(String primaryCallback, List<Object> callbackChain) {
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);

		ReqStartSession req = new ReqStartSession();
		req.initialize("/account/{app}/start_session.json", ReqCommon.Verb.POST, primaryCallback, callbackChain);
		req.sendRequest(params);
		
	}
}
