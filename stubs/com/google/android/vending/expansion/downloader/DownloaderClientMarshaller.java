/*
 * Stand-in for the expansion downloader library's DownloaderClientMarshaller (the APK expansion file
 * downloader, which no registry serves): starts the given download service only when the main
 * expansion file for the installed version is missing from the app's OBB folder on shared storage, and says which it did.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller
{
    private static final String TAG = "DownloaderClient";

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException
    {
        String packageName = context.getPackageName();
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File mainFile = new File(obbDir, "main." + info.versionCode + "." + packageName + ".obb");
        if (mainFile.exists())
        {
            Log.i(TAG, "expansion file present: " + mainFile);
            return NO_DOWNLOAD_REQUIRED;
        }

        Log.i(TAG, "expansion file missing: " + mainFile + ", starting " + serviceClass.getName());
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
