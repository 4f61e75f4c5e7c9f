/*
 * Receives IronSource impression data and forwards each usable impression to Unity as one
 * pipe-separated string. The target name is fixed when the listener is constructed.
 */
package com.valdelix.hladvertisement.ironsource;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.unity3d.player.UnityPlayer;

public class IronSourceImpressionDataListener implements ImpressionDataListener
{
    private final String m_listenerName;

    public IronSourceImpressionDataListener(String listenerName)
    {
        m_listenerName = listenerName;
    }

    /**
     * If the name is null or empty, the listener sends nothing.
     */
    private void SafeUnitySendMessage(String methodName, String parameter)
    {
        if (m_listenerName != null && !m_listenerName.equals(""))
        {
            UnityPlayer.UnitySendMessage(m_listenerName, methodName, parameter);
        }
    }

    @Override
    public void onImpressionSuccess(ImpressionData iData)
    {
        if (iData == null)
        {
            // get rid of nulls
            return;
        }

        // An impression reaches Unity only if it has both a network and a revenue.
        if (iData.getAdNetwork() == null || iData.getRevenue() == null) {
            // skip impressions without a network or revenue
            return;
        }

        // %f prints six decimals, so revenue 0.0125 from network Net gives "0.012500|Net|USD"; the
        // currency text is always USD.
        SafeUnitySendMessage("OnImpressionSuccess",
                String.format("%f|%s|USD", iData.getRevenue(), iData.getAdNetwork()));
    }
}
