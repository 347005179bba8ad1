/*
 * Entry point of the module/service framework: given the filled BHContext, it loads and creates
 * the modules named by the module config and registers the services of the service config, then
 * routes service calls to ServiceManager.
 */
package com.sdk.beehive;

import com.sdk.beehive.base.DoResponseBlock;
import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.module.ModuleManager;
import com.sdk.beehive.service.ServiceManager;

public class BeeHive
{
    private BHContext context;

    private BeeHive()
    {
    }

    private static class SingletonHolder
    {
        private static BeeHive INSTANCE = new BeeHive();
    }

    public static BeeHive getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public BHContext getContext()
    {
        return context;
    }

    public void setContext(BHContext context)
    {
        this.context = context;
        ModuleManager.getInstance().setWholeContext(context);
        ServiceManager.getInstance().setWholeContext(context);
        ModuleManager.getInstance().loadLocalModules();
        ModuleManager.getInstance().registedAllModules();
        ServiceManager.getInstance().registerLocalServices();
    }

    public void serviceInvoke(DoRequest request, DoResponseBlock response)
    {
        ServiceManager.getInstance().invoke(request, response);
    }
}
