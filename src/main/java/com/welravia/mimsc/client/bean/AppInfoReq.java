/*
 * Field set of one installed-app report, filled through setters. No getter exists, so nothing in
 * this class reads the values back.
 */
package com.welravia.mimsc.client.bean;

/** An installed app reported to the server (collect). */
public class AppInfoReq extends JsonBean {

	private String an;

	private String pn;

	private String v;

	private int vc;

	private String imei;

	private String imsi;

	private String seq;

	private String fid;

	private String mid;

	private String rt;

	public void setAn(String an) {
		this.an = an;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setVc(int vc) {
		this.vc = vc;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}
}
