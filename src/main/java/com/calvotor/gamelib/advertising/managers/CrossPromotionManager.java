/*
 * Manages cross-promotion interstitials and more-games ads through a single AdProviderTapdaq,
 * forwarding its events to AdvertisingNative. InitialiseManager may be called repeatedly: it turns
 * the "cross_promotion" and "more_games" config values into restriction flags, drops the provider
 * when both are restricted, creates it on first use, and preloads any ad kind that has just become
 * unrestricted. Load and show requests pass through guards on restriction, provider presence,
 * readiness and m_adShowing, which the displayed and closed callbacks set and clear.
 */
package com.calvotor.gamelib.advertising.managers;

import android.app.Activity;
import android.util.Log;

import com.calvotor.gamelib.advertising.AdvertisingNative;
import com.calvotor.gamelib.advertising.adproviders.AdProvider;
import com.calvotor.gamelib.advertising.adproviders.AdProviderTapdaq;

import java.util.Map;

public class CrossPromotionManager extends AdManager
{
	/**
	 * Null before the first init and after both kinds become restricted; the entry points check it
	 * before use.
	 */
	private AdProvider m_adProvider;
	
	/**
	 * Last applied restriction state, compared with the new one in InitialiseManager to detect
	 * changes.
	 */
	private boolean m_crossPromotionRestricted;
	private boolean m_moreGamesRestricted;
	
	/**
	 * Cleared when both kinds are restricted so the next InitialiseManager call rebuilds the
	 * provider.
	 */
	private boolean m_initialised;
	
	public CrossPromotionManager(AdvertisingNative advertisingNative)
	{
		super(advertisingNative);
	}	
	
	public void InitialiseManager(Activity activity, Map<String, String> config)
	{
		super.InitialiseManager(activity, config);
		
		//read the config
		String crossPromotionType = config.get("cross_promotion");
		String moreGamesType = config.get("more_games");
		
		//read the states (null value means always available)
		boolean crossPromotionRestricted = crossPromotionType != null && !crossPromotionType.equals("non_restricted");
		boolean moreGamesRestricted = moreGamesType != null && !moreGamesType.equals("non_restricted");
			
		//check if both adverts are unavailable
		if (crossPromotionRestricted && moreGamesRestricted)
		{
			// The restriction fields are left as they were here, but m_initialised being false
			// sends the next call through the first-init path.
			if (m_adProvider != null) m_adProvider.OnDestroy(activity);
			m_adProvider = null;
			m_initialised = false;
			return;
		}
		else
		{
			//apply the restriction for adverts
			if (crossPromotionRestricted)
			{
				// Written into the caller's map before the provider reads it, so the provider's
				// init listener does not preload the restricted kind.
				config.put("cross_promotion_autocache_enabled", "false");
			}
			else if (moreGamesRestricted)
			{
				config.put("more_games_autocache_enabled", "false");
			}
		}
		
		//initialise the provider
		if (!m_initialised)
		{
			m_adProvider = new AdProviderTapdaq(this);
			m_adProvider.InitialiseProvider(activity, config);
		}

		//load adverts if the restriction has changed or it was the first init
		if (crossPromotionRestricted != m_crossPromotionRestricted || m_initialised != true)
		{
			//if advert is available, preload it
			if (!crossPromotionRestricted)
			{
				//Start preloading adverts if autocache is enabled; LoadInterstitial reads the new state
				String autoCacheEnabledValue = config.get("cross_promotion_autocache_enabled");
				boolean autoCacheEnabled = autoCacheEnabledValue != null && autoCacheEnabledValue.equals("true");
				// Cleared before LoadInterstitial, which returns early while the stored flag is
				// still true.
				m_crossPromotionRestricted = false;
				if (autoCacheEnabled) LoadInterstitial();			
			}
		}
		
		if (moreGamesRestricted != m_moreGamesRestricted || m_initialised != true)
		{
			if (!moreGamesRestricted)
			{
				//Start preloading adverts if autocache is enabled; LoadMoreGames reads the new state
				String autoCacheEnabledValue = config.get("more_games_autocache_enabled");
				boolean autoCacheEnabled = autoCacheEnabledValue != null && autoCacheEnabledValue.equals("true");
				m_moreGamesRestricted = false;
				if (autoCacheEnabled) LoadMoreGames();			
			}
		}		
		
		// Stored last so the comparisons above use the previous state.
		m_initialised = true;
		m_crossPromotionRestricted = crossPromotionRestricted;
		m_moreGamesRestricted = moreGamesRestricted;
	}	
	
	public void OnDestroy(Activity activity)
	{
		if (m_adProvider != null) m_adProvider.OnDestroy(activity);
	}
	
	public void OnResume(Activity activity)
	{
		if (m_adProvider != null) m_adProvider.OnResume(activity);
	}
	
	public void OnPause(Activity activity)
	{
		if (m_adProvider != null) m_adProvider.OnPause(activity);
	}

	public void LoadInterstitial()
	{
		// Loading is refused while any ad from this manager is showing.
		if (m_adShowing)
		{
			if (m_devBuild) Log.e( "CrossPromotionManager", "ERROR: Failed to load cross promotion! It's not allowed to load advert, while it's being shown.");
			return;
		}
		
		if (m_crossPromotionRestricted) return;
		if (m_adProvider == null) return;
		// An ad that is already ready is not requested again.
		if (IsInterstitialAvailable()) return;
		
		m_adProvider.LoadCrossPromotion();
	}
	
	public void ShowInterstitial()
	{
		if (m_adShowing)
		{
			if (m_devBuild) Log.e( "CrossPromotionManager", "ERROR: Show cross promotion was called, but it's alrady showing an advert!");
			return;
		}
		
		if (m_crossPromotionRestricted) return;
		// IsInterstitialAvailable also returns false when there is no provider, which covers the
		// null case here.
		if (!IsInterstitialAvailable()) return;
		
		m_adProvider.ShowCrossPromotion();
	}
	
	public boolean IsInterstitialAvailable()
	{
		if (m_crossPromotionRestricted) return false;
		return m_adProvider != null && m_adProvider.IsCrossPromotionAvailable();
	}
	
	public void LoadMoreGames()
	{
		if (m_adShowing)
		{
			if (m_devBuild) Log.e( "CrossPromotionManager", "ERROR: Failed to load more games! It's not allowed to load advert, while it's being shown.");
			return;
		}
		
		if (m_moreGamesRestricted) return;
		if (m_adProvider == null) return;
		if (IsMoreGamesAvailable()) return;
		
		m_adProvider.LoadMoreGames();	
	}
	
	public void ShowMoreGames()
	{
		if (m_adShowing)
		{
			if (m_devBuild) Log.e( "CrossPromotionManager", "ERROR: Show more games was called, but it's alrady showing an advert!");
			return;
		}
		
		if (m_moreGamesRestricted) return;
		if (m_adProvider == null) return;
		if (!IsMoreGamesAvailable()) return;
		
		m_adProvider.ShowMoreGames();
	}

	public boolean IsMoreGamesAvailable() 
	{
		if (m_moreGamesRestricted) return false;
		return m_adProvider != null && m_adProvider.IsMoreGamesAvailable();
	}
	
	public void OnCrossPromotionDidLoad(String adNetwork)
	{
		m_advertisingNative.OnCrossPromotionDidLoad(adNetwork);
	}
	
	public void OnMoreGamesDidLoad(String adNetwork)
	{
		m_advertisingNative.OnMoreGamesDidLoad(adNetwork);
	}
	
	public void OnCrossPromotionFailedToLoad(String adNetwork)
	{
		m_advertisingNative.OnCrossPromotionFailedToLoad(adNetwork);
	}
	
	public void OnMoreGamesFailedToLoad(String adNetwork)
	{
		m_advertisingNative.OnMoreGamesFailedToLoad(adNetwork);
	}
	
	public void OnCrossPromotionDisplayed(String adNetwork)
	{
		// Set before forwarding, so load and show requests are refused until the matching close
		// callback.
		m_adShowing = true;
		m_advertisingNative.OnCrossPromotionDisplayed(adNetwork);
	}
	
	public void OnMoreGamesDisplayed(String adNetwork)
	{
		m_adShowing = true;
		m_advertisingNative.OnMoreGamesDisplayed(adNetwork);
	}
	
	public void OnCrossPromotionClosed(String adNetwork)
	{
		// Forwarded before clearing, so the flag still reads as showing while AdvertisingNative
		// handles the close.
		m_advertisingNative.OnCrossPromotionClosed(adNetwork);
		m_adShowing = false;
	}
	
	public void OnMoreGamesClosed(String adNetwork)
	{
		m_advertisingNative.OnMoreGamesClosed(adNetwork);
		m_adShowing = false;
	}
	
	/**
	 * Clicks leave m_adShowing unchanged; only display and close callbacks change it.
	 */
	public void OnCrossPromotionClicked(String adNetwork)
	{
		m_advertisingNative.OnCrossPromotionClicked(adNetwork);
	}
	
	public void OnMoreGamesClicked(String adNetwork)
	{
		m_advertisingNative.OnMoreGamesClicked(adNetwork);
	}
}
