/*
 * Manages rewarded video adverts through an AdProvider that must be assigned before
 * InitialiseManager runs. Load, show and lifecycle calls go to the provider, and provider
 * callbacks are relayed to the native bridge. The class also holds back the reward result. The
 * native side receives it only after the close, whichever of the close and reward callbacks
 * arrives first. The three private flags carry that pairing from one callback to the next.
 */
package com.calvotor.gamelib.advertising.managers;

import android.app.Activity;
import android.util.Log;

import com.calvotor.gamelib.advertising.AdvertisingNative;
import com.calvotor.gamelib.advertising.adproviders.AdProvider;

import hardlight.hlcore.HLOutput;

import java.util.Map;

public class RewardedVideosManager extends AdManager
{	
	/**
	 * Protected so that a subclass can assign it. When it is null, initialisation logs and stops,
	 * and every other call does nothing.
	 */
	protected	AdProvider	m_adProvider;
	/**
	 * Set when the close arrived first, so the reward must be passed on as soon as it comes.
	 */
	private	boolean	m_adClosed;
	/**
	 * Together with m_rewardSuccess, this holds a reward that arrived before the close until the
	 * close delivers it.
	 */
	private	boolean	m_rewardArrived;
	private	boolean	m_rewardSuccess;

	public RewardedVideosManager(AdvertisingNative advertisingNative)
	{
		super(advertisingNative);
	}

	public void InitialiseManager(Activity activity, Map<String, String> options)
	{
		super.InitialiseManager(activity, options);
		
		if (m_adProvider == null)
		{
			HLOutput.Log("HL_ADS", "RewardedVideosManager provider not set.");
			return;
		}
		
		m_adProvider.InitialiseProvider(activity, options);
		
		String	rewardedProvider = options.get("rewarded_provider");
		
		// If Autocache option is set, cache a rewarded video. 
		// MoPub is excluded from autocaching.
		String autoCache = options.get("rewarded_video_autocache_enabled");
		if (autoCache != null && autoCache.equals("true") && !rewardedProvider.equals("mopub"))
		{
			LoadVideo();
		}
	}

	public void OnDestroy(Activity activity)
	{
		if (m_adProvider != null)
		{
			m_adProvider.OnDestroy(activity);
		}
	}

	public void OnResume(Activity activity)
	{
		if (m_adProvider != null)
		{
			m_adProvider.OnResume(activity);
		}
	}

	public void OnPause(Activity activity)
	{
		if (m_adProvider != null)
		{
			m_adProvider.OnPause(activity);
		}
	}

//	Video side

	
	public void LoadVideo()
	{
		if (m_adShowing)
		{
			if (m_devBuild)
				Log.e("RewardedVideosManager", "ERROR: Failed to load rewarded video! It's not allowed to load advert, while it's being shown.");
			return;
		}
		
		// The request is skipped when a video is already available, so repeated calls do not start
		// duplicate loads.
		if (m_adProvider != null && !IsVideoAvailable())
		{
			m_adProvider.LoadRewardedVideo();
		}
	}

	public void ShowVideo()
	{
		if (m_adShowing)
		{
			if (m_devBuild)
				Log.e("RewardedVideosManager", "ERROR: Show video was called, but it's alrady showing an advert!");
			return;
		}
		
		if (IsVideoAvailable())
		{
			m_adProvider.ShowRewardedVideo();
		}
	}

	public boolean IsVideoAvailable()
	{
		return (m_adProvider != null && m_adProvider.IsRewardedVideoAvailable());
	}
	
	
//	Callbacks
	
	
	public void OnRewardedVideoDidLoad(String adNetwork)
	{
		m_advertisingNative.OnRewardedVideoDidLoad(adNetwork);
	}

	
	public void OnRewardedVideoFailedToLoad(String adNetwork)
	{
		m_advertisingNative.OnRewardedVideoFailedToLoad(adNetwork);
	}

	
	public void OnRewardedVideoDisplayed(String adNetwork)
	{
		m_adShowing = true;
		// Clears the pairing state left by the previous video, so each showing starts with neither
		// a close nor a reward seen.
		m_adClosed = false;
		m_rewardArrived = false;
		m_rewardSuccess = false;
		
		m_advertisingNative.OnRewardedVideoDisplayed(adNetwork);
	}
	
	
	public void OnRewardedVideoFailedToDisplay(String adNetwork, int error, String errorMsg)
	{
		// Resets everything, including m_adShowing, so a new load or show is allowed after the
		// failure.
		m_adShowing = false;
		m_adClosed = false;
		m_rewardArrived = false;
		m_rewardSuccess = false;
		
		m_advertisingNative.OnRewardedVideoFailedToDisplay(adNetwork, error, errorMsg);
	}

	
	public void OnRewardedVideoClosed(String adNetwork)
	{
		m_advertisingNative.OnRewardedVideoClosed(adNetwork);
		
		// Example of a reward first: reward(true) then close stores true in the reward branch, and
		// this branch delivers true after the close is relayed. Example of a close first: close
		// then reward(false) sets m_adClosed here, and the reward callback passes false straight
		// through.
		if (m_rewardArrived)
		{
			m_advertisingNative.OnRewardedVideoReceivedReward(m_rewardSuccess);
		}
		else	
		{
			m_adClosed = true;
		}
		
		// Cleared only after the reward decision, so both close orders end with loading and
		// showing allowed again.
		m_adShowing = false;
	}

	
	public void OnRewardedVideoClicked(String adNetwork)
	{
		m_advertisingNative.OnRewardedVideoClicked(adNetwork);
	}
	

	public void OnRewardedVideoReceivedReward(boolean success)
	{
		// The close has already been relayed, so the result can go to the native side at once.
		// Otherwise it is kept for OnRewardedVideoClosed.
		if (m_adClosed)
		{
			m_advertisingNative.OnRewardedVideoReceivedReward(success);
		}
		else	
		{
			m_rewardArrived = true;
			m_rewardSuccess = success;
		}
	}	
}
