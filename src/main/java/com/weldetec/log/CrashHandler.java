/*
 * Reports uncaught exceptions: it becomes the default handler, sends the trace as a "Crash" client
 * log, which DoBase hands to DoLogUploadService, and then passes the exception on to the handler
 * that was there before.
 */
package com.weldetec.log;

import android.content.Context;

import com.weldetec.DoBase;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private DoBase doBase;

	private static class SingletonHolder {
		private static final CrashHandler INSTANCE = new CrashHandler();
	}

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void init(Context context, DoBase doBase) {
		this.doBase = doBase;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		DoLog.e(trace.toString());
		try {
			doBase.uploadClientLog("error", "Crash", "0", "sdk_init", "0", trace.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
