/*
 * The game's main activity, opened by DoSplashActivity through the weldetec.MAIN action. It joins
 * the Lua bridge to the platform SDK: SDKCom forwards the game's Lua calls here, and each one is
 * handed to WeldeTec, whose results go back to Lua. Its lifecycle is forwarded to WeldeTec and
 * SDKCom. The app id and key come from the manifest meta-data DO_APPID and DO_APPKEY.
 */
package com.weldetec.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torbebex.common.Common;
import com.torbebex.common.ILuaCallback;
import com.torbebex.common.InitInfo;
import com.torbebex.common.InterfaceSDKCom;
import com.torbebex.common.SDKCom;
import com.weldetec.ExitApplication;
import com.weldetec.R;
import com.weldetec.domain.UserInfo;
import com.weldetec.enumer.ResultStatus;
import com.weldetec.log.DoLog;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DoActivity extends Cocos2dxActivity implements InterfaceSDKCom {

	/**
	 * Set by the init listener: true when init ends with FINISHED, and back to false on any later
	 * init result with another code; isInit reports it to Lua as 1 or 0.
	 */
	private boolean inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ExitApplication so that a FINISHED exit result can destroy this activity
		// with the others.
		ExitApplication.getInstance().addActivity(this);
		SDKCom.init(this);
		WeldeTec sdk = WeldeTec.getInstance();
		sdk.setCurrentActivity(this);
		// Only the listeners are set up here; init itself runs later, from sdkInitOver, when the
		// game's Lua side calls sdkInit through SDKCom.
		sdk.create();
		sdk.setInitListener(new DoListener() {
			@Override
			public void callback(int code, String msg) {
				inited = code == ResultStatus.FINISHED.value();
				// The game gets the init result as the JSON text built by result, not as separate
				// values.
				SDKCom.postNotice(result(code, msg));
			}
		});
		sdk.setLoginListener(log("login"));
		sdk.setLogoutListener(log("logout"));
		sdk.setExitListener(new DoListener() {
			@Override
			public void callback(int code, String msg) {
				// Any exit result other than FINISHED leaves the activities running.
				if (code == ResultStatus.FINISHED.value())
					ExitApplication.getInstance().destroy();
			}
		});
	}

	/**
	 * Login and logout results are only logged, not posted to Lua; the game asks isLogined and
	 * getUserinfo instead.
	 */
	private static DoListener log(final String call) {
		return new DoListener() {
			@Override
			public void callback(int code, String msg) {
				DoLog.i(call + " " + code + " " + msg);
			}
		};
	}

	/**
	 * For code 3 and message "done" this returns {"code":3,"msg":"done"}; a null message leaves
	 * the msg key out, since org.json's put with a null value removes the key. If building fails,
	 * Lua gets the bare code, such as "3".
	 */
	private static String result(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).toString();
		} catch (JSONException e) {
			return String.valueOf(code);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		WeldeTec.getInstance().start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WeldeTec.getInstance().restart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeldeTec.getInstance().resume();
		SDKCom.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WeldeTec.getInstance().pause();
		SDKCom.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WeldeTec.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WeldeTec.getInstance().destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WeldeTec.getInstance().newIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WeldeTec.getInstance().activityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WeldeTec.getInstance().configurationChanged(newConfig);
	}

	@Override
	public void sdkInit(InitInfo initInfo) {
		sdkInitOver();
	}

	@Override
	public void sdkInitOver() {
		DoInitConfigure configure = new DoInitConfigure();
		// With no DO_APPID meta-data the id is 0; a value that is not a decimal int makes parseInt
		// throw NumberFormatException.
		configure.setAppId(Integer.parseInt(Common.getmetaData(this, "DO_APPID", "0")));
		configure.setAppKey(Common.getmetaData(this, "DO_APPKEY", ""));
		WeldeTec.getInstance().init(configure);
	}

	@Override
	public void onGamePause(int flag) {
		// Kept only to satisfy InterfaceSDKCom, as are userFeedback and enterBBS: each one just
		// logs.
		DoLog.d("onGamePause: this platform has none");
	}

	@Override
	public void onGameExit(int exitType) {
		WeldeTec.getInstance().exit();
	}

	@Override
	public void showToolBar() {
		WeldeTec.getInstance().showFloatButton();
	}

	@Override
	public void hideToolBar() {
		WeldeTec.getInstance().hideFloatButton();
	}

	@Override
	public void userFeedback() {
		DoLog.d("userFeedback: this platform has none");
	}

	@Override
	public void userLogin(int loginType) {
		WeldeTec.getInstance().login(loginType);
	}

	@Override
	public void onLogout() {
		WeldeTec.getInstance().logout();
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_launcher;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public HashMap<String, String> getUserinfo() {
		// Either value can be null, for example before login or after UserInfo.clean.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("uid", UserInfo.getInstance().getUid());
		info.put("token", WeldeTec.getInstance().token());
		return info;
	}

	@Override
	public HashMap<String, String> parseOrder(HashMap<String, String> orderInfo) {
		// Works on a copy, so the caller's map is left as it was; an "order" value is filled in
		// only when it is missing or empty.
		HashMap<String, String> order = new HashMap<String, String>(orderInfo);
		String serial = order.get("order");
		if (serial == null || serial.length() == 0)
			order.put("order", Common.makeSerial());
		return order;
	}

	@Override
	public void asynPay(HashMap<String, String> orderInfo, final int funcId, final ILuaCallback luaCallback) {
		// The pay listener is replaced on each call, so a result goes to the funcId of the latest
		// asynPay; Lua receives the same JSON form as result builds.
		WeldeTec.getInstance().setPayListener(new DoListener() {
			@Override
			public void callback(int code, String msg) {
				luaCallback.callback(DoActivity.this, funcId, result(code, msg));
			}
		});
		WeldeTec.getInstance().pay(orderInfo);
	}

	@Override
	public int isInit() {
		// Lua reads this flag and isLogined as the ints 1 and 0 rather than as booleans.
		return inited ? 1 : 0;
	}

	@Override
	public int isLogined() {
		return WeldeTec.getInstance().isLogined() ? 1 : 0;
	}

	@Override
	public void submitExtData(HashMap<String, String> info) {
		WeldeTec.getInstance().extendData(info);
	}

	@Override
	public void enterPlatform() {
		WeldeTec.getInstance().enterPlatform();
	}

	@Override
	public void enterBBS() {
		DoLog.d("enterBBS: this platform has none");
	}
}
