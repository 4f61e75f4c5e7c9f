/*
 * Stand-in for Mintegral's ad SDK (not rebuilt): keeps in memory and logs the privacy settings it is
 * given, whether it may collect device ids and the ids the developer passes in their place.
 */
package com.mbridge.msdk;

import android.util.Log;

import com.mbridge.msdk.out.DeveloperTransferIdInfo;

public class MBridgeSDK
{
    private static final String TAG = "MBridgeSDK";

    private boolean m_allowAcquireIds = true;
    private DeveloperTransferIdInfo m_developerIds;

    public void setAllowAcquireIds(boolean allow)
    {
        Log.i(TAG, "setAllowAcquireIds " + allow);
        m_allowAcquireIds = allow;
    }

    public void setDeveloperIds(DeveloperTransferIdInfo developerIds)
    {
        Log.i(TAG, "setDeveloperIds gaid=" + developerIds.GetGaid());
        m_developerIds = developerIds;
    }

    public boolean IsAllowAcquireIds()
    {
        return m_allowAcquireIds;
    }

    public DeveloperTransferIdInfo GetDeveloperIds()
    {
        return m_developerIds;
    }
}
