/*
 * Plain carrier between the codec and the session handler.
 */
package com.welravia.mimsc.client.bean;

/** One frame of the push server: a command and its JSON data (none for a heartbeat). */
public class PackageBean {

	private int cmd;

	/**
	 * Null means no data, and the codec then writes length -1.
	 */
	private String data;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
