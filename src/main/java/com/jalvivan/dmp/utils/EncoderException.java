/*
 * Checked exception with a message, declared by the Encoder interfaces' encode methods.
 */
package com.jalvivan.dmp.utils;

/**
 * 
* @Classname EncoderException 
* @Description 编码异常类 
* 
 */
public class EncoderException extends Exception {

	private static final long serialVersionUID = 639276068312354225L;

	public EncoderException(final String pMessage) {
		super(pMessage);
	}

}
