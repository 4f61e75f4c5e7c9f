/*
 * Stand-in for the IronSource LevelPlay ad SDK's impression data (the SDK is not rebuilt): the network
 * that showed the ad and what the impression earned, either of which may be missing.
 */
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData
{
    private final String m_adNetwork;
    private final Double m_revenue;

    public ImpressionData(String adNetwork, Double revenue)
    {
        m_adNetwork = adNetwork;
        m_revenue = revenue;
    }

    public String getAdNetwork()
    {
        return m_adNetwork;
    }

    public Double getRevenue()
    {
        return m_revenue;
    }
}
