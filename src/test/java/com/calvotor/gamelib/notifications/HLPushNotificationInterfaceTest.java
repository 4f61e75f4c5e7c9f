/*
 * Checks that push registration through PnoteUtil happens only once both an app ID and a user ID
 * are non-empty, in either order, and that a token refresh registers again with the same values.
 * SetUp resets both values to empty strings and then clears the recorded registrations, so each
 * test starts unregistered. A recorded registration is one line: user ID, token, app ID and
 * secret, separated by spaces.
 */
package com.calvotor.gamelib.notifications;

import static org.junit.Assert.*;

import com.calvotor.gamelib.ActivityGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HLPushNotificationInterfaceTest
{
    @Before
    public void SetUp()
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        // Empty values undo any app ID or user ID left by an earlier test, so it cannot trigger a
        // registration here.
        HLPushNotificationInterface.PushNotificationSetup("", "", "");
        HLPushNotificationInterface.SetNotificationUserID("");
        PnoteUtil.clearRegistrations();
    }

    @Test
    public void registersWithPNoteOnceAppAndUserAreSetAndAgainOnTokenRefresh()
    {
        HLPushNotificationInterface.PushNotificationSetup("app-7", "secret", "sender-3");
        // An app ID alone is not enough: nothing is registered until the user ID arrives.
        assertTrue(PnoteUtil.getRegistrations().isEmpty());
        HLPushNotificationInterface.SetNotificationUserID("player-1");

        String token = HLPushNotificationInterface.GetGCMToken();
        assertFalse(token.isEmpty());
        // With the values above this is "player-1 <token> app-7 secret"; the sender ID is not part
        // of it.
        String registration = "player-1 " + token + " app-7 secret";
        assertEquals(Collections.singletonList(registration), PnoteUtil.getRegistrations());

        // A refresh delivered through the service repeats the same registration, so the list holds
        // two equal entries.
        Robolectric.buildService(HLFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(Arrays.asList(registration, registration), PnoteUtil.getRegistrations());
    }

    @Test
    public void registrationWaitsForAppIdAndUserIdInEitherOrder()
    {
        HLPushNotificationInterface.SetNotificationUserID("player-2");
        // An empty app ID counts as unset even though a secret and sender are given, so the
        // refresh below registers nothing.
        HLPushNotificationInterface.PushNotificationSetup("", "secret", "sender-3");
        Robolectric.buildService(HLFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(PnoteUtil.getRegistrations().isEmpty());

        // Only the count and the user prefix are checked, so this does not pin which secret is
        // sent after this call.
        HLPushNotificationInterface.PushNotificationSetup("app-8", "", "");
        assertEquals(1, PnoteUtil.getRegistrations().size());
        assertTrue(PnoteUtil.getRegistrations().get(0).startsWith("player-2 "));
    }
}
