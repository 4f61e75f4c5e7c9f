/*
 * Base ad provider whose lifecycle, load and show methods do nothing and whose availability checks
 * return false, so a subclass overrides only what its network supports.
 */
package com.calvotor.gamelib.advertising.adproviders;

import android.app.Activity;

import com.calvotor.gamelib.advertising.managers.AdManager;

import java.util.Map;

public class AdProvider
{
	protected AdManager m_adManager;
	protected boolean m_devBuild;
	
	public AdProvider(AdManager _adManager)
	{
		m_adManager = _adManager;
	}

	/**
	 * m_devBuild is true only for "build" exactly "development"; overrides must call this to set
	 * it.
	 */
	public void InitialiseProvider(Activity _activity, Map<String, String> _settings)
	{
		String buildMode = _settings.get("build");
		m_devBuild = ((buildMode != null) && buildMode.equals("development"));
	}

	public void OnResume(Activity _activity)
	{ }

	public void OnPause(Activity _activity)
	{ }

	public void OnDestroy(Activity _activity)
	{ }

	public void LoadInterstitial()
	{ }

	public void ShowInterstitial()
	{ }

	public boolean IsInterstitialAvailable()
	{ return false; }

	public void LoadRewardedVideo()
	{ }
	
	public void ShowRewardedVideo()
	{ }
	
	public boolean IsRewardedVideoAvailable()
	{ return false; }
}
