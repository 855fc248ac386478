package com.norveria.emesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqAppendTransactionLog extends ReqCommon {
	
	static void request(int requestCode, int resultCode, Intent data) {
	    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	    
	    HashMap params = new HashMap();
	    
	    try {
	    	if(resultCode == Activity.RESULT_OK) {
	    		JSONObject purchaseResultJson = new JSONObject(purchaseData);
			    
			    params.put("app", EMESDK.appKey);
			    params.put("product", purchaseResultJson.getString("productId"));	//the id of the product sku
			    params.put("device", "android_id");			//android_id
			    params.put("transaction_id", purchaseResultJson.getString("orderId"));		//transaction identifier from the platform (Apple, Google)
			    params.put("original_transaction_id", purchaseResultJson.getString("purchaseToken"));
			    params.put("error", "");				//only if there is any error
			    params.put("transaction_status_code", "purchased");	
			    params.put("transaction_date", purchaseResultJson.getString("purchaseTime"));	//taken from purchaseData.purchaseTime
			    params.put("receipt", dataSignature); //For android, the dataSignature
	    	}
	    	else {
	    		JSONObject purchaseResultJson = new JSONObject(purchaseData);
			    params.put("app", EMESDK.appKey);
			    params.put("product", purchaseResultJson.getString("productId"));	//the id of the product sku
			    params.put("device", "android_id");			//android_id
			    params.put("transaction_id", purchaseResultJson.getString("orderId"));		//transaction identifier from the platform (Apple, Google)
			    params.put("original_transaction_id", purchaseResultJson.getString("purchaseToken"));
			    params.put("error", "");				//only if there is any error
			    params.put("transaction_status_code", "purchased");	
			    params.put("transaction_date", purchaseResultJson.getString("purchaseTime"));	//taken from purchaseData.purchaseTime
			    params.put("receipt", dataSignature); //For android, the dataSignature
	    	}
	    	
	    	request(params);
	    }catch(Exception e) {
	    	
	    }
	}
	
	//Android Consumption
	static void request(String purchaseToken) {
		HashMap params = new HashMap();
		
		params.put("app", EMESDK.appKey);
		params.put("product", "");	//the id of the product sku
		params.put("device", "android_id");			//android_id
		params.put("transaction_id", "");		//transaction identifier from the platform (Apple, Google)
		params.put("original_transaction_id", "");
		params.put("error", "");				//only if there is any error
		params.put("transaction_status_code", "android_consumed");	
		params.put("transaction_date", "");
		params.put("receipt", "");
		params.put("purchase_token", purchaseToken);

		request(params);
	}
	
	//Logs a purchase that has just started
	static void request(Bundle detailsBundle) {
		HashMap params = new HashMap();
		
		params.put("app", EMESDK.appKey);
		params.put("product", detailsBundle.getString("productId"));	//the id of the product sku
		params.put("device", "android_id");			//android_id
		params.put("transaction_id", "");		//transaction identifier from the platform (Apple, Google)
		params.put("original_transaction_id", "");
		params.put("error", "");				//only if there is any error
		params.put("transaction_status_code", "purchasing");	
		params.put("transaction_date", "");
		params.put("receipt", "");
		
		request(params);
	}
	
	static void request(HashMap params) {
		ReqAppendTransactionLog req = new ReqAppendTransactionLog();
		req.initialize("/product/{app}/append_transaction_log.json", Verb.POST);
		req.sendRequest(params);
	}
	
}
