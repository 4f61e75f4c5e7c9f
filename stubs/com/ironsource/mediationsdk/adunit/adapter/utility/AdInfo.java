/*
 * Stand-in for the IronSource LevelPlay ad SDK's ad info (the SDK is not rebuilt): the network that
 * filled the ad, its revenue and how that revenue was priced.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo
{
    private final String m_adNetwork;
    private final Double m_revenue;
    private final String m_precision;

    public AdInfo(String adNetwork, Double revenue, String precision)
    {
        m_adNetwork = adNetwork;
        m_revenue = revenue;
        m_precision = precision;
    }

    public String getAdNetwork()
    {
        return m_adNetwork;
    }

    public Double getRevenue()
    {
        return m_revenue;
    }

    public String getPrecision()
    {
        return m_precision;
    }
}
