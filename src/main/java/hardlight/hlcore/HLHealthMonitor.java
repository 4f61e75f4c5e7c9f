/*
 * Reports the battery level and the network traffic as one comma-separated string. Start captures
 * a sticky battery broadcast and baseline byte counters. GetHealthData then reads the level from
 * that snapshot and the traffic since Start, so Start must run first, and only after HLUnityCore's
 * onCreate has set its instance.
 */
package hardlight.hlcore;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;

public final class HLHealthMonitor
{
    private static Intent s_batteryStatus = null;
    private static long s_initRxBytes;
    private static long s_initTxBytes;

    public static void Start()
    {
        // battery query
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver this only returns the last sticky battery intent. It is a snapshot,
        // and the level read later comes from this moment.
        s_batteryStatus = HLUnityCore.Instance().GetAppContext().registerReceiver(null, ifilter);

        // network traffic query
        s_initRxBytes = TrafficStats.getTotalRxBytes();
        s_initTxBytes = TrafficStats.getTotalTxBytes();
    }

    public static String GetHealthData()
    {
        int level = s_batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = s_batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = 0f;
        // A missing extra leaves scale at -1, so the percentage stays 0 instead of dividing by a
        // meaningless scale.
        if (scale > 0) batteryPct = (float) level / (float) scale;

        long totalRxBytes = TrafficStats.getTotalRxBytes() - s_initRxBytes;
        long totalTxBytes = TrafficStats.getTotalTxBytes() - s_initTxBytes;
        // For example, level 45 and scale 50 give 0.9, which is formatted as "90,<rx bytes>,<tx
        // bytes>".
        return String.format("%d,%d,%d", (int)(100.0f * batteryPct), totalRxBytes, totalTxBytes);
    }

    public static void Stop()
    {
    }
}
