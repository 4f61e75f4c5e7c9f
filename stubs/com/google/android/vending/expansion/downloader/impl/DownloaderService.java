/*
 * Stand-in for the expansion downloader library's DownloaderService (the APK expansion file
 * downloader, which no registry serves): on each start it asks the licence server for the download
 * locations first; that server stand-in always refuses, so the service downloads nothing, records
 * the refusal as its status and stops itself. The answer comes later, posted to the main looper.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

public abstract class DownloaderService extends Service
{
    private static final String TAG = "DownloaderService";

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_CHECKING_LICENCE = 1;
    public static final int STATUS_UNLICENSED = 2;

    private int m_status = STATUS_PENDING;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract Class<? extends BroadcastReceiver> getAlarmReceiverClass();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        m_status = STATUS_CHECKING_LICENCE;
        final String publicKey = getPublicKey();
        final byte[] salt = getSALT();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // The licence server stand-in refuses every request, so nothing is downloaded.
                Log.w(TAG, "licence check for " + getPackageName() + " (key of " + publicKey.length() + " chars, salt of "
                        + salt.length + " bytes): not licensed, nothing is downloaded");
                m_status = STATUS_UNLICENSED;
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    public int getStatus()
    {
        return m_status;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
