/*
 * Same code and message as ApiException; thrown by a request's check before anything is sent.
 */
package com.welravia.hyy.api;

/**
 * A request broke a rule of its own (a required parameter is missing) before it was sent.
 */
public class ApiRuleException extends ApiException {

	private static final long serialVersionUID = 1L;

	public ApiRuleException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}
}
