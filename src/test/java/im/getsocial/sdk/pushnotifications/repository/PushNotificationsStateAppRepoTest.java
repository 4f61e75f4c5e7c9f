/*
 * Checks PushNotificationsStateAppRepo's registered flag and its single pending-notification slot.
 * A read takes the notification out, and a later save, null included, replaces the earlier one. A
 * notification saved at time 1000 is still returned at 6000 but not at 6001. The expiry test mocks
 * each Date built inside its try block so that getTime() answers s_now, which lets the test set
 * the clock by assignment.
 */
package im.getsocial.sdk.pushnotifications.repository;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.Test;
import org.mockito.MockedConstruction;

import java.util.Date;

import im.getsocial.sdk.pushnotifications.NotificationContainer;

public class PushNotificationsStateAppRepoTest
{
    /**
     * Static rather than local, because the construction lambda reads it on each call and Java
     * lambdas capture only effectively final locals.
     */
    private static long s_now;

    @Test
    public void keepsStateAndOnePendingNotification()
    {
        PushNotificationsStateAppRepo repo = new PushNotificationsStateAppRepo();
        assertFalse(repo.isRegistered());
        repo.updateState(PushNotificationsStateAppRepo.State.REGISTERED);
        assertTrue(repo.isRegistered());

        NotificationContainer notification = new NotificationContainer();
        repo.savePendingPushNotificationWithExpiration(notification);
        assertSame(notification, repo.getAndRemovePendingPushNotification());
        assertNull(repo.getAndRemovePendingPushNotification());

        repo.savePendingPushNotificationWithExpiration(notification);
        repo.savePendingPushNotificationWithExpiration(null);
        assertNull(repo.getAndRemovePendingPushNotification());
    }

    @Test
    public void pendingNotificationIsKeptAtItsExpiryAndGonePastIt()
    {
        PushNotificationsStateAppRepo repo = new PushNotificationsStateAppRepo();
        NotificationContainer notification = new NotificationContainer();
        try (MockedConstruction<Date> clock = mockConstruction(Date.class,
                (date, context) -> when(date.getTime()).thenReturn(s_now)))
        {
            s_now = 1000;
            repo.savePendingPushNotificationWithExpiration(notification);
            s_now = 6000;
            assertSame(notification, repo.getAndRemovePendingPushNotification());

            s_now = 1000;
            repo.savePendingPushNotificationWithExpiration(notification);
            s_now = 6001;
            assertNull(repo.getAndRemovePendingPushNotification());
            s_now = 1000;
            // Going back to 1000 still gives null, so the expired read at 6001 removed the
            // notification instead of hiding it.
            assertNull(repo.getAndRemovePendingPushNotification());
        }
    }
}
