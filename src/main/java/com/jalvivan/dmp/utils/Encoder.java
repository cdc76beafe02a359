package com.jalvivan.dmp.utils;

/**
 * 
* @Classname Encoder 
* @Description 编码接口类 
* 
 */
public interface Encoder {

	/**
	 * 按照一定的编码规则对Object进行编码为另一个Object
	 * @param pObject 待编码的对象
	 * @return 输出结果
	 */
	public Object encode(Object pObject) throws EncoderException;

}
