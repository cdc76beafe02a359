/*
 * Plain holder for one history row. HisRecordPlugin.insertHisRecord copies each property into its
 * own column, with the package name going to package_name and extra data to extra_data.
 */
package com.welravia.mimsc.client.bean;

import java.util.Date;

/** One pushed message in the MC app's history. */
public class HisRecord {

	private String content;

	private String packageName;

	private String title;

	/**
	 * Must be set before insertHisRecord, which calls getTime on it and stores the milliseconds in
	 * push_time.
	 */
	private Date pushTime;

	private String extraData;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
