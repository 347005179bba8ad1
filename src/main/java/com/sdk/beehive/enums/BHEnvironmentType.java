/*
 * The environment a framework app runs in; BHApplication sets the development one.
 */
package com.sdk.beehive.enums;

public enum BHEnvironmentType
{
    BHEnvironmentDev
}
