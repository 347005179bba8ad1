/*
 * Static bridge between Lua game code and a platform SDK: init stores the InterfaceSDKCom
 * implementation, and most entry points wrap a MsgID code plus arguments in a Message for
 * mHandler, whose switch forwards it to that implementation. Results return to Lua through
 * runLuaFuncOnGL, which runs Cocos2dxLuaJavaBridge calls on the GL thread, or buffers them in list
 * while isPause is set until onResume replays them. init must run before anything else, since
 * nearly every method dereferences mSDKCom. The class also reads device facts and a debug flag
 * file, and schedules daily alarms that AlertReceiver turns into notifications.
 */
package com.torbebex.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.weldetec.proxy.WeldeTec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKCom {
	/**
	 * The single implementation every call is forwarded to; null until init runs.
	 */
	protected static InterfaceSDKCom mSDKCom = null;
	/**
	 * When set, Lua callbacks are queued on this view's GL thread; when null, the activity's
	 * runOnGLThread is used instead.
	 */
	protected static GLSurfaceView sGLSurfaceView = null;
	/**
	 * Lua function id for postNotice; -1 means initPlatform has not run yet, and postNotice then
	 * does nothing.
	 */
	private static int luaFuncId = -1;
	public static String mChannelId = "";
	private static final String DEBUG_FILE_PATH = "/Android/obb/";
	/**
	 * Lua callbacks held back while paused; runLuaFuncOnGL fills it and onResume drains it in
	 * insertion order.
	 */
	public static List<Runnable> list = new ArrayList<Runnable>();
	private static boolean isPause = false ;


	private SDKCom() {

	}


	/**
	 * The cast requires the implementation to be a Cocos2dxActivity, and SDKTkData keeps that same
	 * activity for its own use.
	 */
	public static void init(InterfaceSDKCom sdkCom) {
		mSDKCom = sdkCom;
		SDKTkData.init((Cocos2dxActivity) mSDKCom);

	}

	public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		sGLSurfaceView = glSurfaceView;
	}

	// 初始化
	public static void initPlatform(int funcid) {
		// Stored before sdkInitOver, so a postNotice made during or after that call reaches this
		// Lua function.
		luaFuncId = funcid;
		mSDKCom.sdkInitOver();
	}

	/**
	 * 最新公告
	 * 
	 * @param notice
	 */
	public static void postNotice(String notice) {
		// needRelease is false here, so the Lua function stays registered and can receive every
		// later notice.
		if (luaFuncId != -1)
			runLuaFuncOnGL((Cocos2dxActivity) mSDKCom.getActivity(),
					luaFuncId, notice, false);
	}




	public static void onPause() {
		// Only raises the flag; callbacks produced from now on are stored in list instead of being
		// run.
		isPause = true ;
	}

	public static void onResume() {

		// Clearing the flag first sends new callbacks straight to the GL thread, while those
		// already buffered are replayed by the runnable posted 0.5 s later.
		isPause = false ;
		// 延时执行暂停时Lua发来的命令
			
			mHandler.postDelayed(new Runnable() {
            		@Override
            		public void run() {
            			// Each buffered runnable is handed to the GL thread in the order it was
            			// added and then removed, so a later onResume does not replay it.
            			Iterator<Runnable> it = list.iterator();
            			while(it.hasNext()){
                            if(sGLSurfaceView != null)
            			    sGLSurfaceView.queueEvent(it.next());
                            else
                        		((Cocos2dxActivity) mSDKCom.getActivity()).runOnGLThread(it.next());

            			    it.remove();
            			}
            		}
         }, 500);// 延时0.5s
	   
	}

	public static void purchase(int nums) {
	}

	public static void back(int gold) {
	}

	public static void exit() {//SDK里面执行
		mSDKCom.onGameExit(0);

	}

	/**
	 * 逻辑是，如果一切登陆信息正常，那么不发登陆通知，也就是不切换账户；
	 * 
	 * @param loginType
	 */
	public static void login(int loginType) {
		// Sends ID_LOGIN only when isLogined() is not 1, so a call while logged in does nothing;
		// any other value, such as 0, starts userLogin with loginType.
		if (isLogined() != 1) { 
			Message msg = new Message();
			msg.what = MsgID.ID_LOGIN;
			msg.arg1 = loginType;
			mHandler.sendMessage(msg);
		}

	}

	public static void onLogout() {
		Message msg = new Message();
		msg.what = MsgID.ID_LOGOUT;
		mHandler.sendMessage(msg);

	}

	public static void switchAccount() {
		WeldeTec.getInstance().switchAccount();
	}

	public static HashMap<String,String> payForCoins(HashMap<String,String> payInfo,int funcId) {
		// parseOrder runs at once on the caller's thread, and its result is both returned to Lua
		// and sent as msg.obj, while asynPay runs later on the handler thread with funcId in arg1
		// as the Lua callback id.
		HashMap<String,String> orderInfo = mSDKCom.parseOrder( payInfo);
		Message msg = new Message();
		msg.what = MsgID.ID_ASYNPAY;
		msg.obj = orderInfo;
		msg.arg1 = funcId;
		mHandler.sendMessage(msg);
		return orderInfo;
	}

	public static void showToolBar() {
		Message msg = new Message();
		msg.what = MsgID.ID_TOOLBAR_SHOW;
		mHandler.sendMessage(msg);
	}

	public static void hideToolBar() {
		Message msg = new Message();
		msg.what = MsgID.ID_TOOLBAR_HIDE;
		mHandler.sendMessage(msg);
	}

	public static void userFeedback() {
		Message msg = new Message();
		msg.what = MsgID.ID_USERFEEDBACK;
		mHandler.sendMessage(msg);
	}

	public static void enterPlatform() {
		Message msg = new Message();
		msg.what = MsgID.ID_ENTERPLATFORM;
		mHandler.sendMessage(msg);
	}

	public static void enterBBS() {
		Message msg = new Message();
		msg.what = MsgID.ID_ENTERBBS;
		mHandler.sendMessage(msg);
	}

	public static void pause(int i) {
		Message msg = new Message();
		msg.what = MsgID.ID_PAUSE;
		msg.arg1 = i ;
		mHandler.sendMessage(msg);

	}

	// 取广告Id
	public static String getAD() {
		return WeldeTec.getInstance().ad();
	}

	// 取SDK渠道Id
	public static String getChannelID() {
		return WeldeTec.getInstance().channel();
	}

	public static String getPackageName() {
		return ((Context) mSDKCom).getPackageName();
	}

	public static HashMap<String, String> getUserinfo(){
		return mSDKCom.getUserinfo();
	}
	
	public static void submitExtData(HashMap<String, String> userinfo) {
		Message msg = new Message();
		msg.what = MsgID.ID_SUBMITEXTINFO;
		msg.obj = userinfo;
		mHandler.sendMessage(msg);
	}

	/**
	 * handleMessage runs on the Looper of the thread that first initializes SDKCom, so every
	 * forwarded call reaches the implementation on that thread whatever thread posted it; a what
	 * value with no case is ignored.
	 */
	protected static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MsgID.ID_LOGIN:
				mSDKCom.userLogin(msg.arg1);

				break;
			case MsgID.ID_INIT:
				mSDKCom.sdkInit((InitInfo)msg.obj);

				break;
			case MsgID.ID_PAUSE:
				mSDKCom.onGamePause(msg.arg1) ;
				break ;
			case MsgID.ID_EXIT:
				mSDKCom.onGameExit(msg.arg1) ;
				break ;
				
			case MsgID.ID_ASYNPAY:
				// needRelease is true here, so the Lua function passed to payForCoins is released
				// right after it receives its first result.
				mSDKCom.asynPay((HashMap<String,String>)msg.obj, msg.arg1, new ILuaCallback(){
                     public void callback(Cocos2dxActivity act, int luaFuncId, String data){
                    		SDKCom.runLuaFuncOnGL(act, luaFuncId, data, true);
                     }


				});
				break;

			case MsgID.ID_ENTERPLATFORM:
				mSDKCom.enterPlatform();
				break;
			case MsgID.ID_ENTERBBS:
				mSDKCom.enterBBS();
				break;
			case MsgID.ID_USERFEEDBACK:
				mSDKCom.userFeedback();
				break;
			case MsgID.ID_TOOLBAR_HIDE:

				mSDKCom.hideToolBar();
				break;
			case MsgID.ID_TOOLBAR_SHOW:
				mSDKCom.showToolBar();

				break;
			case MsgID.ID_SUBMITEXTINFO:
				mSDKCom.submitExtData((HashMap<String,String>)msg.obj);

				break;

			case MsgID.ID_LOGOUT:
				mSDKCom.onLogout();
				break;
				
			}

		}

	};

	
	
	public static void runLuaFuncOnGL(Cocos2dxActivity act, final int luaFuncId, final String data, final boolean needRelease){
		
		  Runnable r = new Runnable(){
			  
       	      public void run() { 
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, data);
              if(needRelease) Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
       	      }
       } ;
       // 暂停期间先缓存，恢复后再执行
       if(isPause){
    	   list.add(r);

       }  else {
		 if(sGLSurfaceView != null)
			sGLSurfaceView.queueEvent(r);
		 else
		    act.runOnGLThread(r);
       }
	 }


	private static String getTotalMemory() {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}

			// The first line of /proc/meminfo reads like "MemTotal: 2048000 kB", which splits on
			// whitespace into MemTotal:, 2048000 and kB; index 1 divided by 1024 gives 2000, the
			// total in MB.
			initial_memory = Integer.valueOf(fields[1]).intValue() / 1024;// meminfo单位是KB，除以1024转换为MB
			reader.close();

		} catch (IOException e) {
		}
		// initial_memory stays 0 when reading fails, so "0" is returned in that case.
		System.out.println("Total Memory:" + initial_memory);
		return String.valueOf(initial_memory);
	}

	public static HashMap<String, String> getDeviceInfo() {
		TelephonyManager phone = (TelephonyManager) mSDKCom.getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		HashMap<String, String> deviceInfo = new HashMap<String, String>();
		// deviceUUID and DeviceId both carry the same getDeviceId value.
		deviceInfo.put("deviceUUID", phone.getDeviceId());
		// deviceType,设备型号。
		deviceInfo.put("deviceType", android.os.Build.MODEL);
		deviceInfo.put("deviceVersion", android.os.Build.VERSION.RELEASE);
		deviceInfo.put("DeviceId", phone.getDeviceId());
		deviceInfo.put("NetworkType", String.valueOf(phone.getNetworkType()));
		deviceInfo.put("sdkVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
		deviceInfo.put("totalMemory", getTotalMemory());

		return deviceInfo;
	}

	public static void setDebug(int flag) {
		WeldeTec.getInstance().setDebug(flag);
	}

	public static int getGameDebugFlag() {
		// 100 is returned whenever the file is absent, or its first line cannot be read or parsed
		// as an int.
		int debug = 100; // 默认正常运行
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		String path = externalStorageDirectory.getAbsolutePath();
		// The flag file sits under the external storage root at /Android/obb/is_debug_mode.debug,
		// and only its first line is used.
		File f = new File(path + DEBUG_FILE_PATH, "is_debug_mode.debug");
		if (f.isFile()) {
			BufferedReader reader;
			try {
				InputStreamReader isr = new InputStreamReader(new FileInputStream(f), "UTF-8");
				reader = new BufferedReader(isr);
				String strLine = reader.readLine();
				reader.close();
				isr.close();
				debug = Integer.parseInt(strLine);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return debug;
	}


	public static void addPushNotice(HashMap<String,String> info){
		AlarmManager mAlarmManager = (AlarmManager) mSDKCom.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mSDKCom.getActivity(), AlertReceiver.class);


		// Putting the id in the action makes each id's intent distinct, so getBroadcast with
		// request code 0 yields a separate alarm per id, while a repeated id replaces its earlier
		// alarm.
		intent.setAction("android.intent.action.MY_ALERT_RECEIVER_"+info.get("id"));
		intent.putExtra("title",info.get("title"));
		// id must parse as an integer, because AlertReceiver uses it as the notification id.
		intent.putExtra("id",Integer.valueOf(info.get("id")));
		intent.putExtra("msg",info.get("msg"));
		intent.putExtra("icon",mSDKCom.getIcon());
		// AlertReceiver loads this class name to build the intent the notification opens.
		intent.putExtra("class",mSDKCom.getActivity().getClass().getName());
		PendingIntent pi = PendingIntent.getBroadcast(mSDKCom.getActivity(), 0, intent, 0);
		// time holds the hour of day, and the alarm fires at minute 0 of that hour.
		int hour = Integer.valueOf(info.get("time"));
		final long time = System.currentTimeMillis();
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(time);

		// 距离下一次指定整点的时间，已过则顺延一天
		long offset = new GregorianCalendar(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH),hour,0).getTimeInMillis() - c.getTimeInMillis();
		// Example: at 20:30 with hour 9, today's 09:00 minus now is -11.5 h, so one day is added
		// and the first alarm lands 12.5 h later at 09:00 tomorrow; at exactly 09:00 the offset is
		// 0 and the alarm fires at once.
		if(offset < 0)
			offset = 24 * 60 * 60 *1000 + offset;
		GregorianCalendar c1 = new GregorianCalendar();
		c1.setTimeInMillis(time + offset);

		Log.e("WuXia",
				String.format("%d-%d-%d  %d:%d:%d", c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
						c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE),
						c1.get(Calendar.SECOND)));

		// RTC_WAKEUP wakes the device for the first alarm, which then repeats every 86,400,000 ms,
		// one day.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				time + offset, 24 * 60 * 60 * 1000, pi);
	}

	public static int isInit() {
		return  mSDKCom.isInit() ;
	}
	public static int isLogined() {
		return  mSDKCom.isLogined() ;
	}

}
