/*
 * A connection that a caller can close and can ask whether it is already closed.
 */
package com.welravia.mimsc.core.service;

/** One open connection. */
public interface IoSession {

	void close();

	boolean isClosed();
}
