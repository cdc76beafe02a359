/*
 * Starts from the load time in milliseconds and adds one per call: a start of 1000 gives "1001",
 * then "1002".
 */
package com.welravia.mimsc.client.util;

import java.util.concurrent.atomic.AtomicLong;

public class SeqUtil {

	private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

	/** A sequence number no other request of this process has. */
	public static String generatSeq() {
		return String.valueOf(last.incrementAndGet());
	}
}
