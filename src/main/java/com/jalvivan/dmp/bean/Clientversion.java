/*
 * Read-only: with no setters or constructor here, both fields stay null unless a parser writes the
 * fields directly.
 */
package com.jalvivan.dmp.bean;

/**
 * The latest client the API server offers: where to download it and its file name.
 */
public class Clientversion {

	private String filepath;
	private String clientname;

	public String getFilepath() {
		return filepath;
	}

	public String getClientname() {
		return clientname;
	}
}
