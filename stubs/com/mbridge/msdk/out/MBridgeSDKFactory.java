/*
 * Stand-in for Mintegral's ad SDK (not rebuilt): hands out the one SDK object of the run.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory
{
    private static final MBridgeSDK s_sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK()
    {
        return s_sdk;
    }
}
