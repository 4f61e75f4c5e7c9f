/*
 * Turns AdColony interstitial callbacks for rewarded video into ironSource rewarded-video listener
 * events, one zone at a time. Each AdColony callback first logs a line through the adapter. It
 * then looks up the RewardedVideoSmashListener registered under the ad's zone ID in the adapter's
 * mUniqueIdRVSmashListeners map and forwards the matching event. Every forwarded call goes through
 * a static SafeDK wrapper that logs the call, skips it when "com.supersonicads" is reported
 * disabled, and otherwise times it with StartTimeStats. A filled request also stores the ad in the
 * adapter's mUniqueIdToAdColonyAdObj map, and an expiring ad triggers a fresh request for its
 * zone.
 */
package com.ironsource.adapters.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Holds no state of its own; every lookup reads the maps owned by the adapter passed in, so zones
 * registered on the adapter are seen here when a callback fires.
 */
class RewardedVideoListener extends AdColonyInterstitialListener {
    /**
     * Adapter whose zone-keyed maps, logger and provider name every callback uses; set once in the
     * constructor.
     */
    final AdColonyAdapter adColonyAdapter;

    RewardedVideoListener(AdColonyAdapter adColonyAdapter) {
        this.adColonyAdapter = adColonyAdapter;
    }

    /**
     * Called when AdColony has an ad ready; the log line is the provider name followed by "
     * :RewardedVideo:onRequestFilled():", with the tag taken from the SafeDK tag getter at the end
     * of this class.
     */
    @Override
    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
        AdColonyAdapter ac = this.adColonyAdapter;
        IronSourceLogger.IronSourceTag ironSourceTag = safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ac.getProviderName());
        stringBuilder.append(" :RewardedVideo:");
        stringBuilder.append("onRequestFilled()");
        stringBuilder.append(":");
        ac.log(ironSourceTag, stringBuilder.toString(), 0);
        // If the ad is null, or its zone ID is null or empty, the callback only logs: nothing is
        // stored and no listener hears of it.
        if (!(adColonyInterstitial == null || TextUtils.isEmpty(adColonyInterstitial.getZoneID()))) {
            // The ad is stored under its zone ID before availability is reported, replacing any
            // earlier ad for the same zone; this happens even when no listener is registered for
            // that zone.
            this.adColonyAdapter.mUniqueIdToAdColonyAdObj.put(adColonyInterstitial.getZoneID(), adColonyInterstitial);
            // Availability true goes only to the listener registered for this exact zone ID; for a
            // zone without one, the ad is stored silently.
            if (this.adColonyAdapter.mUniqueIdRVSmashListeners.containsKey(adColonyInterstitial.getZoneID())) {
                RewardedVideoSmashListener rewardedVideoSmashListener = (RewardedVideoSmashListener) this.adColonyAdapter.mUniqueIdRVSmashListeners.get(adColonyInterstitial.getZoneID());
                safedk_RewardedVideoSmashListener_onRewardedVideoAvailabilityChanged(rewardedVideoSmashListener, true);
            }
        }
    }

    /**
     * Wraps onRewardedVideoAvailabilityChanged: it logs the call, then runs it between
     * startMeasure and stopMeasure only when "com.supersonicads" is enabled, so a disabled SDK
     * drops the event without an error. The other safedk_RewardedVideoSmashListener_ wrappers
     * follow the same pattern for their own events.
     */
    public static void safedk_RewardedVideoSmashListener_onRewardedVideoAvailabilityChanged(RewardedVideoSmashListener rewardedVideoSmashListener, boolean available) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAvailabilityChanged(Z)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAvailabilityChanged(Z)V");
            rewardedVideoSmashListener.onRewardedVideoAvailabilityChanged(available);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAvailabilityChanged(Z)V");
        }
    }

    /**
     * Called when AdColony has no ad for a zone; the zone ID is added to the log line, and the
     * zone's listener, if there is one, is told that availability is false.
     */
    @Override
    public void onRequestNotFilled(AdColonyZone adColonyZone) {
        AdColonyAdapter ac = this.adColonyAdapter;
        IronSourceLogger.IronSourceTag ironSourceTag = safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ac.getProviderName());
        stringBuilder.append(" :RewardedVideo:");
        stringBuilder.append("onRequestNotFilled()");
        stringBuilder.append(":");
        stringBuilder.append("zone: ");
        stringBuilder.append(adColonyZone.getZoneID());
        ac.log(ironSourceTag, stringBuilder.toString(), 0);
        // The lookup uses get rather than containsKey, so a zone that is missing and a zone mapped
        // to null both skip the notification.
        RewardedVideoSmashListener rewardedVideoSmashListener = (RewardedVideoSmashListener) this.adColonyAdapter.mUniqueIdRVSmashListeners.get(adColonyZone.getZoneID());
        if (rewardedVideoSmashListener != null) {
            safedk_RewardedVideoSmashListener_onRewardedVideoAvailabilityChanged(rewardedVideoSmashListener, false);
        }
    }

    /**
     * Called when the ad starts showing. Opened is sent before started, so the listener receives
     * both events, in that order, from one AdColony callback.
     */
    @Override
    public void onOpened(AdColonyInterstitial adColonyInterstitial) {
        AdColonyAdapter ac = this.adColonyAdapter;
        IronSourceLogger.IronSourceTag ironSourceTag = safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ac.getProviderName());
        stringBuilder.append(":RewardedVideo:");
        stringBuilder.append("onOpened()");
        stringBuilder.append(":");
        ac.log(ironSourceTag, stringBuilder.toString(), 0);
        RewardedVideoSmashListener rewardedVideoSmashListener = (RewardedVideoSmashListener) this.adColonyAdapter.mUniqueIdRVSmashListeners.get(adColonyInterstitial.getZoneID());
        if (rewardedVideoSmashListener != null) {
            safedk_RewardedVideoSmashListener_onRewardedVideoAdOpened(rewardedVideoSmashListener);
            safedk_RewardedVideoSmashListener_onRewardedVideoAdStarted(rewardedVideoSmashListener);
        }
    }

    /**
     * Forwards the opened event under the same enabled check and timing as the availability
     * wrapper.
     */
    public static void safedk_RewardedVideoSmashListener_onRewardedVideoAdOpened(RewardedVideoSmashListener rewardedVideoSmashListener) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdOpened()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdOpened()V");
            rewardedVideoSmashListener.onRewardedVideoAdOpened();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdOpened()V");
        }
    }

    /**
     * Forwards the started event; onOpened calls it right after the opened wrapper.
     */
    public static void safedk_RewardedVideoSmashListener_onRewardedVideoAdStarted(RewardedVideoSmashListener rewardedVideoSmashListener) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdStarted()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdStarted()V");
            rewardedVideoSmashListener.onRewardedVideoAdStarted();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdStarted()V");
        }
    }

    /**
     * Called when the ad is dismissed; ended is reported before closed, so the listener sees
     * playback end before the close event from one AdColony callback.
     */
    @Override
    public void onClosed(AdColonyInterstitial adColonyInterstitial) {
        AdColonyAdapter ac = this.adColonyAdapter;
        IronSourceLogger.IronSourceTag ironSourceTag = safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ac.getProviderName());
        stringBuilder.append(":RewardedVideo:");
        stringBuilder.append("onClosed()");
        stringBuilder.append(":");
        ac.log(ironSourceTag, stringBuilder.toString(), 0);
        RewardedVideoSmashListener rewardedVideoSmashListener = (RewardedVideoSmashListener) this.adColonyAdapter.mUniqueIdRVSmashListeners.get(adColonyInterstitial.getZoneID());
        if (rewardedVideoSmashListener != null) {
            safedk_RewardedVideoSmashListener_onRewardedVideoAdEnded(rewardedVideoSmashListener);
            safedk_RewardedVideoSmashListener_onRewardedVideoAdClosed(rewardedVideoSmashListener);
        }
    }

    /**
     * Forwards the ended event under the same enabled check and timing.
     */
    public static void safedk_RewardedVideoSmashListener_onRewardedVideoAdEnded(RewardedVideoSmashListener rewardedVideoSmashListener) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdEnded()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdEnded()V");
            rewardedVideoSmashListener.onRewardedVideoAdEnded();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdEnded()V");
        }
    }

    /**
     * Forwards the closed event; onClosed calls it last.
     */
    public static void safedk_RewardedVideoSmashListener_onRewardedVideoAdClosed(RewardedVideoSmashListener rewardedVideoSmashListener) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdClosed()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdClosed()V");
            rewardedVideoSmashListener.onRewardedVideoAdClosed();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdClosed()V");
        }
    }

    /**
     * A click is forwarded as a single event to the zone's listener and does not change
     * availability.
     */
    @Override
    public void onClicked(AdColonyInterstitial adColonyInterstitial) {
        AdColonyAdapter ac = this.adColonyAdapter;
        IronSourceLogger.IronSourceTag ironSourceTag = safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ac.getProviderName());
        stringBuilder.append(" :RewardedVideo:");
        stringBuilder.append("onClicked()");
        stringBuilder.append(":");
        ac.log(ironSourceTag, stringBuilder.toString(), 0);
        RewardedVideoSmashListener rewardedVideoSmashListener = (RewardedVideoSmashListener) this.adColonyAdapter.mUniqueIdRVSmashListeners.get(adColonyInterstitial.getZoneID());
        if (rewardedVideoSmashListener != null) {
            safedk_RewardedVideoSmashListener_onRewardedVideoAdClicked(rewardedVideoSmashListener);
        }
    }

    /**
     * Forwards the clicked event under the same enabled check and timing.
     */
    public static void safedk_RewardedVideoSmashListener_onRewardedVideoAdClicked(RewardedVideoSmashListener rewardedVideoSmashListener) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdClicked()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdClicked()V");
            rewardedVideoSmashListener.onRewardedVideoAdClicked();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/sdk/RewardedVideoSmashListener;->onRewardedVideoAdClicked()V");
        }
    }

    /**
     * Called when a loaded ad is about to expire; no listener event is sent, and the zone is
     * requested again instead.
     */
    @Override
    public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
        AdColonyAdapter ac = this.adColonyAdapter;
        IronSourceLogger.IronSourceTag ironSourceTag = safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ac.getProviderName());
        stringBuilder.append(" :RewardedVideo:");
        stringBuilder.append("onExpiring()");
        stringBuilder.append(":");
        ac.log(ironSourceTag, stringBuilder.toString(), 0);
        // The new request passes the adapter's mAdColonyInterstitialListener rather than this
        // object, so the fill or no-fill result goes to whatever listener that field holds when
        // the request is made.
        AdColony.requestInterstitial(adColonyInterstitial.getZoneID(), this.adColonyAdapter.mAdColonyInterstitialListener);
    }

    /**
     * Supplies the log tag that every callback here uses. When "com.supersonicads" is enabled it
     * returns the real IronSourceTag.INTERNAL; otherwise it returns an object built by DexBridge
     * instead of reading the field.
     */
    public static IronSourceLogger.IronSourceTag safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL() {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->INTERNAL:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            // SDK disabled: hand back a placeholder tag instead of touching the real field
            return (IronSourceLogger.IronSourceTag) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        }
        StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->INTERNAL:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        // The static field is read between startMeasure and stopMeasure, so this access is timed
        // the same way as the wrapped listener calls.
        IronSourceLogger.IronSourceTag ironSourceTag = IronSourceLogger.IronSourceTag.INTERNAL;
        StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->INTERNAL:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        return ironSourceTag;
    }
}
