/*
 * Builds the 14-digit local timestamp sent to the servers. isNumeric only delegates to
 * StringUtils.
 */
package com.jalvivan.dmp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** Now as the servers' timestamp, "yyyyMMddHHmmss". */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static boolean isNumeric(String value) {
		return StringUtils.isNumeric(value);
	}
}
