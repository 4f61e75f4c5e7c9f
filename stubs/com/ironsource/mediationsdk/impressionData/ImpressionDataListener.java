/*
 * Stand-in for the IronSource LevelPlay ad SDK's impression listener (the SDK is not rebuilt).
 */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener
{
    void onImpressionSuccess(ImpressionData impressionData);
}
