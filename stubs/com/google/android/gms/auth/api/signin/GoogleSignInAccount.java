/* Stand-in for Google Play services (sign-in, not rebuilt): the signed-in account. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount
{
    private final String m_id;
    private final String m_serverAuthCode;

    public GoogleSignInAccount(String id, String serverAuthCode)
    {
        m_id = id;
        m_serverAuthCode = serverAuthCode;
    }

    public String getId()
    {
        return m_id;
    }

    public String getServerAuthCode()
    {
        return m_serverAuthCode;
    }
}
