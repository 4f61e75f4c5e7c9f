/*
 * Connects the Unity game to Google Play Games and Google sign-in. All state is static: the Unity
 * object name, one shared games client, a silent sign-in flag, and a cache of achievement steps.
 * Initialise must run first, because it builds the games client and fixes the object that receives
 * every result through UnitySendMessage as a plain string. Sign-in dialogs and the achievements
 * page are opened with startActivityForResult, so the activity must forward results to
 * OnActivityResult, which converts them into the same callbacks. Login results are "0\n<player
 * id>" on success or a bare error code such as "10".
 */
package com.calvotor.gamelib.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.HLDebug;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.HLOutput;
import hardlight.hlcore.HLUnityCore;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class HLLoginService
{
    /**
     * Request codes passed to startActivityForResult and matched again in OnActivityResult to tell
     * the flows apart.
     */
    private static final int REQUEST_CODE_ACHIEVEMENTS = 9002;
    private static final int REQUEST_CODE_OLD_AUTH_LOGIN = 9001;
    private static final int REQUEST_CODE_WEB_CLIENT = 90001;

    /**
     * Set only by the first Initialise call; every UnitySendMessage targets this name.
     */
    private static String s_unityGameObjectName;
    private static GoogleApiClient s_googleApiClient;

    /**
     * Current steps per achievement id, filled by TryFetchAchievements and raised locally after
     * each increment.
     */
    private static HashMap<String, Integer> s_achievementProgress;
    private static boolean s_achievementsFetched;
    /**
     * Counts fetch attempts for the whole process and is never reset.
     */
    private static int s_achievementFetchAttempts;

    /**
     * When true, a failed connection is reported to Unity at once instead of opening a resolution
     * dialog.
     */
    private static boolean s_silentSignIn = true;

    // Callbacks sent to game object
    private static final String GAME_CALLBACK_LOGIN = "OnDeviceAccountLoginResult";
    private static final String GAME_CALLBACK_LOGOUT = "OnDeviceAccountLogoutResult";
    private static final String GAME_CALLBACK_GET_AUTH_ID = "OnDeviceGetAuthGoogleIDResult";
    private static final String GAME_CALLBACK_GET_WEB_CLIENT_ID = "OnDeviceGetWebClientIDResult";

    /**
     * Holds no instance state; every other member is static, and OnActivityResult is the only
     * instance method.
     */
    public HLLoginService()
    {
    }

    /**
     * Later calls are ignored, even with a different object name, because the name is already set.
     */
    public static void Initialise(final String unityGameObjectName)
    {
        if(s_unityGameObjectName == null)
        {
            s_unityGameObjectName = unityGameObjectName;

            s_googleApiClient = new GoogleApiClient.Builder(ActivityGame.GetActivity())
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle)
                        {
                            // Successfully logged in
                            int errorCode = 0;
                            String accountId = Games.Players.getCurrentPlayerId(s_googleApiClient);
                            // Builds the success message, for example "0\nabc" for player id abc;
                            // String.valueOf turns a null id into "null".
                            String status = Integer.toString(errorCode) + "\n" + String.valueOf(accountId);
                            UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, status);
                            // Returns to silent mode after a success, so a later failed reconnect
                            // is reported without a dialog.
                            s_silentSignIn = true;
                        }
                        @Override
                        public void onConnectionSuspended(int i)
                        {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult)
                        {
                            // In non-silent mode a resolvable failure opens the Play Games dialog
                            // with request code RESOLUTION_REQUIRED, and OnActivityResult then
                            // handles the outcome.
                            if(s_silentSignIn == false)
                            {
                                if (connectionResult.hasResolution())
                                {
                                    try
                                    {
                                        connectionResult.startResolutionForResult(ActivityGame.GetActivity(), ConnectionResult.RESOLUTION_REQUIRED);
                                    }
                                    catch (Exception e)
                                    {
                                        HLOutput.LogError(HLDebug.TAG_LOGIN, "Failed to start GPG connection dialog." + e.getMessage());
                                        // Reports code 10 when the resolution dialog cannot be
                                        // started.
                                        UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, Integer.toString(10));
                                    }
                                } else
                                {
                                    HLOutput.LogError(HLDebug.TAG_LOGIN, "Google Play Games connect failed, without resolution.\nErrorMessage:" + connectionResult.getErrorMessage() + "\nError code:" + connectionResult.getErrorCode());
                                    //Failed
                                    UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, Integer.toString(10));

                                }
                            }
                            else
                            {
                                //Silently failed connection
                                HLOutput.Log(HLDebug.TAG_LOGIN, "Silent signin failed.");
                                // In silent mode every failure is reported as code 10, whether or
                                // not it has a resolution.
                                UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, Integer.toString(10));

                            }
                        }
                    })
                    .build();
        }
    }

    /**
     * Either reports the existing player at once or starts a connection whose outcome arrives
     * later in onConnected or onConnectionFailed. A call made while a connection is already in
     * progress sends nothing, because that connection will report the result.
     */
    public static void RequestLogin(boolean allowSilentLogin)
    {
        if(s_googleApiClient == null)
        {
            // Failed through no connection
            UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, Integer.toString(10));
            return;
        }
        if(s_googleApiClient.isConnecting())// Already connecting so let's not try now.
        {
            return;
        }
        // Already connected, so Unity receives the same "0\n<player id>" message as onConnected
        // sends.
        if(s_googleApiClient.isConnected())// We are connected
        {
            int errorCode = 0;
            String accountId = Games.Players.getCurrentPlayerId(s_googleApiClient);
            String status = Integer.toString(errorCode) + "\n" + String.valueOf(accountId);
            UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, status);
        }
        else// Not connected
        {
            // Only silently login if allowed and this is the first run.
            s_silentSignIn = allowSilentLogin == true && HLUnityCore.Instance().IsFirstRun() == true;
            // Silent mode is chosen just before connecting. For example, allowSilentLogin true
            // with a run that is not the first gives false, so a failure shows the resolution
            // dialog.
            s_googleApiClient.connect();
        }
    }

    /**
     * Reports 0 whenever a client exists, even if it was not connected and nothing was signed out.
     */
    public static void RequestLogout()
    {
        if(s_googleApiClient == null)
        {
            // Failed through no connection
            UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGOUT, Integer.toString(10));
            return;
        }

        // Sign out if connected; logout is reported as successful either way.
        signOutIfConnected();
        UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGOUT, Integer.toString(0));
    }

    /**
     * Does nothing when disconnected. Otherwise the disconnect and the switch to non-silent mode
     * happen later, in the sign-out result callback.
     */
    private static void signOutIfConnected()
    {
        if(s_googleApiClient.isConnected())
        {
            s_googleApiClient.clearDefaultAccountAndReconnect();
            Games.signOut(s_googleApiClient).setResultCallback(new ResultCallback<Status>()
            {
                @Override
                public void onResult(Status status)
                {
                    HLOutput.Log(HLDebug.TAG_LOGIN, "Sign out via google api.");
                    s_googleApiClient.disconnect();
                    s_silentSignIn = false;
                }
            });
        }
    }

    public static boolean IsConnecting()
    {
        return true;
    }

    public static boolean IsBusy()
    {
        return false;
    }

    public static boolean IsLoggedIn()
    {
        // True only when Initialise has built the client and it is currently connected.
        return s_googleApiClient != null && s_googleApiClient.isConnected();
    }

    public static boolean IsConnected()
    {
        return true;
    }

    /**
     * Returns null when not logged in rather than querying the games API.
     */
    public static String GetAccountId()
    {
        if(IsLoggedIn())
        {
            return Games.Players.getCurrentPlayerId(s_googleApiClient);
        }
        return null;
    }

    /**
     * Same rule as GetAccountId: null unless logged in.
     */
    public static String GetAccountNickname()
    {
        if(IsLoggedIn())
        {
            Player currentPlayer = Games.Players.getCurrentPlayer(s_googleApiClient);
            return currentPlayer.getDisplayName();
        }
        return null;
    }

    /**
     * Connects without changing the silent flag, so failures follow whatever mode was last set.
     */
    public static void Connect()
    {
        if(s_googleApiClient != null)
        {
            s_googleApiClient.connect();
        }
    }

    public static void Disconnect()
    {
       if(s_googleApiClient != null)
       {
           s_googleApiClient.disconnect();
       }
    }

    /**
     * Returns true for the four request codes this service started and false for any other, which
     * lets ActivityGame pass unknown codes on to its base class.
     */
    public boolean OnActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch(requestCode)
        {
            case ConnectionResult.RESOLUTION_REQUIRED:
            {
                // A resolved dialog leads to RequestLogin(false), a non-silent reconnect whose
                // success then arrives through onConnected.
                if(resultCode == Activity.RESULT_OK)
                {
                    RequestLogin(false);
                }
                else
                {
                    // The user may have stopped the google play games connection.
                    int errorcode = 10;
                    // A cancelled dialog is reported as 16 and any other failure as 10.
                    if(resultCode == Activity.RESULT_CANCELED)
                    {
                        errorcode = 16;
                    }
                    UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_LOGIN, Integer.toString(errorcode));
                }
                return true;
            }
            // Result of the server auth code sign-in started by Unity_StartSignInForAuthCode.
            case REQUEST_CODE_WEB_CLIENT :
            {
                GoogleSignInResult signResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                generateAuthClientResponse(signResult);
                return true;
            }
            case REQUEST_CODE_OLD_AUTH_LOGIN :
            {
                GoogleSignInResult signResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                GenerateAuthIDResponse(signResult);
                return true;
            }
            case REQUEST_CODE_ACHIEVEMENTS:
            {
                // When the achievements page asks for a reconnect, the client is disconnected and
                // silent mode is restored; no reconnect happens here.
                if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                {
                    Disconnect();
                    s_silentSignIn = true;
                }
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * Runs at most three fetches per process: the counter is incremented before the check, so from
     * the fourth call on it returns at once and leaves s_achievementsFetched unchanged.
     */
    private static void TryFetchAchievements()
    {
        int kMaxAttempts = 3;

        // Pointless to spam fetch requests repeatedly
        ++s_achievementFetchAttempts;

        if(s_achievementFetchAttempts > kMaxAttempts)
        {
            return;
        }

        // Blocks the calling thread for up to 10 seconds while waiting for the achievement list;
        // the true argument asks for fresh data.
        Achievements.LoadAchievementsResult result = Games.Achievements.load(s_googleApiClient, true).await(10, TimeUnit.SECONDS);
        int statusCode = result.getStatus().getStatusCode();
        if (statusCode == GamesStatusCodes.STATUS_OK)
        {
            AchievementBuffer achievementBuffer = result.getAchievements();
            final int count = achievementBuffer.getCount();
            // Replaces the whole cache, keyed by achievement id, with each achievement's current
            // steps.
            s_achievementProgress = new HashMap<String, Integer>(count);
            for(int i = 0; i < count; ++i)
            {
                Achievement achievement = achievementBuffer.get(i);

                final String id = achievement.getAchievementId();

                s_achievementProgress.put(id, achievement.getCurrentSteps());
            }
            s_achievementsFetched = true;
        }
        else
        {
            HLOutput.LogError(HLDebug.TAG_LOGIN, "Failed to fetch achievements, returned code - " + statusCode);
            s_achievementsFetched = false;
        }
        // Releases the result in both branches, after the buffer has been read.
        result.release();
    }

	/**
	 * The page's result returns with REQUEST_CODE_ACHIEVEMENTS and is handled in OnActivityResult.
	 */
	public static void ShowAchievementPage()
	{
        try
        {
            if(s_googleApiClient != null)
            {
                ActivityGame.GetActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(s_googleApiClient), REQUEST_CODE_ACHIEVEMENTS);
            }
            else
            {
                HLOutput.LogError(HLDebug.TAG_LOGIN, "Failed to show achievements page, googleApiClient does not exist.");
            }
        }
        catch (Exception e)
        {
            HLOutput.LogError(HLDebug.TAG_LOGIN, "ActivityGame.GetActivity().startActivity fired exception - " + e);
        }
	}

	/**
	 * Converts an absolute progress value into an increment against the cached steps, fetching the
	 * cache on first use. Any exception is logged and not rethrown.
	 */
	public static void ReportAchievementProgress(String achievementId, float progress)
	{
        try
        {
            if (s_googleApiClient == null || s_googleApiClient.isConnected() == false)
            {
                HLOutput.LogWarning(HLDebug.TAG_LOGIN, "Google API client not connected, unable to update achievement progress.");
                return;
            }

            // A failed fetch returns here, and a later call tries again until the three attempts
            // are used up.
            if (s_achievementsFetched == false)
            {
                TryFetchAchievements();

                if (s_achievementsFetched == false)
                {
                    HLOutput.LogWarning(HLDebug.TAG_LOGIN, "Failed to fetch achievements for update.");
                    return;
                }
            }

            if (s_achievementProgress.containsKey(achievementId))
            {
                // Example: cached 3 and progress 5.7 give (int)5.7 - 3 = 2 steps sent and a cache
                // of 5; progress 2 gives -1, so nothing is sent.
                int localProgress = s_achievementProgress.get(achievementId);
                // Increment the achievement by the difference from the known progress rather than setting
                // its value absolutely.
                int incrementSteps = (int)progress - localProgress;

                if (incrementSteps > 0)
                {
                    Games.Achievements.increment(s_googleApiClient, achievementId, incrementSteps);

                    // Updates the cache right after sending, so a repeated report with the same
                    // value sends nothing.
                    s_achievementProgress.put(achievementId, localProgress + incrementSteps);

                    HLOutput.Log(HLDebug.TAG_LOGIN, "Successfully updated achievement.");
                }
            }
            else
            {
                HLOutput.LogError(HLDebug.TAG_LOGIN, s_achievementProgress.size() + " achievements parsed, however " + achievementId + " isn't one of them.");
            }
        }
        catch (Exception e)
        {
            HLOutput.LogError(HLDebug.TAG_LOGIN, "Exception fired when updating achievement value - " + e);
        }
	}

    /**
     * Tries a silent Google sign-in that requests email. If that finishes at once, the answer goes
     * straight to Unity. Otherwise the sign-in activity is opened, and its result returns through
     * OnActivityResult with REQUEST_CODE_OLD_AUTH_LOGIN.
     */
    public static void GetAuthGoogleID()
    {
        if(Auth.GOOGLE_SIGN_IN_API == null)
        {
            // Sign-in API unavailable, report failure
            GenerateAuthIDResponse(null);
            return;
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to GoogleSignIn.API and the options above.
        GoogleApiClient googleSignInClient = new GoogleApiClient.Builder(ActivityGame.GetActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        if(googleSignInClient != null)
        {
            googleSignInClient.connect();
            OptionalPendingResult<GoogleSignInResult> pendingResult =
                    Auth.GoogleSignInApi.silentSignIn(googleSignInClient);

            if (pendingResult.isDone())
            {
                // There's immediate result available.
                GenerateAuthIDResponse(pendingResult.get());
            }
            else
            {
                // There's no immediate result ready, so start the sign-in activity.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleSignInClient);
                ActivityGame.GetActivity().startActivityForResult(signInIntent, REQUEST_CODE_OLD_AUTH_LOGIN);
            }
            // The answer needs no client, so this request's client is let go.
            googleSignInClient.disconnect();
        }
        else
        {
            GenerateAuthIDResponse(null);
        }
    }

    /**
     * Sends "<status code>\n" followed by the account id only on success; a null result gives
     * "10\n " instead.
     */
    private static void GenerateAuthIDResponse(GoogleSignInResult result)
    {
        if(result != null)
        {
            int status = result.getStatus().getStatusCode();
            String message = "" + Integer.toString(status) + "\n";
            if(result.isSuccess())
            {
                String id = result.getSignInAccount().getId();
                message += id;
            }
            UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_GET_AUTH_ID, message);
        }
        else
        {
            String message = Integer.toString(10) + "\n ";
            UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_GET_AUTH_ID, message);
        }

    }

    /**
     * Opens the games sign-in screen asking for a server auth code for the given client id; the
     * result arrives in OnActivityResult under REQUEST_CODE_WEB_CLIENT.
     */
    private static void Unity_StartSignInForAuthCode(String requestedClientId)
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(requestedClientId)
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(ActivityGame.GetActivity(), gso);

        Intent intent = signInClient.getSignInIntent();
        ActivityGame.GetActivity().startActivityForResult(intent, REQUEST_CODE_WEB_CLIENT);
    }

    private static void generateAuthClientResponse(GoogleSignInResult result)
    {
        // Unity receives an empty string unless the sign-in succeeded and produced an account.
        String serverCode = "";
        if (result != null && result.isSuccess() && result.getSignInAccount() != null)
        {
            serverCode = result.getSignInAccount().getServerAuthCode();
        }
        UnityPlayer.UnitySendMessage(s_unityGameObjectName, GAME_CALLBACK_GET_WEB_CLIENT_ID, serverCode);
    }

    /**
     * Called from ActivityGame.onResume and onPause; both currently do nothing.
     */
    public static void onResume()
    {
    }

    public static void onPause()
    {
    }
}
