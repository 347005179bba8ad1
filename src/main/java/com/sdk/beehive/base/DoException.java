/*
 * A failed service call, carrying its ErrorCode.
 */
package com.sdk.beehive.base;

import com.sdk.beehive.enums.ErrorCode;

public class DoException extends Exception
{
    public ErrorCode errorCode;

    public DoException(ErrorCode errorCode)
    {
        super(errorCode.value() + " " + errorCode.getReasonPhrase());
        this.errorCode = errorCode;
    }
}
