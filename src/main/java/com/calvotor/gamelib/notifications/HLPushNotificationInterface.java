package com.calvotor.gamelib.notifications;

import com.calvotor.gamelib.HLDebug;

import hardlight.hlcore.CoreUtilities;

/**
 * Global interface for registering and handling Push Notification services.
 */
public final class HLPushNotificationInterface
{
	/**
	 * Empty until set. Registration waits until both appID and userID are non-empty.
	 */
	private static String m_appID = "";
	private static String m_secretKey = "";
	private static String m_senderID = "";
	private static String m_userID = "";

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Setup the interface for push notifications.
	//
	//
	//	 INPUT :
	//				appID - Application ID
	//				secretKey - Secret Key for authentication.
	//				senderID - The sender ID.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void PushNotificationSetup(String appID, String secretKey, String senderID)
	{
		HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, "PushNotificationSetup - " + appID);
		m_appID = appID;
		m_secretKey = secretKey;
		m_senderID = senderID;

		// Setup, user ID and token refresh each retry registration, so the call order does not
		// matter.
		AttemptPNoteDeviceRegist();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//  Set the notification for the players user ID.
	//
	//
	//	 INPUT :
	//				userId - The user ID to register for push notifications.
	//
	//	 OUTPUT :
	//				void
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void SetNotificationUserID(String userId)
	{
		HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, "SetNotificationUserID - " + userId);

		m_userID = userId;

		AttemptPNoteDeviceRegist();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
    //  Get the token.
    //
    //
	//	 INPUT :
	//				void
	//
	//	 OUTPUT :
	//				String representing the token.
	//
	//
	//-------------------------------------------------------------------------------------------------------------------------------
	public static String GetGCMToken()
	{
		return HLFirebaseInstanceIDService.getToken(m_senderID);
	}

	public static void DeviceTokenReceived()
	{
		HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, "Device token received");
		AttemptPNoteDeviceRegist();
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	//
	//	Attempt to register the device with PNote for push notifications.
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
	private static void AttemptPNoteDeviceRegist()
	{
		// Cancel if these values are null or empty, can check for this again later
		if (CoreUtilities.IsNullOrEmpty(m_appID) || CoreUtilities.IsNullOrEmpty(m_userID))
		{
			// Only appID, userID and the token are checked; senderID and secretKey may still be
			// empty.
			return;
		}

		// A token request with a sender ID may block on the network.
		String token = HLFirebaseInstanceIDService.getToken(m_senderID);
		if (CoreUtilities.IsNullOrEmpty(token))
		{
			return;
		}

		HLDebug.Log(HLNotificationInterface.LOG_CATEGORY, String.format("Initialising PNote - appID: %s, userID: %s, senderID: %s", m_appID, m_userID, m_senderID));

		// Every later trigger with complete values calls init again.
		PnoteUtil.init(m_userID, token, m_appID, m_secretKey);
	}
}
