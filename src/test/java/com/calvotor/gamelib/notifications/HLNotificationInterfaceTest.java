/*
 * Tests local notifications scheduled as RTC_WAKEUP alarms and saved in the package's
 * ".notifications" preferences. It also covers cancelling by type and id, reloading them in
 * Initialize, posting one when its alarm fires, and parsing the key and value params a
 * notification brings back to the game.
 */
package com.calvotor.gamelib.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.StringPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HLNotificationInterfaceTest
{
    /**
     * The trigger time in epoch milliseconds. Preferences key each notification by its time as
     * text, so TIME + 5000 is stored under "1900000005000".
     */
    private static final long TIME = 1900000000000L;

    private Context m_context;
    private SharedPreferences m_prefs;
    private ShadowAlarmManager m_alarms;

    @Before
    public void SetUp()
    {
        m_context = Robolectric.buildActivity(ActivityGame.class).setup().get();
        // The same preferences file the interface writes, read here to check storage directly.
        m_prefs = m_context.getSharedPreferences(m_context.getPackageName() + ".notifications", 0);
        m_alarms = shadowOf((AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE));
        // Initialize runs before any scheduling call in every test.
        HLNotificationInterface.Initialize(m_context);
    }

    private List<String> Messages()
    {
        List<String> messages = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : m_alarms.getScheduledAlarms())
        {
            // Reads the message from each alarm's saved intent under MESSAGE_ID, in the order the
            // alarms were scheduled.
            messages.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(HLNotificationInterface.MESSAGE_ID));
        }
        return messages;
    }

    @Test
    public void schedulesCancelsAndParsesThroughTheOlderInterface()
    {
        // Params given first travel with the notification scheduled next, as the fired-alarm test
        // shows.
        HLNotificationInterface.ScheduleNotificationParams("reward", "gems");
        HLNotificationInterface.ScheduleNotification("Energy full", TIME, "energy", "e1");
        HLNotificationInterface.ScheduleNotification("Come back", TIME + 5000, "daily", "");

        ShadowAlarmManager.ScheduledAlarm alarm = m_alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(TIME, alarm.triggerAtTime);
        assertEquals(Arrays.asList("Energy full", "Come back"), Messages());
        // The type is stored as the value under the trigger time's key.
        assertEquals("daily", m_prefs.getString("1900000005000", ""));

        HLNotificationInterface.CancelNotification("energy", "e1");
        // Cancelling by type and id removes only that alarm.
        assertEquals(Arrays.asList("Come back"), Messages());
        HLNotificationInterface.CancelNotificationByType("daily");
        assertTrue(m_alarms.getScheduledAlarms().isEmpty());
        // Cancelling the last type empties both the alarms and the preferences.
        assertTrue(m_prefs.getAll().isEmpty());

        Bundle bundle = new Bundle();
        bundle.putSerializable(HLNotificationInterface.NOTIF_BUNDLE_ID, new ArrayList<>(Arrays.asList(new StringPair("screen", "shop"), new StringPair("item", "42"))));
        // A launch intent's extras reach the game through a Parcel, as on a device.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinds the parcel so readBundle starts at the written data.
        parcel.setDataPosition(0);
        HLNotificationInterface.ParseBundle(parcel.readBundle());
        assertEquals(2, HLNotificationInterface.GetNotificationsSize());
        assertEquals("screen", HLNotificationInterface.GetNotificationsKey(0));
        assertEquals("shop", HLNotificationInterface.GetNotificationsValue(0));
        assertEquals("item", HLNotificationInterface.GetNotificationsKey(1));
        // Pairs must come back in the order they were put in.
        assertEquals("42", HLNotificationInterface.GetNotificationsValue(1));
    }

    @Test
    public void cancelsTouchOnlyMatchingAlarmsAndIdsReplaceTheirAlarm()
    {
        HLNotificationInterface.ScheduleNotification("A", TIME, "energy", "a");
        HLNotificationInterface.ScheduleNotification("B", TIME + 1, "energy", "b");
        HLNotificationInterface.ScheduleNotification("B2", TIME + 2, "daily", "b");

        // A matching id under another type leaves alarm A alone.
        HLNotificationInterface.CancelNotification("weekly", "a");
        HLNotificationInterface.CancelNotification("energy", "b");
        HLNotificationInterface.CancelNotificationByType("weekly");
        // Of the two alarms with id b, only B2 of type daily is left after these calls.
        assertEquals(Arrays.asList("A", "B2"), Messages());

        // Next start: the alarms come back from storage.
        HLNotificationInterface.Initialize(m_context);
        // Reloading with Initialize and then cancelling everything must clear both the alarms and
        // the stored entries.
        HLNotificationInterface.CancelAllNotifications();
        assertTrue(m_alarms.getScheduledAlarms().isEmpty());
        assertTrue(m_prefs.getAll().isEmpty());
    }

    @Test
    public void aFiredAlarmPostsIntoAnExistingChannelAndOpensTheGameWithItsParams()
    {
        HLNotificationInterface.ScheduleNotificationParams("screen", "shop");
        HLNotificationInterface.ScheduleNotification("Energy full", TIME, "energy", "e1");
        // Firing the alarm sends its pending broadcast. Idling runs the receiver that posts the
        // notification.
        m_alarms.fireAlarm(m_alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Energy full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel named by the notification must already exist, or Android would not show it.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // The extras of the notification's content intent must parse into the params that were
        // scheduled with it.
        HLNotificationInterface.ParseBundle(shadowOf(notification.contentIntent).getSavedIntent().getExtras());
        assertEquals(1, HLNotificationInterface.GetNotificationsSize());
        assertEquals("screen", HLNotificationInterface.GetNotificationsKey(0));
        assertEquals("shop", HLNotificationInterface.GetNotificationsValue(0));
    }

    @Test
    public void aBroadcastWithoutMessagePostsNothing()
    {
        new LocalNotificationReceiver().onReceive(m_context, new Intent(m_context, LocalNotificationReceiver.class));

        // A broadcast without a message posts no notification.
        assertEquals(0, shadowOf((NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
