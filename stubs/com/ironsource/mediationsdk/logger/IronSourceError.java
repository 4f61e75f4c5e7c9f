/*
 * Stand-in for the IronSource LevelPlay ad SDK's error (the SDK is not rebuilt): a code and a message.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError
{
    private final int m_errorCode;
    private final String m_errorMessage;

    public IronSourceError(int errorCode, String errorMessage)
    {
        m_errorCode = errorCode;
        m_errorMessage = errorMessage;
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    @Override
    public String toString()
    {
        return m_errorCode + ": " + m_errorMessage;
    }
}
