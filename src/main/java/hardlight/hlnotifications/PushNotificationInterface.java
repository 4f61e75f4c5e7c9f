/*
 * Requests the Firebase Cloud Messaging registration token and hands a successful result to
 * HLNotifications.ReceivedPushToken.
 */
package hardlight.hlnotifications;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import hardlight.hlcore.HLOutput;

@Keep
public final class PushNotificationInterface
{
    public static void Initialise(Context applicationContext, boolean enableForegroundAlerts, boolean enableNotificationSounds)
    {
    }

    /**
     * The token arrives later on the main thread and goes to HLNotifications.ReceivedPushToken.
     */
    public static void forceRequestPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task)
            {
                // On failure the exception is only logged: nothing is stored, Unity is not told
                // and no retry is made here, so a later call is needed.
                if (task.isSuccessful())
                {
                    HLNotifications.ReceivedPushToken(task.getResult());
                }
                else
                {
                    HLOutput.LogError(HLNotificationsTokenMap.LOG_TAG, "Push token request failed: " + task.getException());
                }
            }
        });
    }
}
