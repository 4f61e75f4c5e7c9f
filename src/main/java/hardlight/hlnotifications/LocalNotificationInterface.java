package hardlight.hlnotifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calvotor.gamelib.StringPair;
import com.calvotor.gamelib.notifications.LocalNotificationReceiver;

import hardlight.hlcore.HLOutput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

// Handles all the local notification registration.
public final class LocalNotificationInterface
{
	private static Context											m_appContext;
	private static SharedPreferences								m_timerStorage;
	private static Map<String, String>								m_activeAlarms;
	private static Map<String, Integer>								m_cachedCRCs;
	private static Map<String, String>								m_notificationParams;
	private static ArrayList<StringPair>							m_deepLinkingData;


	/**
	 * Must run before any other method here, because every static field stays null until it does.
	 */
	public static void Initialise(Context context, SharedPreferences timerStorage, Boolean showBadge)
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "Local notifications initialised");
		m_appContext = context;
		m_timerStorage = timerStorage;
		m_cachedCRCs = new HashMap<>();
		m_activeAlarms = new HashMap<>();
		m_notificationParams = new HashMap<>();
		// Needs m_activeAlarms to exist first, since the stored pairs are copied into it.
		ReadActiveAlarms();
		CreateNotificationChannel(context, showBadge);
	}


	/**
	 * Creates the default channel that LocalNotificationReceiver posts to; both notification
	 * interfaces call it. Channel attributes are set only when the channel does not exist yet, so
	 * later changes to sound, vibration or badge settings never reach devices that already have it.
	 */
	public static void CreateNotificationChannel(Context context, Boolean showBadge)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			String channelId = context.getString(R.string.default_notification_channel_id);

			if (notificationManager.getNotificationChannel(channelId) == null)
			{
				NotificationChannel channel = new NotificationChannel(
					channelId,
					"Notifications",
					NotificationManager.IMPORTANCE_DEFAULT
				);

				// Update the channel attributes
				channel.enableLights(true);
				channel.setLightColor(ContextCompat.getColor(context, R.color.notification_color));
				channel.enableVibration(true);
				channel.setVibrationPattern(new long[]{ 500, 500, 100, 500 });
				Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();
				channel.setSound(soundUri, audioAttributes);
				channel.setShowBadge(showBadge);

				// Set the lockscreen visibility
				channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

				notificationManager.createNotificationChannel(channel);
			}
		}
	}


	/**
	 * Loads the stored uniqueID to type pairs into memory. Values go through toString, so entries
	 * stored as another type still load as text.
	 */
	private static void ReadActiveAlarms()
	{
		Map<String, ?> alarms = m_timerStorage.getAll();
		SharedPreferences.Editor timerEditor = m_timerStorage.edit();

		Set entries = alarms.entrySet();
		for (Object entryObject : entries)
		{
			Map.Entry entry = (Map.Entry) entryObject;
			m_activeAlarms.put((String) entry.getKey(), entry.getValue().toString());
		}

		timerEditor.commit();
	}


	/**
	 * Clears storage and then rewrites it, so storage always mirrors m_activeAlarms and removed
	 * entries disappear. commit() writes synchronously.
	 */
	private static void WriteActiveAlarms()
	{
		SharedPreferences.Editor timerEditor = m_timerStorage.edit();
		timerEditor.clear();

		if (!m_activeAlarms.isEmpty())
		{
			Set<Map.Entry<String, String>> entrySet = m_activeAlarms.entrySet();

			for (Map.Entry<String, String> entry : entrySet)
			{
				timerEditor.putString(entry.getKey(), entry.getValue());
			}
		}

		timerEditor.commit();
	}


	/**
	 * Turns an ID into the PendingIntent request code. Two IDs with the same CRC share a request
	 * code, so scheduling one replaces the other's alarm. The cast keeps the low 32 bits, so
	 * 0xFFFFFFFF becomes -1. The cache is never cleared and grows with every distinct ID.
	 */
	private static int StringToCRC(String string)
	{
		if (m_cachedCRCs.containsKey(string))
		{
			return m_cachedCRCs.get(string);
		}
		else
		{
			byte[] bytes = string.getBytes();
			Checksum checksum = new CRC32();
			checksum.update(bytes, 0, bytes.length);
			int result = (int) checksum.getValue();

			// Add to list
			m_cachedCRCs.put(string, result);

			return result;
		}
	}


	public static void ScheduleNotificationParams(String key, String value)
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "Added Parameter " + key + " / " + value);
		// Add to the hashmap
		m_notificationParams.put(key, value);
	}


	/**
	 * timeLong is wall-clock milliseconds because the alarm uses RTC_WAKEUP. An empty ID falls
	 * back to the time, so timeLong 5000 gives the ID "5000". Reusing an ID replaces the earlier
	 * alarm through FLAG_UPDATE_CURRENT and overwrites its stored type.
	 */
	public static void ScheduleNotification(String messageId, long timeLong, String notificationType, String uniqueID)
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "timeLong = " + timeLong + " cal = " + Calendar.getInstance().getTimeInMillis());
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "Registering notification, message = " + messageId + " type = " + notificationType + " id = " + uniqueID);

		// The params go with this notification as its deep-link pairs, then start afresh
		ArrayList<StringPair> params = StringPair.ListOf(m_notificationParams);
		if (!m_notificationParams.isEmpty())
		{
			m_notificationParams.clear();
		}

		// Without a unique ID the scheduled time is used as the ID, so several notifications
		// of the same type can be active at once.
		int requestCode;
		if (uniqueID == null || uniqueID.isEmpty() || uniqueID.equals(""))
		{
			uniqueID = String.format("%d", timeLong);
			requestCode = StringToCRC(uniqueID);
		}
		else
		{
			requestCode = StringToCRC(uniqueID);
		}

		// Intent
		Intent receiverIntent = new Intent(m_appContext, LocalNotificationReceiver.class);

		// The message ID and the params reach the receiver. Extras are ignored when PendingIntents
		// are matched, so the cancel path can still find this alarm with a bare intent.
		receiverIntent.putExtra(HLNotificationsTokenMap.INTENT_MESSAGE_ID, messageId);
		receiverIntent.putExtra(HLNotificationsTokenMap.NOTIF_BUNDLE_ID, params);

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent notificationIntent = HLNotifications.getBroadcastPendingIntent(m_appContext, requestCode, receiverIntent, flags);

		// Schedule
		AlarmManager alarmManager = (AlarmManager) m_appContext.getSystemService(Context.ALARM_SERVICE);
		// set() is inexact on newer Android versions, so delivery may come later than timeLong.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeLong, notificationIntent);

		// Add to active alarms, keyed by the unique ID
		m_activeAlarms.put(uniqueID, notificationType);

		// Write the active alarms to storage
		WriteActiveAlarms();
	}


	/**
	 * FLAG_NO_CREATE returns null when no matching PendingIntent exists, for example after the
	 * alarm fired and was released. In that case this returns false and nothing is cancelled.
	 */
	private static boolean CancelNotificationByID(String uniqueID)
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "CancelNotificationByID " + uniqueID);
		int requestCode = StringToCRC(uniqueID);
		boolean result = false;
		Intent receiverIntent = new Intent(m_appContext, LocalNotificationReceiver.class);
		PendingIntent notificationIntent = HLNotifications.getBroadcastPendingIntent(m_appContext, requestCode, receiverIntent, PendingIntent.FLAG_NO_CREATE);

		if (notificationIntent != null)
		{
			HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "Cancelling notification success " + uniqueID);
			AlarmManager alarmManager = (AlarmManager) m_appContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(notificationIntent);
			result = true;
		}

		return result;
	}


	// Cancels the notification of a certain type with the given ID.
	public static boolean CancelNotification(String type, String Id)
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "CancelNotification " + type + " / " + Id);

		// Check if type exists
		if (!m_activeAlarms.containsValue(type))
		{
			return false;
		}
		else
		{
			boolean result = true;

			// Iterate to remove, have to use the iterator method to avoid a concurrent modification exception
			Iterator<Map.Entry<String, String>> iterator = m_activeAlarms.entrySet().iterator();

			while (iterator.hasNext())
			{
				Map.Entry<String, String> alarm = iterator.next();
				// Both type and ID must match, so an ID stored under another type is left alone.
				if (alarm.getValue().equals(type) && alarm.getKey().equals(Id))
				{
					// The entry is removed even when the PendingIntent was already gone, but the
					// result then becomes false.
					result &= CancelNotificationByID(Id);
					iterator.remove();
				}
			}

			// Write the active alarms to storage
			WriteActiveAlarms();

			return result;
		}
	}


	// Cancels all notifications of a certain type.
	public static boolean CancelNotificationByType(String type)
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "CancelNotificationByType " + type);

		// Check if type exists
		if (!m_activeAlarms.containsValue(type))
		{
			return false;
		}
		else
		{
			boolean result = true;

			// Iterate to remove, have to use the iterator method to avoid a concurrent modification exception
			Iterator<Map.Entry<String, String>> iterator = m_activeAlarms.entrySet().iterator();

			while (iterator.hasNext())
			{
				Map.Entry<String, String> alarm = iterator.next();
				if (alarm.getValue().equals(type))
				{
					result &= CancelNotificationByID(alarm.getKey());
					iterator.remove();
				}
			}

			// Write the active alarms to storage
			WriteActiveAlarms();

			return result;
		}
	}


	public static boolean CancelAllNotifications()
	{
		HLOutput.Log(HLNotificationsTokenMap.LOG_TAG, "CancelAllNotifications");

		if (m_activeAlarms.isEmpty())
		{
			return false;
		}
		else
		{
			boolean result = true;

			for (Map.Entry<String, String> entry : m_activeAlarms.entrySet())
			{
				result &= CancelNotificationByID(entry.getKey());
			}

			// Cleared after the loop rather than inside it, because removing during a for-each
			// would throw ConcurrentModificationException.
			m_activeAlarms.clear();

			// Write the active alarms to storage
			WriteActiveAlarms();
			return result;
		}
	}


	/**
	 * A null bundle keeps the previous data. A missing key sets the data to null, and a value of
	 * another type throws ClassCastException.
	 */
	public static void ParseBundle(Bundle bundle)
	{
		if (bundle != null)
		{
			// Grab the deep linking data stored under the bundle ID
			m_deepLinkingData = (ArrayList<StringPair>) bundle.getSerializable(HLNotificationsTokenMap.NOTIF_BUNDLE_ID);
		}
	}


	public static int GetNotificationsSize()
	{
		if (m_deepLinkingData == null)
		{
			return 0;
		}

		return m_deepLinkingData.size();
	}


	/**
	 * n must lie in 0..size-1. Calling this before any data is parsed throws NullPointerException.
	 */
	public static String GetNotificationsKey(int n)
	{
		return m_deepLinkingData.get(n).GetKey();
	}


	public static String GetNotificationsValue(int n)
	{
		return m_deepLinkingData.get(n).GetValue();
	}
}
