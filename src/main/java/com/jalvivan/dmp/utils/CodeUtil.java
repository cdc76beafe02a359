/*
 * URL-encodes and decodes strings as UTF-8 through the standard URLEncoder and URLDecoder; for
 * example, a space becomes + and back again.
 */
package com.jalvivan.dmp.utils;

import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 
* @Classname CodeUtil 
* @Description 编解码类
* 
 */
public class CodeUtil {

	public static SharedPreferences sPref = null;
	
	/**
	 * 使用UTF-8对字符串进行编码
	 * 
	 * @param str
	 * @return
	 */
	public static String enCode(String str) throws UnsupportedEncodingException {
		return URLEncoder.encode(str, "UTF-8");
	}

	/**
	 * 使用UTF-8对字符串进行解码
	 * 
	 * @param str
	 * @return
	 */
	public static String deCode(String str) throws UnsupportedEncodingException {
		// The decoder turns + into a space and %XX sequences into bytes, so deCode(enCode(s))
		// gives back s.
		return URLDecoder.decode(str, "UTF-8");
	}

}
