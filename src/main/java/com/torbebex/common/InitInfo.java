/*
 * Holds the Lua callback function id that SDKCom's ID_INIT case hands to sdkInit.
 */
package com.torbebex.common;

public class InitInfo {
	private int luaFuncId = 0;

	/**
	 * 
	 * @param luaFuncId
	 *            SDK初始化后回调Lua函数id
	 */
	public InitInfo(int luaFuncId) {
		super();
		this.luaFuncId = luaFuncId;
	}

	public int getLuaFuncId() {
		return luaFuncId;
	}

	public void setLuaFuncId(int luaFuncId) {
		this.luaFuncId = luaFuncId;
	}

}
