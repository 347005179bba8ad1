/*
 * The hooks a module gets from ModuleManager, each with the shared BHContext, plus its level
 * and whether it is async.
 */
package com.sdk.beehive.interfaces;

import com.sdk.beehive.beans.BHContext;

/**
 * Every hook takes the same shared BHContext instead of event arguments, so a hook reads its
 * event's data from the context, such as the new intent, the request and result codes or the new
 * configuration, as RecordingModules does.
 */
public interface IModuleProtocol
{
    void onApplicationCreate(BHContext context);

    void onApplicationAttachBaseContext(BHContext context);

    void onApplicationTerminate(BHContext context);

    void onApplicationConfigurationChanged(BHContext context);

    void onActivityCreate(BHContext context);

    void onActivityResume(BHContext context);

    void onActivityPause(BHContext context);

    void onActivityDestroy(BHContext context);

    void onActivityNewIntent(BHContext context);

    void onActivityStart(BHContext context);

    void onActivityStop(BHContext context);

    void onActivityResult(BHContext context);

    void onActivityConfigurationChanged(BHContext context);

    void onActivityRestart(BHContext context);

    void modSetUp(BHContext context);

    void modInit(BHContext context);

    void modSplash(BHContext context);

    void modQuickAction(BHContext context);

    /**
     * BeeHiveModulesTest expects each event to reach the modules of modules.json in level order,
     * First, then Throwing, then Last.
     */
    int basicModuleLevel();

    boolean async();
}
