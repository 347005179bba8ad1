/*
 * Device and app facts that the SDK reports with its requests and logs, read from the platform.
 */
package com.weldetec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Random;

public class Utils {

	private static final String PREFS = "weldetec";
	private static final String KEY_LAUNCHED = "launched";

	/**
	 * The context is not used; the result reads like "model=<MODEL>, brand=<BRAND>,
	 * os=Android<RELEASE>, sdk=<SDK_INT>".
	 */
	public static String getHandSetInfo(Context context) {
		return "model=" + Build.MODEL + ", brand=" + Build.BRAND + ", os=" + getDeviceOs()
				+ ", sdk=" + Build.VERSION.SDK_INT;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Null means the package manager does not know this app's own package name.
			return null;
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceOs() {
		// The release is appended straight after "Android", with no space.
		return "Android" + Build.VERSION.RELEASE;
	}

	/**
	 * 1 on the app's first launch, 0 afterwards.
	 */
	public static int getIsFirstLauch(Context context) {
		// The first call on an install sets the flag and returns 1. apply updates the in-memory
		// prefs at once, so later calls in the same process already return 0, and clearing the
		// app's data makes the next call return 1 again.
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_LAUNCHED, false))
			return 0;
		prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
		return 1;
	}

	public static String getRandomStr() {
		// The value lies in 0 to 99999998 and is not zero-padded, so its length varies.
		return String.valueOf(new Random().nextInt(99999999));
	}
}
