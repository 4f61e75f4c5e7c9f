/*
 * Stand-in for the IronSource LevelPlay ad SDK's integration check (the SDK is not rebuilt): checks
 * that the app's manifest asks for the permissions an ad SDK needs, logs each result and keeps the
 * last report in memory.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IntegrationHelper
{
    private static final String TAG = "IntegrationHelper";
    private static final String[] RequiredPermissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
    };

    private static List<String> s_lastReport = Collections.emptyList();

    public static void validateIntegration(Activity activity)
    {
        List<String> requested = Collections.emptyList();
        try
        {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) requested = Arrays.asList(info.requestedPermissions);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Package not found: " + activity.getPackageName());
        }

        List<String> report = new ArrayList<String>();
        for (String permission : RequiredPermissions)
        {
            String line = permission + " - " + (requested.contains(permission) ? "VERIFIED" : "MISSING");
            Log.i(TAG, line);
            report.add(line);
        }
        s_lastReport = report;
    }

    /** The lines of the last validation, one per required permission. */
    public static List<String> GetLastReport()
    {
        return new ArrayList<String>(s_lastReport);
    }
}
