/*
 * Exposes interstitial control to Unity as static calls on the IronSource SDK.
 * Unity_SetListenerName registers a listener tagged "Standard", which turns SDK events into
 * pipe-separated Unity messages; Unity_Clear sets the SDK listener to null. Load, Show and
 * IsAvailable talk to the SDK directly. Show and IsAvailable switch to placement-specific calls
 * when a placement is given, and Load uses IsAvailable to skip a request when an ad is already
 * ready.
 */
package com.valdelix.hladvertisement.ironsource;

import hardlight.hladvertisement.AdvertisementUtility;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.CoreUtilities;

public final class IronSourceInterstitialProvider
{
    public static final String LOG_PREFIX = "[IronSource] [Interstitial]";

    /**
     * The Unity object name is captured now, so a later name change needs another call here.
     */
    public static void Unity_SetListenerName(String listenerName)
    {
        IronSource.setLevelPlayInterstitialListener(new InterstitialListener("Standard", listenerName));
    }

    public static void Unity_Clear()
    {
        IronSource.setLevelPlayInterstitialListener(null);
    }

    public static void Unity_Load()
    {
        // Passing null skips the cap check, so only readiness decides whether a new load is
        // requested.
        if (Unity_IsAvailable(null)) {
            // is already cached, don't request again
            return;
        }

        IronSource.loadInterstitial();
    }

    public static void Unity_Show(String placement)
    {
        // Null and empty both fall back to the default placement; any other string is passed
        // through.
        if (CoreUtilities.IsNullOrEmpty(placement))
        {
            IronSource.showInterstitial();
        }
        else
        {
            IronSource.showInterstitial(placement);
        }
    }

    public static boolean Unity_IsAvailable(String placement)
    {
        // Only null skips the cap check here, so an empty string is still checked for capping,
        // unlike in Unity_Show.
        if (placement != null)
        {
            // A capped placement reports unavailable even if an ad is ready.
            if (IronSource.isInterstitialPlacementCapped(placement))
            {
                return false;
            }
        }

        return IronSource.isInterstitialReady();
    }

    /**
     * Every message except OnLoaded's second field starts with m_type, so Unity can tell which
     * interstitial the event belongs to.
     */
    private static final class InterstitialListener implements LevelPlayInterstitialListener
    {
        private final String m_listenerName;
        private final String m_type;

        public InterstitialListener(String type, String listenerName)
        {
            m_type = type;
            m_listenerName = listenerName;
        }

        /**
         * If the name is null or empty, every callback still logs but sends nothing to Unity.
         */
        private void SafeUnitySendMessage(String methodName, String parameter)
        {
            if (m_listenerName != null && !m_listenerName.equals(""))
            {
                UnityPlayer.UnitySendMessage(m_listenerName, methodName, parameter);
            }
        }

        @Override
        public void onAdReady(AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, "Interstitial availability changed to available.");

            // Sends the type and the network, for example "Standard|Net".
            SafeUnitySendMessage("OnLoaded", String.format("%s|%s", m_type, adInfo.getAdNetwork()));
        }

        @Override
        public void onAdOpened(AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, "Interstitial opened.");

            SafeUnitySendMessage("OnShown", m_type);
        }

        @Override
        public void onAdClosed(AdInfo adInfo)
        {
            // OnHidden is sent before the revenue message, so Unity learns of the close first.
            AdvertisementUtility.Log(LOG_PREFIX, "Interstitial closed.");
            SafeUnitySendMessage("OnHidden", m_type);
            // Revenue is reported on close and formatted with %s, for example
            // "Standard|0.01|<precision>|Net".
            SafeUnitySendMessage("OnInterstitialRevenue",
                    String.format("%s|%s|%s|%s",
                            m_type,
                            adInfo.getRevenue(),
                            adInfo.getPrecision(),
                            adInfo.getAdNetwork()));
        }

        @Override
        public void onAdShowSucceeded(AdInfo adInfo)
        {
            // Only logs; Unity already got OnShown from onAdOpened.
            AdvertisementUtility.Log(LOG_PREFIX, "Interstitial show succeeded.");
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError)
        {
            // Error code 520 is left out of the error log but is still sent to Unity below.
            if (ironSourceError.getErrorCode() != 520)
            {
                AdvertisementUtility.LogError(LOG_PREFIX,
                        String.format("Interstitial load failed with error %s.", ironSourceError.toString()));
            }

            // Sends "type|code|message", for example "Standard|520|text".
            SafeUnitySendMessage("OnInterstitialLoadFailed",
                    String.format("%s|%s|%s",
                            m_type,
                            ironSourceError.getErrorCode(),
                            ironSourceError.getErrorMessage()));
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo)
        {
            AdvertisementUtility.LogError(LOG_PREFIX,
                    String.format("Interstitial show failed with error %s.", ironSourceError.toString()));

            // Show failures use OnInterstitialError, a different message from load failures, with
            // the same "type|code|message" layout.
            SafeUnitySendMessage("OnInterstitialError",
                    String.format("%s|%s|%s",
                            m_type,
                            ironSourceError.getErrorCode(),
                            ironSourceError.getErrorMessage()));
        }

        @Override
        public void onAdClicked(AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, "Interstitial clicked.");

            SafeUnitySendMessage("OnClicked", m_type);
        }
    }
}
