package com.jalvivan.dmp.utils;

/**
 * 
* @Classname BinaryDecoder 
* @Description byte[]解码接口
* 
 */
public interface BinaryDecoder extends Decoder{

	/**
	 * 按照一定的解码规则,把字节数组解码成另一个字节数组
	 * @param pByteArray 字节数组
	 * @return 解码后的字节数组
	 */
	public byte[] decode(byte[] pByteArray)
		throws DecoderException;

}
