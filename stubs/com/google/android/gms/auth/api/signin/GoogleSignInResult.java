/* Stand-in for Google Play services (sign-in, not rebuilt): the outcome of a sign-in. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result
{
    private final Status m_status;
    private final GoogleSignInAccount m_account;

    public GoogleSignInResult(Status status, GoogleSignInAccount account)
    {
        m_status = status;
        m_account = account;
    }

    @Override
    public Status getStatus()
    {
        return m_status;
    }

    public boolean isSuccess()
    {
        return m_status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount()
    {
        return m_account;
    }
}
