/*
 * Signs in through an external provider by posting the shared device fields plus the provider
 * token, provider name and public identity. The delegate stays on the request object passed to
 * EMESDK.onResult.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqExternAuth extends ReqCommon {
	public enum AuthProvider {
		FACEBOOK;
	}
	
	public ICallbackAccount delegate = null;
	
	ReqExternAuth(ICallbackAccount delegate) {
		this.delegate = delegate;
	}
	
	public static void request(AuthProvider authProvider, String token, String publicIdentity, ICallbackAccount delegate) {
		//Default parameters
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		
		//Specific parameters
		String authProviderString = "none";
		// Any provider other than FACEBOOK, including null, is sent as "none".
		if(authProvider == AuthProvider.FACEBOOK) {
			authProviderString = "facebook";
		}
		
		params.put("token", token);
		params.put("provider", authProviderString);
		params.put("public_identity", publicIdentity);
		
		ReqExternAuth req = new ReqExternAuth(delegate);
		req.initialize("/account/{app}/extern_auth.json", ReqCommon.Verb.POST);
		req.sendRequest(params);
	}
	
}
