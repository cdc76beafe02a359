/*
 * Pairs one question (the ask_ fields) with its reply (the reply_ fields) and a status, all as
 * text. Each field starts null and changes only through its setter, so a row built before a reply
 * exists keeps the four reply fields null, and readers must allow for that.
 */
package com.jalvivan.dmp.bean;

/**
 * A feedback row of feedback.db: the question and its reply.
 */
public class OpinionEntity {

	/**
	 * Text serial of the question; nothing here makes it unique or non-null.
	 */
	private String ask_req_serial;
	/**
	 * Dates are plain strings in whatever format the writer used; nothing here parses or orders
	 * them.
	 */
	private String ask_opinion_date;
	private String ask_opinion_title;
	private String ask_opinion_content;
	private String ask_req_type;
	/**
	 * The reply group is set apart from the ask group; setting one side leaves the other
	 * untouched.
	 */
	private String reply_opinion_date;
	private String reply_opinion_title;
	private String reply_opinion_content;
	private String reply_author;
	/**
	 * Free text; no list of allowed values is enforced here.
	 */
	private String statu;

	public String getAsk_req_serial() {
		return ask_req_serial;
	}

	public void setAsk_req_serial(String ask_req_serial) {
		this.ask_req_serial = ask_req_serial;
	}

	public String getAsk_opinion_date() {
		return ask_opinion_date;
	}

	public void setAsk_opinion_date(String ask_opinion_date) {
		this.ask_opinion_date = ask_opinion_date;
	}

	public String getAsk_opinion_title() {
		return ask_opinion_title;
	}

	public void setAsk_opinion_title(String ask_opinion_title) {
		this.ask_opinion_title = ask_opinion_title;
	}

	public String getAsk_opinion_content() {
		return ask_opinion_content;
	}

	public void setAsk_opinion_content(String ask_opinion_content) {
		this.ask_opinion_content = ask_opinion_content;
	}

	public String getAsk_req_type() {
		return ask_req_type;
	}

	public void setAsk_req_type(String ask_req_type) {
		this.ask_req_type = ask_req_type;
	}

	public String getReply_opinion_date() {
		return reply_opinion_date;
	}

	public void setReply_opinion_date(String reply_opinion_date) {
		this.reply_opinion_date = reply_opinion_date;
	}

	public String getReply_opinion_title() {
		return reply_opinion_title;
	}

	public void setReply_opinion_title(String reply_opinion_title) {
		this.reply_opinion_title = reply_opinion_title;
	}

	public String getReply_opinion_content() {
		return reply_opinion_content;
	}

	public void setReply_opinion_content(String reply_opinion_content) {
		this.reply_opinion_content = reply_opinion_content;
	}

	public String getReply_author() {
		return reply_author;
	}

	public void setReply_author(String reply_author) {
		this.reply_author = reply_author;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}
}
