/*
 * Builds signatures by joining values into one string and passing it to CipherUtils.md5. The
 * result is kept so it can be compared with a received string or returned as text.
 */
package com.weldetec.utils;

import java.util.Map;

/**
 * 签名生成工具类 <pre>
 * Signature.newSignature(str1, str2, str3);
 * </pre>
 */
public class Signature {

	private String signature;

	private Signature(String str) {
		signature = str;
	}

	/**
	 * 根据字符串生成签名
	 * 
	 * @param str
	 * @return
	 */
	public static Signature newSignature(Object... str) {
		// Values are joined with "#" between them; e.g. ("a", 1, "b") is hashed as "a#1#b".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			sb.append(str[i]);
			if (i != str.length - 1) {
				sb.append("#");
			}
		}
		return new Signature(CipherUtils.md5(sb.toString()));
	}
	
	/**
	 * 根据map参数生成签名
	 * 
	 * @param map
	 *            签名参数
	 * @param key
	 *            签名密钥Key
	 * @return 签名
	 */
	public static Signature newSignature3(Map<String, String> map, String key) {
		StringBuffer sb = new StringBuffer();
		// Pairs follow the map's own key order, so the same entries in another map type can hash
		// differently. For {a=1, b=2} and key "k" the hashed text is "a=1&b=2&k", and an empty map
		// gives "&k".
		Object[] objs = map.keySet().toArray();
		for (int i = 0; i < objs.length; i++) {
			sb.append(objs[i]).append("=").append(map.get(objs[i]));
			if (i != objs.length - 1) {
				sb.append("&");
			}
		}
		sb = sb.append("&"+key);
		return new Signature(CipherUtils.md5(sb.toString()));
	}
	
	/**
	 * 根据map参数生成签名
	 * 
	 * @param map
	 *            签名参数
	 * @param key
	 *            签名密钥Key
	 * @return 签名
	 */
	public static Signature newSignature3object(Map<String, Object> map, String key) {
		StringBuffer sb = new StringBuffer();
		// Uses the same layout as newSignature3, with each value written in its string form.
		Object[] objs = map.keySet().toArray();
		for (int i = 0; i < objs.length; i++) {
			sb.append(objs[i]).append("=").append(map.get(objs[i]));
			if (i != objs.length - 1) {
				sb.append("&");
			}
		}
		sb = sb.append("&"+key);
		return new Signature(CipherUtils.md5(sb.toString()));
	}

	/**
	 * 判断当前签名是否与传入字符一致
	 * 
	 * @param str
	 * @return
	 */
	public boolean equals(String str) {
		// Compares without regard to case. A null argument returns false. This overloads
		// Object.equals rather than overriding it, so collections still compare by identity.
		return signature.equalsIgnoreCase(str);
	}
	

	/**
	 * signature tostring
	 * @return String
	 */
	@Override
	public String toString(){
		return signature;
	}
}
