/*
 * Posts an event with the shared device fields, its contents and extra contents, and keeps both
 * strings and an attempt count on the request object.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqFireEvent extends ReqCommon {
	
	String contents;
	String others;
	int retryCount = 0;
	
	public static void request(String contents, String others) {
		request(contents, others, 0);
	}
	
	public static void request(String contents, String others, int retryCount) {
		//Default parameters
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		
		//Specific parameters
		params.put("event_contents", contents);
		params.put("event_additional_contents", others);
		
		ReqFireEvent req = new ReqFireEvent();
		req.initialize("/event/{app}/fire_event.json", ReqCommon.Verb.POST);
		
		//Saving parameters for later use.
		req.contents = contents;
		req.others = others;
		// Stores the attempt number rather than the count passed in. request(c, o) passes 0 and
		// stores 1, and sending again with that 1 stores 2.
		req.retryCount = retryCount + 1;
		
		req.sendRequest(params);
	}
}
