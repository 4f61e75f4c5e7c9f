/*
 * Stand-in for SafeDK's Logger (an SDK monitoring library, not rebuilt): writes each message to logcat.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger
{
    private static final String TAG = "SafeDK";

    public static void d(String message)
    {
        Log.d(TAG, message);
    }
}
