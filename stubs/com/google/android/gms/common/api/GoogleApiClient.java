/*
 * Stand-in for Google Play services (sign-in, not rebuilt): a client of the local player. A connect
 * succeeds once the player has signed in on the sign-in screen, and otherwise fails with that screen
 * as its resolution; the answer comes later, on the main looper, as from the real service.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.LocalAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder
    {
        private final Context m_context;
        private final List<ConnectionCallbacks> m_callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> m_failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context)
        {
            m_context = context;
        }

        /**
         * The API, its options and any scope are dropped here, where Play services connects only
         * the APIs and scopes asked for; so each client behaves the same whatever it adds.
         */
        public Builder addApi(Api<?> api)
        {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options)
        {
            return this;
        }

        public Builder addScope(Scope scope)
        {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            m_callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            m_failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(this);
        }
    }

    private final Context m_context;
    private final List<ConnectionCallbacks> m_callbacks;
    private final List<OnConnectionFailedListener> m_failedListeners;
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private boolean m_connecting;
    private boolean m_connected;

    private GoogleApiClient(Builder builder)
    {
        m_context = builder.m_context;
        m_callbacks = builder.m_callbacks;
        m_failedListeners = builder.m_failedListeners;
    }

    public Context getContext()
    {
        return m_context;
    }

    public boolean isConnecting()
    {
        return m_connecting;
    }

    public boolean isConnected()
    {
        return m_connected;
    }

    public void connect()
    {
        if (m_connected || m_connecting) return;
        m_connecting = true;
        m_mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!m_connecting) return;
                m_connecting = false;
                if (LocalAccount.IsSignedIn(m_context))
                {
                    m_connected = true;
                    for (ConnectionCallbacks callbacks : m_callbacks) callbacks.onConnected(null);
                }
                else
                {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            LocalAccount.SignInIntent(m_context, null), "The player has not signed in.");
                    for (OnConnectionFailedListener listener : m_failedListeners) listener.onConnectionFailed(result);
                }
            }
        });
    }

    public void disconnect()
    {
        m_connecting = false;
        m_connected = false;
    }

    /** Forgets the signed-in account, so the next connect asks for the sign-in screen again. */
    public PendingResult<Status> clearDefaultAccountAndReconnect()
    {
        // Only the stored sign-in flag is cleared: unlike Play services, the client is neither
        // disconnected nor reconnected, so isConnected keeps its old value until disconnect.
        LocalAccount.SetSignedIn(m_context, false);
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }
}
