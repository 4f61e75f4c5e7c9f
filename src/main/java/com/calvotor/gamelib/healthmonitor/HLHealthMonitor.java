/*
 * Reports the battery percentage and the network bytes received and sent since Start as one
 * comma-separated string. Start must run first, because it stores the battery snapshot and the
 * traffic baselines that GetHealthData reads.
 */
package com.calvotor.gamelib.healthmonitor;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;

import com.safedk.android.utils.Logger;
import com.calvotor.gamelib.ActivityGame;

public final class HLHealthMonitor {
	private static long s_initTxBytes, s_initRxBytes;
	private static Intent s_batteryStatus;

	public static void Start() {
		final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver returns the current sticky battery intent without registering anything,
		// so the level is fixed at Start time and is never refreshed.
		s_batteryStatus = ActivityGame.GetAppContext().registerReceiver(null, ifilter);

		s_initRxBytes = TrafficStats.getTotalRxBytes();
		s_initTxBytes = TrafficStats.getTotalTxBytes();
	}

	public static void Stop() {

	}

	public static String GetHealthData() {

		final int level = safedk_Intent_getIntExtra(s_batteryStatus, BatteryManager.EXTRA_LEVEL, -1);
		final int scale = safedk_Intent_getIntExtra(s_batteryStatus, BatteryManager.EXTRA_SCALE, -1);
		// A missing intent gives a scale of 0, so the result is 0 and no division by zero happens;
		// a level of 45 on a scale of 100 becomes 0.45, then 45.
		float bat = scale > 0 ? (float) level / (float) scale : 0;
		bat *= 100.0f;
		// These are byte deltas against the Start baselines.
		final long totalRxBytes = TrafficStats.getTotalRxBytes() - s_initRxBytes;
		final long totalTxBytes = TrafficStats.getTotalTxBytes() - s_initTxBytes;
		return String.format("%d,%d,%d", (int) bat, totalRxBytes, totalTxBytes);
	}

	// Logged wrapper around Intent.getIntExtra; yields 0 when no battery intent is available
	public static int safedk_Intent_getIntExtra(Intent intent, String name, int defaultValue) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
		if (intent == null) {
			return 0;
		}
		return intent.getIntExtra(name, defaultValue);
	}
}
