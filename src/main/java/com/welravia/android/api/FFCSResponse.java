/*
 * Adds nothing to HyyResponse beyond a fixed serial version.
 */
package com.welravia.android.api;

import com.welravia.hyy.api.HyyResponse;

/**
 * The answer of the feedback server.
 */
public class FFCSResponse extends HyyResponse {

	private static final long serialVersionUID = 1L;
}
