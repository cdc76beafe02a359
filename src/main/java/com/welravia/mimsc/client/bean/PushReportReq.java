/*
 * Report body turned into JSON by JsonBean. SynchronizedUploadUtil fills msgArr with the records
 * it takes from receipt.txt.
 */
package com.welravia.mimsc.client.bean;

import java.util.ArrayList;

/** Reports the state of messages: entries "mid|state" (1 received, 2 read). */
public class PushReportReq extends JsonBean {

	private String seq;

	private String aid;

	private String pn;

	/**
	 * Written as a JSON array of strings.
	 */
	private ArrayList<String> msgArr;

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setMsgArr(ArrayList<String> msgArr) {
		this.msgArr = msgArr;
	}
}
