/*
 * Names the SDK call a result belongs to, so DoBase.callback can pick its listener.
 */
package com.weldetec.enumer;

public enum Callback {
	INIT, LOGIN, LOGOUT, EXIT, PAY, SWITCH_ACCOUNT, GLOBAL_PAYINFO, GLOBAL_PRODUCT
}
