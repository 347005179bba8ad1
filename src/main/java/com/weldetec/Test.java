/*
 * Command-line helper for the encrypted settings that Resource reads. encrypt turns JSON text into
 * the Base64 ciphertext that Resource decrypts, decrypt reverses it, and md5 gives a hex digest.
 * Both ciphers derive the key from the static passphrase with the same salt and 19 iterations, so
 * the output matches Resource.decrypt only when both use the same passphrase.
 */
package com.weldetec;

import com.weldetec.utils.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.json.JSONObject;

public class Test {

	private static final String PBE_WITH_MD5_AND_DES = "PBEWithMD5AndDES";
	// Eight-byte Salt  
    private static byte[] salt = {  
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,  
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00  
    };  
    private static String passphrase = "YOUR_PASSPHRASE";  
    /** 解密 **/  
    public static String decrypt(String message) {  
    	String decodeMessage = null;
    	try {  
    		SecretKey key = SecretKeyFactory.getInstance(PBE_WITH_MD5_AND_DES).  
    		generateSecret(new PBEKeySpec(passphrase.toCharArray(),salt, 19));  
    		byte[] enc = Base64.decode(message.getBytes());
           Cipher pbeCipher = Cipher.getInstance(key.getAlgorithm());
           pbeCipher.init(Cipher.DECRYPT_MODE, key, new  
           PBEParameterSpec(salt, 19));  
           byte[] decryptedData = pbeCipher.doFinal(enc);
           decodeMessage = new String(decryptedData, "UTF-8");
    	} catch (Exception e) {
    	}  
       return decodeMessage;  
    }  
      
    /** 加密 **/  
    public static String encrypt(String message) {  
    	String msg = null;
    	try {  
		    SecretKey key = SecretKeyFactory.getInstance(PBE_WITH_MD5_AND_DES).  
		    generateSecret(new PBEKeySpec(passphrase.toCharArray(),salt, 19));  
		    Cipher pbeCipher = Cipher.getInstance(key.getAlgorithm());
		    pbeCipher.init(Cipher.ENCRYPT_MODE, key, new  
		    PBEParameterSpec(salt, 19));  
		    byte[] encryptedData = pbeCipher.doFinal(message.getBytes("UTF-8"));
		    msg =new String(Base64.encode(encryptedData));
    	} catch (Exception e) {
    	}  
    	return msg;  
    }  
	
	
	/**
	 * Builds a sample settings object with keys that Resource reads (show_exit, channel, url, api,
	 * version) and prints its encrypted form to standard error, ready for use as the do_key value.
	 */
	public static void main(String[] args) throws Exception {
		passphrase = "YOUR_PASSPHRASE";
		JSONObject json = new JSONObject();
		json.put("show_exit", 1);
		json.put("channel", "LEW");
		json.put("url", "http://10.0.4.11:8080/maya-sdk-web");
		json.put("api", "http://10.0.4.11:8080/maya-cp-web");
		json.put("version", "1.0");
		System.err.println(encrypt(json.toString()));
	}
	
	/**
	 * Returns the lower-case hex MD5 of the UTF-8 bytes, always 32 characters, or null on failure.
	 */
	public static String md5(String md5){
		String key = null;
		try {
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    md.reset();
	    md.update(md5.getBytes("UTF-8"));
	    byte[] hash = md.digest();	
	    StringBuffer hexString = new StringBuffer();
	    for(int i=0; i < hash.length; i++) {
	    	// Pads single-digit bytes: 0x0a gives "a" from toHexString, so "0" is prepended to
	    	// make "0a" and keep two characters per byte.
	    	if(Integer.toHexString(0xFF & hash[i]).length() == 1){
	    		hexString.append("0").append(Integer.toHexString(0xFF & hash[i]));
	    	}else{
	    		hexString.append(Integer.toHexString(0xFF & hash[i]));
	    	}
		}
		key = hexString.toString();
		}catch (Exception e) {
			return null;
		}
		return key;
	}
}
