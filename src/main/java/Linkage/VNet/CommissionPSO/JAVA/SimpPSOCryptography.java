/*
 * Builds and checks message authenticators. The source text is SHA-1 hashed as UTF-8, encrypted
 * with triple-DES in CBC mode with PKCS5 padding under a hex-encoded key and IV, and the
 * ciphertext is Base64 encoded. Validation regenerates the authenticator from the same inputs and
 * compares the strings, so both sides must agree on key, IV, charset and the field order of the
 * source.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 商务平台加解密类，密钥，算法和IV向量应和骨干网相对称
 */
public class SimpPSOCryptography {

	private static String CodingType = "UTF-8";
	
	private static String HashAlgorithm = "SHA1";
	private static String CryptAlgorithm = "DESede/CBC/PKCS5Padding";
	private static String KeyAlgorithm = "DESede";
	
	//加密向量如果为空，赋值缺省向量
	private static byte[] defaultIV = {(byte)0x01,(byte)0x02,(byte)0x03,(byte)0x04,(byte)0x05,(byte)0x06,(byte)0x07,(byte)0x08};

		
	/**
	 * 产生消息验证码
	 * @param SPSecret : SP密钥 商务平台和运营平台预先商定的一组密钥
	 * @param SPIV : SP IV向量               商务平台和运营平台预先商定的一组向量
	 * @param Source : 待加密串  属性之间加‘|’符号
	 * @return authenticator : Base64编码的密文，出错时为空串
	 */
	public static String GenerateAuthenticator(String SPSecret,String SPIV,String Source)	throws Exception
	{
		String authenticator = "";
		try
		{
			// Any failure in hashing, hex decoding or encryption is swallowed, so the method
			// returns the empty string instead of throwing.
			byte[] inArr = Hash(Source);
			byte[] keyArr = Hex.decode(SPSecret);
			byte[] ivArr  = Hex.decode(SPIV);
			authenticator = Encrypt(keyArr,ivArr,inArr);
		}
		catch (Exception ex)
		{
		}
		return authenticator;
	}
	
	/**
	 * 判断串的正确性	
	 * @param SPSecret : SP密钥
	 * @param SPIV : 向量
	 * @param Source : 原串
	 * @param Authenticator : 密文
	 * @return isRight : 是否正确
	 */
	public static boolean ValidateAuthenticator(String SPSecret,String SPIV,String Source,String Authenticator)
	{
		boolean isRight = false;
		   
		try
		{
			// An empty Authenticator is refused first, because a failed generation also yields the
			// empty string and would match it.
			if (!"".equals(Authenticator) && GenerateAuthenticator(SPSecret,SPIV,Source).equals(Authenticator))
				isRight = true;
		}
		catch(Exception ex)
		{
		}
		return isRight;
	}
		
	/**
	 * 生成原串的摘要
	 * @param Source : 原串
	 * @return 摘要
	 */
	private static byte[] Hash(String Source) throws  Exception 
	{
		byte[] input = Source.getBytes(CodingType);

		MessageDigest DigestGenerator = MessageDigest.getInstance(HashAlgorithm);
		DigestGenerator.update(input);
		return DigestGenerator.digest(); 
	} 
		
	/**
	 * 生成DESede密钥
	 * @param key
	 * @return 密钥
	 */
	private static Key KeyGenerator(byte[] key) throws Exception
	{        
		// DESedeKeySpec reads the first 24 bytes of the array, so the decoded secret must be at
		// least that long.
		DESedeKeySpec KeySpec = new DESedeKeySpec(key);	   
		SecretKeyFactory KeyFactory = SecretKeyFactory.getInstance(KeyAlgorithm);
		
		return KeyFactory.generateSecret(KeySpec);
	}
	
	/**
	 * 生成IV向量
	 * @param iv
	 * @return IV
	 */
	private static IvParameterSpec IvGenerator(byte[] iv) throws Exception
	{
		return new IvParameterSpec(iv);
	}
		
	/**
	 * 执行加密算法
	 * @param key
	 * @param iv
	 * @param input
	 * @return 加密后的Base64编码密文
	 * @throws Exception
	 */
	private static String Encrypt(byte[] key, byte[] iv, byte[] input)	throws Exception
	{		
		Key k = KeyGenerator(key);
		
		IvParameterSpec spec = (iv.length == 0) ? IvGenerator(defaultIV) : IvGenerator(iv);
						
		Cipher c = Cipher.getInstance(CryptAlgorithm);
		c.init(Cipher.ENCRYPT_MODE, k,spec);
		
		// Example: the 20-byte SHA-1 digest pads to 24 bytes, three 8-byte blocks, so the Base64
		// result is always 32 characters.
		byte[] output = c.doFinal(input);
		
		return new String(Base64.encode(output), CodingType);  
	}    
}
