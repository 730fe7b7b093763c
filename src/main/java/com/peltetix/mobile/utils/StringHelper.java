package com.peltetix.mobile.utils;

public class StringHelper {

	/**
	 * True for null and for text that is empty once trimmed.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * The value itself, or defaultValue where it is empty.
	 */
	public static String formatNullValue(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}
}
