/*
 * Declares the callbacks a connector makes for each session, from creation and opening, through
 * messages received and sent and caught errors, to closing; any of them may throw.
 */
package com.welravia.mimsc.core.service;

/** Callbacks of a connector for the life of each session. */
public interface IoHandler {

	void exceptionCaught(IoSession session, Throwable cause) throws Exception;

	void messageReceived(IoSession session, Object message) throws Exception;

	void messageSent(IoSession session, Object message) throws Exception;

	void sessionClosed(IoSession session) throws Exception;

	void sessionCreated(IoSession session) throws Exception;

	void sessionOpened(IoSession session) throws Exception;
}
