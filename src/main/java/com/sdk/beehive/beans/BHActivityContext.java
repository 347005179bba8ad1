/*
 * A mutable holder for the current activity's state: the activity itself, its intent and new
 * configuration, and the request and result codes of an activity result. It has only plain getters
 * and setters, with no checks, and whoever sets a field keeps it current.
 */
package com.sdk.beehive.beans;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public class BHActivityContext
{
    private Activity currentActivity;

    /**
     * Both codes are plain ints and stay 0 until they are set.
     */
    private int resultCode;

    private Intent intent;
    /**
     * 在onActivityResult 时使用
     */
    private int requestCode;

    private Configuration newConfig;

    public Activity getCurrentActivity()
    {
        return this.currentActivity;
    }

    public Intent getIntent()
    {
        return this.intent;
    }

    public Configuration getNewConfig()
    {
        return this.newConfig;
    }

    public int getRequestCode()
    {
        return this.requestCode;
    }

    public int getResultCode()
    {
        return this.resultCode;
    }

    public void setCurrentActivity(Activity currentActivity)
    {
        this.currentActivity = currentActivity;
    }

    public void setIntent(Intent intent)
    {
        this.intent = intent;
    }

    public void setNewConfig(Configuration newConfig)
    {
        this.newConfig = newConfig;
    }

    public void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }


}
