/*
 * Computes MD5 digests and renders bytes as lowercase hex, two characters per byte. The string
 * overload encodes with the platform default charset before hashing, so the same text can give
 * different digests where the default charset differs.
 */
package com.jalvivan.dmp.utils;

import java.security.MessageDigest;

public class MD5Utils {
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
	public static String byteArrayToHexString(byte[] b){
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++){
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}
	
	private static String byteToHexString(byte b){
		// Java bytes are signed, so adding 256 maps negatives into 0..255. For example, byte -1
		// becomes 255, giving d1 = 15 and d2 = 15, which is "ff".
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}
	public static byte[] md5Digest(byte[] src) throws Exception{
		MessageDigest alg = MessageDigest.getInstance("MD5");
		return alg.digest(src);
	}
	public static String md5Digest(String src) throws Exception{
		return byteArrayToHexString(md5Digest(src.getBytes()));
	}
	
	public static void main(String[] args) {
		try {
			System.out.println("I：用户每日成功分享好友，达到某个产品指定的派奖条数，即赠送相应的话费。每个产品每天仅限一次奖励。活动期间，该部分分享福建天翼用户累计最高奖励100元话费，其他用户累计最高奖励50元话费。\nII：推荐好友安装注册（48小时内）/订购成功的赠送等额话费。\nIII:每月一个用户对一个号码只能分享一次相同应用。其他用户可以继续分享该应用给该号码，但只可能获得安装奖励，均不计入分享奖励。\n温馨提示：\n1、话费派奖：天翼用户话费将直接充入账户，其他用户需到兑奖页面领取对应的11888充值卡。\n2、资费标准：移动、联通用户分享短信按标准收取通信费。".replaceAll("\n", "<br/>"));
		} catch (Exception e) {
		}
	}
}
