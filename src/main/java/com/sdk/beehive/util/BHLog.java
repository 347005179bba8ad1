/*
 * Prints messages through DoLog, and for errors also sends the message, tagged with a class and
 * method name taken from the stack, to DoBase.uploadClientLog. Uploading only happens once init
 * has stored a DoBase, and init stores it only when BHApplication.isUsed is true; until then, e
 * only prints.
 */
package com.sdk.beehive.util;

import com.weldetec.DoBase;
import com.weldetec.log.DoLog;
import com.sdk.beehive.base.BHApplication;

public class BHLog {
	private static DoBase mDoBase;

	public static void e(Object ob) {
		DoLog.printLog(DoLog.KLogE, ob.toString());
		upload(ob.toString());
	}

	public static void i(Object ob) {
		DoLog.printLog(DoLog.KLogI, ob.toString());
	}

	public static void init(DoBase doBase) {
		if (BHApplication.isUsed) {
			BHLog.mDoBase = doBase;
		}
	}

	public static void printStack() {
		DoLog.printLog(DoLog.KLogD, "");
	}

	private static void upload(String message) {
		if (mDoBase != null) {
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			int stackLevel = 4;// 代表多少层被BHLog调用的方法。
			// Checks that index 4 exists before reading it; a shorter stack skips the upload.
			if (stack.length >= stackLevel + 1) {
				StackTraceElement ele = stack[stackLevel];
				String methodName = ele.getMethodName();
				String className = ele.getClassName();
				StringBuffer sb = new StringBuffer();
				sb.append(className + ".").append(methodName)
						.append("[" + message + "]");
				mDoBase.uploadClientLog("error", "Crash", "0", "sdk_init", "0",
						sb.toString());
			}
		}
	}
}
