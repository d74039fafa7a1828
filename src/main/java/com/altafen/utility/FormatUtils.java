package com.altafen.utility;

import java.util.Locale;

public class FormatUtils {

	/**
	 * An amount with two decimals.
	 */
	public static String formatAmount(float amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/**
	 * Shows only the last n characters; the others become '*'.
	 */
	public static String maskExceptLast(String s, int n) {
		if (s == null || s.length() <= n) {
			return s == null ? "" : s;
		}
		StringBuilder masked = new StringBuilder();
		for (int i = 0; i < s.length() - n; i++) {
			masked.append('*');
		}
		return masked.append(s.substring(s.length() - n)).toString();
	}
}
