/*
 * Holds a response code and description for an opinion request. Unlike the other response types
 * here, it extends FFCSResponse rather than HyyResponse.
 */
package com.jalvivan.response;

import com.welravia.android.api.FFCSResponse;

public class OpinionResponse extends FFCSResponse {
	
	private String resp_code;
	
	private String resp_desc;

	public String getResp_code() {
		return resp_code;
	}

	public void setResp_code(String resp_code) {
		this.resp_code = resp_code;
	}

	public String getResp_desc() {
		return resp_desc;
	}

	public void setResp_desc(String resp_desc) {
		this.resp_desc = resp_desc;
	}
}
