/*
 * Stand-in for Google Play services (sign-in, not rebuilt): a result that the local stand-in has
 * already worked out; a callback gets it later on the main looper, await gets it at once.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result>
{
    private final R m_result;

    public PendingResult(R result)
    {
        m_result = result;
    }

    public R await(long time, TimeUnit unit)
    {
        return m_result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResult(m_result);
            }
        });
    }
}
