/*
 * Fetches the app list with a GET that has no parameters; the onResult override only delegates to
 * ReqCommon.
 */
package com.norveria.emesdk;

public class ReqApps extends ReqCommon {
	
	public static void request() {
		ReqApps req = new ReqApps();
		req.initialize("/app/list.json", ReqCommon.Verb.GET);
		req.sendRequest(null);
	}
	
	@Override
	protected void onResult(int responseCode, String result) {
		super.onResult(responseCode, result);
	}
	
}
