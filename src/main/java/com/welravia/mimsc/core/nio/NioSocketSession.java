/*
 * The connector's executor task runs readLoop for the session's whole life, while any thread may
 * write. close runs once, whether it comes from the owner, a failed write or the end of reading,
 * and reports sessionClosed a single time.
 */
package com.welravia.mimsc.core.nio;

import com.welravia.mimsc.core.service.IoHandler;
import com.welravia.mimsc.core.service.IoSession;
import com.welravia.mimsc.core.service.ProtocolCodecFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/** A connected socket channel: frames written through the codec, times of the last read and write kept. */
public class NioSocketSession implements IoSession {

	private final SocketChannel channel;

	private final ProtocolCodecFactory codec;

	private final IoHandler handler;

	/**
	 * Set by the first close call; compareAndSet lets only that call close the channel and notify
	 * the handler.
	 */
	private final AtomicBoolean closing = new AtomicBoolean(false);

	private volatile boolean closed = false;

	private volatile long lastReadTime;

	private volatile long lastWriteTime;

	/** Counted down when the session's owner first checks it (isClosing). */
	final CountDownLatch checked = new CountDownLatch(1);

	NioSocketSession(SocketChannel channel, ProtocolCodecFactory codec, IoHandler handler) {
		this.channel = channel;
		this.codec = codec;
		this.handler = handler;
		lastReadTime = lastWriteTime = System.currentTimeMillis();
	}

	/** Reads frames until the channel ends, handing each to the handler. */
	void readLoop() {
		try {
			Object message;
			while ((message = codec.decode(channel)) != null) {
				lastReadTime = System.currentTimeMillis();
				handler.messageReceived(this, message);
			}
		} catch (Throwable e) {
			// Errors after close has begun come from that close and are not reported.
			if (!closing.get()) {
				try {
					handler.exceptionCaught(this, e);
				} catch (Throwable ignored) {
				}
			}
		}
		close();
	}

	/** Writes one frame; the result is true once all of it is sent. */
	public Future<Boolean> write(Object message) {
		FutureImpl<Boolean> future = new FutureImpl<Boolean>();
		try {
			ByteBuffer frame = codec.encode(message);
			// Locking on the channel stops frames from concurrent writers from interleaving. The
			// loop repeats because write may send only part of the buffer.
			synchronized (channel) {
				while (frame.hasRemaining()) {
					channel.write(frame);
				}
			}
			lastWriteTime = System.currentTimeMillis();
			future.setResult(true);
			handler.messageSent(this, message);
		} catch (Exception e) {
			future.setResult(false);
			close();
		}
		return future;
	}

	/** The earlier of the last read and the last write. */
	public long getLastMinIoTime() {
		// E.g. a read at 5000 ms and a write at 8000 ms give 5000.
		return Math.min(lastReadTime, lastWriteTime);
	}

	public boolean isClosing() {
		// The first call releases the connector's task so the handler callbacks can start. It
		// returns true only between close starting and the channel being closed.
		checked.countDown();
		return closing.get() && !closed;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public void close() {
		if (!closing.compareAndSet(false, true)) {
			return;
		}
		try {
			channel.close();
		} catch (IOException ignored) {
		}
		closed = true;
		try {
			handler.sessionClosed(this);
		} catch (Throwable ignored) {
		}
	}
}
