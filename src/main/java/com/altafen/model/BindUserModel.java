package com.altafen.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The user bound to this device: UA (the user's id on the app's server), phone and gesture password.
 */
public class BindUserModel {

	private final String ua;
	private final String phone;
	private final String gesture;

	private BindUserModel(String ua, String phone, String gesture) {
		this.ua = ua;
		this.phone = phone;
		this.gesture = gesture;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("bind_user", Context.MODE_PRIVATE);
	}

	/**
	 * The stored user, or null when none is stored.
	 */
	public static BindUserModel getStoredBindUser(Context ctx) {
		SharedPreferences p = prefs(ctx);
		String ua = p.getString("ua", "");
		String gesture = p.getString("gesture", "");
		if (TextUtils.isEmpty(ua) && TextUtils.isEmpty(gesture)) {
			return null;
		}
		return new BindUserModel(ua, p.getString("phone", ""), gesture);
	}

	public static String getUA(Context ctx) {
		return prefs(ctx).getString("ua", "");
	}

	public static void store(Context ctx, String ua, String phone) {
		prefs(ctx).edit().putString("ua", ua).putString("phone", phone).apply();
	}

	public static void storeGesture(Context ctx, String gesture) {
		prefs(ctx).edit().putString("gesture", gesture).apply();
	}

	public String getPhone() {
		return phone;
	}

	public String getGesture() {
		return gesture;
	}
}
