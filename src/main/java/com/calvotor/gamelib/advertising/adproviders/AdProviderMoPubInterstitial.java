/*
 * Wraps a MoPub interstitial behind the AdProvider interface. InitialiseProvider reads the
 * settings, picks a tablet or phone ad unit, and on the UI thread starts the MoPub SDK with an
 * AdMob non-personalised-ads flag. When the SDK reports it is ready, the callback applies consent,
 * creates the interstitial and, if autocache is on, starts loading it. Load and Show act only once
 * that object exists, and they post their MoPub calls to the UI thread. The listener callbacks
 * pass each ad event to the AdManager, tagged "MoPub".
 */
package com.calvotor.gamelib.advertising.adproviders;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.Networking;
import com.calvotor.gamelib.advertising.managers.AdManager;

import hardlight.hlcore.HLOutput;
import hardlight.hlcore.HLUnityCore;

import java.util.HashMap;
import java.util.Map;

/**
 * MoPub interstitial AdProvider implementation
 */

public class AdProviderMoPubInterstitial extends AdProvider implements MoPubInterstitial.InterstitialAdListener {
	
	private MoPubInterstitial m_mopubInterstitial;
	private Activity m_activity;
	private String m_adUnit;
	private boolean m_autocache;

	public AdProviderMoPubInterstitial(AdManager adManager) {
		super(adManager);
	}

	@Override
	public void InitialiseProvider(Activity activity, Map<String, String> adSettings) {
		super.InitialiseProvider(activity, adSettings);

		m_activity = activity;

		// Autocache is on only for the exact string "true". A missing key or any other value
		// leaves it off, so ads load only when LoadInterstitial is called.
		m_autocache = "true".equals(adSettings.get("interstitial_autocache_enabled"));
		// Only the exact value "non_restricted" counts as consent. Any other value, or a missing
		// key, gives "npa" = "1" and revoked consent.
		final boolean isGDPRConsented = "non_restricted".equals(adSettings.get("interstitial"));

		// m_adUnit is null if the chosen key is absent. It is checked only inside the init
		// callback, after it has already been passed to the configuration builder.
		m_adUnit = adSettings.get(HLUnityCore.Unity_IsTabletDevice() ? "mopub_interstitial_tablet_adunit" : "mopub_interstitial_phone_adunit");
		Networking.useHttps(true);

		Runnable initInterstitialTask = new Runnable() {
			@Override
			public void run() {
				if (!m_devBuild) {
					MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
				}
				final Map<String, String> adMobConfig = new HashMap<String, String>();
				// Non-personalised ads ("npa" = "1") unless the user has consented. Put before the
				// map is handed to the configuration builder below.
				adMobConfig.put("npa", isGDPRConsented ? "0" : "1");
				SdkInitializationListener initListener = new SdkInitializationListener() {

					@Override
					public void onInitializationFinished() {
						// The null check keeps the interstitial from being created more than once,
						// even if this callback runs again.
						if (MoPub.isSdkInitialized() && m_mopubInterstitial == null) {
							PersonalInfoManager manager = MoPub.getPersonalInformationManager();
							if (manager != null) {
								if (isGDPRConsented) {
									manager.grantConsent();
								} else {
									manager.revokeConsent();
								}
							}
							if (m_adUnit != null) {
								m_mopubInterstitial = new MoPubInterstitial(m_activity, m_adUnit);
								m_mopubInterstitial.setInterstitialAdListener(AdProviderMoPubInterstitial.this);
								if (m_autocache) {
									m_mopubInterstitial.load();
								}
							} else {
								HLOutput.LogError("HL_ADS", "Failed to initialise MoPub interstitial. Tablet Ad Unit ID is null! Provide a valid ad unit ID in the config.");
							}
						}
					}
				};

				SdkConfiguration configuration = new SdkConfiguration.Builder(m_adUnit)
						.withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), adMobConfig)
						.build();

				MoPub.initializeSdk(m_activity, configuration, initListener);
			}
		};

		// m_mopubInterstitial stays null until this task and the SDK callback have run. Load and
		// Show calls made before then do nothing.
		m_activity.runOnUiThread(initInterstitialTask);
	}

	@Override
	public void OnDestroy(Activity activity) {
		if (m_mopubInterstitial != null)
			m_mopubInterstitial.destroy();
	}

	@Override
	public void LoadInterstitial() {
		// Skips the request when an ad is already ready, so a cached ad is not reloaded.
		if (m_mopubInterstitial != null && !IsInterstitialAvailable()) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_mopubInterstitial.load();
				}
			});
		}
	}

	@Override
	public void ShowInterstitial() {
		// Readiness is checked on the calling thread, before show is posted to the UI thread.
		if (IsInterstitialAvailable()) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_mopubInterstitial.show();
				}
			});
		}
	}

	@Override
	public boolean IsInterstitialAvailable() {
		return (m_mopubInterstitial != null && m_mopubInterstitial.isReady());
	}

	//
	// MoPub Interstitial Callbacks
	//

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		if (m_devBuild) {
			HLOutput.Log("HL_ADS", "Interstitial loaded.");
		}
		// Every callback passes the provider name "MoPub", so the manager can tell which provider
		// raised the event.
		m_adManager.OnInterstitialDidLoad("MoPub");
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		if (m_devBuild) {
			HLOutput.Log("HL_ADS", "Interstitial failed with error code =  " + errorCode.toString());
		}
		// The failure is only reported here. Any retry is left to the manager calling
		// LoadInterstitial again.
		m_adManager.OnInterstitialFailedToLoad("MoPub");
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		if (m_devBuild) {
			HLOutput.Log("HL_ADS", "Interstitial displayed.");
		}
		m_adManager.OnInterstitialDisplayed("MoPub");
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		if (m_devBuild) {
			HLOutput.Log("HL_ADS", "Interstitial clicked.");
		}
		m_adManager.OnInterstitialClicked("MoPub");
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		if (m_devBuild) {
			HLOutput.Log("HL_ADS", "Interstitial closed.");
		}
		m_adManager.OnInterstitialClosed("MoPub");
	}
}
