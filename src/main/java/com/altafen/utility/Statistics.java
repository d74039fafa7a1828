package com.altafen.utility;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service, which is not part of this app: events are written to the log.
 */
public class Statistics {

	public static void track(String event, Map<String, String> ext) {
		Log.i("Statistics", event + " " + ext);
	}
}
