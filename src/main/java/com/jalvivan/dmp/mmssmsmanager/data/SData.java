/*
 * Parallel arrays indexed by box: index i gives the type code and the provider URI of the same
 * box. All four arrays must keep the same order.
 */
package com.jalvivan.dmp.mmssmsmanager.data;

/**
 * 短彩信信箱的类型码和URI，顺序与R.array.boxNameArray一致：收件箱、已发送、草稿箱、发件箱。
 */
public class SData {

	/** The SMS provider's "type" of each box. */
	public static int[] TYPE_SMS_ARRAY = { 1, 2, 3, 4 };

	/** The MMS provider's "msg_box" of each box. */
	public static int[] TYPE_MMS_ARRAY = { 1, 2, 3, 4 };

	public static String[] URI_SMS_ARRAY = { "content://sms/inbox", "content://sms/sent",
			"content://sms/draft", "content://sms/outbox" };

	public static String[] URI_MMS_ARRAY = { "content://mms/inbox", "content://mms/sent",
			"content://mms/drafts", "content://mms/outbox" };
}
