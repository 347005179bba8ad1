/*
 * Covers logging and uploads, with a real init against the local server before each test. DoLog
 * writes an HTML file only once debug is set. An uncaught exception on another thread starts
 * DoLogUploadService with a stats URL, which the service fetches before stopping itself. sendLog
 * and onBiEvent report success under the WeldeTec log tag. Method names fix the run order a_, b_,
 * c_.
 */
package com.weldetec.log;

import static com.weldetec.HostFacts.APP_KEY;
import static com.weldetec.HostFacts.await;
import static com.weldetec.HostFacts.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weldetec.HostFacts;
import com.weldetec.proxy.WeldeTec;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J10: the HTML log file, the crash upload through DoLogUploadService, and the stats GETs. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogUploadTest {

	/**
	 * The shared singleton; setUp gives it a live activity before init.
	 */
	private WeldeTec sdk;

	@Before
	public void setUp() throws Exception {
		// storage is mounted before DoLog first loads, as on a device
		HostFacts.prepare();
		sdk = WeldeTec.getInstance();
		// A plain Activity, created, started and resumed, becomes the SDK's current activity.
		sdk.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// init waits for a code, so each test starts on an SDK that has finished initialising.
		HostFacts.init(APP_KEY);
	}

	@Test
	public void a_debugModeWritesHtmlLogFile() throws Exception {
		// Before setDebug the warning goes nowhere on disk, so the log path doesn't exist yet.
		DoLog.w("not in debug mode");
		assertFalse(new File(DoLog.getLogPath()).exists());
		// setDebug(0) is what makes the next warning land in the file.
		sdk.setDebug(0);
		DoLog.w("written to the file");
		String html = new String(Files.readAllBytes(new File(DoLog.getLogPath()).toPath()), "UTF-8");
		// The file opens with an HTML head declaring UTF-8 and styles. Each warning is a div of
		// class warning, ending with the message inside [msg=...].
		assertTrue(html.startsWith("<head><meta charset='UTF-8'><style"));
		assertTrue(html.contains("<div class='warning'>"));
		assertTrue(html.contains("[msg=written to the file]</div>"));
	}

	@Test
	public void b_crashStartsUploadServiceWhichGetsAndStops() throws Exception {
		// The exception goes uncaught on its own thread. join waits for that thread to end, so the
		// service start it causes has happened before the check.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();

		// The started service's intent carries the stats URL under the extra log. It holds module
		// Crash and the form-encoded exception text, with ": " becoming %3A+.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DoLogUploadService.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("log");
		assertTrue(url.startsWith("http://acc.stats-host.example/a.png?app_id="));
		assertTrue(url.contains("&module=Crash&"));
		assertTrue(url.contains("IllegalStateException%3A+boom"));

		// Creating the service and delivering one start command runs the upload. The wait ends
		// once the service stops itself, and by then the success message is logged.
		ServiceController<DoLogUploadService> service = Robolectric.buildService(DoLogUploadService.class, started)
				.create().startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(logged("WeldeTec", "upload crash log success"));
	}

	@Test
	public void c_clientLogsAndBiEventsAreSent() throws Exception {
		// Debug is switched on here as well. Both uploads finish asynchronously, so the wait is on
		// both success messages appearing under the WeldeTec tag.
		sdk.setDebug(0);
		sdk.sendLog("info", "sdk_init", "1", "Do_test", "0");
		sdk.onBiEvent("tapped", new HashMap<String, String>());
		await(() -> logged("WeldeTec", "upload bi info : tapped success")
				&& logged("WeldeTec", "client log upload success"));
		assertTrue(logged("WeldeTec", "upload bi info : tapped success"));
		assertTrue(logged("WeldeTec", "client log upload success"));
	}
}
