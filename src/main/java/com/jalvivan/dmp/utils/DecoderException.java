/*
 * Checked exception with a message, declared by the Decoder interfaces' decode methods.
 */
package com.jalvivan.dmp.utils;

/**
 * 
* @Classname DecoderException 
* @Description 解码异常类 
* 
 */
public class DecoderException extends Exception {

	private static final long serialVersionUID = -8524444543640582985L;

	public DecoderException(final String pMessage) {
		super(pMessage);
	}

}
