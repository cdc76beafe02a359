/*
 * Base of every API answer, serializable so an answer can be stored or passed whole.
 */
package com.welravia.hyy.api;

import java.io.Serializable;

/**
 * The answer of the API server; returnCode is "1" for success and "0" for failure.
 */
public class HyyResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String returnCode;

	public String getReturnCode() {
		return returnCode;
	}
}
