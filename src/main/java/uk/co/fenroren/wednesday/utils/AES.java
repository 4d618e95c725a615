/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS7 padding, through the provider
 * registered as "BC". Both cipher methods share one fixed key, which the static block builds from
 * a built-in password when the class loads. Ciphertext travels as Base64 text, so the decrypt
 * method expects the output of the encrypt method. A test method logs one round trip and a few
 * sample encryptions.
 */
package uk.co.fenroren.wednesday.utils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

import uk.co.fenroren.wednesday.debug.Debug;

public class AES
{
	private static final String myPassword = "PLACEHOLDER_AES_PASSWORD";
	
 	/**
 	 * Key bytes 0 and 31 are always zero, and bytes 1 to 30 copy the password byte at the same
 	 * index; positions past the password's end stay zero. For a 5-byte password abcde the array is
 	 * 0, b, c, d, e, then 27 zeros, so the password's first byte never reaches the key.
 	 */
 	private static byte[] chomped = new byte[32];
	private static SecretKeySpec key;
	
    static {
    	// 1. convert string into bytes
    	byte[] passwordBytes = myPassword.getBytes();
    	// 2. chomp the bytes: first and last byte zeroed, missing bytes zero-padded
    	for(int i = 0; i < 32; i++) {
    		if(i == 0 || i == 31) chomped[i] = (byte) 0x0000;
    		else {
    			if(i >= passwordBytes.length) chomped[i] = (byte) 0x0000;
    			else chomped[i] = passwordBytes[i];
    		}
    	}
    	
    	// 3. create a secret key
    	key = new SecretKeySpec(chomped, "AES128");
    }
	
	public static String iPhoneEncrypt(String text) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException
	{
		// Null and empty input come back unchanged without touching the cipher.
		if(text == null || text.length() == 0) return text;
		
		Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
		c.init(Cipher.ENCRYPT_MODE, key);
		// getBytes uses the platform default charset, and decryption rebuilds the string with the
		// default charset too, so both sides must agree.
		byte[] input = text.getBytes();
		// PKCS7 pads up to the next whole 16-byte block. The 4-byte test text gives 16 bytes, or
		// 24 Base64 characters, and a 16-byte text gives 32 bytes.
		byte[] encrypted = new byte[c.getOutputSize(input.length)];
        int len1 = c.update(input, 0, input.length, encrypted, 0);
        int len2 = c.doFinal(encrypted, len1);
        return Base64.encodeBytes(encrypted);
	}
	
	public static String iPhoneDecrypt(String text) throws IllegalBlockSizeException, ShortBufferException, BadPaddingException, InvalidKeyException, IOException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException
	{
		if(text == null || text.length() == 0) return text;
		
		Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
		c.init(Cipher.DECRYPT_MODE, key);
		
		byte[] encrypted = Base64.decode(text);
		int encryptedLen = encrypted.length;
		
		// getOutputSize can exceed the real plaintext because padding is removed only in doFinal,
		// so the buffer may end in zero bytes. trim drops them, and it also strips any leading or
		// trailing spaces the original text had.
		byte[] decrypted = new byte[c.getOutputSize(encryptedLen)];
		int decryptedLen = c.update(encrypted, 0, encryptedLen, decrypted, 0);
		int decryptedLen2 = c.doFinal(decrypted, decryptedLen);
		return new String(decrypted).trim();
	}
	
	public static void test() throws Exception {		
		String theText = "FFFF";
		Debug.debugTemporary("CRYPTAGE", "Orig : " + theText);
		String theEncryptedVersion = iPhoneEncrypt(theText);
		Debug.debugTemporary("CRYPTAGE", "Encrypted : " + theEncryptedVersion);
		String theDecryptedVersion = iPhoneDecrypt(theEncryptedVersion);
		Debug.debugTemporary("CRYPTAGE", "Decrypted : " + theDecryptedVersion);
		Debug.debugTemporary("CRYPTAGE", "length : " + theDecryptedVersion.length());

		
		theText = "+447700900001";
		Debug.debugTemporary("CRYPTAGE", "Orig : " + theText);
		theEncryptedVersion = iPhoneEncrypt(theText);
		Debug.debugTemporary("CRYPTAGE", "Encrypted : " + theEncryptedVersion);
		
		theText = "+447700900002";
		Debug.debugTemporary("CRYPTAGE", "Orig : " + theText);
		theEncryptedVersion = iPhoneEncrypt(theText);
		Debug.debugTemporary("CRYPTAGE", "Encrypted : " + theEncryptedVersion);
		
		theText = "Jane.Smith@corp.example";
		Debug.debugTemporary("CRYPTAGE", "Orig : " + theText);
		theEncryptedVersion = iPhoneEncrypt(theText);
		Debug.debugTemporary("CRYPTAGE", "Encrypted : " + theEncryptedVersion);
		
		theText = "Jane.Smit@corp.example";
		Debug.debugTemporary("CRYPTAGE", "Orig : " + theText);
		theEncryptedVersion = iPhoneEncrypt(theText);
		Debug.debugTemporary("CRYPTAGE", "Encrypted : " + theEncryptedVersion);
	}
}
