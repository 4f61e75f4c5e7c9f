package hardlight.hlnotifications;

import androidx.annotation.Keep;

@Keep
public class HLNotificationsTokenMap {
    public static final String LOG_TAG = "hlnotifications";
    /**
     * SharedPreferences key. Renaming it loses tokens stored by earlier runs.
     */
    public static final String PUSH_TOKEN = "push_token";
    /**
     * Intent extra and launch-bundle key; the same values as HLNotificationInterface's MESSAGE_ID
     * and NOTIF_BUNDLE_ID, which LocalNotificationReceiver reads.
     */
    public static final String INTENT_MESSAGE_ID = "sonic17_message";
    public static final String NOTIF_BUNDLE_ID = "sonic17_notification";
}
