package com.calvotor.gamelib.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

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
}
