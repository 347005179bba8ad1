/*
 * A service that ServiceManager creates and calls; a singleton one is created once and reused.
 */
package com.sdk.beehive.interfaces;

public interface IServiceProtocol
{
    boolean singleton();
}
