/*
 * Lenient map readers and string parsers. A null map or a missing key gives null or empty text,
 * and a null or unparsable string gives 0, 0f, 0d or false instead of throwing.
 */
package com.altafen.utility;

import java.util.Map;

public class TypeUtils {

	public static String StrFromObjMap(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		// A non-null value is turned into text, so an Integer 5 becomes "5".
		return value == null ? "" : String.valueOf(value);
	}

	public static int StringToInt(String s) {
		try {
			// The text is trimmed first, so " 42 " parses to 42; a null string throws inside the
			// try and yields 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static Object fromObjMap(Map<String, Object> map, String key) {
		return map == null ? null : map.get(key);
	}

	public static Object MapArrayFromObjMap(Map<String, Object> map, String key) {
		return fromObjMap(map, key);
	}

	public static float StringToFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static double StringToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0d;
		}
	}

	public static boolean StringToBoolean(String s) {
		return s != null && Boolean.parseBoolean(s.trim());
	}
}
