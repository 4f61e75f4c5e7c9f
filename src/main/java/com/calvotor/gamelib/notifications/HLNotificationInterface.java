package com.calvotor.gamelib.notifications;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.HLDebug;
import com.calvotor.gamelib.StringPair;

import hardlight.hlnotifications.LocalNotificationInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Global interface for scheduling and handling local notifications
 */
public final class HLNotificationInterface
{
	/**
	 * Shared by the other notification classes in this package.
	 */
	protected static final String LOG_CATEGORY = "HL_NOTIFICATIONS";

	/**
	 * Bundle key read by ParseBundle.
	 */
	protected static final String NOTIF_BUNDLE_ID = "sonic17_notification";
	/**
	 * Intent extra written by ScheduleNotification and read by LocalNotificationReceiver.
	 */
	protected static final String MESSAGE_ID	  = "sonic17_message";
	/**
	 * Null until ParseBundle finds data. Check GetNotificationsSize before indexing.
	 */
	protected static ArrayList<StringPair> m_deepLinkingData = null;
	protected static Map<String, String> m_notificationParams;

	/**
	 * Persisted copy of m_activeAlarms: key is the notification id, value is its type.
	 */
	private static SharedPreferences m_timerStorage;
	private static Map<String, Integer> m_cachedCRCs;
	private static Map<String, String> m_activeAlarms;

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Initialize the local notification service.
    //
    //
	//	 INPUT :
	//				context		- The current context.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	@SuppressLint("UseSparseArrays")
	public static void Initialize(Context context)
	{
		HLDebug.Log(LOG_CATEGORY, "Notifications initialized");

		// Every other method needs these maps, so Initialize must run first. Calling it again
		// drops the CRC cache and parameters, but reloads alarms from storage.
		m_cachedCRCs = new HashMap<String, Integer>();
		m_activeAlarms = new HashMap<String, String>();
		m_notificationParams = new HashMap<String, String>();

		// The file name is the package name plus ".notifications".
		m_timerStorage = context.getSharedPreferences(ActivityGame.GetAppContext().getPackageName() + ".notifications", Context.MODE_PRIVATE);

		ReadActiveAlarms();
		// LocalNotificationReceiver posts to this channel; a badge is a new channel's default.
		LocalNotificationInterface.CreateNotificationChannel(context, true);
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//  Read the active alarms from shared preferences.
    //
    //
	//	 INPUT :
	//				void
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	private static void ReadActiveAlarms()
	{
		Map<String, ?> savedStorage = m_timerStorage.getAll();
		SharedPreferences.Editor editor = m_timerStorage.edit();

		for (Map.Entry<String, ?> timerEntry : savedStorage.entrySet())
		{
			String timerId	  = timerEntry.getKey();
			// Values come back as Object. WriteActiveAlarms only ever stores strings, so toString
			// returns them unchanged.
			String timerType = timerEntry.getValue().toString();
			m_activeAlarms.put(timerId, timerType);
		}

		editor.commit();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
    //  Write the active alarms to shared preferences.
    //
    //
	//	 INPUT :
	//				void
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	private static void WriteActiveAlarms()
	{
		SharedPreferences.Editor editor = m_timerStorage.edit();
		// Clearing before rewriting makes storage an exact copy of the map, including removals.
		// commit writes synchronously.
		editor.clear();

		if (!m_activeAlarms.isEmpty())
		{
			for (Map.Entry<String, String> alarmEntry : m_activeAlarms.entrySet())
			{
				editor.putString(alarmEntry.getKey(), alarmEntry.getValue());
			}
		}

		editor.commit();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Turn a string into a CRC hash.
	//
	//
	//	 INPUT :
	//				str		- The string to compress into a CRC.
	//
	//	 OUTPUT :
	//				The CRC integer.
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	private static int StringToCRC(String str)
	{
		// Check we haven't already cached this CRC before doing the work..
		if (m_cachedCRCs.containsKey(str))
		{
			return m_cachedCRCs.get(str);
		}
		else
		{
			// Build the CRC
			byte[] values = str.getBytes();
			Checksum check = new CRC32();
			check.update(values, 0, values.length);
			// The cast keeps the low 32 bits, so codes can be negative; a CRC of 0xFFFFFFFF
			// becomes -1. Different ids with equal CRCs share one PendingIntent.
			int intValue = (int)check.getValue();
			m_cachedCRCs.put(str, intValue);

			return intValue;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//  Store a notification parameter.
	//
	//
	//	 INPUT :
	//				key		- The key of the parameter.
	//				value	- The value of the parameter.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void ScheduleNotificationParams(String key, String value)
	{
		HLDebug.Log(LOG_CATEGORY, "Added Parameter " + key + " / " + value);
		m_notificationParams.put(key, value);
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//  Schedule the message for local notifications.
    //
    //
	//	 INPUT :
	//				message
	//				timerLong
	//				type
	//				id
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void ScheduleNotification(String message, long timerLong, String type, String id)
	{
		Calendar cal = Calendar.getInstance();
		HLDebug.Log(LOG_CATEGORY, "timeLong = " + timerLong + " cal = " + cal.getTimeInMillis());
		HLDebug.Log(LOG_CATEGORY, "Registering notification, message = " + message + " type = " + type + " id = " + id);

		Context context = ActivityGame.GetAppContext();

		// The parameters go with this notification as its deep-link pairs, then start afresh.
		ArrayList<StringPair> params = StringPair.ListOf(m_notificationParams);
		if (!m_notificationParams.isEmpty())
		{
			m_notificationParams.clear();
		}

		int requestCode = 0;
		// Without an id, the trigger time becomes the id: 1500000000000 gives "1500000000000". Two
		// unnamed notifications for the same time therefore share one alarm.
		if(id==null||id.isEmpty()||id.equals(""))
		{
			id = String.format("%d", timerLong);
			requestCode = StringToCRC(id);
		}
		else
		{
			requestCode = StringToCRC(id);
		}


		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		intent.putExtra(MESSAGE_ID, message);
		intent.putExtra(NOTIF_BUNDLE_ID, params);
		// Extras do not count when matching PendingIntents. The same id reuses the same
		// PendingIntent, FLAG_UPDATE_CURRENT swaps in the new message, and the new alarm replaces
		// the old one.
		PendingIntent pendIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes timerLong as wall-clock milliseconds since the epoch and wakes the
		// device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timerLong, pendIntent);

		// Saved right away, so the id can still be cancelled after the app restarts.
		m_activeAlarms.put(id, type);
		WriteActiveAlarms();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Cancel a notification by CRC ID.
    //
    //
	//	 INPUT :
	//				id		- ID of the notification.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	private static void CancelNotificationByID(String id)
	{
		HLDebug.Log(LOG_CATEGORY, "CancelNotificationByID " + id);
		int requestCode = StringToCRC(id);

		Context context = ActivityGame.GetAppContext();
		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		// The Intent must match the one built in ScheduleNotification. FLAG_NO_CREATE returns null
		// instead of creating a new PendingIntent when none matches.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);

		if (pendingIntent != null)
		{
			HLDebug.Log(LOG_CATEGORY, "Cancelling notification success " + id);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
		else
		{
			HLDebug.LogError(LOG_CATEGORY, "Failed to cancel notification, " + id + " not found.");
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
    //  Cancel the notification.
    //
    //
	//	 INPUT :
	//				type	- The type of the notification.
	//				id		- The ID of the notification.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void CancelNotification(String type, String id)
	{
		HLDebug.Log(LOG_CATEGORY, "CancelNotification " + type + " / " + id);

		// When no alarm has this type, nothing is cancelled or written.
		if (m_activeAlarms.containsValue(type))
		{
			Iterator<Map.Entry<String, String>> it = m_activeAlarms.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				// Only an entry matching both type and id is cancelled. The same id under another
				// type is kept.
				if (entry.getValue().equals(type) && entry.getKey().equals(id))
				{
					CancelNotificationByID(id);
					// Removing through the iterator avoids ConcurrentModificationException.
					it.remove();
				}
			}

			WriteActiveAlarms();
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
    //  Cancel the notification by type.
    //
    //
	//	 INPUT :
	//				type	- The type of the notification.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void CancelNotificationByType(String type)
	{
		HLDebug.Log(LOG_CATEGORY, "CancelNotificationByType " + type);

		if (m_activeAlarms.containsValue(type))
		{
			Iterator<Map.Entry<String, String>> it = m_activeAlarms.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				// Cancels every alarm of this type, whatever its id.
				if (entry.getValue().equals(type))
				{
					CancelNotificationByID(entry.getKey());
					it.remove();
				}
			}

			WriteActiveAlarms();
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Cancel all notifications.
    //
    //
	//	 INPUT :
	//				void
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void CancelAllNotifications()
	{
		HLDebug.Log(LOG_CATEGORY, "CancelAllNotifications");

		if (!m_activeAlarms.isEmpty())
		{
			Iterator<Map.Entry<String, String>> it = null;
			try
			{
				it = m_activeAlarms.entrySet().iterator();
			}
			catch (Exception e)
			{
				HLDebug.LogError(LOG_CATEGORY, "CancelAllNotifications - failed to find alarmEntry, notification may be missed!");
			}

			while (it != null && it.hasNext())
			{
				try
				{
					Map.Entry<String, String> entry = it.next();
					CancelNotificationByID(entry.getKey());
				}
				catch (Exception e)
				{
					HLDebug.LogError(LOG_CATEGORY, "CancelAllNotifications - failed to query alarm contents, notification may be missed!");
				}

				// The entry is dropped even when its cancel threw.
				it.remove();
			}
		}

		// Clears and writes even when the map was already empty, so storage always ends empty.
		m_activeAlarms.clear();
		WriteActiveAlarms();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
    //  Register for notifications. Does nothing.
    //
    //
	//	 INPUT :
	//				void
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void RegisterForNotifications() {}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Parse the bundle data.
	//
	//
	//	 INPUT :
	//				bundle		- Bundle of data.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void ParseBundle(Bundle bundle)
	{
		if (bundle != null)
		{
			// A bundle without this key gives null and clears earlier data; a null bundle leaves
			// earlier data as it was.
			m_deepLinkingData = (ArrayList<StringPair>) bundle.getSerializable(NOTIF_BUNDLE_ID);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Get the size of the notification data.
    //
    //
	//	 INPUT :
	//				void
	//
	//	 OUTPUT :
	//				The size of the notification data.
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static int GetNotificationsSize()
	{
		return (m_deepLinkingData == null) ? 0 : m_deepLinkingData.size();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Get the notification key.
	//
	//
	//	 INPUT :
	//				a_index		- The index of the notification.
	//
	//	 OUTPUT :
	//				The key of the notification.
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static String GetNotificationsKey(int a_index)
	{
		// a_index must be in [0, GetNotificationsSize()). With no data this throws.
		return m_deepLinkingData.get(a_index).GetKey();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
    //  Get the value of the notification.
    //
    //
	//	 INPUT :
	//				a_index		- The index of the notification.
	//
	//	 OUTPUT :
	//				The value of the notification.
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static String GetNotificationsValue(int a_index)
	{
		return m_deepLinkingData.get(a_index).GetValue();
	}
}
