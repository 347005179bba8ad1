/*
 * Contract each platform SDK adapter fulfils for SDKCom, which forwards Lua requests to it, mostly
 * through its Handler. SDKCom casts the implementation to Cocos2dxActivity and to Context, so it
 * must be such an activity.
 */
package com.torbebex.common;

import android.app.Activity;

import java.util.HashMap;

public interface InterfaceSDKCom {
	public void sdkInit(InitInfo initInfo) ;
	public void sdkInitOver();
	public void onGamePause(int flag);
	public void onGameExit(int exitType);
	public void showToolBar();
	public void hideToolBar();
	public void userFeedback();
	public void userLogin(int loginType) ; // 登陆
	public void onLogout() ; // 登出
	public int getIcon(); // 为了通知栏图标，没有可返回0
    public Activity getActivity();
	public HashMap<String, String> getUserinfo();
	public HashMap<String, String> parseOrder(HashMap<String, String> orderInfo);
	/**
	 * funcId is the Lua function id from SDKCom.payForCoins, and luaCallback runs that Lua function on
	 * the GL thread and then releases it.
	 */
	public void asynPay(HashMap<String, String> orderInfo, int funcId, ILuaCallback luaCallback);
	public  int isInit() ;
	public  int isLogined() ;
	public void submitExtData( HashMap<String, String> info);
	public void enterPlatform();
	public void enterBBS();
	
}
