/*
 * Turns PackageBean objects into length-prefixed frames and reads them back from a blocking
 * channel. NioSocketSession calls encode for each write and calls decode in its read loop until
 * decode returns null.
 */
package com.welravia.mimsc.client.codec;

import com.welravia.mimsc.client.bean.PackageBean;
import com.welravia.mimsc.core.service.ProtocolCodecFactory;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Frame of a PackageBean: 4-byte length of the data, 4-byte command, the data as UTF-8 JSON (big
 * endian; length -1 when there is no data).
 */
public class MimscProtocolCodecFactory implements ProtocolCodecFactory {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public ByteBuffer encode(Object message) {
		PackageBean bean = (PackageBean) message;
		byte[] data = bean.getData() == null ? null : bean.getData().getBytes(UTF8);
		// The length counts UTF-8 bytes, not chars. Cmd 5 with data "{}" gives a 10-byte frame:
		// length 2, command 5, then the two bytes.
		ByteBuffer frame = ByteBuffer.allocate(8 + (data == null ? 0 : data.length));
		frame.putInt(data == null ? -1 : data.length);
		frame.putInt(bean.getCmd());
		if (data != null) {
			frame.put(data);
		}
		// Flip so the channel writes from position 0.
		frame.flip();
		return frame;
	}

	@Override
	public Object decode(ReadableByteChannel in) throws IOException {
		ByteBuffer header = ByteBuffer.allocate(8);
		if (!readFully(in, header, true)) {
			// Null tells the read loop that the stream ended cleanly between frames.
			return null;
		}
		int length = header.getInt();
		PackageBean bean = new PackageBean();
		bean.setCmd(header.getInt());
		// Any negative length, not only -1, leaves data null; a length of 0 gives an empty string.
		if (length >= 0) {
			ByteBuffer data = ByteBuffer.allocate(length);
			// The stream ending here is never a clean end, so readFully throws instead of
			// returning false.
			readFully(in, data, false);
			bean.setData(new String(data.array(), UTF8));
		}
		return bean;
	}

	/** Fills the buffer; false when the stream ends before a frame starts. */
	private static boolean readFully(ReadableByteChannel in, ByteBuffer buffer, boolean atFrameStart)
			throws IOException {
		while (buffer.hasRemaining()) {
			if (in.read(buffer) < 0) {
				// Only an end before the first header byte is clean. An end after part of a header
				// or part of the data throws EOFException.
				if (atFrameStart && buffer.position() == 0) {
					return false;
				}
				throw new EOFException("frame cut short");
			}
		}
		buffer.flip();
		return true;
	}
}
