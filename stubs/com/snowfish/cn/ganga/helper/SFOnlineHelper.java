/*
 * STAND-IN for the channel SDK (com.snowfish.cn.ganga.helper), which cannot be had here: a plain
 * replacement with only the members this project calls. It holds no project logic.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

/**
 * Init always succeeds; login makes a new user id and a fresh token each time; the channel has no
 * exit screen; pay is a billing stand-in and always answers unpaid. Role data is written to the
 * log under the tag SFOnlineHelper. Listeners answer on the activity's UI thread.
 */
public class SFOnlineHelper {

	public static final String TAG = "SFOnlineHelper";
	public static final String CHANNEL_ID = "sfstub";

	private static SFOnlineLoginListener loginListener;
	private static int logins;

	public static void onCreate(Activity activity, final SFOnlineInitListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onResponse("success", "init");
			}
		});
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, final Object customParams) {
		final SFOnlineUser user = new SFOnlineUser("user" + (++logins), UUID.randomUUID().toString(), CHANNEL_ID);
		Log.i(TAG, "login " + user.getChannelUserId());
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (loginListener != null)
					loginListener.onLoginSuccess(user, customParams);
			}
		});
	}

	public static void logout(Activity activity, final Object customParams) {
		Log.i(TAG, "logout");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (loginListener != null)
					loginListener.onLogout(customParams);
			}
		});
	}

	public static void exit(Activity activity, final SFOnlineExitListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onNoExiterProvide();
			}
		});
	}

	public static void pay(Activity activity, int price, String itemName, int count, String orderId,
			String callbackUrl, final SFOnlinePayResultListener listener) {
		Log.i(TAG, "pay price=" + price + " item=" + itemName + " count=" + count + " order=" + orderId
				+ " callback=" + callbackUrl);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onFailed("unpaid");
			}
		});
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName);
	}

	public static void setData(Activity activity, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
