/*
 * Drives service calls through WeldeTec.serviceInvoke, with CalcService from the test assets'
 * services.json, and checks what reaches the caller's block. It also checks EventTracker's
 * delivery on the main looper and that BHLog.e starts DoLogUploadService. Answer keeps only the
 * last response and exception it gets.
 */
package com.sdk.beehive;

import static com.weldetec.HostFacts.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sdk.beehive.base.BHApplication;
import com.sdk.beehive.base.DoException;
import com.sdk.beehive.base.DoResponseBlock;
import com.sdk.beehive.base.EventTracker;
import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.beans.DoResponse;
import com.sdk.beehive.enums.ErrorCode;
import com.sdk.beehive.service.ServiceManager;
import com.sdk.beehive.util.BHLog;
import com.weldetec.HostFacts;
import com.weldetec.log.DoLogUploadService;
import com.weldetec.proxy.WeldeTec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J14 services, J15 events and BHLog's error upload in an app whose application is BHApplication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BHApplication.class)
public class BeeHiveServicesTest {

	/**
	 * The tests read an Answer right after invoke without running the looper, so they rely on the
	 * block being called before serviceInvoke returns.
	 */
	static class Answer implements DoResponseBlock {
		DoResponse response;
		DoException exception;

		@Override
		public void callback(DoResponse response, DoException exception) {
			this.response = response;
			this.exception = exception;
		}
	}

	/**
	 * The url has the form "service/method", and the params are JSON text.
	 */
	static DoRequest request(String url, String params) {
		DoRequest request = new DoRequest();
		request.setUrl(url);
		request.setParams(params);
		return request;
	}

	static Answer invoke(DoRequest request) {
		Answer answer = new Answer();
		WeldeTec.getInstance().serviceInvoke(request, answer);
		return answer;
	}

	@Test
	public void serviceMethodAnswersThroughWrapper() {
		// created is static and other tests may have created the service already, so the count is
		// compared with this starting value; because singleton() is true, two calls add exactly
		// one.
		int created = CalcService.created;
		DoRequest request = request("calc/add", "{\"a\":2,\"b\":3}");
		Answer answer = invoke(request);
		assertNull(answer.exception);
		assertEquals(ErrorCode.RESULT_SUCCESS, answer.response.getErrorCode());
		assertEquals("5", answer.response.getData());
		// The wrapper hands back the very same request object in the response.
		assertSame(request, answer.response.getRequest());
		assertEquals("9", invoke(request("calc/add", "{\"a\":4,\"b\":5}")).response.getData());
		assertEquals(created + 1, CalcService.created);
	}

	@Test
	public void failuresReachBlockWithTheirCodes() {
		// A url with one segment and a url with three both fail, so a url must have exactly the
		// two parts service and method.
		assertEquals(ErrorCode.ERROR_INNER_URL_ERROR, invoke(request("calc", "{}")).exception.errorCode);
		assertEquals(ErrorCode.ERROR_INNER_URL_ERROR, invoke(request("calc/add/x", "{}")).exception.errorCode);
		// "pay" names no registered service, "sub" is not a method of CalcService, and "fail"
		// throws inside the service, which is answered with the unknown code.
		assertEquals(ErrorCode.ERROR_INNER_MODULE_MISSING, invoke(request("pay/add", "{}")).exception.errorCode);
		assertEquals(ErrorCode.ERROR_INNER_METHOD_MISSING, invoke(request("calc/sub", "{}")).exception.errorCode);
		assertEquals(ErrorCode.ERROR_INNER_UNKOWN, invoke(request("calc/fail", "{}")).exception.errorCode);
		// A null request is answered through the response's error code and not through the
		// exception.
		assertEquals(ErrorCode.ERROR_INNER_REQUEST_MISSING, invoke(null).response.getErrorCode());
		assertEquals(ErrorCode.ERROR_INNER_PARAM_FORMAT_ERROR, invoke(request("calc/add", null)).exception.errorCode);

		// Without b, the exception and the response both carry PARAM_FORMAT_ERROR, while parse()
		// still reads a as the Long 2.
		DoRequest unchecked = request("calc/add", "{\"a\":2}");
		Answer answer = invoke(unchecked);
		assertEquals(ErrorCode.ERROR_INNER_PARAM_FORMAT_ERROR, answer.exception.errorCode);
		assertEquals(ErrorCode.ERROR_INNER_PARAM_FORMAT_ERROR, answer.response.getErrorCode());
		assertEquals(2L, unchecked.parse().get("a"));
	}

	@Test
	public void registeredServiceIsCreatedBySimpleName() {
		// After registration, createService by interface yields a CalcService and an unregistered
		// interface yields null; the url "ICalc/add" then reaches the service by the interface's
		// simple name, 3 + 4 giving "7".
		ServiceManager.getInstance().registerService(ICalc.class, CalcService.class);
		assertTrue(ServiceManager.getInstance().createService(ICalc.class) instanceof CalcService);
		assertNull(ServiceManager.getInstance().createService(Runnable.class));
		assertEquals("7", invoke(request("ICalc/add", "{\"a\":3,\"b\":4}")).response.getData());
	}

	@Test
	public void eventTrackerDeliversUntilStopped() {
		final List<String> got = new ArrayList<String>();
		// The callback is expected to receive only events of the "levelUp" type, so the "other"
		// post is not delivered.
		EventTracker tracker = EventTracker.initWithEvent("levelUp",
				(type, data, code) -> got.add(type + " " + data + " " + code));
		EventTracker.postEvent("levelUp", "5", ErrorCode.RESULT_SUCCESS);
		EventTracker.postEvent("other", "x", ErrorCode.RESULT_FAILED);
		// Delivery happens on the main looper, so the looper has to be idled before got is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[levelUp 5 RESULT_SUCCESS]", got.toString());

		// After stopListen a matching post is no longer delivered, and got keeps its one entry.
		tracker.stopListen();
		EventTracker.postEvent("levelUp", "6", ErrorCode.RESULT_SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
	}

	@Test
	public void bhLogErrorStartsLogUpload() throws Exception {
		// The SDK gets an activity and is initialised with the test key before BHLog.e is called.
		HostFacts.prepare();
		WeldeTec.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
		HostFacts.init(APP_KEY);
		BHLog.e("module broke");
		// The started service's "log" extra is an address that names the Crash module and carries
		// the message in brackets, form-encoded with the space as "+".
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DoLogUploadService.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("log");
		assertTrue(url.startsWith("http://acc.stats-host.example/a.png?app_id=1001"));
		assertTrue(url.contains("&module=Crash&"));
		assertTrue(url.contains("%5Bmodule+broke%5D"));
	}
}
