package com.altafen.a;

import android.content.Context;

import com.altafen.g.bw;

import java.util.Map;

/**
 * A server call whose reply is a Map; c(map) adds every field of the map.
 */
public class cb extends bp {

	private cb(Context context, String method) {
		super(context, method, new bw(context), true);
	}

	public static cb a(Context ctx, String method) {
		return new cb(ctx, method);
	}

	public void a(String key, Object value) {
		a(key, value == null ? null : String.valueOf(value));
	}

	public void c(Map<String, Object> map) {
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				a(e.getKey(), e.getValue());
			}
		}
	}
}
