package hardlight.hlnotifications;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Static entry points called from HLNotifications.Unity_Initialise; keep their signatures in step
 * with those calls.
 */
@Keep
public final class PushNotificationInterface
{
    public static void Initialise(Context applicationContext, boolean enableForegroundAlerts, boolean enableNotificationSounds)
    {
    }

    public static void forceRequestPushToken() {
    }
}
