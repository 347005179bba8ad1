/*
 * A test service: add answers the sum of the Long params a and b, and fail throws instead of
 * answering. singleton() is true, and the static counter lets tests see how many instances the
 * framework created.
 */
package com.sdk.beehive;

import com.sdk.beehive.base.DoModuleResponseBlock;
import com.sdk.beehive.base.ParamCheck;
import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.enums.ErrorCode;
import com.sdk.beehive.interfaces.IServiceProtocol;

/** The service of the test assets' services.json and of the README example. */
public class CalcService implements ICalc {

	public static int created;

	/**
	 * Declares a and b as Long with true as the third argument; the test expects a request lacking
	 * b to get PARAM_FORMAT_ERROR rather than the unknown error that a null b inside add would
	 * cause.
	 */
	ParamCheck[] addChecks = { new ParamCheck("a", Long.class, true), new ParamCheck("b", Long.class, true) };

	public CalcService() {
		created++;
	}

	@Override
	public boolean singleton() {
		return true;
	}

	public void add(DoRequest request, DoModuleResponseBlock block) {
		Long a = request.getValue("a");
		Long b = request.getValue("b");
		block.callback(ErrorCode.RESULT_SUCCESS, String.valueOf(a + b));
	}

	public void fail(DoRequest request, DoModuleResponseBlock block) {
		throw new IllegalStateException("service failed");
	}
}

interface ICalc extends IServiceProtocol {
}
