/*
 * Chooses the rewarded-video provider and then hands over to RewardedVideosManager, which needs
 * m_adProvider to be set. Only "ironsource" is supported. Any other value, or a missing option,
 * returns before the base initialisation runs, so the dev-build flag is not set either.
 */
package com.calvotor.gamelib.advertising.managers;

import android.app.Activity;

import com.calvotor.gamelib.advertising.AdvertisingNative;
import com.calvotor.gamelib.advertising.adproviders.AdProviderIronsource;

import hardlight.hlcore.HLOutput;

import java.util.Map;

public class PlatformRewardedVideosManager extends RewardedVideosManager
{

	public PlatformRewardedVideosManager(AdvertisingNative advertisingNative)
	{
		super(advertisingNative);
	}

	public void InitialiseManager(Activity activity, Map<String, String> options)
	{
		String	rewardedProvider = options.get("rewarded_provider");
		
		// If provider is not set, choose it from the "rewarded_provider" option.
		if (m_adProvider == null)
		{
			if ("ironsource".equals(rewardedProvider))
			{
				m_adProvider = new AdProviderIronsource(this);
			}
			else
			{
				HLOutput.Log("HL_ADS", "GoogleRewardedVideosManager provider not specified or not implemented: " + rewardedProvider);
				return;
			}
		}
		
		// A provider exists by this point, so the base class initialises it and may autocache a
		// video.
		super.InitialiseManager(activity, options);
	}	
}
