/*
 * Asks the server to reset this device by posting only its Android ID, without the shared device
 * fields or an app parameter.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqResetDevice extends ReqCommon {
	
	public static void request() {
		HashMap params = new HashMap();
		params.put("device", Helper.getAndroidId());
		
		ReqResetDevice req = new ReqResetDevice();
		req.initialize("/device/reset_device.json", ReqCommon.Verb.POST);
		req.sendRequest(params);
	}
	
}
