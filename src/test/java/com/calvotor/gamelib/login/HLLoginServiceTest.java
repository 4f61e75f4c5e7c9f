/*
 * Drives HLLoginService through ActivityGame and LocalAccount. Each flow opens a screen for a
 * result, the test answers that screen through the activity, and the service's reply is read from
 * the last UnitySendMessage line. Static fields of the service are reset by reflection before each
 * test, so no state leaks between tests. The request codes checked are 6 for sign-in, 9002 for
 * achievements, 9001 for the Google id and 90001 for the server auth code. Replies are expected to
 * carry 0 on success, 16 on a cancelled sign-in screen and 10 on other failures.
 */
package com.calvotor.gamelib.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvotor.gamelib.ActivityGame;
import com.google.android.gms.auth.api.signin.LocalAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.HLOutput;
import hardlight.hlcore.ILogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HLLoginServiceTest
{
    /**
     * Every login reply starts with this text. The result code follows, and on success a newline
     * and the player id.
     */
    private static final String LOGIN = "UnitySendMessage Login OnDeviceAccountLoginResult ";

    private ActivityGame m_activity;
    private String m_playerId;

    /** Every test starts as a new run of the app: the service's static state is what a new process has. */
    @Before
    public void StartTheGame() throws Exception
    {
        // Names and values must match the service's static fields. Renaming one there makes
        // getDeclaredField throw NoSuchFieldException here.
        Object[][] fresh = { { "s_unityGameObjectName", null }, { "s_googleApiClient", null },
                { "s_achievementProgress", null }, { "s_achievementsFetched", false },
                { "s_achievementFetchAttempts", 0 }, { "s_silentSignIn", true } };
        for (Object[] field : fresh)
        {
            Field f = HLLoginService.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
        // Cleared before the game starts, so messages from earlier tests are gone while those sent
        // during this start remain.
        UnityPlayer.ClearSentMessages();
        m_activity = Robolectric.buildActivity(ActivityGame.class).setup().get();
        // The id that every successful reply in these tests must carry.
        m_playerId = LocalAccount.GetPlayerId(m_activity);
    }

    private static void Idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String LastSent()
    {
        List<String> sent = UnityPlayer.GetSentMessages();
        // Returns null when nothing was sent, so an assert fails by comparison instead of with an
        // index error.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The screen the service opened last, checked for its request code. */
    private static Intent Opened(int requestCode)
    {
        // Takes the entry off Robolectric's queue, so each call sees the next screen opened.
        IntentForResult started = shadowOf(ActivityGame.GetActivity()).getNextStartedActivityForResult();
        assertNotNull("a screen was opened", started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Android hands the screen's result back to ActivityGame. */
    private static void Answer(Intent screen, int resultCode, Intent data)
    {
        shadowOf(ActivityGame.GetActivity()).receiveResult(screen, resultCode, data);
        Idle();
    }

    private void SignIn()
    {
        HLLoginService.Initialise("Login");
        HLLoginService.RequestLogin(false);
        // Idling lets the service open its screen before Opened looks for it.
        Idle();
        Intent screen = Opened(6);
        Answer(screen, Activity.RESULT_OK, LocalAccount.signInResultData(m_activity, screen));
    }

    @Test
    public void LoginOpensTheSignInScreenAndReportsThePlayer()
    {
        HLLoginService.Initialise("Login");
        // A second Initialise must not replace the first name: replies still go to "Login".
        HLLoginService.Initialise("Other");
        HLLoginService.RequestLogin(false);
        Idle();
        Intent screen = Opened(6);
        assertEquals(LocalAccount.ACTION_SIGN_IN, screen.getAction());
        Answer(screen, Activity.RESULT_OK, LocalAccount.signInResultData(m_activity, screen));
        assertEquals(LOGIN + "0\n" + m_playerId, LastSent());

        UnityPlayer.ClearSentMessages();
        HLLoginService.RequestLogin(true);
        // Once signed in, a silent request replies at once, with no idle and no screen.
        assertEquals(LOGIN + "0\n" + m_playerId, LastSent());
    }

    @Test
    public void SilentLoginOnlyOnTheFirstRun()
    {
        HLLoginService.Initialise("Login");
        HLLoginService.RequestLogin(true);
        Idle();
        // On the first run a silent request with no signed-in account replies 10 and opens no
        // screen.
        assertEquals(LOGIN + "10", LastSent());
        assertNull(shadowOf(m_activity).getNextStartedActivityForResult());

        // The next start of the game is no longer the first run: the same call opens the screen.
        Robolectric.buildActivity(ActivityGame.class).setup();
        // The start above ended the first run, so the same silent request now opens sign-in screen
        // 6.
        HLLoginService.RequestLogin(true);
        Idle();
        Opened(6);
    }

    @Test
    public void SignInScreenCancelledOrFailed()
    {
        HLLoginService.Initialise("Login");
        HLLoginService.RequestLogin(false);
        Idle();
        Answer(Opened(6), Activity.RESULT_CANCELED, null);
        // A cancelled screen replies 16.
        assertEquals(LOGIN + "16", LastSent());

        HLLoginService.RequestLogin(false);
        Idle();
        Answer(Opened(6), Activity.RESULT_FIRST_USER, null);
        // Any other non-OK result replies 10 and leaves the player signed out.
        assertEquals(LOGIN + "10", LastSent());
        assertFalse(HLLoginService.IsLoggedIn());
    }

    @Test
    public void CallsBeforeInitialiseFail()
    {
        HLLoginService.RequestLogin(false);
        // Without Initialise, the reply names a null object and carries 10.
        assertEquals("UnitySendMessage null OnDeviceAccountLoginResult 10", LastSent());
        HLLoginService.RequestLogout();
        assertEquals("UnitySendMessage null OnDeviceAccountLogoutResult 10", LastSent());
        assertFalse(HLLoginService.IsLoggedIn());
        assertNull(HLLoginService.GetAccountId());
    }

    @Test
    public void LogoutSignsThePlayerOut()
    {
        SignIn();
        HLLoginService.RequestLogout();
        // The logout reply is sent at once. IsLoggedIn turns false only after the posted work
        // runs.
        assertEquals("UnitySendMessage Login OnDeviceAccountLogoutResult 0", LastSent());
        Idle();
        assertFalse(HLLoginService.IsLoggedIn());

        // Signed out for this install: the next login needs the screen again.
        HLLoginService.RequestLogin(false);
        Idle();
        Opened(6);
    }

    @Test
    public void AccountAnswersFromTheClientState()
    {
        // Before any sign-in the nickname is null.
        assertNull(HLLoginService.GetAccountNickname());
        SignIn();
        assertTrue(HLLoginService.IsLoggedIn());
        assertEquals(m_playerId, HLLoginService.GetAccountId());
        assertEquals(LocalAccount.GetDisplayName(m_activity), HLLoginService.GetAccountNickname());

        // Disconnect clears every account answer without signing the player out.
        HLLoginService.Disconnect();
        assertFalse(HLLoginService.IsLoggedIn());
        assertNull(HLLoginService.GetAccountId());
        assertNull(HLLoginService.GetAccountNickname());

        // Connect signs back in with no screen, once the looper runs, and sends a normal login
        // reply.
        HLLoginService.Connect();
        Idle();
        assertTrue(HLLoginService.IsLoggedIn());
        assertEquals(LOGIN + "0\n" + m_playerId, LastSent());
    }

    @Test
    public void AchievementsPageAndReconnectRequired()
    {
        SignIn();
        HLLoginService.ShowAchievementPage();
        Intent page = Opened(9002);
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, page.getAction());
        Answer(page, Activity.RESULT_CANCELED, null);
        // A cancelled achievements page keeps the player signed in. RESULT_RECONNECT_REQUIRED
        // below signs them out.
        assertTrue(HLLoginService.IsLoggedIn());

        HLLoginService.ShowAchievementPage();
        Answer(Opened(9002), GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(HLLoginService.IsLoggedIn());
    }

    @Test
    public void AchievementProgressIncrementsByTheDifference()
    {
        String coins = "CgkI_hundred_coins";
        // The asserts are relative to the starting count, so they hold whatever count the account
        // starts with.
        int before = Games.CurrentSteps(coins);
        HLLoginService.Initialise("Login");
        HLLoginService.ReportAchievementProgress(coins, before + 5);
        assertEquals("not connected: nothing", before, Games.CurrentSteps(coins));

        SignIn();
        // Worked example: a target of before + 3.7 raises the count by 3; the lower target before
        // + 1 changes nothing; then before + 4 adds the remaining 1.
        HLLoginService.ReportAchievementProgress(coins, before + 3.7f);
        assertEquals(before + 3, Games.CurrentSteps(coins));
        HLLoginService.ReportAchievementProgress(coins, before + 1);
        assertEquals(before + 3, Games.CurrentSteps(coins));
        HLLoginService.ReportAchievementProgress(coins, before + 4);
        assertEquals(before + 4, Games.CurrentSteps(coins));

        final List<String> errors = new ArrayList<String>();
        ILogListener listener = new ILogListener()
        {
            @Override
            public void LogError(String tag, String message, Throwable t)
            {
                errors.add(message);
            }
        };
        // The listener is registered only around the one call, and removed in finally so a failed
        // call cannot leave it receiving later errors.
        HLOutput.RegisterLogListener(listener);
        try
        {
            HLLoginService.ReportAchievementProgress("CgkI_unknown", 1);
        }
        finally
        {
            HLOutput.UnregisterLogListener(listener);
        }
        assertEquals(1, errors.size());
        // Exactly one error, and it must name the unknown id.
        assertTrue(errors.get(0), errors.get(0).contains("CgkI_unknown isn't one of them"));
    }

    @Test
    public void AuthGoogleIdThroughTheScreenThenSilently()
    {
        HLLoginService.Initialise("Login");
        HLLoginService.GetAuthGoogleID();
        // Without a signed-in account the service opens screen 9001.
        Intent screen = Opened(9001);
        Answer(screen, Activity.RESULT_OK, LocalAccount.signInResultData(m_activity, screen));
        assertEquals("UnitySendMessage Login OnDeviceGetAuthGoogleIDResult 0\n" + m_playerId, LastSent());

        UnityPlayer.ClearSentMessages();
        HLLoginService.GetAuthGoogleID();
        assertEquals("UnitySendMessage Login OnDeviceGetAuthGoogleIDResult 0\n" + m_playerId, LastSent());
        // After a successful screen, a second request replies at once and opens nothing.
        assertNull(shadowOf(m_activity).getNextStartedActivityForResult());
    }

    @Test
    public void AuthGoogleIdFailures()
    {
        HLLoginService.Initialise("Login");
        HLLoginService.GetAuthGoogleID();
        Answer(Opened(9001), Activity.RESULT_CANCELED, new Intent());
        // A cancel that carries data replies 16 followed by a newline.
        assertEquals("UnitySendMessage Login OnDeviceGetAuthGoogleIDResult 16\n", LastSent());

        HLLoginService.GetAuthGoogleID();
        Answer(Opened(9001), Activity.RESULT_CANCELED, null);
        // A cancel with null data replies 10, a newline and a space.
        assertEquals("UnitySendMessage Login OnDeviceGetAuthGoogleIDResult 10\n ", LastSent());
    }

    @Test
    public void ServerAuthCodeFromTheSignInScreen() throws Exception
    {
        HLLoginService.Initialise("Login");
        // The method is private, so the test calls it through reflection.
        Method start = HLLoginService.class.getDeclaredMethod("Unity_StartSignInForAuthCode", String.class);
        start.setAccessible(true);
        start.invoke(null, "web-client-1");
        Intent screen = Opened(90001);
        // The web client id must reach the screen as an extra.
        assertEquals("web-client-1", screen.getStringExtra(LocalAccount.EXTRA_SERVER_CLIENT_ID));
        Intent data = LocalAccount.signInResultData(m_activity, screen);
        Answer(screen, Activity.RESULT_OK, data);
        String code = data.getStringExtra(LocalAccount.EXTRA_SERVER_AUTH_CODE);
        assertNotNull(code);
        // The reply carries the auth code that the screen's result data held.
        assertEquals("UnitySendMessage Login OnDeviceGetWebClientIDResult " + code, LastSent());

        start.invoke(null, "web-client-1");
        Answer(Opened(90001), Activity.RESULT_CANCELED, null);
        // A cancelled screen replies with nothing after the method name.
        assertEquals("UnitySendMessage Login OnDeviceGetWebClientIDResult ", LastSent());
    }
}
