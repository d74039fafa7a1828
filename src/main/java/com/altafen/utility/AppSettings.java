package com.altafen.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.altafen.view.R;

/**
 * The app's settings store. "server" (the base URL of the app's server) falls back to the
 * server_url string resource; "payprotocol" is the pay protocol's URL.
 */
public class AppSettings {

	private static AppSettings instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static synchronized AppSettings getInstance(Context ctx) {
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new AppSettings(ctx.getApplicationContext());
		}
		return instance;
	}

	public String getString(String key) {
		String value = prefs.getString(key, null);
		if (value == null && "server".equals(key)) {
			return context.getString(R.string.server_url);
		}
		return value == null ? "" : value;
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
