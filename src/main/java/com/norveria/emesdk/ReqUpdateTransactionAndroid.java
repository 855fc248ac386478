/*
 * Reports an Android store purchase result to the server as a POST to the
 * update_transaction_android endpoint. Null arguments are replaced first, then device parameters
 * from Helper are added, and each argument is stored under its store_ or transaction_ key.
 */
package com.norveria.emesdk;

import java.util.HashMap;

public class ReqUpdateTransactionAndroid extends ReqCommon {

    public static void request(String product_id, String order_id, String original_json, String signature, String detail_status_code, String purchase_token, String developer_payload, String purchase_time, String error_msg) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // missing values are sent as empty strings
        if(product_id == null)
            product_id = "";
        if(order_id == null)
            order_id = "";
        if(original_json == null)
            original_json = "";
        if(signature == null)
            signature = "";
        if(detail_status_code == null)
            detail_status_code = "";
        if(purchase_token == null)
            purchase_token = "";
        if(developer_payload == null)
            developer_payload = "";
        if(purchase_time == null)
            purchase_time = "";
        if(error_msg == null)
            error_msg = "";

        // Device parameters go in first, so any of them sharing a name with a key below would be
        // overwritten by it.
        Helper.setDeviceParams(params);
        params.put("store_product_id", product_id);
        params.put("store_order_id", order_id);
        params.put("store_original_json", original_json);
        params.put("store_signature", signature);
        params.put("transaction_detail_status_code", detail_status_code);
        params.put("store_purchase_token", purchase_token);
        params.put("store_developer_payload", developer_payload);
        params.put("store_purchase_time", purchase_time);
        params.put("store_error_message", error_msg);

        ReqUpdateTransactionAndroid req = new ReqUpdateTransactionAndroid();
        // Uses the two-argument initialize, so no callbacks are given. The {app} placeholder is
        // passed in the path exactly as written.
        req.initialize("/transaction/{app}/update_transaction_android.json", Verb.POST);
        req.sendRequest(params);
    }
}
