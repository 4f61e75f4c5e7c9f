/*
 * Stand-in for the IronSource ad SDK's older rewarded-video listener type (the SDK is not rebuilt). The
 * project only passes null as it, to take the rewarded-video listener away, so it has no members.
 */
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoListener
{
}
