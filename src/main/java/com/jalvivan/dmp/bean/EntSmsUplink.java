/*
 * Read-only: callerTelno has no setter, so it is null unless a parser fills it.
 */
package com.jalvivan.dmp.bean;

/**
 * The SMS uplink the API server saw: the number that sent it.
 */
public class EntSmsUplink {

	private String callerTelno;

	public String getCallerTelno() {
		return callerTelno;
	}
}
