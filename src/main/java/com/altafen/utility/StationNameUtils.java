package com.altafen.utility;

import android.content.Context;

public class StationNameUtils {

	/**
	 * The code of a station whose stations were queried before (UIUtils.queryStationsByCity), or "".
	 */
	public static String getCodeByName(Context ctx, String stationName) {
		return ctx.getSharedPreferences("stations", Context.MODE_PRIVATE).getString(stationName, "");
	}
}
