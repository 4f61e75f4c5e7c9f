package com.ironsource.adapters.facebook;

import android.app.Activity;

import com.ironsource.mediationsdk.EBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

/**
 * Task that builds a Facebook banner view for the given layout and starts its load, reporting any
 * failure to the listener.
 */
class FacebookAdapter$7 implements Runnable
{
    /**
     * All four values are fixed when the task is created and only read in run.
     */
    final /* synthetic */ FacebookAdapter adapter;
    final /* synthetic */ IronSourceBannerLayout banner;
    final /* synthetic */ JSONObject config;
    final /* synthetic */ BannerSmashListener listener;
    
    FacebookAdapter$7(final FacebookAdapter adapter, final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener) {
        this.adapter = adapter;
        this.banner = banner;
        this.config = config;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // Any exception from reading the layout, building the view or calling loadAd ends up in
        // the catch below as a load failure.
        try {
            FacebookAdapter.access$4100(this.adapter, safedk_IronSourceBannerLayout_getActivity_07a8ee0915e5e958b19ef92244e24579(this.banner), safedk_IronSourceBannerLayout_getSize_fcbfd8baabeb5c2ef495bac6887434c6(this.banner), this.config, this.listener).loadAd();
        }
        catch (Exception ex) {
            // The message names this adapter's provider so the failure can be traced to it.
            final IronSourceError buildLoadFailedError = safedk_ErrorBuilder_buildLoadFailedError_c889e48684ca78b84b9e7ef8d938eaad("Banner Load Fail, " + this.adapter.getProviderName() + " - failed to retrieve Facebook AdView from banner layout");
            // The listener may be null; then the failure is dropped.
            if (this.listener != null) {
                safedk_BannerSmashListener_onBannerAdLoadFailed_d1990dce1974d9056cb7589ce4a8733e(this.listener, buildLoadFailedError);
            }
        }
    }

    /**
     * Delivers the failure only while "com.supersonicads" is enabled; otherwise it logs the call
     * and does nothing.
     */
    public static void safedk_BannerSmashListener_onBannerAdLoadFailed_d1990dce1974d9056cb7589ce4a8733e(BannerSmashListener bannerSmashListener, IronSourceError ironSourceError) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
            bannerSmashListener.onBannerAdLoadFailed(ironSourceError);
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
            return;
        }
    }

    /**
     * Builds the error through ErrorBuilder while timing it under "com.supersonicads".
     */
    public static IronSourceError safedk_ErrorBuilder_buildLoadFailedError_c889e48684ca78b84b9e7ef8d938eaad(String str) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/ErrorBuilder;->buildLoadFailedError(Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/IronSourceError;");
        // When that SDK is disabled this returns null, so a listener would get a null error.
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/utils/ErrorBuilder;->buildLoadFailedError(Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/IronSourceError;");
        IronSourceError buildLoadFailedError = ErrorBuilder.buildLoadFailedError(str);
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/utils/ErrorBuilder;->buildLoadFailedError(Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/IronSourceError;");
        return buildLoadFailedError;
    }

    /**
     * Reads the layout's Activity while timing the call.
     */
    public static Activity safedk_IronSourceBannerLayout_getActivity_07a8ee0915e5e958b19ef92244e24579(IronSourceBannerLayout ironSourceBannerLayout) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getActivity()Landroid/app/Activity;");
        // When disabled, the layout is not read and an empty Activity from DexBridge is returned
        // instead.
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (Activity) DexBridge.generateEmptyObject("Landroid/app/Activity;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getActivity()Landroid/app/Activity;");
        Activity activity = ironSourceBannerLayout.getActivity();
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getActivity()Landroid/app/Activity;");
        return activity;
    }

    /**
     * When disabled, an empty EBannerSize from DexBridge replaces the layout's real size.
     */
    public static EBannerSize safedk_IronSourceBannerLayout_getSize_fcbfd8baabeb5c2ef495bac6887434c6(IronSourceBannerLayout ironSourceBannerLayout) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getSize()Lcom/ironsource/mediationsdk/EBannerSize;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getSize()Lcom/ironsource/mediationsdk/EBannerSize;");
        EBannerSize size = ironSourceBannerLayout.getSize();
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getSize()Lcom/ironsource/mediationsdk/EBannerSize;");
        return size;
    }
}
