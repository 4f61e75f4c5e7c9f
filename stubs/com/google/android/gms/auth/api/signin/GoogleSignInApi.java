/* Stand-in for Google Play services (sign-in, not rebuilt): silent sign-in, the sign-in screen and its answer. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public interface GoogleSignInApi
{
    Intent getSignInIntent(GoogleApiClient client);

    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    /** Null when the screen gave back no data. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
