/*
 * Eight text fields with getters and setters and no checks or defaults; every field is null until
 * set. The upper-case names carry into the accessors (getREQ_SERIAL and the like), so the bean
 * property names are the upper-case field names as well.
 */
package com.jalvivan.dmp.bean;

/**
 * The fields of a feedback submission.
 */
public class RequestFkEntity {

	private String REQ_SERIAL;
	private String OPINION_TITLE;
	private String OPINION_CONTENT;
	private String OPINION_TYPE;
	/**
	 * Plain text; its format is whatever the caller supplies.
	 */
	private String SUBMIT_TIME;
	private String CLIENT_TYPE;
	private String REQ_TYPE;
	/**
	 * Also text with no fixed shape; nothing in this class interprets it.
	 */
	private String EXT_FIELD;

	public String getREQ_SERIAL() {
		return REQ_SERIAL;
	}

	public void setREQ_SERIAL(String REQ_SERIAL) {
		this.REQ_SERIAL = REQ_SERIAL;
	}

	public String getOPINION_TITLE() {
		return OPINION_TITLE;
	}

	public void setOPINION_TITLE(String OPINION_TITLE) {
		this.OPINION_TITLE = OPINION_TITLE;
	}

	public String getOPINION_CONTENT() {
		return OPINION_CONTENT;
	}

	public void setOPINION_CONTENT(String OPINION_CONTENT) {
		this.OPINION_CONTENT = OPINION_CONTENT;
	}

	public String getOPINION_TYPE() {
		return OPINION_TYPE;
	}

	public void setOPINION_TYPE(String OPINION_TYPE) {
		this.OPINION_TYPE = OPINION_TYPE;
	}

	public String getSUBMIT_TIME() {
		return SUBMIT_TIME;
	}

	public void setSUBMIT_TIME(String SUBMIT_TIME) {
		this.SUBMIT_TIME = SUBMIT_TIME;
	}

	public String getCLIENT_TYPE() {
		return CLIENT_TYPE;
	}

	public void setCLIENT_TYPE(String CLIENT_TYPE) {
		this.CLIENT_TYPE = CLIENT_TYPE;
	}

	public String getREQ_TYPE() {
		return REQ_TYPE;
	}

	public void setREQ_TYPE(String REQ_TYPE) {
		this.REQ_TYPE = REQ_TYPE;
	}

	public String getEXT_FIELD() {
		return EXT_FIELD;
	}

	public void setEXT_FIELD(String EXT_FIELD) {
		this.EXT_FIELD = EXT_FIELD;
	}
}
