/*
 * Base for the request classes. A subclass calls initialize with a path template and verb, then
 * sendRequest with its parameter map. sendRequest adds the base URL, fills {key} placeholders from
 * the map and hands the rest to a RestClientTask. That task makes the HTTP call on an AsyncTask
 * background thread and calls onResult back on the main thread. onResult stores the body and
 * status in the public fields, then either invokes the EMESDK method named by primaryCallback
 * through reflection or passes the request to EMESDK.onResult.
 */
package com.norveria.emesdk;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReqCommon {
	/**
	 * Path template relative to the base URL, such as "/account/{app}/sign_in.json". It is set by
	 * initialize, which must run before sendRequest.
	 */
	private String url;
	private Verb verb;
	
	/**
	 * Name of a public EMESDK method taking (ReqCommon, boolean); null selects the common
	 * EMESDK.onResult path.
	 */
	private String primaryCallback;
	/**
	 * Set together with primaryCallback and kept on the request object that onResult passes on.
	 */
	List<Object> callbackChain;
	/**
	 * Matches the status RestClientTask reports when no HTTP response arrived, because its
	 * responseCode starts at 0.
	 */
	public static int NETWORK_ERROR_CODE = 0;
	
	/**
	 * Filled by onResult before any callback runs, so callbacks can read the body and status from
	 * the request object.
	 */
	public String result;	//public for outer access.
	public int responseCode;
	
	/**
	 * Default host prefix; the system property emesdk.baseUrl overrides it on each send.
	 */
	private static String baseUrl = "https://mobile-service.vendor.example/api";
	
	public ReqCommon() {}
	
	public ReqCommon(String primaryCallback, List<Object> callbackChain) {
		this.primaryCallback = primaryCallback;
		this.callbackChain = callbackChain;
	}
	
	/**
	 * Every key and value in params is cast to String, and the map is changed here. Each entry
	 * whose {key} appears in the URL is removed after substitution, so it goes into the path and
	 * not the body. For example, "/account/{app}/sign_in.json" with app=k1 becomes base +
	 * "/account/k1/sign_in.json", and only the other entries stay for the body.
	 */
	public void sendRequest(HashMap params) {
		String requestUrl = System.getProperty("emesdk.baseUrl", baseUrl) + url;
		
		//Replacing variables by its value
		if(params != null) {
			Log.d("mytag", "original url: " + requestUrl);
			Iterator itr = params.entrySet().iterator();
			while(itr.hasNext()) {
				Map.Entry e = (Map.Entry) itr.next();
				String key = (String) e.getKey();
				String value = (String) e.getValue();

				key = key==null?"":key;
				// A null value replaces its placeholder with empty text.
				value = value==null?"":value;
				
				String variable = "{" + key + "}";
				String replaced = requestUrl.replace(variable, value);
				
				// A changed string means the placeholder was present. Removing through the
				// iterator drops the entry without a ConcurrentModificationException, and keys
				// with no placeholder stay in the map.
				if(replaced.compareTo(requestUrl) != 0) {
					itr.remove();
					requestUrl = replaced;
				}
			}
			Log.d("mytag", "replacement: " + requestUrl);
		}//if(params != null) {
		// A new task is made for each send, because an AsyncTask instance can be executed only
		// once.
		RestClientTask restTask = new RestClientTask();
		restTask.initialize(requestUrl, params, verb);
		restTask.execute();
	}
	
	/**
	 * Leaves primaryCallback and callbackChain null, so results go to EMESDK.onResult.
	 */
	public void initialize(String url, Verb verb) {
		initialize(url, verb, null, null);
	}
	
	public void initialize(String url, Verb verb, String primaryCallback, List<Object> callbackChain) {
		this.url = url;
		this.verb = verb;
		this.primaryCallback = primaryCallback;
		this.callbackChain = callbackChain;
	}
	
	public enum Verb {
		  GET,
		  POST;
	}
	
	/**
	 * Runs on the main thread from onPostExecute. ReqApps overrides it and calls super, which
	 * keeps the storing and dispatch below.
	 */
	protected void onResult(int responseCode, String result) {
		this.result = result;
		this.responseCode = responseCode;
		
		EMESDK emesdk = EMESDK.getInstance();
		Log.d("mytag", "result: " + result);
		Log.d("mytag", "responseCode: " + responseCode);
		
		if(primaryCallback != null) {	//Calling chained method
			Log.d("mytag", "primaryCallback is not null");
			// If the lookup or invocation fails, the error is only logged, and the common
			// EMESDK.onResult path is not tried instead.
			try {
				// getMethod finds only public methods, and the signature must be exactly
				// (ReqCommon, boolean); true is always passed as the second argument.
				Method method = emesdk.getClass().getMethod(primaryCallback, ReqCommon.class, boolean.class);
				try {
					method.invoke(emesdk,this,true);
				} catch (IllegalArgumentException e) {
					Log.d("mytag", e.toString());
				} catch (IllegalAccessException e) {
					Log.d("mytag", e.toString());
				} catch (InvocationTargetException e) {
					Log.d("mytag", e.toString());
				}
			} catch (SecurityException e) {
				Log.d("mytag", e.toString());
			} catch (NoSuchMethodException e) {
				Log.d("mytag", e.toString());
			}
		}
		else {	//Common Callback
			Log.d("mytag", "primaryCallback is null");
			emesdk.onResult(responseCode, result, this);
		}
	
	}
	
	
	/**
	 * An inner class, so onPostExecute can reach the enclosing request's onResult, including
	 * subclass overrides. Its responseCode stays 0 when no response is received.
	 */
	private class RestClientTask extends AsyncTask<Void, Void, String> {
		private String url;
		private HashMap params;
		private Verb verb;
		private int responseCode;
		
		public void initialize(String url, HashMap params, Verb verb) {
			this.url = url;
			this.params = params;
			this.verb = verb;
		}
		
		//Runs on a background thread
		@Override
		protected String doInBackground(Void... nothing) {
			// Stays empty if anything throws, so a failed call reports an empty body with status
			// 0.
			String responseString = "";
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = null;
				
				// For GET, entries left in params after placeholder substitution are not sent;
				// only POST builds a body.
				if(verb == Verb.GET) {
					//Setting header
					HttpGet getRequest = new HttpGet(url);
					// The app key is sent as the raw Authorization header value for both verbs.
					getRequest.setHeader("Authorization", EMESDK.getInstance().appKey);

					response = httpClient.execute(getRequest);
				}
				else {
					//Setting header
					HttpPost postRequest = new HttpPost(url);
					postRequest.setHeader("Authorization", EMESDK.getInstance().appKey);

					// The remaining params become form fields, encoded as
					// application/x-www-form-urlencoded in UTF-8.
					ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				    Iterator iterator = params.entrySet().iterator();
					while(iterator.hasNext()){
				    	Map.Entry e = (Map.Entry)iterator.next();
				    	nameValuePair.add(new BasicNameValuePair((String) e.getKey(), (String) e.getValue()));
				    }
				    
					postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
					response = httpClient.execute(postRequest);
				}
				// Read before the body, so the status is kept even if reading the entity throws.
				responseCode = response.getStatusLine().getStatusCode();
				byte[] result = EntityUtils.toByteArray(response.getEntity());
				// The body is decoded as UTF-8 whatever charset the server declares.
				responseString = new String(result, "UTF-8");
			} catch (Exception e) {
				// The exception is logged and swallowed; the task still finishes and onPostExecute
				// still runs.
				Log.d("mytag", "exception: " + e.toString());
			}
			//The return value becomes parameter in onPostExecute automatically.
			return responseString;
		}
		
		/**
		 * Runs on the main thread after doInBackground and forwards the status and body to the
		 * enclosing onResult.
		 */
		@Override
		protected void onPostExecute(String result) {
			//Started after doInBackground returns result.
			onResult(this.responseCode, result);
		}
		
	}
	
}
