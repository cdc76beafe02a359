/*
 * Reads a mailbox through the SMS or MMS content provider into one map per message, and deletes
 * single messages. For MMS, getAllSmsByMsgBox calls getMmsParts, which queries the message's parts
 * and calls readPart for each image.
 */
package com.jalvivan.dmp.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取、删除手机信箱中的短彩信，给MySmsMmsAdapter提供数据。
 */
public class SmsMmsService {

	/**
	 * The messages of one box of the given URI, newest first, one map per message. msgBox is the
	 * box's type code (0 takes every row of the URI); protocol 1 reads MMS, any other SMS.
	 */
	public static List<Map<String, Object>> getAllSmsByMsgBox(Context context, String uri, int msgBox, int protocol) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		boolean mms = protocol == 1;
		// msgBox 0 queries with no filter. For example, msgBox 2 filters SMS on "type = ?" with
		// "2", and filters MMS on "msg_box = ?".
		String selection = msgBox == 0 ? null : (mms ? "msg_box = ?" : "type = ?");
		String[] args = msgBox == 0 ? null : new String[] { String.valueOf(msgBox) };
		Cursor c = context.getContentResolver().query(Uri.parse(uri), null, selection, args, "date desc");
		// query() may return null, and then the empty list is returned.
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int id = c.getInt(c.getColumnIndex("_id"));
				long date = c.getLong(c.getColumnIndex("date"));
				map.put("key_id", id);
				// MMS dates are in seconds, SMS dates in milliseconds.
				map.put("key_date", DateFormat.format("yyyy-MM-dd kk:mm", mms ? date * 1000 : date));
				if (mms) {
					String sub = c.getString(c.getColumnIndex("sub"));
					// The adapter decodes the subject's ISO-8859-1 chars as UTF-8 bytes.
					map.put("key_sub", sub == null ? null : new String(sub.getBytes("UTF-8"), "ISO-8859-1"));
					// The whole parts map is stored here. getMmsParts may also add "key_name" to
					// this message's map.
					map.put("key_all_data", getMmsParts(context, id, map));
				} else {
					map.put("key_body", c.getString(c.getColumnIndex("body")));
				}
				list.add(map);
			}
		} catch (Exception e) {
			// Any failure while reading rows ends the loop, and the messages read so far are still
			// returned.
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/** The text (String) and image (byte[]) parts of one MMS, under "key_all_data" + their order. */
	private static Map<String, Object> getMmsParts(Context context, int id, Map<String, Object> message) throws Exception {
		Map<String, Object> parts = new HashMap<String, Object>();
		Cursor c = context.getContentResolver().query(Uri.parse("content://mms/part"), null, "mid = ?",
				new String[] { String.valueOf(id) }, null);
		if (c == null) {
			return parts;
		}
		try {
			// i counts every part row, including rows that are neither text nor image, so keys can
			// skip numbers. For example, rows for a layout part, a text and an image give
			// key_all_data1 and key_all_data2.
			for (int i = 0; c.moveToNext(); i++) {
				String type = c.getString(c.getColumnIndex("ct"));
				if ("text/plain".equals(type)) {
					parts.put("key_all_data" + i, c.getString(c.getColumnIndex("text")));
				} else if (type != null && type.startsWith("image/")) {
					// When a message has several images, only the last image's name is kept.
					message.put("key_name", c.getString(c.getColumnIndex("name")));
					parts.put("key_all_data" + i, readPart(context, c.getInt(c.getColumnIndex("_id"))));
				}
			}
		} finally {
			c.close();
		}
		return parts;
	}

	private static byte[] readPart(Context context, int partId) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://mms/part/" + partId));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read() returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Deletes one message: an MMS for protocol 1, else an SMS. */
	public static void deleteById(Context context, int id, int type, int protocol) {
		// Deletes by appending the id to the provider's URI. For example, id 7 with protocol 1
		// removes MMS row 7. The count of deleted rows is discarded.
		context.getContentResolver().delete(Uri.parse((protocol == 1 ? "content://mms/" : "content://sms/") + id), null, null);
	}
}
