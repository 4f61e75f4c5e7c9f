/*
 * Stand-in for Mintegral's ad SDK (not rebuilt): the device ids a developer passes to the SDK.
 */
package com.mbridge.msdk.out;

public class DeveloperTransferIdInfo
{
    private String m_gaid;

    public void setGaid(String gaid)
    {
        m_gaid = gaid;
    }

    public String GetGaid()
    {
        return m_gaid;
    }
}
