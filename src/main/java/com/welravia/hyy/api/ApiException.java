/*
 * Carries the server's error code and message; codes "E1" and "bad" give the message "E1:bad".
 */
package com.welravia.hyy.api;

/**
 * A request to the API server failed: the error code and message say why.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;
	private String errMsg;

	public ApiException(String errCode, String errMsg) {
		super(errCode + ":" + errMsg);
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	/**
	 * Wraps a lower failure; errCode and errMsg stay null.
	 */
	public ApiException(Throwable cause) {
		super(cause);
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
