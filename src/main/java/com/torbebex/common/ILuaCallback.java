/*
 * Hands a result to a Lua function of the game, given by its id, on the engine's activity.
 */
package com.torbebex.common;

import org.cocos2dx.lib.Cocos2dxActivity;

public interface ILuaCallback {
	public void callback(Cocos2dxActivity act, int luaFuncId, String data);
}
