/*
 * Receives an in-app event posted through EventTracker.
 */
package com.sdk.beehive.interfaces;

import com.sdk.beehive.enums.ErrorCode;

public interface EventCallback
{
    void callBack(String eventType, String data, ErrorCode errorCode);
}
