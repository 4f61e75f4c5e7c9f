/*
 * Connects the IronSource rewarded-video SDK to the game's AdManager. InitialiseProvider reads the
 * app key and a consent value from the config map, sets adapter debugging, registers this object
 * as the rewarded-video listener and starts the SDK. The manager then drives the provider through
 * OnResume, OnPause, ShowRewardedVideo and IsRewardedVideoAvailable, while SDK callbacks flow back
 * into the manager's OnRewardedVideo methods tagged "Ironsource". Every SDK call goes through a
 * static safedk_ wrapper that logs it, runs it only when DexBridge reports "com.supersonicads"
 * enabled, and times it with StartTimeStats. When that check fails, the wrappers skip the call and
 * return a fallback instead.
 */
package com.calvotor.gamelib.advertising.adproviders;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.calvotor.gamelib.advertising.managers.AdManager;

import java.util.Map;

/**
 * Acts both as the provider the manager calls into and as the listener the SDK calls back, so one
 * instance carries both directions of traffic.
 */
public class AdProviderIronsource extends AdProvider implements RewardedVideoListener
{
    public AdProviderIronsource(AdManager manager)
    {
        super(manager);
    }

    @Override
    public void InitialiseProvider(Activity activity, Map<String, String> params)
    {
        // The base class call comes first; m_devBuild and m_adManager used below are inherited
        // from it.
        super.InitialiseProvider(activity, params);

        // Both branches together just pass m_devBuild through, so adapter debug output is on
        // exactly in dev builds.
        if(!m_devBuild)
        {
            safedk_IronSource_setAdaptersDebug(false);
        }
        else
        {
            safedk_IronSource_setAdaptersDebug(true);
        }

        //Register listener for rewarded video callbacks.
        safedk_IronSource_setRewardedVideoListener(this);

        String appKey = params.get("ironsource_appkey");

        if(appKey != null)
        {
            // The consent flag comes from the "rewarded_video" entry: only the exact value
            // "non_restricted" grants consent, and a missing entry gives null, which equals()
            // treats as false without throwing.
            String consent = params.get("rewarded_video");

            safedk_IronSource_setConsent("non_restricted".equals(consent));

            // Init and consent both run only when an app key is present. With no key the SDK is
            // never started and IsRewardedVideoAvailable goes on reporting whatever the SDK
            // returns uninitialised.
            safedk_IronSource_init(activity, appKey);
        }
        else if(m_devBuild)
        {
            // This error is logged only in dev builds; release builds skip init without any
            // message.
            Log.e("Advertising:IronSource", "Failed to initialise IronSource. App Key is null! Provide a valid app key in the config.");
        }

        //Test the integration
        if(m_devBuild)
        {
            // Runs in dev builds even when the app key was missing, so the integration report
            // still appears in that case.
            safedk_IntegrationHelper_validateIntegration(activity);
        }
    }

    @Override
    public void OnResume(Activity activity)
    {
        // Forwards the activity lifecycle so the SDK tracks the foreground activity; the manager
        // must call this and OnPause from the matching activity callbacks.
        safedk_IronSource_onResume(activity);
    }

    @Override
    public void OnPause(Activity activity)
    {
        safedk_IronSource_onPause(activity);
    }

    /**
     * Left empty: load results reach the manager only through onRewardedVideoAvailabilityChanged.
     */
    @Override
    public void LoadRewardedVideo()
    {

    }

    @Override
    public void ShowRewardedVideo()
    {
        // Passes no placement name, so the rewarded callback's Placement is the only place a
        // placement appears in this class.
        safedk_IronSource_showRewardedVideo(null);
    }

    @Override
    public boolean IsRewardedVideoAvailable()
    {
        // Returns false without asking the SDK when the "com.supersonicads" check fails, so
        // callers then treat the ad as not ready.
        return safedk_IronSource_isRewardedVideoAvailable();
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available)
    {
        // Each change of availability maps to a load result: true reports a load, and any drop to
        // false, including one after an ad has been used, reports a load failure.
        if(available)
        {
            if(m_devBuild)
            {
                Log.d("Advertising:IronSource", "Rewarded video availability changed, available = " + available + ".");
            }

            m_adManager.OnRewardedVideoDidLoad("Ironsource");
        }
        else
        {
            if(m_devBuild)
            {
                Log.d("Advertising:IronSource", "Rewarded video availability changed, available = " + available + ".");
            }

            m_adManager.OnRewardedVideoFailedToLoad("Ironsource");
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement)
    {
        if(m_devBuild)
        {
            Log.d("Advertising:IronSource", "Rewarded video received reward with placement name = " + safedk_Placement_getPlacementName(placement));
        }

        // Always reports the reward as granted and, unlike the other callbacks, passes no provider
        // name; the placement is read only for the dev log.
        m_adManager.OnRewardedVideoReceivedReward(true);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
    {
        if(m_devBuild)
        {
            // getErrorCode is called twice in this method, once here in dev builds and once for
            // the manager, and each call is logged and timed separately.
            Log.d("Advertising:IronSource", "Rewarded video failed to show with error code = " + safedk_IronSourceError_getErrorCode(ironSourceError));
        }

        // If the SDK check fails, the code reaches the manager as 0 and the message as DexBridge's
        // generated empty object.
        m_adManager.OnRewardedVideoFailedToDisplay("Ironsource", safedk_IronSourceError_getErrorCode(ironSourceError), safedk_IronSourceError_getErrorMessage(ironSourceError));
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        if(m_devBuild)
        {
            Log.d("Advertising:IronSource", "Rewarded video opened.");
        }

        m_adManager.OnRewardedVideoDisplayed("Ironsource");
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        if(m_devBuild)
        {
            Log.d("Advertising:IronSource", "Rewarded video closed.");
        }

        m_adManager.OnRewardedVideoClosed("Ironsource");
    }

    /**
     * Started, ended and clicked events are only logged; the manager is not told about them.
     */
    @Override
    public void onRewardedVideoAdStarted()
    {
        if(m_devBuild)
        {
            Log.d("Advertising:IronSource", "Rewarded video started.");
        }
    }

    @Override
    public void onRewardedVideoAdEnded()
    {
        if(m_devBuild)
        {
            Log.d("Advertising:IronSource", "Rewarded video ended.");
        }
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement)
    {
        if(m_devBuild)
        {
            Log.d("Advertising:IronSource", "Rewarded video clicked.");
        }
    }

    //Ironsource functions

    //IntegrationHelper

    public static void safedk_IntegrationHelper_validateIntegration(android.app.Activity activity) {

        // Each wrapper follows the same shape: a debug log naming the wrapped method in JVM
        // signature form, an enabled check, then the real call between startMeasure and
        // stopMeasure using that same signature as the label.
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/integration/IntegrationHelper;->validateIntegration(Landroid/app/Activity;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/integration/IntegrationHelper;->validateIntegration(Landroid/app/Activity;)V");
            // Only reached in dev builds, from InitialiseProvider.
            IntegrationHelper.validateIntegration(activity);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/integration/IntegrationHelper;->validateIntegration(Landroid/app/Activity;)V");
        }
    }

    //IronSourceError

    public static int safedk_IronSourceError_getErrorCode(com.ironsource.mediationsdk.logger.IronSourceError error) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/IronSourceError;->getErrorCode()I");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/logger/IronSourceError;->getErrorCode()I");
            int result = error.getErrorCode();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceError;->getErrorCode()I");
            return result;
        }
        // Fallback used when the SDK is disabled; callers cannot tell it apart from a genuine code
        // of 0.
        return 0;
    }

    public static String safedk_IronSourceError_getErrorMessage(com.ironsource.mediationsdk.logger.IronSourceError error) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/IronSourceError;->getErrorMessage()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/logger/IronSourceError;->getErrorMessage()Ljava/lang/String;");
            String result = error.getErrorMessage();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceError;->getErrorMessage()Ljava/lang/String;");
            return result;
        }
        // The disabled-SDK result is whatever DexBridge builds for the String type, cast back to
        // String.
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    //IronSource

    public static void safedk_IronSource_init(android.app.Activity activity, java.lang.String appKey) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->init(Landroid/app/Activity;Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->init(Landroid/app/Activity;Ljava/lang/String;)V");
            // When the check fails, the SDK is never initialised and no listener callbacks follow,
            // so the manager hears nothing from this provider.
            IronSource.init(activity, appKey);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->init(Landroid/app/Activity;Ljava/lang/String;)V");
        }
    }

    public static boolean safedk_IronSource_isRewardedVideoAvailable() {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->isRewardedVideoAvailable()Z");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->isRewardedVideoAvailable()Z");
            boolean result = IronSource.isRewardedVideoAvailable();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->isRewardedVideoAvailable()Z");
            return result;
        }
        // A disabled SDK always reads as no video available.
        return false;
    }

    public static void safedk_IronSource_onPause(android.app.Activity activity) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->onPause(Landroid/app/Activity;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->onPause(Landroid/app/Activity;)V");
            // If the SDK call throws, stopMeasure is skipped because there is no try/finally
            // around the measured call.
            IronSource.onPause(activity);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->onPause(Landroid/app/Activity;)V");
        }
    }

    public static void safedk_IronSource_onResume(android.app.Activity activity) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->onResume(Landroid/app/Activity;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->onResume(Landroid/app/Activity;)V");
            IronSource.onResume(activity);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->onResume(Landroid/app/Activity;)V");
        }
    }

    public static void safedk_IronSource_setAdaptersDebug(boolean debug) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->setAdaptersDebug(Z)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->setAdaptersDebug(Z)V");
            IronSource.setAdaptersDebug(debug);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->setAdaptersDebug(Z)V");
        }
    }

    public static void safedk_IronSource_setConsent(boolean consent) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->setConsent(Z)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->setConsent(Z)V");
            // The consent value is computed in InitialiseProvider from the config map before init
            // is called.
            IronSource.setConsent(consent);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->setConsent(Z)V");
        }
    }

    public static void safedk_IronSource_setRewardedVideoListener(com.ironsource.mediationsdk.sdk.RewardedVideoListener listener) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->setRewardedVideoListener(Lcom/ironsource/mediationsdk/sdk/RewardedVideoListener;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->setRewardedVideoListener(Lcom/ironsource/mediationsdk/sdk/RewardedVideoListener;)V");
            // When this is skipped, none of the listener methods above are ever invoked.
            IronSource.setRewardedVideoListener(listener);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->setRewardedVideoListener(Lcom/ironsource/mediationsdk/sdk/RewardedVideoListener;)V");
        }
    }

    public static void safedk_IronSource_showRewardedVideo(java.lang.String placementName) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSource;->showRewardedVideo(Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/IronSource;->showRewardedVideo(Ljava/lang/String;)V");
            // placementName is null on every path in this class, since ShowRewardedVideo is its
            // only caller.
            IronSource.showRewardedVideo(placementName);
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/IronSource;->showRewardedVideo(Ljava/lang/String;)V");
        }
    }

    //Placement

    public static String safedk_Placement_getPlacementName(com.ironsource.mediationsdk.model.Placement placement) {

        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/model/Placement;->getPlacementName()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats.getInstance().startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/model/Placement;->getPlacementName()Ljava/lang/String;");
            // Reached only from the dev-build log in onRewardedVideoAdRewarded, so release builds
            // never read the placement name.
            String result = placement.getPlacementName();
            StartTimeStats.getInstance().stopMeasure("Lcom/ironsource/mediationsdk/model/Placement;->getPlacementName()Ljava/lang/String;");
            return result;
        }
        // Same fallback as the error message wrapper: an empty object from DexBridge in place of
        // the real name.
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
}
