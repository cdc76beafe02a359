/*
 * Carries cid, v and seq; JsonBean writes whichever of them are set and leaves out the rest.
 */
package com.welravia.mimsc.client.bean;

/** First request on a new socket session: the temporary client id and the SDK version. */
public class ModelInitReq extends JsonBean {

	private String cid;

	private String v;

	private String seq;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
}
