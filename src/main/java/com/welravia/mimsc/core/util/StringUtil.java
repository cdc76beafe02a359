/*
 * Static blank checks, where null, empty and whitespace-only text all count as blank.
 */
package com.welravia.mimsc.core.util;

public class StringUtil {

	/** True for null, empty or blank text. */
	public static boolean isBank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBank(String str) {
		return !isBank(str);
	}
}
