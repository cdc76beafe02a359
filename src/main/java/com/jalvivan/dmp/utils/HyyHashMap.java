/*
 * put skips null keys and null or empty values and returns null for them. An existing entry under
 * that key is kept: put("a","x") followed by put("a","") leaves "x".
 */
package com.jalvivan.dmp.utils;

import java.util.HashMap;

/**
 * A request's text parameters: a null or empty value is left out.
 */
public class HyyHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	@Override
	public String put(String key, String value) {
		if (key == null || value == null || value.length() == 0) {
			return null;
		}
		return super.put(key, value);
	}
}
