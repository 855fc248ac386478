/*
 * Registers the device token by posting it with the shared device fields; the app key goes into
 * the URL path and the result to EMESDK.onResult.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqRegisterDeviceToken extends ReqCommon {
	String contents;
	String others;
	int retryCount = 0;

	public static void request(String deviceToken) {
		//Default parameters
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		
		//Specific parameters
		params.put("device_token", deviceToken);
		
		ReqRegisterDeviceToken req = new ReqRegisterDeviceToken();
		req.initialize("/device/{app}/register_device_token.json", ReqCommon.Verb.POST);
		
		req.sendRequest(params);
	}
	
}
