/*
 * Stands between a service method and the caller's block: the service's answer becomes a
 * DoResponse for the request, handed on with no exception.
 */
package com.sdk.beehive.base;

import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.beans.DoResponse;
import com.sdk.beehive.enums.ErrorCode;

public class BHCallbackWraper implements DoModuleResponseBlock
{
    private DoRequest request;
    private DoResponseBlock block;

    public BHCallbackWraper(DoRequest request, DoResponseBlock block)
    {
        this.request = request;
        this.block = block;
    }

    @Override
    public void callback(ErrorCode errorCode, String data)
    {
        DoResponse response = new DoResponse();
        response.setRequest(request);
        response.setErrorCode(errorCode);
        response.setData(data);
        block.callback(response, null);
    }
}
