/*
 * Registers an external account by posting the provider code, account id, email and names with the
 * shared device fields. The short overload sends results to EMESDK.onResult, while the long one
 * can name a public EMESDK method taking (ReqCommon, boolean) to receive them instead.
 */
package com.norveria.emesdk;

import java.util.HashMap;
import java.util.List;

public class ReqRegisterExternalAccount extends ReqCommon {
	
	public static void request(String authProviderCode, String externalAccountId, String email, String firstName, String lastName) {
		request(authProviderCode, externalAccountId, email, firstName, lastName, null, null);
	}
	
	public static void request(String authProviderCode, String externalAccountId, String email, String firstName, String lastName, String primaryCallback, List<Object> callbackChain) {
		//Default parameters
		HashMap params = new HashMap();
		Helper.setDeviceParams(params);
		
		//Specific parameters
		params.put("auth_provider_code", authProviderCode);
		params.put("external_account_id", externalAccountId);
		params.put("email", email);
		params.put("first_name", firstName);
		params.put("last_name", lastName);

		ReqRegisterExternalAccount req = new ReqRegisterExternalAccount();
		// This path has no {app} placeholder, so the app key stays in the POST body.
		req.initialize("/account/register_external_account.json", ReqCommon.Verb.POST, primaryCallback, callbackChain);
		req.sendRequest(params);
	}

}
