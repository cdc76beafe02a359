/*
 * Process-wide settings of the MC client; the fields are public and not final, so they can be
 * changed while the app runs.
 */
package com.welravia.mimsc.client;

public class MCConstants {

	/** The business server (HTTP mode); the directory's answer sets it. */
	public static String REMOTE_ADDRESS = null;

	/** The directory server, asked first for the client id and the link. */
	public static String DIRECTORY_ADDRESS = "http://push-dir.example/mcpush/dir/init.do";

	/** Connect and read timeout of the HTTP requests, ms. */
	public static int HTTP_TIMEOUT = 30000;
}
