/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not rebuilt): getToken answers with
 * the run's instance-id token through a Task whose listeners run later on the main looper.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class FirebaseMessaging
{
    private static final FirebaseMessaging s_instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance()
    {
        return s_instance;
    }

    public Task<String> getToken()
    {
        try
        {
            return new Task<String>(FirebaseInstanceId.getInstance().getToken("default", "FCM"), null);
        }
        catch (IOException e)
        {
            return new Task<String>(null, e);
        }
    }
}
