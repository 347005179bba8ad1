/*
 * Digests used for the SDK's request signatures.
 */
package com.weldetec.utils;

import com.weldetec.Test;

public class CipherUtils {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, the same digest as the settings tool's Test.md5.
	 */
	public static String md5(String source) {
		return Test.md5(source);
	}
}
