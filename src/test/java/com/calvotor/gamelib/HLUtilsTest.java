/*
 * Checks that HLUtils.IsConnected follows whatever active network the connectivity service
 * reports. A shadow swaps that network between calls: connected, available but disconnected,
 * unavailable, and none at all.
 */
package com.calvotor.gamelib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HLUtilsTest
{
    private ConnectivityManager m_connectivity;

    @Before
    public void StartGame()
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        // The service is taken from the application context that ActivityGame stores, so the game
        // has to be started first.
        m_connectivity = (ConnectivityManager) ActivityGame.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void SetActiveNetwork(NetworkInfo.DetailedState state, boolean available)
    {
        // Only a CONNECTED detailed state maps to State.CONNECTED; every other state maps to
        // DISCONNECTED. So in the second and third cases only the available flag differs.
        NetworkInfo.State simple = state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(m_connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, available, simple));
    }

    @Test
    public void isConnectedFollowsTheActiveNetwork()
    {
        SetActiveNetwork(NetworkInfo.DetailedState.CONNECTED, true);
        assertTrue(HLUtils.IsConnected());
        // An available network counts as connected before it connects.
        SetActiveNetwork(NetworkInfo.DetailedState.DISCONNECTED, true);
        assertTrue(HLUtils.IsConnected());
        SetActiveNetwork(NetworkInfo.DetailedState.DISCONNECTED, false);
        assertFalse(HLUtils.IsConnected());
        shadowOf(m_connectivity).setActiveNetworkInfo(null);
        // A missing active network must read as not connected.
        assertFalse(HLUtils.IsConnected());
    }
}
