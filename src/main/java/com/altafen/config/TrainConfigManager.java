package com.altafen.config;

import android.content.Context;

import com.altafen.core.ApplicationWrapper;

import org.json.JSONObject;

/**
 * The timetable tab's menu and banner config, as the server last gave it (get_timetable_menu).
 */
public class TrainConfigManager {

	private static TrainConfigManager instance;

	public static synchronized TrainConfigManager getInstance() {
		if (instance == null) {
			instance = new TrainConfigManager();
		}
		return instance;
	}

	public Object getConfig() {
		String json = ApplicationWrapper.getContext().getSharedPreferences("timetable", Context.MODE_PRIVATE).getString("menu", "{}");
		try {
			return new TrainConfig(new JSONObject(json));
		} catch (Exception e) {
			return new TrainConfig(new JSONObject());
		}
	}

	public void save(Context ctx, JSONObject config) {
		ctx.getSharedPreferences("timetable", Context.MODE_PRIVATE).edit().putString("menu", config.toString()).commit();
	}

	public static class TrainConfig {

		private final JSONObject json;

		TrainConfig(JSONObject json) {
			this.json = json;
		}

		/** The top banner ({title, url}), or null when the config has none. */
		public JSONObject getTopBanner() {
			return json.optJSONObject("topbanner");
		}
	}
}
