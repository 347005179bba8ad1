/*
 * Turns a request's raw params into the value a service reads.
 */
package com.sdk.beehive.interfaces;

public interface IRquestParser<R, V>
{
    R parse(V value);
}
