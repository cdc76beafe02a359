/*
 * Converts between messages and wire frames: encode builds the bytes of one frame, and decode
 * reads a channel until it holds one whole frame.
 */
package com.welravia.mimsc.core.service;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/** Turns messages into frames and frames back into messages. */
public interface ProtocolCodecFactory {

	ByteBuffer encode(Object message);

	/** Reads one whole frame; null when the stream has ended. */
	Object decode(ReadableByteChannel in) throws IOException;
}
