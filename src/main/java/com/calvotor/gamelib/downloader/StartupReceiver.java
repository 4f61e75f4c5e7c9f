/*
 * Receives the alarm broadcast that StartupService registers and passes it to the expansion
 * downloader library, which starts StartupService again if a download is still required.
 */
package com.calvotor.gamelib.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Restarts the expansion download service when its alarm fires.
 */
public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, StartupService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException is only printed, so the broadcast ends without starting the
            // service.
            e.printStackTrace();
        }
    }
}
