/*
 * Holds an int appId and a String appKey, and its toString prints the key with its middle hidden.
 */
package com.weldetec.proxy;

/**
 * 参数集合类
 * 
 */
public class DoInitConfigure {
	
	private int appId = 0;//appId
	private String appKey = "";//appKey
	
	public int getAppId() 
	{ 
		return appId; 
	}
	
	public String getAppKey() 
	{ 
		return appKey; 
	}
	
	public void setAppId(int appId) 
	{
		this.appId = appId; 
	}
	
	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}
	
	public String toString() 
	{
		// Keeps the first and last four characters around five asterisks; e.g. "abcdefgh" prints as
		// "abcd*****efgh", and a key under four characters as the asterisks alone.
		int len = this.appKey.length();
		String appkey = len < 4 ? "*****" : this.appKey.substring(0, 4) + "*****" + this.appKey.substring(len - 4, len);
		String config= "[appId = " + this.appId + " ]" +"[ appKey = " + appkey + " ]";
		return config;
	}
}
