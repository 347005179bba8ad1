/*
 * Account calls of the platform SDK: login, logout, account switch and the role data a game
 * reports.
 */
package com.weldetec.interfaces;

import com.weldetec.proxy.DoListener;

import java.util.Map;

public interface DoUser {

	void login(int type);

	void logout();

	void switchAccount();

	boolean isLogined();

	Boolean isTryAcount();

	String token();

	void accountBind();

	void extendData(Map<String, String> data);

	void setLoginListener(DoListener listener);

	void setLogoutListener(DoListener listener);

	void setSwitchAccountListener(DoListener listener);
}
