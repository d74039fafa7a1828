package com.altafen.jrpc;

import org.json.JSONObject;

import java.util.Map;

/**
 * The bridge's method names, and its JSON-RPC results and errors.
 */
public final class JsonRpc {

	public static final String SHOW_MAP_TRACKING = "showMapTracking";
	public static final String CHECK_NATIVE_UPDATE = "checkNativeUpdate";
	public static final String NATIVE_WEB_REQUEST = "nativeWebRequest";
	public static final String CLEAR_NATIVE_WEB_SESSION = "clearNativeWebSession";
	public static final String SEARCH_MAP = "searchMap";
	public static final String SHOW_MAP = "showMap";
	public static final String POST_NOTIFICATION = "postNotification";

	/** A result built from the map. */
	public static JSONObject result(Map<String, Object> result) {
		return new JSONObject(result);
	}

	/** An error {code, message}. */
	public static JSONObject error(int code, String message) {
		JSONObject error = new JSONObject();
		try {
			error.put("code", code).put("message", message);
		} catch (Exception e) {
			// code and message are always valid JSON values
		}
		return error;
	}

	/** An error from a map holding "code" and "message". */
	public static JSONObject error(Map<String, Object> error) {
		return new JSONObject(error);
	}
}
