/*
 * Answer of one request to the SDK's server: the parsed value, or the exception that ended it.
 */
package com.weldetec.interfaces;

public interface DoResponse<T> {

	void success(T value);

	void exception(Exception ex);
}
