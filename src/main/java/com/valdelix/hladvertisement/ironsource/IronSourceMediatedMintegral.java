/*
 * Turns off Mintegral's own collection of device identifiers and hands it developer IDs with an
 * empty advertising ID, so Unity can call this when that identifier must not be sent.
 */
package com.valdelix.hladvertisement.ironsource;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.DeveloperTransferIdInfo;
import com.mbridge.msdk.out.MBridgeSDKFactory;

public final class IronSourceMediatedMintegral
{
    public static void Unity_DoNoTransmitAdvertisingIdentifier()
    {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.setAllowAcquireIds(false);
        DeveloperTransferIdInfo developerIds = new DeveloperTransferIdInfo();
        developerIds.setGaid("");

        sdk.setDeveloperIds(developerIds);

    }
}
