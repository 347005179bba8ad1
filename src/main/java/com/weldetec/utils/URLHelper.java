/*
 * Builds GET addresses for the SDK's server from a base address and its query parameters.
 */
package com.weldetec.utils;

import java.util.Map;

public class URLHelper {

	/**
	 * Appends the parameters as url?k=v&k=v in the map's order; values are written as they are,
	 * so a caller encodes any value that needs it.
	 */
	public static String genUrl(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
			separator = '&';
		}
		return sb.toString();
	}
}
