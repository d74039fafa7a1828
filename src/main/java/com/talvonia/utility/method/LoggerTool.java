/*
 * Writes debug lines to the Android log under the tag talvonia.
 */
package com.talvonia.utility.method;

import android.util.Log;

public class LoggerTool {

	public static void d(String msg) {
		Log.d("talvonia", String.valueOf(msg));
	}
}
