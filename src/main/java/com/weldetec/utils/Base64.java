/*
 * Standard Base64 on one line, as the encrypted settings in do.properties are stored.
 */
package com.weldetec.utils;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
