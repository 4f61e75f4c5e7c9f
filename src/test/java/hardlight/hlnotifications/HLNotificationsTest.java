/*
 * Checks how push tokens reach the game through HLNotifications. A token already stored in
 * preferences is sent without asking again, and with none stored a new one is fetched, stored and
 * sent. A refreshed token from the messaging service is dropped before the game activity exists,
 * stored but held back until Unity_Initialise, and sent straight away after that. Sent messages
 * are read from UnityPlayer's recorded list, which is cleared before each test.
 */
package hardlight.hlnotifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.notifications.HLFirebaseMessagingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HLNotificationsTest
{
    /**
     * Expected prefix of each recorded message: target object Notifs, method
     * Native_ReceivedPushToken, then a space and the token.
     */
    private static final String SENT = "UnitySendMessage Notifs Native_ReceivedPushToken ";

    @Before
    public void SetUp()
    {
        // The recorded messages are static and would otherwise carry over from earlier tests.
        UnityPlayer.ClearSentMessages();
    }

    /**
     * Starts the game activity and returns the preferences file, named after the package plus
     * ".notifications", that the token is stored in.
     */
    private static SharedPreferences Start()
    {
        Context context = Robolectric.buildActivity(ActivityGame.class).setup().get();
        return context.getSharedPreferences(context.getPackageName() + ".notifications", 0);
    }

    private static void NewToken(String token)
    {
        // Creates the messaging service and hands it a token the way a token refresh would.
        Robolectric.buildService(HLFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    @Test
    public void initialiseWithoutStoredTokenSendsAndStoresANewOne()
    {
        SharedPreferences prefs = Start();
        HLNotifications.Unity_Initialise("Notifs", true, false);
        // The token arrives through main-thread work, which idling runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String token = prefs.getString(HLNotificationsTokenMap.PUSH_TOKEN, "");
        assertFalse(token.isEmpty());
        assertEquals(Collections.singletonList(SENT + token), UnityPlayer.GetSentMessages());
    }

    @Test
    public void storedTokenIsSentWithoutAskingAgain()
    {
        SharedPreferences prefs = Start();
        // commit writes synchronously, so the token is stored before Initialise reads it.
        prefs.edit().putString(HLNotificationsTokenMap.PUSH_TOKEN, "stored-token").commit();

        HLNotifications.Unity_Initialise("Notifs", true, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(SENT + "stored-token"), UnityPlayer.GetSentMessages());
        assertEquals("stored-token", prefs.getString(HLNotificationsTokenMap.PUSH_TOKEN, ""));
    }

    @Test
    public void refreshedTokenIsIgnoredBeforeOnCreateStoredBeforeInitialiseAndSentAfter() throws Exception
    {
        // Clearing the static instance by reflection puts the module back in its state before any
        // game activity was created, so the first token has nowhere to go.
        Field instance = HLNotifications.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NewToken("early");

        SharedPreferences prefs = Start();
        // The "early" token was dropped, not kept for later.
        assertFalse(prefs.contains(HLNotificationsTokenMap.PUSH_TOKEN));

        NewToken("refreshed-1");
        assertEquals("refreshed-1", prefs.getString(HLNotificationsTokenMap.PUSH_TOKEN, ""));
        // Stored but not sent: nothing goes to Unity before Initialise names the receiving object.
        assertTrue(UnityPlayer.GetSentMessages().isEmpty());

        HLNotifications.Unity_Initialise("Notifs", false, false);
        NewToken("refreshed-2");
        // Initialise sends the stored "refreshed-1", and the next refresh is sent right away and
        // replaces the stored value.
        assertEquals(Arrays.asList(SENT + "refreshed-1", SENT + "refreshed-2"), UnityPlayer.GetSentMessages());
        assertEquals("refreshed-2", prefs.getString(HLNotificationsTokenMap.PUSH_TOKEN, ""));
    }
}
