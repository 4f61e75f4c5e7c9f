package com.calvotor.gamelib.downloader;

import android.content.BroadcastReceiver;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.calvotor.gamelib.TokenMap;

/**
 * Downloader service that fetches and verifies the APK expansion files.
 */
public class StartupService extends DownloaderService {
    // Placeholder salt for the license obfuscator; replace with the app's own value
    private static final byte[] SALT = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    @Override
    public String getPublicKey() {
        return TokenMap.GCM_BASE64_RSA;
    }

    @Override
    public byte[] getSALT() {
        // Keep these bytes unchanged across releases, since license data stored with one salt
        // cannot be read back with another.
        return SALT;
    }

    @Override
    public Class<? extends BroadcastReceiver> getAlarmReceiverClass() {
        // Pairs with StartupReceiver, which restarts this same service when the download alarm
        // fires.
        return StartupReceiver.class;
    }
}
