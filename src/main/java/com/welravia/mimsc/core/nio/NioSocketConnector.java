/*
 * connect blocks until the TCP connection is made or fails, then completes its future at once. One
 * executor task owns the session's lifetime: it runs the handler's created and opened callbacks
 * and then the read loop.
 */
package com.welravia.mimsc.core.nio;

import com.welravia.mimsc.core.service.IoHandler;
import com.welravia.mimsc.core.service.ProtocolCodecFactory;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Opens blocking socket channels; each session reads its frames on the executor, so shutting the
 * executor down interrupts the read and closes the channel.
 */
public class NioSocketConnector {

	private final Executor executor;

	private ProtocolCodecFactory codecFactory;

	private IoHandler handler;

	/**
	 * Used both as the socket connect timeout and as the longest wait for the session to be
	 * checked.
	 */
	private int connectTimeoutMillis = 30000;

	public NioSocketConnector(Executor executor) {
		this.executor = executor;
	}

	public void setProtocolCodecFactory(ProtocolCodecFactory codecFactory) {
		this.codecFactory = codecFactory;
	}

	public void setHandler(IoHandler handler) {
		this.handler = handler;
	}

	public void setConnectTimeoutMillis(int connectTimeoutMillis) {
		this.connectTimeoutMillis = connectTimeoutMillis;
	}

	/**
	 * Connects before returning. The session's callbacks start once the caller has stored the session
	 * and checked it, so that sessionCreated finds it stored.
	 */
	public Future<NioSocketSession> connect(InetSocketAddress address) {
		FutureImpl<NioSocketSession> future = new FutureImpl<NioSocketSession>();
		SocketChannel channel = null;
		try {
			channel = SocketChannel.open();
			channel.socket().connect(address, connectTimeoutMillis);
		} catch (Exception e) {
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (Exception ignored) {
			}
			// A failed connect gives a done future holding null, not an exception, so callers must
			// check for null.
			future.setResult(null);
			return future;
		}
		// codecFactory and handler are read here, so they must be set before connect.
		final NioSocketSession session = new NioSocketSession(channel, codecFactory, handler);
		future.setResult(session);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The await result is ignored, so after the timeout the callbacks run even if
					// isClosing was never called.
					session.checked.await(connectTimeoutMillis, TimeUnit.MILLISECONDS);
					handler.sessionCreated(session);
					handler.sessionOpened(session);
				} catch (Throwable e) {
					// A failing callback closes the session, and the read loop never starts.
					session.close();
					return;
				}
				session.readLoop();
			}
		});
		return future;
	}
}
