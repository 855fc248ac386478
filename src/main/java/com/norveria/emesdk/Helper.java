/*
 * Gathers device and app details for request parameters and converts org.json trees into plain
 * Java maps and lists. The context-based lookups for version, Android ID and the stored random
 * string each prefer EMESDK.appContext, then fall back to EMESDK.mainContext. When both are null
 * they return an empty string, so they give real values only after one of those fields is set.
 * setDeviceParams combines these with build and locale data, and most request classes start from
 * it. ReqCommon casts every parameter value to String, so any field added there must be a String.
 */
package com.norveria.emesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
	
	/**
	 * Entry point for turning a parsed JSON object into nested HashMap and ArrayList values; the
	 * work is done by toMap.
	 */
	public static HashMap jsonToMap(JSONObject json) throws JSONException {
		HashMap<String, Object> retMap = new HashMap();
		
		if(json != JSONObject.NULL) {
			retMap = toMap(json);
		}
		
		return retMap;
	}
	
	/**
	 * Recursively copies every key. A nested JSONArray becomes an ArrayList and a nested
	 * JSONObject becomes a HashMap, while strings, numbers, booleans and JSONObject.NULL are
	 * stored as they are. For example, {"a":[1,{"b":true}]} becomes the map a -> [1, {b=true}].
	 */
	public static HashMap toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap();
		
		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);
			
			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}
	   
	/**
	 * Does the same conversion for arrays and keeps element order. Because toMap and toList call
	 * each other, nesting of any depth ends up as Java collections.
	 */
	public static ArrayList toList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList();
		for(int i=0; i<array.length(); i++) {
			Object value = array.get(i);
			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}
			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

    /**
     * Writes the shared device fields into params, overwriting earlier values under the same keys,
     * so callers add their own keys afterwards. The "app" entry also fills the {app} placeholder
     * in ReqCommon.sendRequest, which then removes it from the body.
     */
    public static void setDeviceParams(HashMap params) {
        params.put("app", EMESDK.appKey);
        params.put("device_unique_string", getAndroidId());
        params.put("device_kochava_string", getAndroidId());
        // A random value kept for each app install; see getStoredRandomString.
        params.put("device_incarnation_string", getStoredRandomString());
        params.put("device_name", Build.MODEL);
        params.put("device_version", Build.MODEL);
        // A three-letter ISO 639-2 code such as "eng", while the region is the two-letter country
        // code such as "US".
        params.put("device_language", Locale.getDefault().getISO3Language());
        params.put("device_region", Locale.getDefault().getCountry());
        params.put("os_code", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", EMESDK.sdkVersion);
        params.put("app_version", getVersion());
        // These attribution fields are always sent empty from here.
        params.put("utm_source","");
        params.put("utm_campaign","");
        params.put("click_id","");
        // Turned into "yes" or "no" because request values must be Strings.
        String jb = isDeviceRooted()?"yes":"no";
        params.put("jailbreak_status_code", jb);
    }

	/**
	 * Returns the app's versionName from PackageManager, or an empty string when no context is set
	 * or the lookup throws NameNotFoundException.
	 */
	public static String getVersion() {
		Context context = null;
		if(EMESDK.appContext != null) {
			context = EMESDK.appContext;
		}
		else if(EMESDK.mainContext != null) {
			context = EMESDK.mainContext;
		}
		else {
			return "";
		}

		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * The response body must be a JSON object; a JSON array or malformed text throws JSONException
	 * to the caller.
	 */
	public static HashMap parseAccount(String result) throws JSONException {
		return toMap(new JSONObject(result));
	}

	/**
	 * Reads Settings.Secure.ANDROID_ID and returns an empty string when there is no context or the
	 * setting is null.
	 */
	public static String getAndroidId() {
		Context context = null;
		if(EMESDK.appContext != null) {
			context = EMESDK.appContext;
		}
		else if(EMESDK.mainContext != null) {
			context = EMESDK.mainContext;
		}
		else {
			return "";
		}

		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id==null? "" : id;
	}

	/**
	 * Keeps one random UUID per app install in the private file incarnation.txt. The first call
	 * creates and writes it, and later calls read it back, so the value stays the same until app
	 * data is cleared.
	 */
	public static String getStoredRandomString() {
		String filename = "incarnation.txt";
		String id = "";

		Context context = null;
		if(EMESDK.appContext != null) {
			context = EMESDK.appContext;
		}
		else if(EMESDK.mainContext != null) {
			context = EMESDK.mainContext;
		}
		else {
			return "";
		}


		FileInputStream fis;
		FileOutputStream fos;
		try {
			fis = context.openFileInput(filename);
			InputStreamReader inputStreamReader = new InputStreamReader(fis);

			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are joined without separators. The file written below holds a single line, so
			// this gives back the exact UUID.
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			bufferedReader.close();
			id = sb.toString();
		}
		catch (FileNotFoundException e) {
			// First run: create and store a new random identifier
			id = UUID.randomUUID().toString();
			// If writing fails, the new UUID is still returned but nothing is stored, so the next
			// call produces a different one.
			try {
				fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
				fos.write(id.getBytes());
				fos.close();
			} catch (FileNotFoundException e1) {
			} catch (IOException e2) {
			}
		}
		catch (IOException e3) {
		}
		finally {
			// Because the return sits in finally, id is returned on every path; an IOException
			// while reading leaves it as the empty string.
			Log.d("mytag", "incarnation string: " + id);
			return id;
		}
	}


    /**
     * 여러가지 경로들을 체크해 변조 여부를 확인한다.
     */
    public static boolean isDeviceRooted() {
        // The checks short-circuit in order, so the process in checkRootMethod4 runs only when the
        // cheaper property and file checks all return false.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3() || checkRootMethod4();
    }

    /**
     * Look for suspicious keywords (test-keys) in the build tags
     *
     * @return true on detecting that an element is rooted
     */
    private static boolean checkRootMethod1() {
        // Build.TAGS can be null, which counts as not rooted.
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * @return true on detecting that an element is rooted
     */
    private static boolean checkRootMethod2() {
        File file = new File("/system/app/Superuser.apk");
        return file.exists();
    }

    /**
     * @return true on detecting that an element is rooted
     */
    private static boolean checkRootMethod3() {
        // Known su binary locations; the loop returns as soon as one of them exists.
        String[] paths = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };
        for(String path : paths) {
            if(new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * run 'which su' to detect
     * if it prints nothing, the device is not rooted
     * else, the device is rooted
     *
     * @return true on detecting that an element is rooted
     */
    private static boolean checkRootMethod4() {
        Process process = null;
        try {
            // Runs which by absolute path. If that binary is missing, exec throws and the catch
            // below reports not rooted.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read; any output at all means su was found.
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            // Any failure, including an IO or security error, counts as not rooted instead of
            // propagating.
            return false;
        } finally {
            // The child process is destroyed on every path, including the early returns above.
            if (process != null) {
                process.destroy();
            }
        }
    }

}
