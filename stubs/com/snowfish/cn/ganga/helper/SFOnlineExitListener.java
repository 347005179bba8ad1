/*
 * STAND-IN for the channel SDK (com.snowfish.cn.ganga.helper), which cannot be had here: a plain
 * replacement with only the members this project calls. It holds no project logic.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onSDKExit(boolean result);
	void onNoExiterProvide();
}
