/*
 * Uploads store product details from a Bundle. Each JSON entry of DETAILS_LIST becomes a map with
 * id, name, description, price and currency code, and all of them are posted as one JSON array
 * string in the products field. Any failure calls EMESDK.onError(0, ...) with a new request object
 * and sends nothing.
 */
package com.norveria.emesdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqRegisterProduct extends ReqCommon {
	
	public static void request(Bundle details) {
		int responseCode = details.getInt("RESPONSE_CODE");
		// Bundle.getInt returns 0 for a missing key, so an absent RESPONSE_CODE counts as success.
		if(responseCode != 0) {
			EMESDK emesdk = EMESDK.getInstance();
			emesdk.onError(0, new ReqRegisterProduct());
			return;
		}
		
		ArrayList<HashMap> arrProducts = new ArrayList();
		
		try {
			ArrayList<String> responseList = details.getStringArrayList("DETAILS_LIST");
			
			for (String thisResponse : responseList) {
			  HashMap<String, Object> map = new HashMap();
			  JSONObject object = new JSONObject(thisResponse);
			  map.put("product_id", object.getString("productId"));
			  map.put("product_name", object.getString("title"));
			  map.put("product_description", object.getString("description"));
			  map.put("product_price", object.getString("price"));
			  map.put("product_price_locale", object.getString("price_currency_code"));
			  arrProducts.add(map);
			}
			// Built only after every entry has parsed, so one bad entry, missing key or null list
			// stops the whole upload. For example, {"productId":"p1","title":"T",...} becomes
			// {"product_id":"p1","product_name":"T",...}.
			JSONArray jArray = new JSONArray(arrProducts);
			
			HashMap params = new HashMap();
			params.put("app", EMESDK.appKey);
			params.put("products", jArray.toString());
			
			ReqRegisterProduct req = new ReqRegisterProduct();
			req.initialize("/product/{app}/register_products.json", ReqCommon.Verb.POST);
			req.sendRequest(params);
		} catch(Exception e) {
			EMESDK.getInstance().onError(0, new ReqRegisterProduct());
		}
	}
	
}
