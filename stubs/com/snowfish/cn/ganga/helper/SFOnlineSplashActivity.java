/*
 * STAND-IN for the channel SDK (com.snowfish.cn.ganga.helper), which cannot be had here: a plain
 * replacement with only the members this project calls. It holds no project logic.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Shows the colour the subclass gives for a short while, then calls onSplashStop.
 */
public abstract class SFOnlineSplashActivity extends Activity {

	static final long SPLASH_MILLIS = 1000;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}
}
