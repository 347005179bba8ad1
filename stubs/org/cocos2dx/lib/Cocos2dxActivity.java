/*
 * STAND-IN for the game engine (org.cocos2dx.lib), which cannot be had here: a plain replacement
 * with only the members this project calls. It holds no project logic.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * The engine's activity; its GL thread is the UI thread here.
 */
public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
