/*
 * Parses the hotel pay-result reply. The common fields come through PayResult, then every entry of
 * its "result" object is copied into a map from name to string.
 */
package com.talvonia.httpdata.pay;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The hotel pay-result reply; its result is the reply's "result" object.
 */
public class BookResult extends PayResult {

	private final HashMap<String, String> result = new HashMap<String, String>();

	public BookResult(JSONObject json) {
		super(json);
		JSONObject object = json.optJSONObject("result");
		// A missing or non-object "result" leaves the map empty. Each value is read with
		// optString, so a number comes out as its text.
		for (Iterator<String> keys = object == null ? null : object.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			result.put(key, object.optString(key));
		}
	}

	public HashMap<String, String> getResult() {
		return result;
	}
}
