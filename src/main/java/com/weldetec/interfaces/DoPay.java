/*
 * Payment calls of the platform SDK.
 */
package com.weldetec.interfaces;

import com.weldetec.proxy.DoListener;

import java.util.Map;

public interface DoPay {

	void pay(Map<String, String> payInfo);

	void setPayListener(DoListener listener);
}
