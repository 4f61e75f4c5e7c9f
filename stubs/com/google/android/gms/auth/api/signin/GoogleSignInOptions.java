/* Stand-in for Google Play services (sign-in, not rebuilt): what a sign-in asks for. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    private final String m_serverClientId;

    private GoogleSignInOptions(String serverClientId)
    {
        m_serverClientId = serverClientId;
    }

    public String getServerClientId()
    {
        return m_serverClientId;
    }

    public static final class Builder
    {
        private String m_serverClientId;

        public Builder(GoogleSignInOptions options)
        {
            m_serverClientId = options.m_serverClientId;
        }

        /**
         * Does nothing here, where Play services adds the email scope; the built options carry
         * only the server client id.
         */
        public Builder requestEmail()
        {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId)
        {
            m_serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(m_serverClientId);
        }
    }
}
