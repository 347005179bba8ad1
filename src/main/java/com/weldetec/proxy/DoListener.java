/*
 * Receives the result of an SDK call: a ResultStatus code and its description.
 */
package com.weldetec.proxy;

public interface DoListener {

	void callback(int code, String msg);
}
