/*
 * Stand-in for Firebase's instance-id service (push tokens, not rebuilt): hands out one token per
 * run, random, made on the first request and kept in memory; every request is logged.
 */
package com.google.firebase.iid;

import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId
{
    private static final String TAG = "FirebaseInstanceId";
    private static final FirebaseInstanceId s_instance = new FirebaseInstanceId();

    private String m_token;

    public static FirebaseInstanceId getInstance()
    {
        return s_instance;
    }

    /** The same token for every sender and scope during one run. */
    public synchronized String getToken(String senderId, String scope) throws IOException
    {
        if (m_token == null)
        {
            m_token = "iid-" + UUID.randomUUID();
        }
        Log.i(TAG, "getToken sender=" + senderId + " scope=" + scope + " -> " + m_token);
        return m_token;
    }
}
