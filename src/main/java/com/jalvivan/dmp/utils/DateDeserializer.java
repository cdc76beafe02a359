/*
 * Gson adapter that parses date strings with a fixed pattern in the device's default time zone. A
 * string that does not match is reported as a JsonParseException.
 */
package com.jalvivan.dmp.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the server's dates, "yyyy-MM-dd HH:mm:ss".
 */
public class DateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			// A new SimpleDateFormat is made on each call because that class is not thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.getAsString());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
}
