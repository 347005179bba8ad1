/*
 * The caller's block of a service call: the response, and the exception when the call failed.
 */
package com.sdk.beehive.base;

import com.sdk.beehive.beans.DoResponse;

public interface DoResponseBlock
{
    void callback(DoResponse response, DoException exception);
}
