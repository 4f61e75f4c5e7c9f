/*
 * Bridges a Unity game to native ad managers. Activity lifecycle hooks and calls from Unity arrive
 * as static methods, which forward to an interstitial manager and a rewarded-video manager built
 * from a settings string. Instance callbacks send ad events back to the Unity object named
 * Advertising. OnCreate must run before Initialise, because Initialise needs the shared singleton
 * and the stored activity. All state is static; the managers stay null until Initialise enables
 * them, and every forwarding method checks for null, so calls made before setup do nothing or
 * return false.
 */
package com.calvotor.gamelib.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.measurement.AppMeasurement;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.calvotor.gamelib.advertising.managers.InterstitialsManager;
import com.calvotor.gamelib.advertising.managers.PlatformRewardedVideosManager;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.HLUnityCore;

import java.util.HashMap;
import java.util.Map;

public final class AdvertisingNative 
{
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage below; if it differs from
	 * the scene object's name, no event is delivered.
	 */
	private final String UnityAdsObjectName = "Advertising";
	private static Activity s_activity;
	/**
	 * Single instance handed to both managers so their ad events can reach the instance callbacks;
	 * created once and kept across later OnCreate calls.
	 */
	private static AdvertisingNative s_advertisingNative = null;
	private static InterstitialsManager s_interstitialsManager = null;
	private static PlatformRewardedVideosManager s_rewardedVideosManager = null;
	
	public AdvertisingNative()
	{
	}

	/**
	 * Only the first call creates the singleton, but each call replaces the stored activity, so a
	 * recreated activity is the one later passed to InitialiseManager.
	 */
	public static void OnCreate(Activity activity)
	{
		if(s_advertisingNative == null)
		{
			s_advertisingNative = new AdvertisingNative();
		}
		
		s_activity = activity;
	}

	/**
	 * Lifecycle calls reach only managers that Initialise has enabled; a disabled manager is null
	 * and skipped.
	 */
	public static void OnDestroy(Activity activity)
	{
		if( s_interstitialsManager != null )
			s_interstitialsManager.OnDestroy(activity);

		if( s_rewardedVideosManager != null )
			s_rewardedVideosManager.OnDestroy(activity);
	}
	
	public static void OnResume(Activity activity)
	{
		if( s_interstitialsManager != null )
			s_interstitialsManager.OnResume(activity);

		if( s_rewardedVideosManager != null )
			s_rewardedVideosManager.OnResume(activity);
	}

	public static void OnPause(Activity activity)
	{
		if( s_interstitialsManager != null )
			s_interstitialsManager.OnPause(activity);

		if( s_rewardedVideosManager != null )
			s_rewardedVideosManager.OnPause(activity);
	}

	public static void Initialise(final String settingsString)
	{ 
		// Without OnCreate there is no singleton or activity, so this logs an error and leaves
		// both managers unchanged.
		if( s_advertisingNative == null )
		{
			Log.e("AdvertisingNative", "Failed to initialise. You must call OnCreate from Main Activity.");
			return;
		}

		Map<String, String> settings = ParseString( settingsString );
		
		String interstitial = null;
		if(settings.containsKey("interstitial"))
		{
			interstitial = settings.get("interstitial");
	    }
		// A missing key and the value "off" both disable interstitials; any other value enables
		// them.
		if( (interstitial == null) || interstitial.equals("off") )
		{
			// Null interstitial Manager.
			s_interstitialsManager = null;
		}
		else
		{
			// A repeat Initialise keeps the existing manager and re-runs InitialiseManager on it
			// with the new settings instead of building a new one.
			if( s_interstitialsManager == null )
				s_interstitialsManager = new InterstitialsManager(s_advertisingNative);
			
			// The whole settings map goes to each manager, so keys for several providers can share
			// one string.
			s_interstitialsManager.InitialiseManager(s_activity, settings);
		}

		String videoAd = null;
		if(settings.containsKey("rewarded_video"))
		{
			videoAd = settings.get("rewarded_video");
	    }
		if( (videoAd == null) || videoAd.equals("off") )
		{
			s_rewardedVideosManager = null;
		}
		else
		{
			if( s_rewardedVideosManager == null )
				s_rewardedVideosManager = new PlatformRewardedVideosManager(s_advertisingNative);
			
			s_rewardedVideosManager.InitialiseManager(s_activity, settings);
		}

		// Both wrappers consult the same SDK-enabled check, so when analytics is disabled
		// getInstance yields null and setMeasurementEnabled returns before using it.
		safedk_AppMeasurement_setMeasurementEnabled(safedk_AppMeasurement_getInstance(s_activity.getApplicationContext()), true);
	}

	public static void LoadInterstitial()
	{
		if(s_interstitialsManager != null)
			s_interstitialsManager.LoadInterstitial();
	}

	public static void ShowInterstitial()
	{
		if(s_interstitialsManager != null)
			s_interstitialsManager.ShowInterstitial();
	}

	/**
	 * Returns false while interstitials are disabled or not yet initialised, so Unity can poll
	 * this before Initialise.
	 */
	public static boolean IsInterstitialAvailable()
	{
		if(s_interstitialsManager != null)
			return s_interstitialsManager.IsInterstitialAvailable();
			
		return false;
	}
	
	public static void LoadRewardedVideo()
	{
		if(s_rewardedVideosManager != null)
			s_rewardedVideosManager.LoadVideo();
	}

	public static void ShowRewardedVideo()
	{
		if(s_rewardedVideosManager != null)
			s_rewardedVideosManager.ShowVideo();
	}

	public static boolean IsRewardedVideoAvailable()
	{
		if(s_rewardedVideosManager != null)
			return s_rewardedVideosManager.IsVideoAvailable();
		
		return false;
	}

	public static boolean IsTabletDevice()
	{
		return HLUnityCore.Unity_IsTabletDevice();
	}
	
	// Interstitial Callbacks
	
	public void OnInterstitialDidLoad(String _adProvider)
	{
		// The managers call these instance methods through the singleton, and each one forwards
		// the provider name as the argument to the Unity method of the same name.
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnInterstitialDidLoad", _adProvider);
	}

	// Rewarded Video Callbacks
	
	public void OnRewardedVideoDidLoad(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoDidLoad", _adProvider);
	}
	
	// Failed to load callbacks.
	
	public void OnInterstitialFailedToLoad(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnInterstitialFailedToLoad", _adProvider);
	}
	
	public void OnRewardedVideoFailedToLoad(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoFailedToLoad", _adProvider);
	}
	
	// Displayed callbacks.
	
	public void OnInterstitialDisplayed(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnInterstitialDisplayed", _adProvider);
	}
	
	public void OnRewardedVideoDisplayed(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoDisplayed", _adProvider);
	}
	
	public void OnRewardedVideoFailedToDisplay(String _adProvider, final int errorCode, String message)
	{
		// Unity receives a single string, so the fields are joined by newlines: provider "P", code
		// 3 and message "No fill" become "P\n3\nNo fill". A message that contains newlines adds
		// extra parts.
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoFailedToDisplay", _adProvider + "\n" + Integer.toString(errorCode) + "\n" + message);
	}
	
	// Closed callbacks.
	
	public void OnInterstitialClosed(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnInterstitialClosed", _adProvider);
	}
	
	public void OnRewardedVideoClosed(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoClosed", _adProvider);
	}
	
	// clicked callbacks.
	
	public void OnInterstitialClicked(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnInterstitialClicked", _adProvider);
	}
	
	public void OnRewardedVideoClicked(String _adProvider)
	{
		UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoClicked", _adProvider);
	}
	
	// Completed callback.
	
	public void OnRewardedVideoReceivedReward(boolean completed)
	{
		// The flag is sent as the literal text "true" or "false", because UnitySendMessage carries
		// only strings.
		if(completed)
			UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoReceivedReward", "true");
		else
			UnityPlayer.UnitySendMessage(UnityAdsObjectName, "OnRewardedVideoReceivedReward", "false");
	}

	/**
	 * Splits the string on "|" and then each segment on "=", keeping only segments with exactly
	 * two parts. "interstitial=on|rewarded_video=off|build=development" gives three keys. "a=b=c"
	 * is dropped, and so is "a=", because split discards the trailing empty part. "=b" keeps an
	 * empty key. A repeated key keeps its last value, an empty string gives an empty map, and a
	 * null string throws.
	 */
	private static Map<String, String> ParseString(final String settingsString)
	{
		Map<String, String> settings = new HashMap<String, String>();
		
		// Split in to ad providers.
		String[] adProviderSettings = settingsString.split("\\|");
	
		for(int n = 0; n < adProviderSettings.length; ++n)
		{
			String[] keyValuePairs = adProviderSettings[n].split("=");
			if(keyValuePairs.length == 2)
				settings.put(keyValuePairs[0], keyValuePairs[1]);
		}

		return settings;
	}

	// Returns null when the analytics SDK is disabled.
	public static AppMeasurement safedk_AppMeasurement_getInstance(Context context)
	{
		Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/android/gms/measurement/AppMeasurement;->getInstance(Landroid/content/Context;)Lcom/google/android/gms/measurement/AppMeasurement;");
		// When the analytics SDK is flagged disabled, AppMeasurement is never touched.
		if(!DexBridge.isSDKEnabled("com.google.firebase.analytics"))
			return null;

		// Otherwise getInstance is timed between startMeasure and stopMeasure, which are keyed by
		// the same call descriptor.
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurement;->getInstance(Landroid/content/Context;)Lcom/google/android/gms/measurement/AppMeasurement;");
		AppMeasurement appMeasurement = AppMeasurement.getInstance(context);
		startTimeStats.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurement;->getInstance(Landroid/content/Context;)Lcom/google/android/gms/measurement/AppMeasurement;");
		return appMeasurement;
	}

	public static void safedk_AppMeasurement_setMeasurementEnabled(AppMeasurement appMeasurement, boolean enabled)
	{
		Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/android/gms/measurement/AppMeasurement;->setMeasurementEnabled(Z)V");
		// This uses the same gate as getInstance, so when analytics is disabled the given
		// instance, which may be null, is not used.
		if(!DexBridge.isSDKEnabled("com.google.firebase.analytics"))
			return;

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurement;->setMeasurementEnabled(Z)V");
		appMeasurement.setMeasurementEnabled(enabled);
		startTimeStats.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurement;->setMeasurementEnabled(Z)V");
	}
}
