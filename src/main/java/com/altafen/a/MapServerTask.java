package com.altafen.a;

import android.content.Context;

import com.altafen.g.MapParser;

import java.util.Map;

/**
 * A server call whose reply is a Map; putValues(map) adds every field of the map.
 */
public class MapServerTask extends ServerTask {

	private MapServerTask(Context context, String method) {
		super(context, method, new MapParser(context), true);
	}

	public static MapServerTask create(Context ctx, String method) {
		return new MapServerTask(ctx, method);
	}

	public void put(String key, Object value) {
		put(key, value == null ? null : String.valueOf(value));
	}

	public void putValues(Map<String, Object> map) {
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				put(e.getKey(), e.getValue());
			}
		}
	}
}
