/*
 * Maps the DoBase lifecycle, account, payment and role calls onto SFOnlineHelper, always passing
 * the base class's currentActivity. Setup starts in initialized, which reads the app_ext settings
 * and calls SFOnlineHelper.onCreate. Only a success response reports INIT and then registers the
 * login listener, so login and logout results reach callback only after that. Each SDK listener
 * turns its outcome into a callback with a Callback type and a ResultStatus.
 */
package com.weldetec.proxy;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weldetec.DoBase;
import com.weldetec.domain.UserInfo;
import com.weldetec.enumer.ResultStatus;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化配置类, 添加SDK的初始化过程, 以及登陆, 登出, 支付, 创建角色等接口的调用实现
 */
public class WeldeTec extends DoBase {
	
	private String appid;// SDK提供
	private String channelid;// SDK提供
	/**
	 * Sent with every payment as the pay callback address; it is set from app_ext in initialized.
	 */
	private String payurl;
	
	/**
	 * Holds the fallback exit dialog while it is showing so the cancel button can dismiss it;
	 * either button sets it back to null.
	 */
	private AlertDialog dlg;// 退出游戏的Dialog

	private WeldeTec() {
	}

	/**
	 * Returns the one instance from SingletonHolder, which is created on the first call.
	 */
	public static WeldeTec getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private void setListener()
	{
		SFOnlineHelper.setLoginListener(currentActivity, new SFOnlineLoginListener() {
			@Override
			public void onLoginSuccess(SFOnlineUser data, Object object) {
				// The uid is the channel user id, and the token joins the SDK token and the
				// channel id with three underscores; e.g. token "abc" and channel "7" give
				// "abc___7".
				UserInfo.getInstance().setUid(data.getChannelUserId());
				UserInfo.getInstance().setToken(data.getToken()+"___"+data.getChannelId());
				callback(com.weldetec.enumer.Callback.LOGIN, ResultStatus.FINISHED);
			}
			@Override
			public void onLoginFailed(String msg, Object object) {
				callback(com.weldetec.enumer.Callback.LOGIN, ResultStatus.ERROR_LOGIN_FAILURE);
			}
			@Override
			public void onLogout(Object object) {
				callback(com.weldetec.enumer.Callback.LOGOUT, ResultStatus.FINISHED);
			}
		});
	}

	/**
	 * 退出SDK
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (currentActivity != null) {
			SFOnlineHelper.onDestroy(currentActivity);
		}
    }
	
	/**
	 * 退出游戏
	 */
	@Override
	public void exit() {
	SFOnlineHelper.exit(currentActivity, new SFOnlineExitListener() {
		
		@Override
		public void onSDKExit(boolean exitConfirmed) {
			// Reports EXIT only when the SDK says the exit was confirmed; a false flag sends no
			// callback.
			if(exitConfirmed){
				callback(com.weldetec.enumer.Callback.EXIT, ResultStatus.FINISHED);
			}
		}
		
		@Override
		public void onNoExiterProvide() {
			// 渠道未提供退出界面时, 使用自己的确认对话框
			dlg = new AlertDialog.Builder(WeldeTec.this.currentActivity).setTitle("退出游戏").setMessage("确认退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// Confirming reports EXIT as finished. Because the dialog is not cancelable, the
				// back key cannot close it and one of the two buttons must be chosen.
				public void onClick(DialogInterface dialog, int which) {
					callback(com.weldetec.enumer.Callback.EXIT, ResultStatus.FINISHED);
					dlg = null;
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dlg.dismiss();
					dlg = null;
				}
			}).setCancelable(false).create();

			dlg.show();
		}
	});
	}
	
	/**
	 * 扩展数据
	 */
	@Override
	public void extendData(Map<String, String> attrs) {
		super.extendData(attrs);
		String roleId = attrs.get("roleId");// 角色ID
		String roleName = attrs.get("roleName");// 角色名称
		String roleLevel = attrs.get("roleLevel");//  角色等级 (int)
		String serverName = attrs.get("zoneName"); // 服务器名称
		String serverId = attrs.get("zoneId"); //  服务器id  (int)
		String puid = attrs.get("puid");
		// Expects zoneId to be present in attrs, since equals is called on it directly.
		if (serverId.equals("0")) {
			serverId = "1";// 服务器id为0时改用1
		}
		
		// The role data goes to the SDK first. The JSON below repeats it with fixed balance, vip
		// and party values, and uses the current time for both timestamps.
		SFOnlineHelper.setRoleData(currentActivity, roleId, roleName,roleLevel, serverId, serverName);
		JSONObject json = new JSONObject();
		try
		{
		    json.put("roleId", roleId); //角色ID(String):角色ID
		    json.put("roleName", roleName);//角色名称(String):角色名称
			json.put("roleLevel", roleLevel); //角色等级（int）
		    json.put("zoneId", serverId); //服务器ID（int）
		    json.put("zoneName", serverName);//所在服务器(String):服务器名称
			json.put("balance", "0"); //游戏币余额(int):角色拥有的游戏币数量
			json.put("vip", "1"); //Vip等级(int)
		    json.put("partyName", "无帮派"); //工会、帮派(String)
		    json.put("roleCTime", System.currentTimeMillis()); //角色创建时间(long)，单位毫秒
		    json.put("roleLevelMTime", System.currentTimeMillis());//角色等级变化时间(long)，单位毫秒
		}catch (JSONException e) {
		    e.printStackTrace();
		}
		// The three reports are independent: a level-1 role on the enterGame event sends both
		// createrole and enterServer with the same JSON. mEvent is the event name held by the base
		// class.
		if(Integer.parseInt(roleLevel)<=1){//等于1 或 等于0 表示创建角色 
			SFOnlineHelper.setData(currentActivity, "createrole", json.toString());
		}
		if(mEvent.equals("enterGame")){//选择角色 进入游戏
		    SFOnlineHelper.setData(currentActivity, "enterServer", json.toString());
		}
		if(mEvent.equals("levelChange")){
			SFOnlineHelper.setData(currentActivity, "levelup", json.toString());
		}
		
	}

	@Override
	protected void initialized(JSONObject conf) {
		// Expects conf to hold an app_ext object, because optJSONObject returns null when that key
		// is absent.
		JSONObject sdk = conf.optJSONObject("app_ext");
		appid = sdk.optString("appid");
		channelid = sdk.optString("channelid");
		payurl = sdk.optString("payurl");
		SFOnlineHelper.onCreate(currentActivity,  new SFOnlineInitListener(){
			@Override
			public void onResponse(String status, String msg) {
				// The status is compared without regard to case; any status other than success or
				// fail produces no callback.
				if(status.equalsIgnoreCase("success")){
					callback(com.weldetec.enumer.Callback.INIT, ResultStatus.FINISHED);
					WeldeTec.this.setListener();
				}else if(status.equalsIgnoreCase("fail")){
					callback(com.weldetec.enumer.Callback.INIT, ResultStatus.ERROR_INIT_FAILURE);
				}
			}
 		});	
	}

	/**
	 * 登陆
	 */
	@Override
	public void login(int type) {
		SFOnlineHelper.login(currentActivity,"Login");
	}
	/**
	 * 注销
	 */
	@Override
	public void logout() {
		SFOnlineHelper.logout(currentActivity,"LoginOut");
	}
	
	/**
	 * 变更账户
	 */
	@Override
    public void switchAccount() {
		// Switching is a logout followed at once by a login with type 0. Both results arrive
		// through the login listener's callbacks.
		logout();
		login(0);
	}


	/**
	 * 暂停
	 */
	@Override
	public void pause() {
		// Each lifecycle hook runs the base class handling first, then forwards to SFOnlineHelper
		// only when an activity is set.
		super.pause();
		if (currentActivity != null) {
			SFOnlineHelper.onPause(currentActivity);
		}
    }
	
	/**
	 * 重启
	 */
	@Override
	public void restart() {
		super.restart();
		if (currentActivity != null) {
			SFOnlineHelper.onRestart(currentActivity);
		}		
    }
	
	/**
	 * 继续
	 */
	@Override
	public void resume() {
		super.resume();
		if (currentActivity != null) {
			SFOnlineHelper.onResume(currentActivity);
		}
    }
	/**
	 * 停止
	 */
	@Override
	public void stop() {
		super.stop();
		if (currentActivity != null) {
			SFOnlineHelper.onStop(currentActivity);
		}
    }
	
	/**
	 * 支付
	 */
	@Override
	protected void payWithDoParam(JSONObject doParam) {		
		// The amount goes to the SDK as an int and is 0 when missing. The count is always 1, and
		// the order id gets three underscores appended; e.g. order "A1" becomes "A1___".
		int cash = doParam.optInt("amount");
		String title_name = doParam.optString("product_name");
		String trade = doParam.optString("order");
		SFOnlineHelper.pay(currentActivity, cash, title_name,1, trade+"___", payurl, new SFOnlinePayResultListener(){
            @Override
            public void onSuccess(String stateMsg) {
                // 支付成功!
                callback(com.weldetec.enumer.Callback.PAY, ResultStatus.FINISHED);
            }
            @Override
            public void onOderNo(String oderNo) {
            }
            @Override
            public void onFailed(String stateMsg) {
                // 支付失败!
                callback(com.weldetec.enumer.Callback.PAY, ResultStatus.ERROR_PAY_FAILURE);
            }
        });

	}
	
	/**
	 * Holder idiom: INSTANCE is built when this class is first loaded by getInstance, and JVM
	 * class initialization makes that creation happen once.
	 */
	private static class SingletonHolder {
		private static final WeldeTec INSTANCE = new WeldeTec();
	}
	
}
