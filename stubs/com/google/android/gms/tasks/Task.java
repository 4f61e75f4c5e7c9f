/*
 * Stand-in for Play services' Task (not rebuilt): a finished result or failure; listeners added to
 * it are posted to the main looper, as the real SDK calls them later on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult>
{
    private final TResult m_result;
    private final Exception m_exception;

    public Task(TResult result, Exception exception)
    {
        m_result = result;
        m_exception = exception;
    }

    public boolean isSuccessful()
    {
        return m_exception == null;
    }

    public TResult getResult()
    {
        return m_result;
    }

    public Exception getException()
    {
        return m_exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
