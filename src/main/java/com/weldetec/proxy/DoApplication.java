package com.weldetec.proxy;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;

/**
 * 游戏Application的代理类
 */
public class DoApplication extends SFOnlineApplication {

}
