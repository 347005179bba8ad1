/*
 * STAND-IN for the channel SDK (com.snowfish.cn.ganga.helper), which cannot be had here: a plain
 * replacement with only the members this project calls. It holds no project logic.
 */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {

	private final String channelUserId;
	private final String token;
	private final String channelId;

	public SFOnlineUser(String channelUserId, String token, String channelId) {
		this.channelUserId = channelUserId;
		this.token = token;
		this.channelId = channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}

	public String getChannelId() {
		return channelId;
	}
}
