/*
 * Immutable holder of one flag; isReceive is set only by the constructor.
 */
package com.welravia.mimsc.client.bean;

/** An app as the MC app keeps it; isReceive 1 means the MC app takes its pushes. */
public class AppInfo {

	private int isReceive;

	public AppInfo(int isReceive) {
		this.isReceive = isReceive;
	}

	public int getIsReceive() {
		return isReceive;
	}
}
