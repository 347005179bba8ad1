/*
 * Shared test setup for a Robolectric host. prepare gives the app package a signature, mounts
 * external storage, points the JVM's HTTP proxy at a local SdkServer and starts that server unless
 * this class already holds one. init registers a recording listener, calls WeldeTec.init, and
 * idles the main looper through await until a code arrives. Codes records what a DoListener
 * receives, while logged and logs read Robolectric's captured log messages by tag, so tests can
 * check what the code under test printed.
 */
package com.weldetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.weldetec.proxy.DoInitConfigure;
import com.weldetec.proxy.DoListener;
import com.weldetec.proxy.WeldeTec;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The host's part under Robolectric, and the server stand-in on the settings' port. */
public final class HostFacts {

	/**
	 * The id and key tests pass to WeldeTec.init for a successful start; tests pass other keys to
	 * provoke refusals.
	 */
	public static final int APP_ID = 1001;
	public static final String APP_KEY = "k3y-of-the-test-app";

	/**
	 * The server this class started, or null when none is held; startServer and stopServer keep it
	 * in step.
	 */
	private static SdkServer server;

	/** Package signature, mounted storage, the server, and the stats hosts routed to it. */
	public static void prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Gives the package a signature, so the SDK finds one when it reads the package info.
		info.signatures = new Signature[] { new Signature("0123456789abcdef") };
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(SdkServer.DEFAULT_PORT));
		startServer();
	}

	public static void startServer() throws Exception {
		if (server == null) {
			// A BindException means the port is already taken. It is swallowed, leaving server
			// null, and the tests go on with whatever listens on that port.
			try {
				server = SdkServer.start(SdkServer.DEFAULT_PORT, new File(SdkServer.DEFAULT_DATA));
			} catch (BindException alreadyRunning) {
			}
		}
	}

	/**
	 * Needs a server this class started. Nulling the field lets the next startServer start a fresh
	 * one.
	 */
	public static void stopServer() {
		server.stop();
		server = null;
	}

	public static DoInitConfigure configure(int appId, String appKey) {
		DoInitConfigure configure = new DoInitConfigure();
		configure.setAppId(appId);
		configure.setAppKey(appKey);
		return configure;
	}

	/** WeldeTec.init with the app's id and this key; returns the codes the init listener got. */
	public static Codes init(String appKey) throws Exception {
		final Codes init = new Codes();
		// The listener is registered before init is called, so a code sent during init is
		// recorded.
		WeldeTec.getInstance().setInitListener(init);
		WeldeTec.getInstance().init(configure(APP_ID, appKey));
		// Returns after the first code or after await's time limit, whichever comes first. A
		// timeout is not reported here, so callers check the codes themselves.
		await(() -> !init.codes.isEmpty());
		return init;
	}

	/** Idles the main looper until done holds, for at most ten seconds. */
	public static void await(Callable<Boolean> done) throws Exception {
		// The condition is tested before the deadline, so one already true skips the loop. A
		// timeout does not throw; the method just returns.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs tasks posted while the condition was turning true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances Robolectric's main-looper clock by millis, running delayed tasks as they fall due,
	 * without waiting in real time.
	 */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * True when any message logged under tag contains text.
	 */
	public static boolean logged(String tag, String text) {
		for (String message : logs(tag))
			if (message.contains(text))
				return true;
		return false;
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Records every code a listener gets. */
	public static class Codes implements DoListener {
		/**
		 * Codes in arrival order; last keeps only the most recent message.
		 */
		public final List<Integer> codes = new ArrayList<Integer>();
		public String last;

		@Override
		public void callback(int code, String msg) {
			codes.add(code);
			last = msg;
		}
	}
}
