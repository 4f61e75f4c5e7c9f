package hardlight.hlnotifications;

import androidx.annotation.Keep;

@Keep
public class HLNotificationsTokenMap {
    public static final String LOG_TAG = "hlnotifications";
    /**
     * SharedPreferences key. Renaming it loses tokens stored by earlier runs.
     */
    public static final String PUSH_TOKEN = "push_token";
}
