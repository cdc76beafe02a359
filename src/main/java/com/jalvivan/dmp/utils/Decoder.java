package com.jalvivan.dmp.utils;

/**
 * 
* @Classname Decoder 
* @Description 解码接口
* 
 */
public interface Decoder {

	/**
	 * 按照一定的解码规则, 把接收到的对象解码为另一个对象.
	 * @param pObject 待解码的对象
	 * @return 解码后的对象
	 */
	public Object decode(Object pObject)
		throws DecoderException;

}
