/*
 * Checks local notifications built on AlarmManager with the "timers" preferences. An alarm carries
 * its message and is recorded in preferences as id to type; an empty id falls back to the trigger
 * time. It also checks cancelling by id and type, by type, and of everything, and the default
 * notification channel. Deep-link key and value pairs travel through the launch intent's extras
 * and are read back with ParseBundle. SetUp initialises the interface before each test.
 */
package hardlight.hlnotifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.StringPair;
import com.calvotor.gamelib.notifications.LocalNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationInterfaceTest
{
    /**
     * A fixed trigger time in milliseconds; the alarm and preference checks compare against it and
     * offsets from it.
     */
    private static final long TIME = 1900000000000L;

    private Context m_context;
    private SharedPreferences m_prefs;
    private ShadowAlarmManager m_alarms;

    @Before
    public void SetUp()
    {
        m_context = Robolectric.buildActivity(ActivityGame.class).setup().get().getApplicationContext();
        // The interface keeps each scheduled notification in this file, so tests can read what it
        // stored.
        m_prefs = m_context.getSharedPreferences("timers", 0);
        m_alarms = shadowOf((AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE));
        LocalNotificationInterface.Initialise(m_context, m_prefs, true);
    }

    /**
     * Reads the message extra from each scheduled alarm's PendingIntent, in the order the shadow
     * alarm manager lists them.
     */
    private List<String> Messages()
    {
        List<String> messages = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : m_alarms.getScheduledAlarms())
        {
            messages.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(HLNotificationsTokenMap.INTENT_MESSAGE_ID));
        }
        return messages;
    }

    @Test
    public void initialiseCreatesTheDefaultChannelOnce()
    {
        // A second Initialise must not add another channel.
        LocalNotificationInterface.Initialise(m_context, m_prefs, false);

        NotificationManager manager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        NotificationChannel channel = manager.getNotificationChannel(m_context.getString(R.string.default_notification_channel_id));
        assertTrue(channel.shouldShowLights());
        assertEquals(ContextCompat.getColor(m_context, R.color.notification_color), channel.getLightColor());
        assertTrue(channel.shouldVibrate());
        // The channel sound is the raw resource addressed through the app's package name.
        assertEquals(Uri.parse("android.resource://com.calvotor.sprint/" + R.raw.notification_sound), channel.getSound());
        assertTrue(channel.canShowBadge());
    }

    @Test
    public void scheduleSetsAWakeUpAlarmCarryingTheMessage()
    {
        LocalNotificationInterface.ScheduleNotification("Energy full", TIME, "energy", "e1");
        // An empty id falls back to the trigger time as its key: 1900000000000 + 5000 gives
        // "1900000005000".
        LocalNotificationInterface.ScheduleNotification("Come back", TIME + 5000, "reminder", "");

        ShadowAlarmManager.ScheduledAlarm alarm = m_alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(TIME, alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Energy full", intent.getStringExtra(HLNotificationsTokenMap.INTENT_MESSAGE_ID));
        Map<String, Object> stored = new HashMap<>();
        stored.put("e1", "energy");
        stored.put("1900000005000", "reminder");
        // Preferences map each notification id to its type, one entry per scheduled alarm.
        assertEquals(stored, m_prefs.getAll());
    }

    @Test
    public void anIdUsedTwiceReplacesItsAlarm()
    {
        LocalNotificationInterface.ScheduleNotification("First", TIME, "energy", "e1");
        // Reusing id "e1" replaces the earlier alarm; it does not add a second one.
        LocalNotificationInterface.ScheduleNotification("Second", TIME + 60000, "daily", "e1");

        assertEquals(1, m_alarms.getScheduledAlarms().size());
        assertEquals(TIME + 60000, m_alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(Arrays.asList("Second"), Messages());
        // The stored type for the reused id is overwritten with the newer one.
        assertEquals("daily", m_prefs.getString("e1", ""));
    }

    @Test
    public void cancelsRemoveExactlyTheMatchingAlarms()
    {
        LocalNotificationInterface.ScheduleNotification("A", TIME, "energy", "a");
        LocalNotificationInterface.ScheduleNotification("B", TIME + 1, "energy", "b");
        LocalNotificationInterface.ScheduleNotification("C", TIME + 2, "daily", "c");

        // An id paired with a type it was not scheduled under does not cancel that alarm.
        assertFalse(LocalNotificationInterface.CancelNotification("weekly", "a"));
        assertTrue(LocalNotificationInterface.CancelNotification("energy", "c"));
        assertFalse(LocalNotificationInterface.CancelNotificationByType("weekly"));
        // None of the three calls above removed an alarm.
        assertEquals(Arrays.asList("A", "B", "C"), Messages());

        // A matching type and id removes both the alarm and its preference entry.
        assertTrue(LocalNotificationInterface.CancelNotification("energy", "a"));
        assertEquals(Arrays.asList("B", "C"), Messages());
        assertFalse(m_prefs.contains("a"));

        // Cancelling by type removes the remaining "energy" alarm, "B", and leaves "daily" alone.
        assertTrue(LocalNotificationInterface.CancelNotificationByType("energy"));
        assertEquals(Arrays.asList("C"), Messages());

        // Cancelling everything clears alarms and preferences and reports true; with nothing left
        // the next call reports false.
        assertTrue(LocalNotificationInterface.CancelAllNotifications());
        assertTrue(m_alarms.getScheduledAlarms().isEmpty());
        assertTrue(m_prefs.getAll().isEmpty());
        assertFalse(LocalNotificationInterface.CancelAllNotifications());
    }

    @Test
    public void activeAlarmsComeBackOnTheNextInitialise()
    {
        LocalNotificationInterface.ScheduleNotification("A", TIME, "energy", "a");
        // Initialising again rebuilds the known alarms from preferences, so the one scheduled
        // before is still found and cancelled by type.
        LocalNotificationInterface.Initialise(m_context, m_prefs, true);

        assertTrue(LocalNotificationInterface.CancelNotificationByType("energy"));
        assertTrue(m_alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void parseBundleReadsTheDeepLinkPairs()
    {
        // The pairs travel as a serialized list under NOTIF_BUNDLE_ID.
        ArrayList<StringPair> pairs = new ArrayList<>(Arrays.asList(new StringPair("screen", "shop"), new StringPair("item", "42")));
        Bundle bundle = new Bundle();
        bundle.putSerializable(HLNotificationsTokenMap.NOTIF_BUNDLE_ID, pairs);
        // A launch intent's extras reach the game through a Parcel, as on a device.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);

        LocalNotificationInterface.ParseBundle(parcel.readBundle());
        // A null bundle leaves the pairs read by the previous call in place, so the count is still
        // 2.
        LocalNotificationInterface.ParseBundle(null);
        assertEquals(2, LocalNotificationInterface.GetNotificationsSize());
        assertEquals("screen", LocalNotificationInterface.GetNotificationsKey(0));
        assertEquals("shop", LocalNotificationInterface.GetNotificationsValue(0));
        assertEquals("item", LocalNotificationInterface.GetNotificationsKey(1));
        assertEquals("42", LocalNotificationInterface.GetNotificationsValue(1));

        // A bundle with no pair list clears the earlier pairs.
        LocalNotificationInterface.ParseBundle(new Bundle());
        assertEquals(0, LocalNotificationInterface.GetNotificationsSize());
    }

    @Test
    public void theFiredAlarmPostsANotificationThatOpensTheGameWithItsParams()
    {
        // Parameters added before scheduling go into the next notification scheduled, here "e1".
        LocalNotificationInterface.ScheduleNotificationParams("screen", "shop");
        LocalNotificationInterface.ScheduleNotificationParams("item", "42");
        LocalNotificationInterface.ScheduleNotification("Energy full", TIME, "energy", "e1");
        // Firing the alarm delivers its intent to the receiver, and idling runs the work that
        // posts the notification.
        m_alarms.fireAlarm(m_alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager manager = shadowOf((NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = manager.getNotification(1);
        assertEquals("Sprint", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Energy full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(com.calvotor.gamelib.R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(m_context, R.color.notification_color), notification.color);
        assertEquals(m_context.getString(R.string.default_notification_channel_id), notification.getChannelId());

        PendingIntent tap = notification.contentIntent;
        // Tapping the notification starts the game activity, not a service or broadcast.
        assertTrue(shadowOf(tap).isActivity());
        assertEquals(ActivityGame.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());

        // Parsing the tap intent's extras recovers the queued pairs. They are compared as a map,
        // so their order is not checked.
        LocalNotificationInterface.ParseBundle(shadowOf(tap).getSavedIntent().getExtras());
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < LocalNotificationInterface.GetNotificationsSize(); i++)
        {
            params.put(LocalNotificationInterface.GetNotificationsKey(i), LocalNotificationInterface.GetNotificationsValue(i));
        }
        assertEquals(Map.of("screen", "shop", "item", "42"), params);
    }
}
