/* Stand-in for Google Play services (sign-in, not rebuilt): why a connect failed, with the screen that resolves it. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public final class ConnectionResult
{
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;

    private final int m_errorCode;
    private final Intent m_resolution;
    private final String m_errorMessage;

    public ConnectionResult(int errorCode, Intent resolution, String errorMessage)
    {
        m_errorCode = errorCode;
        m_resolution = resolution;
        m_errorMessage = errorMessage;
    }

    public boolean hasResolution()
    {
        return m_resolution != null;
    }

    /**
     * Starts a plain Intent where Play services sends a PendingIntent's sender, and with no
     * resolution passes null where Play services starts nothing.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
    {
        activity.startActivityForResult(m_resolution, requestCode);
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }
}
