/*
 * Eight text fields with plain getters and setters and no checks; every field starts null and is
 * replaced only by its setter or a field-name parser. The names keep the server's key spelling, so
 * renaming a field changes which key fills it under name-based mapping.
 */
package com.jalvivan.dmp.bean;

/**
 * An entry of the feedback server's "datas" list.
 */
public class JsonEntity {

	/**
	 * Held as text, so any ordering or arithmetic on it needs a conversion first.
	 */
	private String seq_id;
	private String prod_manager;
	private String opinion_title;
	private String opinion_content;
	/**
	 * Kept as text in whatever format it arrives; nothing here parses it.
	 */
	private String submit_time;
	private String req_serial;
	private String req_type;
	private String statu;

	public String getSeq_id() {
		return seq_id;
	}

	public void setSeq_id(String seq_id) {
		this.seq_id = seq_id;
	}

	public String getProd_manager() {
		return prod_manager;
	}

	public void setProd_manager(String prod_manager) {
		this.prod_manager = prod_manager;
	}

	public String getOpinion_title() {
		return opinion_title;
	}

	public void setOpinion_title(String opinion_title) {
		this.opinion_title = opinion_title;
	}

	public String getOpinion_content() {
		return opinion_content;
	}

	public void setOpinion_content(String opinion_content) {
		this.opinion_content = opinion_content;
	}

	public String getSubmit_time() {
		return submit_time;
	}

	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}

	public String getReq_serial() {
		return req_serial;
	}

	public void setReq_serial(String req_serial) {
		this.req_serial = req_serial;
	}

	public String getReq_type() {
		return req_type;
	}

	public void setReq_type(String req_type) {
		this.req_type = req_type;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}
}
