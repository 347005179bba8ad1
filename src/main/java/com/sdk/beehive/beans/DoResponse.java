/*
 * A plain result record for a DoRequest, holding the original request, an ErrorCode, a data string
 * and a separate string result code. It has no logic beyond its accessors.
 */
package com.sdk.beehive.beans;

import com.sdk.beehive.enums.ErrorCode;

public class DoResponse
{
    private DoRequest request;

    private ErrorCode errorCode;

    private String data;

    /**
     * Kept as a String separate from errorCode, and nothing here links the two.
     */
    private String resultCode;

    public String getData()
    {
        return data;
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }

    public DoRequest getRequest()
    {
        return request;
    }

    public String getResultCode()
    {
        return resultCode;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public void setErrorCode(ErrorCode errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setRequest(DoRequest request)
    {
        this.request = request;
    }

    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    @Override
    public String toString()
    {
        // resultCode is not part of this text.
        return "{ DoResponse request = " + request + " errorCode = " + errorCode + " data " + data + " }";
    }
}
