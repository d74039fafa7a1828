package com.altafen.utility;

import android.content.Context;

public class TimeUtils {

	/**
	 * How far the device clock runs ahead of the server's (ms), as last measured.
	 */
	public static long getServerTimeOffset(Context ctx) {
		try {
			return Long.parseLong(AppSettings.getInstance(ctx).getString("servertimeoffset"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Measures the offset from the server time a reply carries.
	 */
	public static void setServerTime(Context ctx, long serverTime) {
		if (serverTime > 0) {
			AppSettings.getInstance(ctx).putString("servertimeoffset", String.valueOf(System.currentTimeMillis() - serverTime));
		}
	}
}
