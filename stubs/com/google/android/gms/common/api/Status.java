/* Stand-in for Google Play services (sign-in, not rebuilt): a status code (the CommonStatusCodes values). */
package com.google.android.gms.common.api;

public final class Status implements Result
{
    public static final int SUCCESS = 0;
    public static final int CANCELED = 16;

    private final int m_statusCode;

    public Status(int statusCode)
    {
        m_statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return m_statusCode;
    }

    public boolean isSuccess()
    {
        return m_statusCode == SUCCESS;
    }

    @Override
    public Status getStatus()
    {
        return this;
    }
}
