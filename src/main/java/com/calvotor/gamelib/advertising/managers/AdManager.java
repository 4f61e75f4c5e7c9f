/*
 * Base class for the ad managers. It holds the native bridge, a flag for whether an advert is on
 * screen and a flag for a development build. Every lifecycle and callback hook here does nothing.
 * Subclasses override the hooks for their own ad type and leave the rest empty.
 */
package com.calvotor.gamelib.advertising.managers;

import android.app.Activity;

import com.calvotor.gamelib.advertising.AdvertisingNative;

import java.util.Map;

public class AdManager
{
	/**
	 * Subclasses relay provider events to this bridge. It is set once, in the constructor.
	 */
	protected AdvertisingNative m_advertisingNative;

	/**
	 * Subclasses set this while an advert is on screen, and their load and show methods refuse to
	 * act while it is true.
	 */
	protected boolean m_adShowing;
	protected boolean m_devBuild;

	public AdManager(AdvertisingNative advertisingNative)
	{
		m_advertisingNative = advertisingNative;
	}

	public void InitialiseManager(Activity activity, Map<String, String> options)
	{
		String buildType = options.get("build");
		// True only when the "build" option is exactly "development". A missing option or any
		// other value, such as "release", leaves it false.
		m_devBuild = (buildType != null && buildType.equals("development"));
	}

	/**
	 * The lifecycle hooks are empty here. Subclasses override them to pass the call on to their
	 * provider.
	 */
	public void OnResume(Activity activity)
	{
	}

	
	public void OnPause(Activity activity)
	{
	}

	
	public void OnDestroy(Activity activity)
	{
	}
	
	
	/**
	 * The callback hooks below ignore their events unless a subclass overrides them.
	 */
	public void OnInterstitialDidLoad(String adNetwork)
	{
	}
	
	
	public void OnInterstitialFailedToLoad(String adNetwork)
	{
	}
	
	
	public void OnInterstitialDisplayed(String adNetwork)
	{
	}
	
	
	public void OnInterstitialClosed(String adNetwork)
	{
	}

	
	public void OnInterstitialClicked(String adNetwork)
	{
	}
	
	
	public void OnRewardedVideoDidLoad(String adNetwork)
	{
	}

	
	public void OnRewardedVideoFailedToLoad(String adNetwork)
	{
	}

	
	public void OnRewardedVideoDisplayed(String adNetwork)
	{
	}

	
	public void OnRewardedVideoFailedToDisplay(String adNetwork, int error, String errorMsg)
	{
	}

	
	public void OnRewardedVideoClosed(String adNetwork)
	{
	}

	
	public void OnRewardedVideoClicked(String adNetwork)
	{
	}

	
	public void OnRewardedVideoReceivedReward(boolean success)
	{
	}	


	public void OnCrossPromotionDidLoad(String adNetwork)
	{
	}


	public void OnCrossPromotionFailedToLoad(String adNetwork)
	{
	}


	public void OnCrossPromotionDisplayed(String adNetwork)
	{
	}


	public void OnCrossPromotionClosed(String adNetwork)
	{
	}


	public void OnCrossPromotionClicked(String adNetwork)
	{
	}


	public void OnMoreGamesDidLoad(String adNetwork)
	{
	}


	public void OnMoreGamesFailedToLoad(String adNetwork)
	{
	}


	public void OnMoreGamesDisplayed(String adNetwork)
	{
	}


	public void OnMoreGamesClosed(String adNetwork)
	{
	}
}
