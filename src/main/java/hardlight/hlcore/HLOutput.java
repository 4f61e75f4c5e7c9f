/*
 * Central logging for the plugin. Debug and warning output reach logcat only when the
 * development-build flag is set. Errors also go to every registered ILogListener regardless of
 * that flag. The flag and the listener list are static, so they are shared by all callers.
 */
package hardlight.hlcore;

import android.util.Log;

import java.util.ArrayList;

public final class HLOutput
{
    private static final String Tag = "Unity";
    /**
     * False until SetDevelopmentBuild is called, so by default nothing reaches logcat.
     */
    private static boolean s_isDevelopmentBuild = false;
    /**
     * Kept in registration order, and RegisterLogListener keeps null and duplicates out of it.
     */
    private static ArrayList<ILogListener> s_logListeners = new ArrayList<ILogListener>();

    // Logs a test error so that registered log listeners can be checked from native code.
    public static void TestNativeLogError()
    {
        LogError("Test Native LogError");
    }

    public static void SetDevelopmentBuild(boolean _isDevelopmentBuild)
    {
        s_isDevelopmentBuild = _isDevelopmentBuild;
    }

    public static void RegisterLogListener(ILogListener _listener)
    {
        if (_listener == null)
        {
            // LogWarning is itself silent outside development builds, so these rejections pass
            // unnoticed there.
            LogWarning(Tag, "Log listener is null.");
            return;
        }

        if (s_logListeners.contains(_listener))
        {
            LogWarning(Tag, String.format("Log listener %s is already registered.", _listener.getClass().getName()));
            return;
        }

        s_logListeners.add(_listener);
    }

    public static void UnregisterLogListener(ILogListener _listener)
    {
        if (_listener == null)
        {
            LogWarning(Tag, "Log listener is null.");
            return;
        }

        if (s_logListeners.contains(_listener) == false)
        {
            LogWarning(Tag, String.format("Log listener %s is not registered.", _listener.getClass().getName()));
            return;
        }

        // remove(Object) matches with equals, the same test used by the contains check above.
        s_logListeners.remove(_listener);
    }

    public static void Log(String msg)
    {
        Log(Tag, msg);
    }
    public static void Log(String tag, String msg){
        if(!s_isDevelopmentBuild) return;
        Log.d(tag, msg);
    }

    public static void LogWarning(String msg)
    {
        LogWarning(Tag, msg);
    }
    public static void LogWarning(String tag, String msg){
        if(!s_isDevelopmentBuild) return;
        Log.w(tag, msg);
    }

    public static void LogError(String msg)
    {
        LogError(Tag, msg);
    }
    public static void LogError(String tag, String msg)
    {
        LogError(tag, msg, null);
    }
    /**
     * The throwable may be null, as the two shorter overloads pass it.
     */
    public static void LogError(String tag, String msg, Throwable t)
    {
        if(s_isDevelopmentBuild) Log.e(tag, msg,t);

        // Listeners are notified even in release builds, where they are the only destination for
        // errors.
        int count = s_logListeners.size();
        // The size is read once, so listeners registered during this call are not notified this
        // time.
        for (int i = 0; i < count; ++i)
        {
            s_logListeners.get(i).LogError(tag, msg, t);
        }
    }

    public static void PrintStackTrace(String tag)
    {
        if (s_isDevelopmentBuild )
        {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();

            // Each line goes through Log, so it is also gated by the development flag. The trace
            // includes the getStackTrace and PrintStackTrace frames themselves.
            Log(tag, "Begin stack trace..");
            for (int i = 0; i < elements.length; ++i)
                Log(tag, elements[i].toString());
        }
    }

    public static void ForceException(String msg)
    {
        if (s_isDevelopmentBuild)
        {
            // Only development builds throw; in release builds the call does nothing.
            throw new RuntimeException("Forced exception - " + msg);
        }
    }
}
