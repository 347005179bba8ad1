/*
 * A mutable holder for the Application, the base Context and the latest Configuration.
 * BHApplication fills the first two during attach and the configuration on each configuration
 * change.
 */
package com.sdk.beehive.beans;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class BHApplicationContext
{
    private Application application;

    private Context baseContext;

    /**
     * Stays null until the first onConfigurationChanged reaches BHApplication, since attach never
     * sets it.
     */
    private Configuration configuration;

    public Application getApplication()
    {
        return this.application;
    }

    public Context getBaseContext()
    {
        return this.baseContext;
    }

    public Configuration getConfiguration()
    {
        return this.configuration;
    }

    public void setApplication(Application application)
    {
        this.application = application;
    }

    public void setBaseContext(Context baseContext)
    {
        this.baseContext = baseContext;
    }

    public void setConfiguration(Configuration configuration)
    {
        this.configuration = configuration;
    }
}
