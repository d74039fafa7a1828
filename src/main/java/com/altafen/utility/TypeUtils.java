package com.altafen.utility;

import java.util.Map;

public class TypeUtils {

	public static String StrFromObjMap(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public static int StringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
