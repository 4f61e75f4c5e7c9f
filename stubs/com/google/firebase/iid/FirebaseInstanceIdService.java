/*
 * Stand-in for Firebase's instance-id service base class (not rebuilt): a bound-less Service whose
 * onTokenRefresh the app overrides; Android (or a test) starts it and calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service
{
    public void onTokenRefresh()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
