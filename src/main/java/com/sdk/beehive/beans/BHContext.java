/*
 * A process-wide singleton carrying the shared framework state: the activity and application
 * holders, the environment, an exception flag and the names of the module and service config
 * files. BHApplication fills it during attach and passes it to BeeHive. Until then every field is
 * null or false.
 */
package com.sdk.beehive.beans;

import com.sdk.beehive.enums.BHEnvironmentType;

public class BHContext
{
    private BHActivityContext activityContext;

    private BHApplicationContext applicationContext;

    private BHEnvironmentType env;

    /**
     * Defaults to false, and BHApplication never sets it.
     */
    private boolean enableException;

    /**
     * BHApplication sets this to "modules.json" and serviceConfigName to "services.json".
     */
    private String moduleConfigName;

    private String serviceConfigName;

    public static BHContext getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public BHActivityContext getActivityContext()
    {
        return activityContext;
    }

    public BHApplicationContext getApplicationContext()
    {
        return this.applicationContext;
    }

    public BHEnvironmentType getEnv()
    {
        return this.env;
    }

    public String getModuleConfigName()
    {
        return this.moduleConfigName;
    }

    public String getServiceConfigName()
    {
        return this.serviceConfigName;
    }

    public boolean isEnableException()
    {
        return this.enableException;
    }

    public void setActivityContext(BHActivityContext activityContext)
    {
        this.activityContext = activityContext;
    }

    public void setApplicationContext(BHApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    public void setEnableException(boolean enableException)
    {
        this.enableException = enableException;
    }

    public void setEnv(BHEnvironmentType env)
    {
        this.env = env;
    }

    public void setModuleConfigName(String moduleConfigName)
    {
        this.moduleConfigName = moduleConfigName;
    }

    public void setServiceConfigName(String serviceConfigName)
    {
        this.serviceConfigName = serviceConfigName;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily. JVM
     * class initialisation ensures there is one instance even when the first calls happen at the
     * same time.
     */
    private static class SingletonHolder
    {
        private static BHContext INSTANCE = new BHContext();
    }

}
