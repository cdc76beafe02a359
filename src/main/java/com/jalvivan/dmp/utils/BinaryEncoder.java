package com.jalvivan.dmp.utils;

/**
 * <p>
 * 编码接口
 * </p>
 */
public interface BinaryEncoder extends Encoder {

	/**
	 * 按照一定的编码规则, 把字节数组编码为另一字节数组
	 * @param pByteArray 待编码的字节数组
	 * @return 编码后的字节数组
	 * @throws EncoderException
	 */
	public byte[] encode(byte[] pByteArray) throws EncoderException;

}
