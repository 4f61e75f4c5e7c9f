/*
 * Adapts the Tapdaq SDK to the AdProvider interface for two ad kinds: a tagged interstitial cross
 * promotion and a more-apps ("more games") unit. InitialiseProvider reads the app ID, client key,
 * placement tags and autocache flags from the string config map, registers placements and starts
 * SDK initialisation. When the SDK reports it is ready, TapdaqInitListener preloads each kind
 * whose autocache flag is on. Load, show and readiness calls go through Tapdaq.getInstance() and
 * catch any exception with a logged error, so a failing SDK call loads or shows nothing and
 * reports not available. The two inner listeners turn SDK events into AdManager callbacks labelled
 * "Tapdaq".
 */
package com.calvotor.gamelib.advertising.adproviders;

import android.app.Activity;
import android.util.Log;

import com.calvotor.gamelib.HLDebug;
import com.calvotor.gamelib.advertising.managers.AdManager;
import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;
import com.tapdaq.sdk.moreapps.TMMoreAppsConfig;
import com.tapdaq.sdk.moreapps.TMMoreAppsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdProviderTapdaq extends AdProvider 
{
	private Activity m_activity;
	/**
	 * Null when the config has no cross-promotion tag; the cross-promotion methods then do nothing
	 * and availability is false.
	 */
	private String m_crossPromotionTag;
	
	/**
	 * Read from config only when both SDK credentials are present; otherwise the previous value
	 * (initially false) stays.
	 */
	private boolean m_interstitialAutoCacheEnabled;
	private boolean m_moreGamesAutoCacheEnabled;
	
	/**
	 * Created once and reused for every more-apps load.
	 */
	private TMMoreAppsConfig m_moreApsConfig;
	
	private TapdaqInitListener m_initListener;
	private CrossPromotionInterstitialListener m_interstitialListener;
	private MoreAppsListener m_moreGamesListener;
	
	public AdProviderTapdaq(AdManager adManager)
	{
		super(adManager);
	}
	
	public void InitialiseProvider(Activity activity, Map<String, String> config) 
	{
		super.InitialiseProvider(activity, config);
		
		m_activity = activity;
		
		// Created only when null, so repeated InitialiseProvider calls reuse the same listener and
		// config instances.
		if (m_initListener == null) m_initListener = new TapdaqInitListener();
		if (m_interstitialListener == null) m_interstitialListener = new CrossPromotionInterstitialListener();
		if (m_moreGamesListener == null) m_moreGamesListener = new MoreAppsListener();
		if (m_moreApsConfig == null) m_moreApsConfig = new TMMoreAppsConfig();
		
		String applicationID = config.get("tapdaq_appid");
		String clientKey = config.get("tapdaq_clientkey");
		
		// Both credentials are required; if either is missing the SDK is not initialised and the
		// tag and autocache fields are not read.
		if (applicationID != null && clientKey != null)
		{
			//read the config
			String interstitialAutoCacheEnabledValue = config.get("cross_promotion_autocache_enabled");
			// Only the exact string "true" enables autocache; "TRUE" or a missing key gives false.
			m_interstitialAutoCacheEnabled = interstitialAutoCacheEnabledValue != null && interstitialAutoCacheEnabledValue.equals("true");
		
			String moreGamesAutoCacheEnabledValue = config.get("more_games_autocache_enabled");
			m_moreGamesAutoCacheEnabled = moreGamesAutoCacheEnabledValue != null && moreGamesAutoCacheEnabledValue.equals("true");
		
			List<TapdaqPlacement> placements = new ArrayList<>();
		
			m_crossPromotionTag = config.get("tapdaq_tag_crosspromotion");
			if (m_crossPromotionTag != null)
			{
				// One placement accepts both portrait and landscape interstitial creatives under
				// the single cross-promotion tag.
				placements.add(TapdaqPlacement.createPlacement(Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE), m_crossPromotionTag));
			}
		
			String moreGamesTag = config.get("tapdaq_tag_moregames");
			if (moreGamesTag != null)
			{
				// The value is a comma-separated list and each tag becomes its own medium-square
				// placement, e.g. "menu,pause" registers two placements.
				String[] placementTags = ExtractMoreGamesTags(moreGamesTag);
				for (int i = 0; i < placementTags.length; i++)
				{
					placements.add(TapdaqPlacement.createPlacement(Arrays.asList(CreativeType.SQUARE_MEDIUM), placementTags[i]));
				}		
			}
						
			TapdaqConfig tapdaqConfig = new TapdaqConfig(activity);
			tapdaqConfig.withPlacementTagSupport(placements.toArray(new TapdaqPlacement[placements.size()]));
			// Initialisation completes through m_initListener.didInitialise, which does the
			// autocache preloading.
			Tapdaq.getInstance().initialize(activity, applicationID, clientKey, tapdaqConfig, m_initListener);
		}
		else
		{
			if (m_devBuild) Log.e("Advertising:Tapdaq", "Failed to initialise SDK. Application ID or client Key is invalid in passed config.");
		}
	}
	
	public void LoadCrossPromotion()
	{
		// Without a tag nothing is requested, so no load callback reaches AdManager.
		if (m_crossPromotionTag != null)
		{
			try
			{
				Tapdaq.getInstance().loadInterstitial(m_activity, m_crossPromotionTag, m_interstitialListener);
			}
			catch (Exception e)
			{
				HLDebug.LogError("HL_ADS", "Failed to load Tapdaq cross promotion");
			}
		}
	}
	
	public void ShowCrossPromotion()
	{
		if (m_crossPromotionTag != null)
		{
			try
			{
				Tapdaq.getInstance().showInterstitial(m_activity, m_crossPromotionTag, m_interstitialListener);
			}
			catch (Exception e)
			{
				HLDebug.LogError("HL_ADS", "Failed to show Tapdaq cross promotion");
			}
		}
	}
	
	public boolean IsCrossPromotionAvailable()
	{
		boolean isAvailable = false;
		
		try
		{
			// The null check short-circuits, so a missing tag returns false without calling the
			// SDK.
			isAvailable = m_crossPromotionTag != null && Tapdaq.getInstance().isInterstitialReady(m_activity, m_crossPromotionTag);
		}
		catch (Exception e)
		{
			HLDebug.LogError("HL_ADS", "Failed to check if Tapdaq cross promotion is ready");
		}
		
		return isAvailable;
	}	
	
	public void LoadMoreGames()
	{
		try
		{
			// Unlike cross promotion there is no tag check here; every load uses the shared
			// m_moreApsConfig.
			Tapdaq.getInstance().loadMoreApps(m_activity, m_moreApsConfig, m_moreGamesListener);
		}
		catch (Exception e)
		{
			HLDebug.LogError("HL_ADS", "Failed to load Tapdaq More Games");
		}
	}
	
	public void ShowMoreGames()
	{
		try
		{
			Tapdaq.getInstance().showMoreApps(m_activity, m_moreGamesListener);	
		}
		catch (Exception e)
		{
			HLDebug.LogError("HL_ADS", "Failed to show Tapdaq More Games");
		}
	}
	
	public boolean IsMoreGamesAvailable()
	{
		boolean isAvailable = false;
		
		try
		{
			isAvailable = Tapdaq.getInstance().isMoreAppsReady(m_activity);
		}
		catch (Exception e)
		{
			HLDebug.LogError("HL_ADS", "Failed to check if Tapdaq More Games is ready");
		}
		
		return isAvailable;
	}	
	
    public class TapdaqInitListener extends TMInitListener 
	{
		@Override
		public void didInitialise() 
		{
			super.didInitialise();
			
			//Start preloading adverts if autocache is enabled
			if (m_interstitialAutoCacheEnabled) LoadCrossPromotion();
			if (m_moreGamesAutoCacheEnabled) LoadMoreGames();
		}    
	}    

    public class CrossPromotionInterstitialListener extends TMAdListener
	{
		@Override
		public void didLoad() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "Cross promotion interstitial loaded");
			// Each event is forwarded with the network name "Tapdaq" so the manager can tell which
			// provider raised it.
			m_adManager.OnCrossPromotionDidLoad("Tapdaq");
		}

		@Override
		public void didFailToLoad(TMAdError error) 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "Cross promotion interstitial failed to load with error message: " + error.getErrorMessage());
			m_adManager.OnCrossPromotionFailedToLoad("Tapdaq");
		}

		@Override
		public void didDisplay() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "Cross promotion interstitial displayed.");
			m_adManager.OnCrossPromotionDisplayed("Tapdaq");
		}

		@Override
		public void didClose() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "Cross promotion interstitial closed.");
			m_adManager.OnCrossPromotionClosed("Tapdaq");
		}

		@Override
		public void didClick() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "Cross promotion interstitial clicked.");
			m_adManager.OnCrossPromotionClicked("Tapdaq");
		}
	}
	
	/**
	 * This listener forwards load, failure, display and close; no click event is forwarded from
	 * it.
	 */
	private class MoreAppsListener extends TMMoreAppsListener
	{
		@Override
		public void didLoad() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "More games loaded");
			m_adManager.OnMoreGamesDidLoad("Tapdaq");
		}

		@Override
		public void didFailToLoad(TMAdError error) 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "More games failed to load with error message: " + error.getErrorMessage());
			m_adManager.OnMoreGamesFailedToLoad("Tapdaq");
		}

		@Override
		public void didDisplay() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "More games displayed.");
			m_adManager.OnMoreGamesDisplayed("Tapdaq");
		}

		@Override
		public void didClose() 
		{
			if (m_devBuild) Log.d("Advertising:Tapdaq", "More games closed.");
			m_adManager.OnMoreGamesClosed("Tapdaq");
		}
	}	
	
	/**
	 * Plain split with no trimming: "menu,pause," gives ["menu", "pause"] because Java drops
	 * trailing empty strings, while "menu, pause" keeps the leading space in " pause".
	 */
	private String[] ExtractMoreGamesTags(String moreGamesToParse)
	{
		//extract tags
		return moreGamesToParse.split(",");
	}
}
