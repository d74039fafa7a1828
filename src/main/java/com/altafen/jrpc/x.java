package com.altafen.jrpc;

import org.json.JSONObject;

import java.util.Map;

/**
 * The bridge's method names, and its JSON-RPC results and errors.
 */
public final class x {

	public static final String a = "showMapTracking";
	public static final String b_3 = "checkNativeUpdate";
	public static final String c_3 = "nativeWebRequest";
	public static final String d = "clearNativeWebSession";
	public static final String e_3 = "searchMap";
	public static final String f_2 = "showMap";
	public static final String g = "postNotification";

	/** A result built from the map. */
	public static JSONObject a(Map<String, Object> result) {
		return new JSONObject(result);
	}

	/** An error {code, message}. */
	public static JSONObject a(int code, String message) {
		JSONObject error = new JSONObject();
		try {
			error.put("code", code).put("message", message);
		} catch (Exception e) {
			// code and message are always valid JSON values
		}
		return error;
	}

	/** An error from a map holding "code" and "message". */
	public static JSONObject b(Map<String, Object> error) {
		return new JSONObject(error);
	}
}
