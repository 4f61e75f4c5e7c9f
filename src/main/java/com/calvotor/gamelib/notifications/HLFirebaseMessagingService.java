package com.calvotor.gamelib.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hardlight.hlnotifications.HLNotifications;

/**
 * A stub FirebaseMessagingService class.
 */
public final class HLFirebaseMessagingService extends FirebaseMessagingService
{
	public HLFirebaseMessagingService() { }

	/**
	 * Incoming messages are accepted and dropped; nothing is displayed or forwarded.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) { }

	/**
	 * A refreshed token goes to the notifications module, which stores it and, once Unity has
	 * initialised it, passes it on.
	 */
	@Override
	public void onNewToken(String token)
	{
		HLNotifications.ReceivedPushToken(token);
	}
}
