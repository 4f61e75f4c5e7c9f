/*
 * Stand-in for PNote, the game's push registration server (not rebuilt, no network): init keeps
 * each registration in memory, oldest first, and logs it (without the secret key).
 */
package com.calvotor.gamelib.notifications;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PnoteUtil
{
    private static final String TAG = "PnoteUtil";
    private static final List<String> s_registrations = Collections.synchronizedList(new ArrayList<String>());

    public static void init(String userId, String token, String appId, String secretKey)
    {
        Log.i(TAG, "register user=" + userId + " app=" + appId + " token=" + token);
        s_registrations.add(userId + " " + token + " " + appId + " " + secretKey);
    }

    /** Each registration as "userId token appId secretKey", oldest first; the tests read them. */
    public static List<String> getRegistrations()
    {
        synchronized (s_registrations)
        {
            return new ArrayList<String>(s_registrations);
        }
    }

    public static void clearRegistrations()
    {
        s_registrations.clear();
    }
}
