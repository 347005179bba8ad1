/*
 * Connects the Android application lifecycle to the module framework. On attach it builds the
 * shared BHContext singleton, passes it to BeeHive and fires the first module events through
 * ModuleManager. Later callbacks only forward their own event. Attach must run before any module
 * event needs the context.
 */
package com.sdk.beehive.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sdk.beehive.BeeHive;
import com.sdk.beehive.beans.BHActivityContext;
import com.sdk.beehive.beans.BHApplicationContext;
import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.enums.BHEnvironmentType;
import com.sdk.beehive.enums.BHModuleEventType;
import com.sdk.beehive.module.ModuleManager;

public class BHApplication extends Application
{
    /**
     * A public static flag that becomes true once attach or create runs.
     */
    public static boolean isUsed = false;

    @Override
    protected void attachBaseContext(Context base)
    {
        isUsed = true;
        super.attachBaseContext(base);
        BHContext.getInstance().setActivityContext(new BHActivityContext());
        BHContext.getInstance().setApplicationContext(new BHApplicationContext());
        BHContext.getInstance().getApplicationContext().setApplication(BHApplication.this);
        //默认配置为开发环境
        BHContext.getInstance().setEnv(BHEnvironmentType.BHEnvironmentDev);
        BHContext.getInstance().setModuleConfigName("modules.json");
        BHContext.getInstance().setServiceConfigName("services.json");
        BeeHive.getInstance().setContext(BHContext.getInstance());
        BHContext.getInstance().getApplicationContext().setBaseContext(base);
        // Events fire only after the context is fully filled and handed to BeeHive. They run in
        // the order attach, set-up, init.
        ModuleManager.getInstance().tiggerModEvent(BHModuleEventType.onApplicationAttachBaseContext);
        ModuleManager.getInstance().tiggerModEvent(BHModuleEventType.modSetUp);
        ModuleManager.getInstance().tiggerModEvent(BHModuleEventType.modInit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The configuration is stored before the event fires, so handlers of
        // onApplicationConfigurationChanged can read it from the shared context.
        BHContext.getInstance().getApplicationContext().setConfiguration(newConfig);
        ModuleManager.getInstance().tiggerModEvent(BHModuleEventType.onApplicationConfigurationChanged);
    }

    @Override
    public void onCreate()
    {
        isUsed = true;
        super.onCreate();
        ModuleManager.getInstance().tiggerModEvent(BHModuleEventType.onApplicationCreate);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        ModuleManager.getInstance().tiggerModEvent(BHModuleEventType.onApplicationTerminate);
    }
}
