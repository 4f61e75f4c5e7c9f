package com.calvotor.gamelib.healthmonitor;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;

import com.safedk.android.utils.Logger;
import com.calvotor.gamelib.ActivityGame;

public final class HLHealthMonitor {
	private static long s_initWifiTX, s_initWifiRX;
	private static Intent s_batteryStatus;

	public static void Start() {
		final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver only returns the current sticky battery broadcast, so later reports
		// reuse this snapshot.
		s_batteryStatus = ActivityGame.GetAppContext().registerReceiver(null, ifilter);

		s_initWifiRX = TrafficStats.getTotalRxBytes();
		s_initWifiTX = TrafficStats.getTotalTxBytes();
	}

	public static void Stop() {

	}

	public static String GetHealthData() {

		final int level = safedk_Intent_getIntExtra_97da7053a853e359d46ad61039c31a36(s_batteryStatus, BatteryManager.EXTRA_LEVEL, -1);
		final int scale = safedk_Intent_getIntExtra_97da7053a853e359d46ad61039c31a36(s_batteryStatus, BatteryManager.EXTRA_SCALE, -1);
		// A non-positive scale reports 0; level 50 of scale 200 gives 25 after scaling.
		float bat = scale > 0 ? (float) level / (float) scale : 0;
		bat *= 100.0f;
		// Byte counts cover all interfaces since Start, which must run first.
		final long wifiRx = TrafficStats.getTotalRxBytes() - s_initWifiRX;
		final long wifiTx = TrafficStats.getTotalTxBytes() - s_initWifiTX;
		// Yields "percent,rx,tx" with the percent truncated.
		return String.format("%d,%d,%d", (int) bat, wifiRx, wifiTx);
	}

	// Logged wrapper around Intent.getIntExtra; yields 0 when no battery intent is available
	public static int safedk_Intent_getIntExtra_97da7053a853e359d46ad61039c31a36(Intent intent, String name, int defaultValue) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
		if (intent == null) {
			return 0;
		}
		return intent.getIntExtra(name, defaultValue);
	}
}
