/*
 * Keeps the device's push token in SharedPreferences and forwards it to a Unity GameObject with
 * UnitySendMessage. ReceivedPushToken is fed by PushNotificationInterface's token callback, and
 * Unity_Initialise supplies the GameObject name. A token that arrives before initialisation is
 * only stored. Initialisation then sends the stored token or requests a new one. onCreate must run
 * first, since both static methods go through the instance it sets.
 */
package hardlight.hlnotifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.ActivityModuleBase;
import hardlight.hlcore.HLOutput;

@Keep
public final class HLNotifications extends ActivityModuleBase
{
    private static HLNotifications m_instance;

    private boolean m_initialised = false;
    private String m_unityGameObjectName = "";

    private SharedPreferences m_prefs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_instance = this;
        m_prefs = GetPreferences(".notifications");
    }

    /**
     * The flags are kept; from API 23 the PendingIntent is also made immutable, which API 31 and
     * later require one way or the other.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    public static void ReceivedPushToken(String token)
    {
        // A token received before onCreate is dropped, not stored.
        if (m_instance == null) { return; }

        HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "Got FCM token: " + token);

        if (m_instance.m_initialised)
        {
            // Pass token on to Unity
            UnityPlayer.UnitySendMessage(m_instance.m_unityGameObjectName, "Native_ReceivedPushToken", token);
        }

        // Also store it for next run so we can use it even before Initialise called.
        SharedPreferences.Editor writer = m_instance.m_prefs.edit();
        writer.putString(HLNotificationsTokenMap.PUSH_TOKEN, token);
        // commit writes synchronously and its success result is ignored.
        writer.commit();
    }

    public static void Unity_Initialise(String unityGameObjectName, boolean enableForegroundAlerts, boolean enableNotificationSounds)
    {
        m_instance.m_initialised = true;
        m_instance.m_unityGameObjectName = unityGameObjectName;
        PushNotificationInterface.Initialise(m_instance.GetAppContext(), enableForegroundAlerts, enableNotificationSounds);

        SharedPreferences prefs = m_instance.m_prefs;
        // With a stored token, Unity gets it at once and no request is made. Without one, the
        // request's result comes back through ReceivedPushToken, which now sees m_initialised and
        // sends it on.
        if (prefs.contains(HLNotificationsTokenMap.PUSH_TOKEN))
        {
            // Send back stored token if we already have one.
            String token = prefs.getString(HLNotificationsTokenMap.PUSH_TOKEN, "");
            UnityPlayer.UnitySendMessage(m_instance.m_unityGameObjectName, "Native_ReceivedPushToken", token);
        }
        else
        {
            PushNotificationInterface.forceRequestPushToken();
        }
    }
}
