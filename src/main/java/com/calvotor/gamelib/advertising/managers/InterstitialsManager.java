/*
 * Manages interstitial adverts. InitialiseManager picks a provider from the
 * "interstitial_provider" option and initialises it. After that, load requests, show requests and
 * Activity lifecycle calls go to the provider. Provider callbacks come back through the overridden
 * On* methods. They relay each event to the native bridge and track whether an interstitial is on
 * screen, so that load and show calls made in the meantime are refused. Until a provider exists,
 * every other method does nothing, because each one checks for a provider first.
 */
package com.calvotor.gamelib.advertising.managers;

import android.app.Activity;

import com.calvotor.gamelib.advertising.AdvertisingNative;
import com.calvotor.gamelib.advertising.adproviders.AdProvider;
import com.calvotor.gamelib.advertising.adproviders.AdProviderMoPubInterstitial;

import hardlight.hlcore.HLOutput;

import java.util.Map;

public class InterstitialsManager extends AdManager
{
	/**
	 * Created by the first InitialiseManager call that names a supported provider. It stays null
	 * otherwise.
	 */
	private	AdProvider	m_adProvider;
	
	public InterstitialsManager(AdvertisingNative advertisingNative)
	{
		super(advertisingNative);
	}

	public void InitialiseManager(Activity activity, Map<String, String> options)
	{
		super.InitialiseManager(activity, options);

		String	interstitialProvider = options.get("interstitial_provider");
		
		// A later InitialiseManager call keeps the existing provider and only re-initialises it
		// with the new options.
		if (m_adProvider == null)
		{
			if ("mopub".equals(interstitialProvider))
			{
				m_adProvider = new AdProviderMoPubInterstitial(this);
			}
//	Add additional providers here
			else
			{
				HLOutput.Log("HL_ADS", "InterstitialsManager provider not specified or not implemented: " + interstitialProvider);
				// Returning here leaves m_adProvider null, so later load, show and lifecycle calls
				// are no-ops.
				return;
			}
		}
		
		m_adProvider.InitialiseProvider(activity, options);

		// If Autocache option is set, cache an interstitial. 
		// MoPub is excluded from autocaching.
		String autoCache = options.get("interstitial_autocache_enabled");
		// Autocaching needs the option to be exactly the string "true".
		if (autoCache != null && autoCache.equals("true") && !interstitialProvider.equals("mopub"))
		{
			LoadInterstitial();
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
	
	
//	Interstitial side
	
	public void LoadInterstitial()
	{
		if (m_adShowing)
		{
			if (m_devBuild)
				HLOutput.Log("HL_ADS", "IntersititalsManager ERROR: Failed to load interstitial! It's not allowed to load advert, while it's being shown.");
			return;
		}
		
		// The request is skipped when an interstitial is already available, so repeated calls do
		// not start duplicate loads.
		if (m_adProvider != null && !IsInterstitialAvailable())
		{
			m_adProvider.LoadInterstitial();
		}
	}

	public void ShowInterstitial()
	{
		if (m_adShowing)
		{
			if (m_devBuild)
				HLOutput.Log("HL_ADS", "IntersititalsManager ERROR: Show interstitial was called, but it's alrady showing an advert!");
			return;
		}
		
		// This check also covers a null provider, so a show before a successful initialisation
		// does nothing.
		if (IsInterstitialAvailable())
		{
			m_adProvider.ShowInterstitial();
		}
	}

	public boolean IsInterstitialAvailable()
	{
		return (m_adProvider != null && m_adProvider.IsInterstitialAvailable());
	}
	
	
//	Callbacks

	public void OnInterstitialDidLoad(String adNetwork)
	{
		m_advertisingNative.OnInterstitialDidLoad(adNetwork);
	}

	
	public void OnInterstitialFailedToLoad(String adNetwork)
	{
		m_advertisingNative.OnInterstitialFailedToLoad(adNetwork);
	}

	
	public void OnInterstitialDisplayed(String adNetwork)
	{
		// Marks the advert as on screen. Only OnInterstitialClosed clears it again.
		m_adShowing = true;
		m_advertisingNative.OnInterstitialDisplayed(adNetwork);
	}
	
	
	public void OnInterstitialClosed(String adNetwork)
	{
		m_advertisingNative.OnInterstitialClosed(adNetwork);
		// Cleared after the close has been relayed, which allows loading and showing again.
		m_adShowing = false;
	}

	
	public void OnInterstitialClicked(String adNetwork)
	{
		m_advertisingNative.OnInterstitialClicked(adNetwork);
	}
}
