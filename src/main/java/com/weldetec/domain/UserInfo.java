/*
 * The logged-in account: the channel's user id and the token, held once per process until a
 * logout cleans them.
 */
package com.weldetec.domain;

public class UserInfo {

	private String uid;
	private String token;

	private static class SingletonHolder {
		private static final UserInfo INSTANCE = new UserInfo();
	}

	private UserInfo() {
	}

	public static UserInfo getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void clean() {
		uid = null;
		token = null;
	}
}
