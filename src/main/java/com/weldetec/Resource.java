/*
 * Holds SDK settings that are read once when the class loads. It looks for do.properties on the
 * class path, then under assets/, and takes a passphrase and an encrypted settings string from it.
 * It decrypts that string with password-based DES and parses the result as JSON. The public
 * accessors read fields from that JSON with opt methods, so a missing key gives an empty string or
 * the stated default.
 */
package com.weldetec;

import com.weldetec.log.DoLog;
import com.weldetec.utils.Base64;

import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.json.JSONObject;

public class Resource {
	private  static final String DO_KEY = "do_key";
	private static final String D_P_P = "d_p_p";
	private static Properties properties;
	private static final String PBE_WITH_MD5_AND_DES = "PBEWithMD5AndDES"; 
	private static String passphrase = null;
	private static JSONObject dokey = null;
    private static byte[] salt = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
	static{
		// The class-path root is tried first and assets/ as the fallback, covering both packaging
		// layouts.
		InputStream istream =  Resource.class.getClassLoader().getResourceAsStream("do.properties");
		if(istream == null){
			istream =  Resource.class.getClassLoader().getResourceAsStream("assets/do.properties");
		}
		properties = new Properties();
		if(istream != null){
			try {
				properties.load(istream);
				istream.close();
			} catch (Exception e) {
			}
		}
  		if(properties != null){
  			DoLog.d("开始读取 do.properties ");
  			// The passphrase stays null when d_p_p is absent.
  			passphrase = properties.getProperty(D_P_P)==null?passphrase:properties.getProperty(D_P_P);
  			String key_etr = properties.getProperty(DO_KEY);
  			try {
  				// With no do_key entry, or one that does not decrypt to JSON, the settings become an
  				// empty object, so every accessor returns "" or its default.
  				dokey = (key_etr==null?new JSONObject():new JSONObject(decrypt(key_etr)));
  				DoLog.d("do.properties 内容" + dokey);
  			} catch (Exception e) {
  				e.printStackTrace();
  				dokey = new JSONObject();
  			}
  		}
  	}
	public static String url(){
 		return dokey.optString("url");
	}
	
	public static String ad(){
 		// Without an ad key the channel stands in.
 		String adUrl = dokey.optString("ad");
 		return adUrl.length()==0?channel():adUrl;
	}
	public static String channel(){
 		return dokey.optString("channel");
	}
	
	public static String api(){
 		return dokey.optString("api");
	}
	
	public static String version(){
 		return dokey.optString("version");
	}
	public static String showExit(){
 		return dokey.optString("show_exit");
	}
	public static String splash(){
 		return dokey.optString("splash");
	}
	public static String splashBackagecolor(){
 		return dokey.optString("splash_background");
	}
	public static int ptoken(){
		// Defaults to 0 when the key is absent or not numeric.
		return dokey.optInt("use_ptoken",0);
	}
	public static String ext(){
 		// Returns the nested app_ext object as JSON text, or null when it is missing or is not an
 		// object.
 		JSONObject ext =  dokey.optJSONObject("app_ext");
 		return ext==null?null:ext.toString() ;
	}
    /** 解密 **/
    private static String decrypt(String message) {
    	// Decodes Base64 text, decrypts it with PBEWithMD5AndDES using the passphrase, the shared
    	// salt and 19 iterations, and reads the bytes as UTF-8. It returns null for null input or,
    	// printing the cause, on any failure, such as a wrong passphrase, bad padding or malformed
    	// Base64. The salt and iteration count must match those used by Test.encrypt.
    	String result = null;
    	if(message != null){
    		try {  
	    		SecretKey key = SecretKeyFactory.getInstance(PBE_WITH_MD5_AND_DES).
	    		generateSecret(new PBEKeySpec(passphrase.toCharArray(),salt, 19));  
	    		byte[] enc = Base64.decode(message.getBytes());
	           Cipher pbeCipher = Cipher.getInstance(key.getAlgorithm());
	           pbeCipher.init(Cipher.DECRYPT_MODE, key, new
	           PBEParameterSpec(salt, 19));
	           byte[] decryptedData = pbeCipher.doFinal(enc);
	            result = new String(decryptedData, "UTF-8");
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} 
    	}
    	return result;
    }
	/**
	 * Sets the passphrase, decrypts a fixed string and prints the result, or null, to standard
	 * error.
	 */
	public static void main(String[] args) {
		passphrase = "YOUR_PASSPHRASE";
		String key_etr ="DInULxYqER083MToIUKs3X7im1/doreoE+KqsFTVHcy24Iq4OpxFdu++/8QxCENl38nUHfDxLqgek8YqIo4ySPqf/8//AD97J9dHVBxnjiHtv4oQTEfWxs2HKB+o+JaFrV9fYJOuG4AvJgsdFSQhjmYBhD7VW2PotZbb8x/FfsxwYIVJXYkWxxZxuBrs6dGpJh1wmsaQkJSuIRYJhtmmbYkkiRdKDSFbkwO40SqwNz2FVE1broxeH+bn2vrhyC/eaQ3XzV1TgQZtIlNFFJSDBf9RnpiF7WcBZOgP2Yna9dr5MUUqEgkwaTDd077uPyKfCMWauuuVqZlBlIe4gCaVp9rZZE7Rv/2Z";
		System.err.println(decrypt(key_etr));
	}
}
