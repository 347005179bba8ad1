/*
 * Gives an empty implementation of every IModuleProtocol callback, so a module can extend it and
 * override only the hooks it needs. Each hook receives the shared BHContext. The application and
 * activity hooks follow the Android lifecycle. modSetUp, modInit, modSplash and modQuickAction are
 * module stages, and BHApplication fires modSetUp and then modInit during attach.
 */
package com.sdk.beehive.base;

import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.interfaces.IModuleProtocol;

public class ModuleProtocol implements IModuleProtocol
{

    @Override
    public void onApplicationCreate(BHContext context)
    {

    }

    @Override
    public void onApplicationAttachBaseContext(BHContext context)
    {

    }

    @Override
    public void onApplicationTerminate(BHContext context)
    {

    }

    @Override
    public void onApplicationConfigurationChanged(BHContext context)
    {

    }

    @Override
    public void onActivityCreate(BHContext context)
    {

    }

    @Override
    public void onActivityResume(BHContext context)
    {

    }

    @Override
    public void onActivityPause(BHContext context)
    {

    }

    @Override
    public void onActivityDestroy(BHContext context)
    {

    }

    @Override
    public void onActivityNewIntent(BHContext context)
    {

    }

    @Override
    public void onActivityStart(BHContext context)
    {

    }

    @Override
    public void onActivityStop(BHContext context)
    {

    }

    @Override
    public void onActivityResult(BHContext context)
    {

    }

    @Override
    public void onActivityConfigurationChanged(BHContext context)
    {

    }

    @Override
    public void onActivityRestart(BHContext context)
    {

    }

    @Override
    public void modSetUp(BHContext context)
    {

    }

    @Override
    public void modInit(BHContext context)
    {

    }

    @Override
    public void modSplash(BHContext context)
    {

    }

    @Override
    public void modQuickAction(BHContext context)
    {

    }

    /**
     * The default level is 0. A subclass returns another value to report a different level.
     */
    @Override
    public int basicModuleLevel()
    {
        return 0;
    }

    /**
     * Returns false by default. A module overrides it to report itself as async.
     */
    @Override
    public boolean async()
    {
        return false;
    }
}
