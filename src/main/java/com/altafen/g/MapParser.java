/*
 * Converts a JSON reply into plain Java collections: objects become HashMaps, arrays become
 * ArrayLists, JSON null becomes null, and other values stay as org.json gave them. Subclasses
 * override parse to build model objects instead.
 */
package com.altafen.g;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parser of a server reply: the reply's fields as a Map (objects as Maps, arrays as Lists).
 */
public class MapParser {

	protected final Context context;

	public MapParser(Context context) {
		this.context = context;
	}

	public Object parse(JSONObject json) throws Exception {
		return toMap(json);
	}

	public static Map<String, Object> toMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// Recurses through toValue, so nested objects and arrays are converted at every depth.
			map.put(key, toValue(json.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null so callers can null-check the map's values.
		return value == JSONObject.NULL ? null : value;
	}
}
