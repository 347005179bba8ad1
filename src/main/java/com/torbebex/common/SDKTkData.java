/*
 * Keeps the activity given to SDKCom.init; every other static method here accepts analytics-style
 * arguments and does nothing with them.
 */
package com.torbebex.common;

import org.cocos2dx.lib.Cocos2dxActivity;

// 统计接口的空实现，调用会被忽略
public class SDKTkData {

    private static Cocos2dxActivity m_baseInstance;

    public static void init(Cocos2dxActivity activity){
        m_baseInstance = activity;
    }

    public static void onStart(String appId, String channelId)
    {
        // Needs init to have run first, because it posts an empty runnable to m_baseInstance's UI
        // thread.
        m_baseInstance.runOnUiThread(new Runnable(){
            public void run()
            {
            }
        });
    }

    public static void setLevel(int level)
    {
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType)
    {
    }

    public static void setBaseInfo(String accountId, String gameServer, int level, String gameSvrId)
    {
    }

    public static void onChargeSuccess(String orderId)
    {
    }
}
