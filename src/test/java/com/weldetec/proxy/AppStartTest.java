/*
 * Drives the app as a device would launch it and as the game's Lua side calls it. The launcher
 * activity hands over to DoSplashActivity, which after its delay opens DoActivity through the
 * weldetec.MAIN action, and SDKCom.initPlatform then initialises the platform. Later tests open
 * DoActivity directly and call SDKCom for login, coin purchase, role data, exit, notices, info
 * queries and push alarms. What reaches Lua is read from log lines under the Lua tag, "call <fn>
 * <json>" for a callback plus release lines, while channel calls appear under SFOnlineHelper.
 */
package com.weldetec.proxy;

import static com.weldetec.HostFacts.await;
import static com.weldetec.HostFacts.idleFor;
import static com.weldetec.HostFacts.logged;
import static com.weldetec.HostFacts.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.torbebex.common.SDKCom;
import com.weldetec.DoSplashActivity;
import com.weldetec.HostFacts;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app as it starts (J2) and the game's Lua calls through SDKCom into the main activity.
 * The README's start command runs a_ alone and prints what reached Lua.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest {

	/**
	 * The Lua function id passed to initPlatform. Init results come back as calls to this id, and
	 * so do posted notices.
	 */
	static final int INIT_FN = 7;

	private Application app;
	/**
	 * Set by startMain, so later steps can pause, resume or inspect the main activity.
	 */
	private ActivityController<DoActivity> main;

	@Before
	public void setUp() throws Exception {
		HostFacts.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/** The main activity as DoSplashActivity opens it, and Lua's initPlatform. */
	private void startMain(Intent intent) throws Exception {
		// The activity is fully set up before initPlatform. The wait ends when SDKCom reports init
		// done, that is, when isInit() returns 1.
		main = Robolectric.buildActivity(DoActivity.class, intent).setup();
		SDKCom.initPlatform(INIT_FN);
		await(() -> SDKCom.isInit() == 1);
	}

	/**
	 * Counts Lua log lines starting with prefix, to check that a callback arrived exactly once or
	 * not at all.
	 */
	private int luaCalls(String prefix) {
		int count = 0;
		for (String call : logs("Lua"))
			if (call.startsWith(prefix))
				count++;
		return count;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void a_launcherThroughSplashesToMainAndLuaInit() throws Exception {
		// The launcher class is read from the package's launch intent, so this follows whatever
		// the manifest names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Advancing the clock one second lets the first splash start DoSplashActivity and finish
		// itself.
		idleFor(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DoSplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity doSplash = Robolectric.buildActivity(DoSplashActivity.class, next).setup().get();
		// The splash image is the first child of the content view's first child; its bitmap is 320
		// pixels wide.
		ImageView image = (ImageView) ((android.view.ViewGroup) ((android.view.ViewGroup) doSplash
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Three more seconds make DoSplashActivity send the weldetec.MAIN intent, which the
		// package manager resolves to DoActivity.
		idleFor(3000);
		Intent mainIntent = shadowOf(doSplash).getNextStartedActivity();
		assertEquals("weldetec.MAIN", mainIntent.getAction());
		assertEquals(DoActivity.class.getName(),
				app.getPackageManager().resolveActivity(mainIntent, 0).activityInfo.name);
		assertTrue(doSplash.isFinishing());

		startMain(mainIntent);
		System.out.println("Lua received: " + logs("Lua"));
		System.out.println("SDKCom.isInit() = " + SDKCom.isInit());
		// Init reaches Lua as a call to INIT_FN whose JSON starts with code 200.
		assertTrue(logged("Lua", "call " + INIT_FN + " {\"code\":200,"));
	}

	@Test
	public void b_luaLoginAndUserinfo() throws Exception {
		// A null intent opens DoActivity directly, without the splash chain.
		startMain(null);
		// Login and logout are asynchronous; each wait ends when isLogined flips.
		SDKCom.login(0);
		await(() -> SDKCom.isLogined() == 1);
		HashMap<String, String> user = SDKCom.getUserinfo();
		// The user map has a uid beginning with user, and a token starting with that uid and three
		// underscores.
		assertTrue(user.get("uid").startsWith("user"));
		assertTrue(user.get("token").startsWith(user.get("uid") + "___"));
		SDKCom.onLogout();
		await(() -> SDKCom.isLogined() == 0);
		assertEquals(0, SDKCom.isLogined());
	}

	@Test
	public void c_payForCoinsAnswersLuaOnceThenReleases() throws Exception {
		startMain(null);
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("amount", "6");
		info.put("productId", "coin60");
		info.put("productName", "60 coins");
		// payForCoins returns a map with a 32-character order id at once. The outcome arrives
		// later through Lua function 9.
		assertEquals(32, SDKCom.payForCoins(info, 9).get("order").length());
		await(() -> logged("Lua", "release 9"));
		List<String> lua = logs("Lua");
		// The channel's 307 failure answer is the line just before release 9, and function 9 is
		// called exactly once.
		assertEquals("call 9 {\"code\":307,\"msg\":\"支付失败\"}", lua.get(lua.size() - 2));
		assertEquals(1, luaCalls("call 9 "));

		// Without productName, the answer to function 10 carries code 305.
		info.remove("productName");
		SDKCom.payForCoins(info, 10);
		await(() -> logged("Lua", "release 10"));
		assertTrue(logged("Lua", "call 10 {\"code\":305,"));
	}

	@Test
	public void d_submitExtDataReachesChannel() throws Exception {
		startMain(null);
		HashMap<String, String> role = new HashMap<String, String>();
		role.put("roleId", "r9");
		role.put("roleName", "Mage");
		role.put("roleLevel", "3");
		role.put("zoneId", "2");
		role.put("zoneName", "S2");
		// Role data reaches the channel as one comma-joined setRoleData line in the order roleId,
		// roleName, roleLevel, zoneId, zoneName, with zone 2 kept as 2.
		SDKCom.submitExtData(role);
		idleFor(100);
		assertTrue(logs("SFOnlineHelper").contains("setRoleData r9,Mage,3,2,S2"));
	}

	@Test
	public void e_exitConfirmFinishesActivities() throws Exception {
		startMain(null);
		// exit shows a confirm dialog, and pressing its positive button finishes the main
		// activity.
		SDKCom.exit();
		idleFor(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void f_pauseHoldsLuaCallbacksUntilResume() throws Exception {
		startMain(null);
		idleFor(500);
		// While paused, the notice posted for Lua is held: a second of idling delivers nothing,
		// and after resume it arrives exactly once.
		main.pause();
		SDKCom.postNotice("news");
		idleFor(1000);
		assertEquals(0, luaCalls("call " + INIT_FN + " news"));
		main.resume();
		idleFor(500);
		assertEquals(1, luaCalls("call " + INIT_FN + " news"));
	}

	@Test
	public void g_infoQueries() throws Exception {
		startMain(null);
		// The channel id comes from the bundled settings and the package name from the app; device
		// info mirrors Build values.
		assertEquals("LEW", SDKCom.getChannelID());
		assertEquals("com.weldetec", SDKCom.getPackageName());
		HashMap<String, String> device = SDKCom.getDeviceInfo();
		assertEquals(android.os.Build.MODEL, device.get("deviceType"));
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), device.get("sdkVersion"));

		// With no flag file the debug flag reads 100. A file named is_debug_mode.debug under
		// Android/obb on external storage holding 3 makes it return 3.
		assertEquals(100, SDKCom.getGameDebugFlag());
		File flag = new File(Environment.getExternalStorageDirectory() + "/Android/obb/", "is_debug_mode.debug");
		flag.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(flag);
		writer.write("3\n");
		writer.close();
		assertEquals(3, SDKCom.getGameDebugFlag());
	}

	@Test
	public void h_pushNoticeAlarmPostsNotificationOpeningMain() throws Exception {
		startMain(null);
		HashMap<String, String> notice = new HashMap<String, String>();
		notice.put("id", "5");
		notice.put("title", "Daily");
		notice.put("msg", "Come back");
		notice.put("time", "9");
		// addPushNotice schedules a repeating alarm with a one-day interval. Firing its
		// PendingIntent posts a notification under the notice id 5, titled from the notice, whose
		// tap intent opens DoActivity.
		SDKCom.addPushNotice(notice);

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		alarm.operation.send();
		idleFor(100);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(5);
		assertEquals("Daily", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(DoActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
