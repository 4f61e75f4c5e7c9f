/*
 * Checks the text that HLHealthMonitor.GetHealthData returns: the battery percent read at Start,
 * then the bytes received and sent since Start, joined with commas. The traffic baselines are set
 * before any test starts the monitor.
 */
package com.calvotor.gamelib.healthmonitor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.BatteryManager;

import com.calvotor.gamelib.ActivityGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class HLHealthMonitorTest
{
    private ActivityGame m_activity;

    @Before
    public void StartGame()
    {
        m_activity = Robolectric.buildActivity(ActivityGame.class).setup().get();
        // Baselines of 1000 received and 400 sent bytes, in place before Start reads them.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(400);
    }

    @Test
    public void reportsBatteryAtStartAndBytesMovedSince()
    {
        m_activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
        HLHealthMonitor.Start();
        // A later battery broadcast (10 of 200) must not change the reported value, which stays
        // the percent read at Start.
        m_activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 200));
        ShadowTrafficStats.setTotalRxBytes(1300);
        ShadowTrafficStats.setTotalTxBytes(420);

        // Worked example: 50 of 200 gives 25 percent; 1300 − 1000 gives 300 bytes received; 420 −
        // 400 gives 20 bytes sent.
        assertEquals("25,300,20", HLHealthMonitor.GetHealthData());
    }

    @Test
    public void reportsNoBatteryAsZero()
    {
        HLHealthMonitor.Start();
        // With no sticky battery broadcast the battery reads 0, and with the traffic totals
        // unchanged since Start both differences are 0.
        assertEquals("0,0,0", HLHealthMonitor.GetHealthData());
    }
}
