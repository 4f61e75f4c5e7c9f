/* Stand-in for Google Play services (sign-in, not rebuilt): the sign-in API of the local player. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.LocalAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth
{
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi()
    {
        @Override
        public Intent getSignInIntent(GoogleApiClient client)
        {
            return LocalAccount.SignInIntent(client.getContext(), null);
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client)
        {
            // When the local player is not signed in, the pending result wraps null, where Play
            // services gives a GoogleSignInResult whose status is not success.
            GoogleSignInResult result = null;
            if (LocalAccount.IsSignedIn(client.getContext()))
            {
                result = new GoogleSignInResult(new Status(Status.SUCCESS), new GoogleSignInAccount(LocalAccount.GetPlayerId(client.getContext()), null));
            }
            return new OptionalPendingResult<GoogleSignInResult>(result);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data)
        {
            if (data == null) return null;
            String accountId = data.getStringExtra(LocalAccount.EXTRA_ACCOUNT_ID);
            if (accountId == null) return new GoogleSignInResult(new Status(Status.CANCELED), null);
            return new GoogleSignInResult(new Status(Status.SUCCESS),
                    new GoogleSignInAccount(accountId, data.getStringExtra(LocalAccount.EXTRA_SERVER_AUTH_CODE)));
        }
    };

    private Auth() {}
}
