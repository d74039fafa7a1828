/*
 * Writes a message at error level under the tag GTGJ; a null message logs as "null".
 */
package com.altafen.utility;

import android.util.Log;

public class Logger {

	public static void eGTGJ(String msg) {
		Log.e("GTGJ", String.valueOf(msg));
	}
}
