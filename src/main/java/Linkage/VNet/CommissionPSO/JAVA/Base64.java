/*
 * Converts bytes to and from Base64 text with the JDK's standard encoder and decoder. Each slice
 * method copies its input range, converts it whole, writes the result into the caller's array at
 * the offset and returns how many bytes it wrote.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import java.util.Arrays;

/**
 * Base64编码转换：消息验证码以Base64编码的密文传递
 */
public class Base64 implements Translator
{
	/**
	 * 字节数组转为Base64编码
	 * @param data : 字节数组
	 * @return Base64编码（ASCII字节）
	 */
	public static byte[] encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encode(data);
	}

	public int encode(byte[] dec, int decOff, int decLen, byte[] enc, int encOff)
	{
		// The target needs room for the padded output: 3 input bytes give 4, 4 give 8. An array
		// too short makes System.arraycopy throw.
		return copy(encode(Arrays.copyOfRange(dec, decOff, decOff + decLen)), enc, encOff);
	}

	public int decode(byte[] enc, int encOff, int encLen, byte[] dec, int decOff)
	{
		return copy(java.util.Base64.getDecoder().decode(Arrays.copyOfRange(enc, encOff, encOff + encLen)), dec, decOff);
	}

	/**
	 * Every 3 decoded bytes become 4 encoded characters.
	 */
	public int getEncodedBlockSize()
	{
		return 4;
	}

	public int getDecodedBlockSize()
	{
		return 3;
	}

	private static int copy(byte[] from, byte[] to, int toOff)
	{
		System.arraycopy(from, 0, to, toOff, from.length);
		return from.length;
	}
}
