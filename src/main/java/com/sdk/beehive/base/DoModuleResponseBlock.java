/*
 * What a service method answers through: the service's ErrorCode and its data.
 */
package com.sdk.beehive.base;

import com.sdk.beehive.enums.ErrorCode;

public interface DoModuleResponseBlock
{
    void callback(ErrorCode errorCode, String data);
}
