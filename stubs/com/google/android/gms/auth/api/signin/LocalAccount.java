/*
 * Stand-in for Google Play services (sign-in, not rebuilt): the one local player of this run. It is
 * made once per run, from the app's package name; whether it has signed in interactively is kept in
 * the app's preferences, so it holds for this install. The sign-in screen is only an intent: whoever
 * plays the screen (a test or the example host) answers it with signInResultData, which signs the
 * player in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class LocalAccount
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";

    private static final String PREFERENCES = "com.google.android.gms.signin";
    private static final String KEY_SIGNED_IN = "signed_in";

    private static String s_playerId;
    private static int s_authCodeCount;

    private LocalAccount() {}

    public static synchronized String GetPlayerId(Context context)
    {
        if (s_playerId == null)
        {
            s_playerId = "g" + (UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        }
        return s_playerId;
    }

    public static String GetDisplayName(Context context)
    {
        String playerId = GetPlayerId(context);
        return "Player" + playerId.substring(playerId.length() - 4);
    }

    public static boolean IsSignedIn(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false);
    }

    public static void SetSignedIn(Context context, boolean signedIn)
    {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, signedIn).commit();
    }

    /** The sign-in screen, asking for a server auth code when clientId is not null. */
    public static Intent SignInIntent(Context context, String clientId)
    {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        if (clientId != null) intent.putExtra(EXTRA_SERVER_CLIENT_ID, clientId);
        return intent;
    }

    /** The screen's answer when the player signs in: the account, and a new auth code if one was asked for. */
    public static synchronized Intent signInResultData(Context context, Intent signInIntent)
    {
        SetSignedIn(context, true);
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCOUNT_ID, GetPlayerId(context));
        if (signInIntent.hasExtra(EXTRA_SERVER_CLIENT_ID))
        {
            data.putExtra(EXTRA_SERVER_AUTH_CODE, "4/" + GetPlayerId(context) + "." + (++s_authCodeCount));
        }
        return data;
    }
}
