/* Stand-in for Google Play services (sign-in, not rebuilt): a sign-in client with its options. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInClient
{
    private final Context m_context;
    private final GoogleSignInOptions m_options;

    GoogleSignInClient(Context context, GoogleSignInOptions options)
    {
        m_context = context;
        m_options = options;
    }

    public Intent getSignInIntent()
    {
        return LocalAccount.SignInIntent(m_context, m_options.getServerClientId());
    }
}
