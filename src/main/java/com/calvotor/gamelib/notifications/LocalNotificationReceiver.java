/*
 * Handles the alarm broadcast that HLNotificationInterface.ScheduleNotification schedules: it
 * reads the message text, builds a notification titled with the app label, and posts it so that a
 * tap opens ActivityGame in a fresh task carrying the deep-link pairs. Icon, colour and sound are
 * each set in their own try block, so a missing resource drops only that feature. Any other
 * failure is logged and no notification is shown.
 */
package com.calvotor.gamelib.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.HLDebug;
import com.calvotor.gamelib.R;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			int labelRes = context.getApplicationInfo().labelRes;
			Bundle bundle = intent.getExtras();
			// If the intent has no extras, bundle is null and this throws; the outer catch handles
			// it.
			String message = bundle.getString(HLNotificationInterface.MESSAGE_ID);

			HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, "Local Notification Received - " + bundle.toString());

			Intent launchFromNotificationIntent = new Intent(context, ActivityGame.class);
			launchFromNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The scheduled params reach the game as the launch bundle's deep-link pairs (ParseBundle).
			launchFromNotificationIntent.putExtra(HLNotificationInterface.NOTIF_BUNDLE_ID, bundle.getSerializable(HLNotificationInterface.NOTIF_BUNDLE_ID));
			// Request code 0 with FLAG_CANCEL_CURRENT means each notification replaces the
			// previous launch PendingIntent, so it carries the newest deep-link data.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchFromNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// From API 26 a notification needs a channel: the one LocalNotificationInterface creates.
			NotificationCompat.Builder compat = new NotificationCompat.Builder(context, context.getString(hardlight.hlnotifications.R.string.default_notification_channel_id));

			compat.setContentText(message);
			compat.setContentTitle(context.getString(labelRes));

			try
			{
				compat.setSmallIcon(R.drawable.notification_icon);
			}
			catch (java.lang.Exception e)
			{
				HLDebug.LogError(HLNotificationInterface.LOG_CATEGORY, "Failed to fetch resources for notification");
			}

			try
			{
				int color = ContextCompat.getColor(context, R.color.notification_color);
				compat.setColor(color);
			}
			catch (java.lang.Exception e)
			{
				HLDebug.LogError(HLNotificationInterface.LOG_CATEGORY, "Failed to set color for notification");
			}

			try
			{
				Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
				compat.setSound(alarmSound);
			}
			catch (java.lang.Exception e)
			{
				HLDebug.LogError(HLNotificationInterface.LOG_CATEGORY, "Failed to fetch sound resource for notification");
				// Without a usable sound URI, the system default sound is used instead.
				compat.setDefaults(Notification.DEFAULT_SOUND);
			}

			compat.setContentIntent(pendingIntent);
			compat.setAutoCancel(true);

			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// With the fixed ID 1, a new notification replaces the one already shown rather than
			// stacking beside it.
			manager.notify(1, compat.build());
		}
		catch (java.lang.Exception e)
		{
			// Catching here keeps a bad broadcast from crashing the receiver; the notification is
			// simply not shown.
			HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, "Local Notification Received - but data lost? Exception " + e.toString());
		}
	}
}
