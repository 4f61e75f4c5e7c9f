/*
 * Stand-in for the IronSource LevelPlay ad SDK (ads are not rebuilt). Each init starts it afresh with
 * the ad units given; after that every interstitial load is filled, and a rewarded video is filled at
 * init and again after each show. A show opens the ad, reports an impression, a click (on a clicked
 * placement), a reward (rewarded video) and closes it, in that order; showing with nothing loaded or on
 * a capped placement fails with an error. Every callback is posted to the main looper. What a filled
 * ad reports (network, revenue, precision) and which placements are capped, unpaid or clicked come from
 * ads.properties beside this file. The test suite is a plain screen, TestSuiteActivity, showing what init
 * was given.
 * Consent, adapter debugging and the resumed activity are kept in memory and logged.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class IronSource
{
    public enum AD_UNIT
    {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER
    }

    private static final String TAG = "IronSource";
    private static final int ErrorNotInitialised = 1;
    private static final int ErrorNothingLoaded = 2;
    private static final int ErrorPlacementCapped = 3;

    private static final Properties s_settings = LoadSettings();

    private static String s_appKey;
    private static final Set<AD_UNIT> s_adUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final List<ImpressionDataListener> s_impressionListeners = new ArrayList<ImpressionDataListener>();
    // One LevelPlay listener per ad unit.
    private static Object s_interstitialListener;
    private static Object s_rewardedVideoListener;
    private static AdInfo s_interstitialAd;
    private static AdInfo s_rewardedVideoAd;
    private static boolean s_adaptersDebug;
    private static Boolean s_consent;
    private static Activity s_resumedActivity;

    private interface InterstitialCall
    {
        void Run(LevelPlayInterstitialListener listener);
    }

    private interface RewardedVideoCall
    {
        void Run(LevelPlayRewardedVideoListener listener);
    }

    /**
     * The activity is ignored and init always completes: unlike the real SDK, nothing is fetched
     * for the app key from IronSource's servers, so a wrong key never fails here.
     */
    public static synchronized void init(Activity activity, String appKey, final InitializationListener listener, AD_UNIT... adUnits)
    {
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        s_appKey = appKey;
        s_adUnits.clear();
        s_adUnits.addAll(Arrays.asList(adUnits));
        s_interstitialAd = null;
        s_rewardedVideoAd = null;

        Post(() -> listener.onInitializationComplete());
        if (s_adUnits.contains(AD_UNIT.REWARDED_VIDEO)) LoadRewardedVideo();
    }

    public static synchronized void addImpressionDataListener(ImpressionDataListener listener)
    {
        s_impressionListeners.add(listener);
    }

    /**
     * Only stored and logged here, whereas in the real SDK this turns on debug logging for the
     * mediated networks' adapters.
     */
    public static void setAdaptersDebug(boolean enabled)
    {
        Log.i(TAG, "setAdaptersDebug " + enabled);
        s_adaptersDebug = enabled;
    }

    /**
     * Only stored and logged here, whereas the real SDK passes consent on to the networks it
     * mediates.
     */
    public static void setConsent(boolean consent)
    {
        Log.i(TAG, "setConsent " + consent);
        s_consent = consent;
    }

    /**
     * Opens a plain text screen here rather than IronSource's interactive test suite.
     */
    public static void launchTestSuite(Context context)
    {
        Log.i(TAG, "launchTestSuite");
        Intent intent = new Intent(context, TestSuiteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** What the test suite shows: the app key and the ad units of the last init. */
    static synchronized String DescribeInit()
    {
        return "App key: " + s_appKey + "\nAd units: " + s_adUnits;
    }

    /**
     * Only records the activity here; the real SDK uses these lifecycle calls for its mediated
     * networks.
     */
    public static void onResume(Activity activity)
    {
        Log.i(TAG, "onResume " + activity);
        s_resumedActivity = activity;
    }

    public static void onPause(Activity activity)
    {
        Log.i(TAG, "onPause " + activity);
        if (s_resumedActivity == activity) s_resumedActivity = null;
    }

    // region Interstitial

    public static synchronized void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener)
    {
        s_interstitialListener = listener;
    }

    /**
     * Every load after an init that named the interstitial unit is filled here, unlike the real
     * SDK, where a load can fail for lack of fill.
     */
    public static synchronized void loadInterstitial()
    {
        if (!s_adUnits.contains(AD_UNIT.INTERSTITIAL))
        {
            final IronSourceError error = new IronSourceError(ErrorNotInitialised, "Interstitial is not initialised.");
            PostInterstitial(listener -> listener.onAdLoadFailed(error));
            return;
        }

        final AdInfo ad = NewAdInfo(null);
        Post(() ->
        {
            synchronized (IronSource.class)
            {
                s_interstitialAd = ad;
            }
            RunInterstitial(listener -> listener.onAdReady(ad));
        });
    }

    public static synchronized boolean isInterstitialReady()
    {
        return s_interstitialAd != null;
    }

    /**
     * Capping comes from the fixed list in ads.properties instead of the capping set for the app
     * on IronSource's servers.
     */
    public static boolean isInterstitialPlacementCapped(String placement)
    {
        return SettingList("capped.placements").contains(placement);
    }

    public static void showInterstitial()
    {
        showInterstitial(s_settings.getProperty("default.placement"));
    }

    public static synchronized void showInterstitial(String placement)
    {
        final AdInfo loaded = s_interstitialAd;
        final IronSourceError error = ShowError(loaded, placement);
        if (error != null)
        {
            PostInterstitial(listener -> listener.onAdShowFailed(error, loaded));
            return;
        }

        s_interstitialAd = null;
        final AdInfo ad = NewAdInfo(placement);
        PostInterstitial(listener -> listener.onAdOpened(ad));
        PostInterstitial(listener -> listener.onAdShowSucceeded(ad));
        PostImpression(ad);
        if (SettingList("clicked.placements").contains(placement)) PostInterstitial(listener -> listener.onAdClicked(ad));
        PostInterstitial(listener -> listener.onAdClosed(ad));
    }

    // endregion

    // region Rewarded video

    public static synchronized void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener)
    {
        s_rewardedVideoListener = listener;
    }

    public static synchronized boolean isRewardedVideoAvailable()
    {
        return s_rewardedVideoAd != null;
    }

    public static boolean isRewardedVideoPlacementCapped(String placement)
    {
        return SettingList("capped.placements").contains(placement);
    }

    public static void showRewardedVideo()
    {
        showRewardedVideo(s_settings.getProperty("default.placement"));
    }

    public static synchronized void showRewardedVideo(String placement)
    {
        final AdInfo loaded = s_rewardedVideoAd;
        final IronSourceError error = ShowError(loaded, placement);
        if (error != null)
        {
            PostRewardedVideo(listener -> listener.onAdShowFailed(error, loaded));
            return;
        }

        s_rewardedVideoAd = null;
        final AdInfo ad = NewAdInfo(placement);
        final Placement shownPlacement = new Placement(placement);
        PostRewardedVideo(listener -> listener.onAdOpened(ad));
        PostRewardedVideo(listener -> listener.onAdUnavailable());
        PostImpression(ad);
        if (SettingList("clicked.placements").contains(placement)) PostRewardedVideo(listener -> listener.onAdClicked(shownPlacement, ad));
        PostRewardedVideo(listener -> listener.onAdRewarded(shownPlacement, ad));
        PostRewardedVideo(listener -> listener.onAdClosed(ad));
        // The next rewarded video is filled at once here without any request, unlike the real SDK,
        // where availability depends on network fill.
        LoadRewardedVideo();
    }

    private static void LoadRewardedVideo()
    {
        final AdInfo ad = NewAdInfo(null);
        Post(() ->
        {
            synchronized (IronSource.class)
            {
                s_rewardedVideoAd = ad;
            }
            RunRewardedVideo(listener -> listener.onAdAvailable(ad));
        });
    }

    // endregion

    // region Read by tests and hosts

    public static boolean IsAdaptersDebug()
    {
        return s_adaptersDebug;
    }

    /** The consent last given, or null if none was. */
    public static Boolean GetConsent()
    {
        return s_consent;
    }

    /** The activity IronSource was last resumed with, or null once it is paused. */
    public static Activity GetResumedActivity()
    {
        return s_resumedActivity;
    }

    // endregion

    private static IronSourceError ShowError(AdInfo loaded, String placement)
    {
        if (SettingList("capped.placements").contains(placement))
        {
            return new IronSourceError(ErrorPlacementCapped, "Placement " + placement + " is capped.");
        }
        if (loaded == null)
        {
            return new IronSourceError(ErrorNothingLoaded, "No ad is loaded to show.");
        }
        return null;
    }

    private static AdInfo NewAdInfo(String placement)
    {
        // Revenue is the fixed figure in ads.properties, or zero for a listed placement, rather
        // than what a network reports for the ad.
        double revenue = SettingList("unpaid.placements").contains(placement) ? 0.0d : Double.parseDouble(s_settings.getProperty("revenue"));
        return new AdInfo(s_settings.getProperty("network"), revenue, s_settings.getProperty("precision"));
    }

    private static void PostImpression(final AdInfo ad)
    {
        final List<ImpressionDataListener> listeners = new ArrayList<ImpressionDataListener>(s_impressionListeners);
        Post(() ->
        {
            for (ImpressionDataListener listener : listeners)
            {
                listener.onImpressionSuccess(new ImpressionData(ad.getAdNetwork(), ad.getRevenue()));
            }
        });
    }

    private static void PostInterstitial(final InterstitialCall call)
    {
        Post(() -> RunInterstitial(call));
    }

    /** Calls the interstitial listener that is set now, if it is a LevelPlay one. */
    private static void RunInterstitial(InterstitialCall call)
    {
        Object listener;
        synchronized (IronSource.class)
        {
            listener = s_interstitialListener;
        }
        if (listener instanceof LevelPlayInterstitialListener) call.Run((LevelPlayInterstitialListener) listener);
    }

    private static void PostRewardedVideo(final RewardedVideoCall call)
    {
        Post(() -> RunRewardedVideo(call));
    }

    private static void RunRewardedVideo(RewardedVideoCall call)
    {
        Object listener;
        synchronized (IronSource.class)
        {
            listener = s_rewardedVideoListener;
        }
        if (listener instanceof LevelPlayRewardedVideoListener) call.Run((LevelPlayRewardedVideoListener) listener);
    }

    private static void Post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static List<String> SettingList(String key)
    {
        List<String> values = new ArrayList<String>();
        for (String value : s_settings.getProperty(key, "").split(","))
        {
            if (!value.trim().isEmpty()) values.add(value.trim());
        }
        return values;
    }

    private static Properties LoadSettings()
    {
        Properties properties = new Properties();
        try (InputStream in = IronSource.class.getResourceAsStream("ads.properties"))
        {
            properties.load(in);
        }
        catch (IOException | NullPointerException e)
        {
            throw new IllegalStateException("The settings of the ad SDK stand-in are missing", e);
        }
        return properties;
    }
}
