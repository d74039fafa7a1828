package com.talvonia.utility;

import com.altafen.g.MapParser;

import org.json.JSONObject;

import java.util.HashMap;

public class JsonUtils {

	/**
	 * A JSON object as nested Maps and Lists; null for empty or unreadable text.
	 */
	public static HashMap<String, Object> convertJsonToGenericObject(String json) {
		try {
			return new HashMap<String, Object>(MapParser.toMap(new JSONObject(json)));
		} catch (Exception e) {
			return null;
		}
	}
}
