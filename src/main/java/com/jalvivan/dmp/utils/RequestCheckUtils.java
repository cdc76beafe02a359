/*
 * Throws ApiRuleException with code "40" for null or whitespace-only strings. Other objects are
 * checked for null only, so an Integer 0 passes.
 */
package com.jalvivan.dmp.utils;

import com.welravia.hyy.api.ApiRuleException;

/**
 * Checks of a request's parameters before it is sent.
 */
public class RequestCheckUtils {

	public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
		if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
			throw new ApiRuleException("40", "client-error:Missing required arguments:" + fieldName);
		}
	}
}
