/*
 * Filled by JSONUtil; r stays -1 when the answer has no r key.
 */
package com.welravia.mimsc.client.bean;

/** Answer to the model init; r 0 is success. */
public class ModelInitResp {

	private int r = -1;

	public int getR() {
		return r;
	}
}
