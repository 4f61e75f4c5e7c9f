/*
 * Checks that the health monitor, once started, reports the battery level it saw at start plus the
 * received and sent bytes moved since then, as one comma-separated string.
 */
package hardlight.hlcore;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.BatteryManager;

import com.calvotor.gamelib.ActivityGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class HLHealthMonitorTest
{
    @Test
    public void healthDataReportsTheBatteryAtStartAndBytesMovedSince()
    {
        // A set-up game activity is created first; the battery and traffic values below are then
        // set before Start so that Start samples them as its baseline.
        Robolectric.buildActivity(ActivityGame.class).setup();
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(400);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));

        HLHealthMonitor.Start();
        // Draining the battery to 10 after Start must not change the report, which keeps the level
        // seen at start.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowTrafficStats.setTotalRxBytes(1300);
        ShadowTrafficStats.setTotalTxBytes(420);

        // Expected: battery 45 from the first broadcast, received 1300 - 1000 = 300, sent 420 -
        // 400 = 20.
        assertEquals("45,300,20", HLHealthMonitor.GetHealthData());
    }
}
