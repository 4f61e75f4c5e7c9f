/*
 * Stand-in for the IronSource LevelPlay ad SDK's init callback (the SDK is not rebuilt).
 */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener
{
    void onInitializationComplete();
}
