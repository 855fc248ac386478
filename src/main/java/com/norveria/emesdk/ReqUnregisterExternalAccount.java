/*
 * Sends a POST to the unregister_external_account endpoint carrying Helper's device parameters
 * plus the provider code and external account id.
 */
package com.norveria.emesdk;

import java.util.HashMap;
import java.util.List;

public class ReqUnregisterExternalAccount extends ReqCommon {
    public static void request(String auth_provider_code, String external_account_id) {
        // Passes null for both callback arguments, so initialize gets neither a primary callback
        // nor a callback chain.
        request(auth_provider_code, external_account_id, null, null);
    }

    public static void request(String auth_provider_code, String external_account_id, String primary_callback, List<Object> callback_chain) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        Helper.setDeviceParams(params);

        params.put("auth_provider_code", auth_provider_code);
        params.put("external_account_id", external_account_id);

        ReqUnregisterExternalAccount req = new ReqUnregisterExternalAccount();
        req.initialize("/account/unregister_external_account.json", Verb.POST, primary_callback, callback_chain);
        req.sendRequest(params);
    }
}
