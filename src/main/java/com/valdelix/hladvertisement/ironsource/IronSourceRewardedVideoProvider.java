/*
 * Exposes rewarded video to Unity. Unity_SetListenerName registers a listener that turns SDK
 * events into Unity messages, and Unity_Clear sets the SDK listener to null. There is no load call
 * here; Unity learns an ad is ready from the OnLoaded message. Show and IsAvailable use
 * placement-specific SDK calls when a placement is given. Unlike the interstitial messages, these
 * carry no type prefix.
 */
package com.valdelix.hladvertisement.ironsource;

import hardlight.hladvertisement.AdvertisementUtility;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.CoreUtilities;

public final class IronSourceRewardedVideoProvider
{
    public static final String LOG_PREFIX = "[IronSource] [RewardedVideo]";

    // region Unity Interface

    public static void Unity_SetListenerName(String listenerName)
    {
        // The name is captured at registration, so changing it needs another call here.
        IronSource.setLevelPlayRewardedVideoListener(new RewardedVideoListener(listenerName));
    }

    public static void Unity_Clear()
    {
        IronSource.setLevelPlayRewardedVideoListener(null);
    }

    public static void Unity_Show(String placement)
    {
        // Null and empty both fall back to the default placement.
        if (CoreUtilities.IsNullOrEmpty(placement))
        {
            IronSource.showRewardedVideo();
        }
        else
        {
            IronSource.showRewardedVideo(placement);
        }
    }

    public static boolean Unity_IsAvailable(String placement)
    {
        // Only null skips the cap check; a capped placement reports false before availability is
        // asked.
        if (placement != null)
        {
            if (IronSource.isRewardedVideoPlacementCapped(placement))
            {
                return false;
            }
        }

        return IronSource.isRewardedVideoAvailable();
    }

    // endregion

    private static final class RewardedVideoListener implements LevelPlayRewardedVideoListener
    {
        /**
         * If this is null or empty, callbacks only log.
         */
        private final String m_listenerName;

        public RewardedVideoListener(String listenerName)
        {
            m_listenerName = listenerName;
        }

        private void SafeUnitySendMessage(String methodName, String parameter)
        {
            if (m_listenerName != null && !m_listenerName.equals(""))
            {
                UnityPlayer.UnitySendMessage(m_listenerName, methodName, parameter);
            }
        }

        @Override
        public void onAdAvailable(AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, "Rewarded video availability changed to available.");
            // The payload is only the network name, for example "Net".
            SafeUnitySendMessage("OnLoaded", String.format("%s", adInfo.getAdNetwork()));
        }

        @Override
        public void onAdUnavailable()
        {
            // Unavailability is only logged; Unity is not told.
            AdvertisementUtility.Log(LOG_PREFIX, "Rewarded video availability changed to unavailable.");
        }

        @Override
        public void onAdOpened(AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, "Rewarded video opened.");
            SafeUnitySendMessage("OnShown", "");
        }

        @Override
        public void onAdClosed(AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, "Rewarded video closed.");
            // Revenue is not sent on close here; it goes out with the reward instead.
            SafeUnitySendMessage("OnHidden", "");
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, String.format("Rewarded video rewarded with placement %s.", placement));
            // The reward flag is always sent before any revenue message.
            SafeUnitySendMessage("OnReceivedReward", "true");

            final Double revenue = adInfo.getRevenue();
            // Revenue 0.02 sends "0.02|<precision>|Net"; revenue 0.0 sends no revenue message at
            // all.
            if (revenue != 0.0d)
            {
                SafeUnitySendMessage("OnRevenue",
                        String.format("%s|%s|%s",
                                revenue,
                                adInfo.getPrecision(),
                                adInfo.getAdNetwork()));
            }
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo)
        {
            AdvertisementUtility.LogError(LOG_PREFIX, String.format("Rewarded video show failed with error %s.", ironSourceError.toString()));
            // Sends "code|message" with no type field, for example "1023|text".
            SafeUnitySendMessage("OnError",
                    String.format("%s|%s",
                            ironSourceError.getErrorCode(),
                            ironSourceError.getErrorMessage()));
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo)
        {
            AdvertisementUtility.Log(LOG_PREFIX, String.format("Rewarded video clicked with placement %s.", placement));
            // Sends an empty parameter; the placement only appears in the log.
            SafeUnitySendMessage("OnClicked", "");
        }
    }
}
