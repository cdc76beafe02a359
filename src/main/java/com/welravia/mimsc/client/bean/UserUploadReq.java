/*
 * Request body of pn, aid, seq and d; JsonBean writes only the ones that were set.
 */
package com.welravia.mimsc.client.bean;

/** User data uploaded for an app. */
public class UserUploadReq extends JsonBean {

	private String pn;

	private String aid;

	private String seq;

	private String d;

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setD(String d) {
		this.d = d;
	}
}
