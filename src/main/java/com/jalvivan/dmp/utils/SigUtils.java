/*
 * Signs a parameter map: keys are sorted, non-empty values are joined as key=value, the password
 * is appended and the whole string is passed to MD5Utils.md5Digest.
 */
package com.jalvivan.dmp.utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigUtils {

	/**
	 * 生成签名，所有参数按key排序拼接后在结尾加入系统用户的密码，再做MD5
	 * @param params               需要参与签名的参数
	 * @param pwd                  系统用户的密码
	 * @return 签名
	 */
	public static String createSig(Map<String,Object> params, String pwd) throws UnsupportedEncodingException {
		//签名
		String sign = "";
		//定义一个集合，存放key值
		List<String> keyList=new ArrayList<String>();
		try {
			// Keys are copied into a list so they can be sorted without touching the map.
			for (Map.Entry<String, Object> entry:params.entrySet()) {
				String key = entry.getKey();
				keyList.add(key);
			}
			// 排序
			Collections.sort(keyList);

			//所有非空参数按 key=value 拼接，结尾拼接pwd密码
			StringBuffer buffer = new StringBuffer();
			for(String key : keyList){
				// String.valueOf turns a null value into the text "null" before the emptiness
				// check.
				String value = String.valueOf(params.get(key));
				if (StringUtils.areNotEmpty(value)) {
					// Pairs have no separator: {b=2, a=1} with password "s" hashes "a=1b=2s".
					buffer.append(key).append("=").append(value);
				}
			}
			buffer.append(pwd);
			//加密
			sign = MD5Utils.md5Digest(buffer.toString());
			System.out.println("加密后======"+sign);
			return sign;
		} catch (Exception e) {
			// On any exception the method returns the empty initial sign.
			e.printStackTrace();
		}
		return  sign;
	}
	public static void main(String[] args) {
		String accessTime =getStringDate();
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("accessTime", accessTime);
		params.put("account", "13900000000");
		try {
			createSig(params,"YOUR_APP_SECRET");
		} catch (UnsupportedEncodingException e) {
		}
	}
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getStringDate(){
		Date currentTime = new Date();
		// Gives 14 digits, from year to second, with no separators, in local time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}
}
