/*
 * Declares offset-based block encoding and decoding between byte arrays, with fixed encoded and
 * decoded block sizes.
 */
package Linkage.VNet.CommissionPSO.JAVA;

/**
 * 加解密用编码转换Interface
 */
public interface Translator {
	int decode(byte[] enc, int encOff, int encLen, byte[] dec, int decOff) ;
	int encode(byte[] dec, int decOff, int decLen, byte[] enc, int encOff) ;
	int getEncodedBlockSize() ;
	int getDecodedBlockSize() ;
}
