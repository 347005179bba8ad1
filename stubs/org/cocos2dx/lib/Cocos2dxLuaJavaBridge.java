/*
 * STAND-IN for the game engine (org.cocos2dx.lib), which cannot be had here: a plain replacement
 * with only the members this project calls. It holds no project logic.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stands for the Lua engine: each call is written to the log under the tag Lua, so a run can read
 * what Lua would receive.
 */
public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Lua";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
		return 0;
	}
}
