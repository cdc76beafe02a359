/*
 * Request body in which whichever of seq, pn and cid are set become keys of the JsonBean text.
 */
package com.welravia.mimsc.client.bean;

/** Cancels the registration of a package. */
public class CancelReq extends JsonBean {

	private String seq;

	private String pn;

	private String cid;

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
