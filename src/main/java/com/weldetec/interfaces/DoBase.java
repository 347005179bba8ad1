/*
 * The platform SDK's common surface: lifecycle forwarding, settings, dialogs and listeners that
 * com.weldetec.DoBase implements for every channel.
 */
package com.weldetec.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.weldetec.proxy.DoInitConfigure;
import com.weldetec.proxy.DoListener;

import java.util.Map;

public interface DoBase {

	void create(DoInitConfigure configure);

	/**
	 * DoActivity and BeeHiveModulesTest set the activity before calling create, and the modules'
	 * activity hooks see it through the context's current activity.
	 */
	void setCurrentActivity(Activity activity);

	void setInitListener(DoListener listener);

	void setExitListener(DoListener listener);

	/**
	 * This method and the ones down to configurationChanged forward one Activity callback each;
	 * BeeHiveModulesTest drives them through WeldeTec and sees each one reach every module's
	 * matching activity hook, with the intent, codes and configuration passed through the context.
	 */
	void resume();

	void pause();

	void restart();

	void start();

	void stop();

	void destroy();

	void newIntent(Intent intent);

	void activityResult(int requestCode, int resultCode, Intent data);

	void configurationChanged(Configuration newConfig);

	void exit();

	void enterPlatform();

	boolean isExistPlatform();

	void showFloatButton();

	void hideFloatButton();

	void showSdkInfo();

	String ad();

	String version();

	String channel();

	String getBuildVersion();

	void onBiEvent(String event, Map<String, String> map);
}
