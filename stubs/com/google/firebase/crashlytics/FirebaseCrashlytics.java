/*
 * Stand-in for Firebase Crashlytics (a crash-reporting service, not rebuilt): keeps in memory and
 * logs what it is given, so that the user id, breadcrumbs, custom keys and recorded errors can be read.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics
{
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics s_instance = new FirebaseCrashlytics();

    private String m_userId;
    private final List<String> m_logs = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Object> m_customKeys = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final List<Throwable> m_recorded = Collections.synchronizedList(new ArrayList<Throwable>());

    public static FirebaseCrashlytics getInstance()
    {
        return s_instance;
    }

    public void recordException(Throwable throwable)
    {
        Log.e(TAG, "recordException", throwable);
        m_recorded.add(throwable);
    }

    public void setUserId(String userId)
    {
        Log.i(TAG, "setUserId " + userId);
        m_userId = userId;
    }

    public void log(String message)
    {
        Log.i(TAG, "log " + message);
        // The log grows without bound here, where Crashlytics keeps only its most recent 64 KB.
        m_logs.add(message);
    }

    public void setCustomKey(String key, String value) { putKey(key, value); }
    public void setCustomKey(String key, int value) { putKey(key, value); }
    public void setCustomKey(String key, float value) { putKey(key, value); }
    public void setCustomKey(String key, boolean value) { putKey(key, value); }

    private void putKey(String key, Object value)
    {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
        m_customKeys.put(key, value);
    }

    /**
     * Crashlytics has no such readers, since it sends these values to its service; each reader
     * here returns a copy.
     */
    public String getUserId() { return m_userId; }
    public List<String> getLogs() { return new ArrayList<String>(m_logs); }
    public Map<String, Object> getCustomKeys() { return new LinkedHashMap<String, Object>(m_customKeys); }
    public List<Throwable> getRecordedExceptions() { return new ArrayList<Throwable>(m_recorded); }
}
