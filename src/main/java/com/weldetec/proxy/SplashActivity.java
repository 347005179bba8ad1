/*
 * Shows the SDK splash screen on a white background. When the splash ends, it opens the app's real
 * entry activity, whose class name is read from the startActivity meta-data entry.
 */
package com.weldetec.proxy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

/**
 * 平台专用闪屏文件
 */
public class SplashActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		 // 启动meta-data中配置的入口Activity
	    ApplicationInfo appInfo = null;
	    try {
	        appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        System.out.println("找不到入口");
	    }
	    String startActivity= appInfo.metaData.getString("startActivity");
	    System.out.println(startActivity);
	    // If Class.forName or startActivity throws, the exception is printed and the splash
	    // activity is not finished.
	    try {
	        Class<?> clazz = Class.forName(startActivity);
	        startActivity(new Intent(this, clazz));
	        finish();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
}
