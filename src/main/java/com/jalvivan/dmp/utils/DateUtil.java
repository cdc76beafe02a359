/*
 * Parses and formats dates with a pattern the caller supplies. Each call uses a new
 * SimpleDateFormat in the default locale and time zone.
 */
package com.jalvivan.dmp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static Date stringConvertDate(String pattern, String value) throws ParseException {
		return new SimpleDateFormat(pattern).parse(value);
	}

	public static String dateConvertString(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
