/*
 * Contract that DefaultHyyClient relies on: check runs before sending, the text parameters are
 * merged into the form, and the response class drives how the answer is converted.
 */
package com.welravia.hyy.api;

import java.io.Serializable;
import java.util.Map;

/**
 * A request to the API server: the operation, its text parameters and the class of its answer.
 */
public interface HyyRequest<T extends HyyResponse> extends Serializable {

	String getApiMethodName();

	Map<String, String> getTextParams();

	Class<T> getResponseClass();

	void check() throws ApiRuleException;

	Long getTimestamp();

	void setTimestamp(Long timestamp);
}
