/*
 * Acknowledgement body whose text JsonBean builds from the fields below.
 */
package com.welravia.mimsc.client.bean;

import java.util.ArrayList;

import org.json.JSONObject;

/** Acknowledges pushed messages to the server. */
public class InfoPushResp extends JsonBean {

	/**
	 * Non-null from construction, so it is always written as the cmd key; msgArr becomes a JSON
	 * array.
	 */
	private String cmd = "INFOPUSH_RESP";

	private String cid;

	private String seq;

	private ArrayList<JSONObject> msgArr;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setMsgArr(ArrayList<JSONObject> msgArr) {
		this.msgArr = msgArr;
	}
}
