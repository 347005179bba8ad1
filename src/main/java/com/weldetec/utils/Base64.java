/*
 * Standard Base64 on one line, as the encrypted settings in do.properties are stored.
 * Hands on to android.util.Base64, which every API level of the manifest has.
 */
package com.weldetec.utils;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
	}
}
