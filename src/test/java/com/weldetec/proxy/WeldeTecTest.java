/*
 * Walks the platform SDK through WeldeTec as a game's Java code would, against the local server.
 * It covers init with bad and good credentials, login, logout and account switch, pay field checks
 * and channel replies, role data, the exit dialog, product list and pay info, and the info and
 * exit WebView dialogs. Results are read from Codes listeners and from SFOnlineHelper log lines.
 * Method names fix the run order, and e_ finishes with an init using the good key.
 */
package com.weldetec.proxy;

import static com.weldetec.HostFacts.APP_ID;
import static com.weldetec.HostFacts.APP_KEY;
import static com.weldetec.HostFacts.await;
import static com.weldetec.HostFacts.configure;
import static com.weldetec.HostFacts.init;
import static com.weldetec.HostFacts.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.weldetec.ExitDialog;
import com.weldetec.HostFacts;
import com.weldetec.HostFacts.Codes;
import com.weldetec.domain.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The platform SDK's jobs as a game's Java code runs them through WeldeTec. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WeldeTecTest {

	/**
	 * The singleton is shared by all tests; setUp gives it a fresh activity each time.
	 */
	private final WeldeTec sdk = WeldeTec.getInstance();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		HostFacts.prepare();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.setCurrentActivity(activity);
	}

	@Test
	public void a_initRefusesMissingIdOrKeyAndWrongKey() throws Exception {
		// An app id of 0 or an empty key is refused without any callback, even after half a second
		// of idling.
		Codes init = new Codes();
		sdk.setInitListener(init);
		sdk.init(configure(0, APP_KEY));
		sdk.init(configure(APP_ID, ""));
		HostFacts.idleFor(500);
		assertTrue(init.codes.isEmpty());

		// A key the server rejects makes init report 701.
		assertEquals("[701]", init("wrong-key-0000").codes.toString());
	}

	@Test
	public void b_initReachesChannelSdk() throws Exception {
		assertEquals("[200]", init(APP_KEY).codes.toString());
	}

	@Test
	public void c_loginLogoutAndSwitchAccount() throws Exception {
		init(APP_KEY);
		final Codes login = new Codes();
		final Codes logout = new Codes();
		sdk.setLoginListener(login);
		sdk.setLogoutListener(logout);
		// Before any login, puid reads -99.
		assertEquals("-99", sdk.puid());

		// Login answers 200. token joins the uid and the user's token with three underscores, and
		// that user token itself ends with three underscores and the channel id.
		sdk.login(0);
		await(() -> !login.codes.isEmpty());
		assertEquals("[200]", login.codes.toString());
		assertTrue(sdk.isLogined());
		String uid = UserInfo.getInstance().getUid();
		assertEquals(uid + "___" + UserInfo.getInstance().getToken(), sdk.token());
		assertTrue(UserInfo.getInstance().getToken().endsWith("___" + SFOnlineHelper.CHANNEL_ID));

		// Logout answers 200 and clears the uid.
		sdk.logout();
		await(() -> !logout.codes.isEmpty());
		assertEquals("[200]", logout.codes.toString());
		assertFalse(sdk.isLogined());
		assertNull(UserInfo.getInstance().getUid());

		// switchAccount logs out and back in: each listener gets a second 200, and the new uid
		// differs from the first.
		sdk.switchAccount();
		await(() -> login.codes.size() == 2);
		assertEquals("[200, 200]", logout.codes.toString());
		assertEquals("[200, 200]", login.codes.toString());
		assertTrue(sdk.isLogined());
		assertFalse(uid.equals(UserInfo.getInstance().getUid()));
	}

	/**
	 * A complete order; the pay tests remove one field at a time from a fresh copy.
	 */
	static Map<String, String> order() {
		Map<String, String> order = new HashMap<String, String>();
		order.put("order", "A1");
		order.put("amount", "6");
		order.put("productId", "coin60");
		order.put("productName", "60 coins");
		return order;
	}

	@Test
	public void d_payChecksFieldsThenChannelAnswersUnpaid() throws Exception {
		init(APP_KEY);
		final Codes pay = new Codes();
		sdk.setPayListener(pay);
		String[] fields = { "order", "amount", "productId", "productName" };
		// Each missing field is refused at once with its own code, 302 to 305 in field order,
		// before any await.
		for (String field : fields) {
			Map<String, String> order = order();
			order.remove(field);
			sdk.pay(order);
		}
		assertEquals("[302, 303, 304, 305]", pay.codes.toString());

		// A full order goes to the channel, which answers 307. The channel sees the price, the
		// product name as item, a count of 1, the order id followed by three underscores, and the
		// server's pay_callback URL.
		sdk.pay(order());
		await(() -> pay.codes.size() == 5);
		assertEquals(307, (int) pay.codes.get(4));
		assertTrue(logs("SFOnlineHelper").contains(
				"pay price=6 item=60 coins count=1 order=A1___ callback=http://127.0.0.1:18765/pay_callback"));
	}

	@Test
	public void e_payRefusedByServerGives702() throws Exception {
		init(APP_KEY);
		final Codes pay = new Codes();
		sdk.setPayListener(pay);
		// Re-initialising with a rejected key makes the next pay get 702. The final init restores
		// the good key.
		sdk.init(configure(APP_ID, "wrong-key-0000"));
		sdk.pay(order());
		await(() -> !pay.codes.isEmpty());
		assertEquals("[702]", pay.codes.toString());
		init(APP_KEY);
	}

	@Test
	public void f_roleDataReachesChannel() throws Exception {
		init(APP_KEY);
		Map<String, String> role = new HashMap<String, String>();
		role.put("roleId", "r1");
		role.put("roleName", "Hero");
		role.put("roleLevel", "1");
		role.put("zoneId", "0");
		role.put("zoneName", "S1");
		// Without an eventId, extendData sends setRoleData with zoneId 0 reported as 1. Its last
		// two channel calls are createrole, then enterServer.
		sdk.extendData(role);
		List<String> channel = logs("SFOnlineHelper");
		assertTrue(channel.contains("setRoleData r1,Hero,1,1,S1"));
		assertTrue(channel.get(channel.size() - 2).startsWith("setData createrole {"));
		assertTrue(channel.get(channel.size() - 1).startsWith("setData enterServer {"));

		// Clearing the log isolates the second call: eventId levelChange gives exactly two channel
		// lines, the second being a levelup.
		ShadowLog.clear();
		role.put("roleLevel", "5");
		role.put("eventId", "levelChange");
		sdk.extendData(role);
		channel = logs("SFOnlineHelper");
		assertEquals(2, channel.size());
		assertTrue(channel.get(1).startsWith("setData levelup {"));
	}

	@Test
	public void g_exitConfirmsInOwnDialog() throws Exception {
		init(APP_KEY);
		final Codes exit = new Codes();
		sdk.setExitListener(exit);

		// The negative button closes the exit dialog without any code; the positive one answers
		// 200.
		sdk.exit();
		HostFacts.idleFor(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		HostFacts.idleFor(100);
		assertTrue(exit.codes.isEmpty());

		sdk.exit();
		HostFacts.idleFor(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HostFacts.idleFor(100);
		assertEquals("[200]", exit.codes.toString());
	}

	@Test
	public void h_productListAndPayInfo() throws Exception {
		init(APP_KEY);
		final Codes list = new Codes();
		final Codes payInfo = new Codes();
		sdk.setGlobalPayListListener(list);
		sdk.setGlobalPayInfoListener(payInfo);

		// The product list for all arrives with code 200 and three products in its JSON.
		// getGlobalPayinfo answers 801 at once.
		sdk.getGlobalProductList("all");
		await(() -> !list.codes.isEmpty());
		assertEquals("[200]", list.codes.toString());
		assertEquals(3, new JSONObject(list.last).getJSONArray("products").length());

		sdk.getGlobalPayinfo();
		assertEquals("[801]", payInfo.codes.toString());

		// With the server stopped, the product list fails with 901. The finally block restarts the
		// server for the tests that follow.
		HostFacts.stopServer();
		try {
			sdk.getGlobalProductList("USD");
			await(() -> list.codes.size() == 2);
			assertEquals(901, (int) list.codes.get(1));
		} finally {
			HostFacts.startServer();
		}
	}

	/**
	 * Depth-first search from view, view itself included, for the first view of the given type;
	 * null when none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void i_infoAndExitDialogs() throws Exception {
		// The SDK info dialog shows a WebView that loads the DoLog file by its file URL.
		sdk.showSdkInfo();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		WebView log = find(info.getWindow().getDecorView(), WebView.class);
		assertEquals("file://" + com.weldetec.log.DoLog.getLogPath(), shadowOf(log).getLastLoadedUrl());

		final boolean[] left = new boolean[1];
		// ExitDialog loads the given page in a WebView, and its negative button runs the listener
		// passed to show.
		new ExitDialog(activity, "http://127.0.0.1:18765/exit_page.html").show((d, which) -> left[0] = true);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("http://127.0.0.1:18765/exit_page.html",
				shadowOf(find(exit.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		HostFacts.idleFor(100);
		assertTrue(left[0]);
	}
}
