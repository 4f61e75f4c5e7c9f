/*
 * Passes Firebase token events on to push registration: a refreshed token makes
 * HLPushNotificationInterface retry registration, and getToken fetches the token for a sender ID.
 */
package com.calvotor.gamelib.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.calvotor.gamelib.HLDebug;

import java.io.IOException;

public final class HLFirebaseInstanceIDService extends FirebaseInstanceIdService
{
	public HLFirebaseInstanceIDService() {}

	@Override
	public void onTokenRefresh()
	{
		HLPushNotificationInterface.DeviceTokenReceived();
	}

	public static String getToken(String senderID)
	{
		// An IOException leaves this empty, which registration treats as no token yet and skips.
		String token="";

		try
		{
			token = FirebaseInstanceId.getInstance().getToken(senderID, "FCM");
		}
		catch (IOException e)
		{
			HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, "getToken exception: " + e.getMessage());
		}

		return token;
	}
}
