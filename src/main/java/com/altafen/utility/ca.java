package com.altafen.utility;

import java.util.Locale;

public class ca {

	/**
	 * An amount with two decimals.
	 */
	public static String a(float amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}
