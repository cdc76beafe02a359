/*
 * Converts bytes to and from hex text, two characters per byte. The static decode checks the
 * length, takes the string as ASCII bytes and runs the shared instance's slice decode on them. The
 * slice methods write into caller-owned arrays and return how many bytes they wrote.
 */
package Linkage.VNet.CommissionPSO.JAVA;

/**
 * 十六进制编码转换：SP密钥和IV向量以十六进制串给出
 */
public class Hex implements Translator
{
	private static String Digits = "0123456789abcdef";
	private static Hex translator = new Hex();

	/**
	 * 十六进制串转为字节数组
	 * @param hex : 十六进制串，每两位一个字节
	 * @return 字节数组
	 */
	public static byte[] decode(String hex)
	{
		// An odd length is refused here because the slice decode reads digits in pairs.
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd length hex string: " + hex.length());
		byte[] enc = hex.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		byte[] dec = new byte[enc.length / 2];
		translator.decode(enc, 0, enc.length, dec, 0);
		return dec;
	}

	public int decode(byte[] enc, int encOff, int encLen, byte[] dec, int decOff)
	{
		for (int i = 0; i < encLen / 2; i++)
			dec[decOff + i] = (byte) (digit(enc[encOff + 2 * i]) << 4 | digit(enc[encOff + 2 * i + 1]));
		return encLen / 2;
	}

	public int encode(byte[] dec, int decOff, int decLen, byte[] enc, int encOff)
	{
		for (int i = 0; i < decLen; i++)
		{
			// The mask undoes sign extension: the byte -89 shifted right by 4 is negative, and &
			// 0xf leaves 10, which writes 'a'.
			enc[encOff + 2 * i] = (byte) Digits.charAt((dec[decOff + i] >> 4) & 0xf);
			enc[encOff + 2 * i + 1] = (byte) Digits.charAt(dec[decOff + i] & 0xf);
		}
		return decLen * 2;
	}

	public int getEncodedBlockSize()
	{
		return 2;
	}

	public int getDecodedBlockSize()
	{
		return 1;
	}

	private static int digit(byte c)
	{
		// Character.digit accepts upper- and lower-case digits, so "A7" decodes like "a7", while
		// encode writes only lower case.
		int d = Character.digit(c, 16);
		if (d < 0)
			throw new IllegalArgumentException("not a hex digit: " + (char) c);
		return d;
	}
}
