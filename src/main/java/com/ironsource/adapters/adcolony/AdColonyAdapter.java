/*
 * Connects a mediation layer to the AdColony SDK for rewarded video and interstitial ads, with
 * every ad keyed by its AdColony zone id. Each init path reads an app id, a zone id and a
 * comma-separated list of all zone ids from the JSON config. It registers the caller's listener in
 * a per-zone map and configures AdColony through init, which runs configure only once per adapter.
 * Loads call AdColony.requestInterstitial with one of two shared SDK listeners, and filled ads are
 * cached in mZoneToAdMap, which the show and readiness methods then read. SDK callbacks reach the
 * mediation listener by looking up the ad's zone id in the base class's zone-to-listener maps.
 */
package com.ironsource.adapters.adcolony;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Instances are made only through startAdapter, because the constructor is private.
 */
class AdColonyAdapter extends AbstractAdapter {

    /**
     * Reported by getVersion and in the integration data.
     */
    private static final String VERSION = "4.1.8";
    private static final String GitHash = "63b591ee1";

    // network keys
    private String APP_ID;
    /**
     * Config key that holds the zone this instance loads and shows; it is also the key of both
     * listener maps and of mZoneToAdMap.
     */
    private String ZONE_ID;
    /**
     * Config key for the comma-separated list of every zone, which is passed whole to
     * AdColony.configure.
     */
    private String ALL_ZONE_IDS;
    // zone id to loaded ad
    private ConcurrentHashMap<String, AdColonyInterstitial> mZoneToAdMap;
    // adapter callback listener
    private AdColonyInterstitialListener mAdColonyRewardedVideoListener;
    /**
     * Shared interstitial SDK listener, created on the first interstitial load and used for all
     * zones; each callback finds its target listener through the ad's zone id.
     */
    private AdColonyInterstitialListener mAdColonyInterstitialListener;
    /**
     * Reward callback, created once in loadRewardedVideo and installed SDK-wide with
     * AdColony.setRewardListener before each rewarded request.
     */
    private AdColonyRewardListener mAdColonyRewardListener;
    // adcolony platform options, holding consent and user id
    private AdColonyAppOptions mAdColonyOptions;
    
    /**
     * Becomes true after AdColony.configure has run. init and setConsent read it only while
     * holding the mAdColonyOptions lock, so configure runs once and consent is never applied twice
     * by two paths.
     */
    private Boolean mAlreadyInitiated = false;

    private AdColonyAdapter(String name){
        super(name);

        APP_ID = "appID";
        ZONE_ID = "zoneId";
        ALL_ZONE_IDS = "zoneIds";

        // Created here so that setConsent can lock on it and fill it before init passes it to
        // configure.
        mAdColonyOptions = new AdColonyAppOptions();
        // Concurrent because SDK fill callbacks write it while mediation calls read it.
        mZoneToAdMap = new ConcurrentHashMap<>();
    }

    public static AdColonyAdapter startAdapter(String providerName) {
        return new AdColonyAdapter(providerName);
    }

    /**
     * Lists the AdColony activity class name along with the adapter name and version for the
     * mediation integration check.
     */
    public static IntegrationData getIntegrationData(Activity activity) {
        final String[] activities = {"com.adcolony.sdk.AdColonyInterstitialActivity"};
        IntegrationData integrationData = new IntegrationData("AdColony", VERSION);
        integrationData.activities = activities;
        return integrationData;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // Delegates to the SDK's own version string, unlike getVersion, which returns the
        // adapter's constant.
        return AdColony.getSDKVersion();
    }

    @Override
    protected void setConsent(final boolean consent) {
        // Locks the same object as init, so consent is either written before configure reads the
        // options or pushed after it. Example: setConsent(true) before init stores "1" with GDPR
        // required, and configure later picks both up.
        synchronized (mAdColonyOptions){
            mAdColonyOptions.setGDPRConsentString((consent)?"1":"0");
            mAdColonyOptions.setGDPRRequired(true);
            
            // Before configure the options only wait to be passed in; after it they must be resent
            // with setAppOptions to take effect.
            if(mAlreadyInitiated) {
                AdColony.setAppOptions(mAdColonyOptions);
            }
        }
    }

    @Override
    public void setAge(int age) {
        // Writes into the SDK's current app options. Any exception is swallowed, so a failure
        // leaves the age unset and reports nothing.
        try {
            AdColony.getAppOptions().getUserMetadata().setUserAge(age);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void setGender(String gender) {
        // Same handling as setAge: failures are swallowed silently.
        try {
            AdColony.getAppOptions().getUserMetadata().setUserGender(gender);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Configures AdColony with the user id and zone list only on the first call. Later calls are
     * ignored even with other values; for example, a first call with zones "a,b" and a second with
     * "c" leaves only a and b configured.
     */
    private void init(Activity activity, String userId, String appID, String[] zoneIds) {
        // Locks this, then mAdColonyOptions. setConsent takes only the inner lock, so the two
        // cannot wait on each other in opposite order.
        synchronized (this) {
            synchronized (mAdColonyOptions){
                if(!mAlreadyInitiated) {
                    // Must be set before configure, since the options object is handed to the SDK
                    // there.
                    mAdColonyOptions.setUserID(userId);
                    AdColony.configure(activity, mAdColonyOptions, appID, zoneIds);

                    mAlreadyInitiated = true;
                }
            }
        }
    }

    /**************************************************************************
     *                            REWARDED VIDEO API                          *
     **************************************************************************/

    @Override
    public void initRewardedVideo(final Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        // Any exception, including one from a null config, is reported as availability false
        // rather than as an init failure.
        try {
            final String appID = config.optString(APP_ID);
            String zoneId = config.optString(ZONE_ID);

            // The listener is registered before validation, so even when the keys are missing it
            // stays in the map for this zone.
            if(!TextUtils.isEmpty(zoneId) && listener != null) {
                mRewardedVideoPlacementToListenerMap.put(zoneId, listener);
            }

            // All three keys are required. When any is missing, this non-bidding path reports
            // unavailability instead of calling an init-failed callback.
            if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(config.optString(ALL_ZONE_IDS))) {
                if(listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(false);
                }
                return;
            }

            // split(",") turns "z1,z2" into ["z1","z2"] and does not trim, so "z1, z2" yields "
            // z2" as the second zone.
            init(activity, userId, appID, config.optString(ALL_ZONE_IDS).split(","));
            // The non-bidding flow requests an ad straight after init, without a separate load
            // call.
            loadRewardedVideo(zoneId);

        } catch (Exception e) {
            if(listener != null){
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    /**
     * Creates the shared reward and rewarded SDK listeners on first use. It then either reports an
     * unexpired cached ad for the zone as available at once, or requests a new one; the result
     * arrives later through onRequestFilled or onRequestNotFilled.
     */
    private void loadRewardedVideo(String zoneId) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " loadRewardedVideo with " + zoneId, 0);

        if (mAdColonyRewardListener == null) {
            mAdColonyRewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    // The reward carries only a zone id, so the zone object is fetched and its id
                    // is used to find the mediation listener.
                    AdColonyZone zone = AdColony.getZone(adColonyReward.getZoneID());

                    // Only successful rewards are forwarded; failed ones are dropped without a
                    // callback.
                    if (adColonyReward.success()) {
                        RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(zone.getZoneID());
                        if (listener != null) {
                            listener.onRewardedVideoAdRewarded();
                        }
                    }
                }
            };
        }

        if (mAdColonyRewardedVideoListener == null) {
            mAdColonyRewardedVideoListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    String zoneId = adColonyInterstitial.getZoneID();
                    // Caches the fill by zone so that show and the availability checks find it. A
                    // new fill replaces any earlier ad for the same zone.
                    mZoneToAdMap.put(zoneId, adColonyInterstitial);

                    // Notifies only a listener registered for this zone; fills for other zones are
                    // cached but reported to no one.
                    if (mRewardedVideoPlacementToListenerMap.containsKey(zoneId)) {
                        mRewardedVideoPlacementToListenerMap.get(zoneId).onRewardedVideoAvailabilityChanged(true);
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                    // Open and close events are routed by the ad's zone id, the same way as fills.
                    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(adColonyInterstitial.getZoneID());
                    if (listener != null) {
                        listener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    super.onRequestNotFilled(zone);
                    // Logs the unfilled zone before reporting unavailability to its listener.
                    log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " onRequestNotFilled:AdColonyZoneID:" + zone.getZoneID(), 0);
                    if (mRewardedVideoPlacementToListenerMap.containsKey(zone.getZoneID())) {
                        mRewardedVideoPlacementToListenerMap.get(zone.getZoneID()).onRewardedVideoAvailabilityChanged(false);
                    }
                }

                @Override
                public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                    super.onExpiring(adColonyInterstitial);
                    // Guards against a null ad before reading its zone id.
                    String zoneID = adColonyInterstitial != null ? adColonyInterstitial.getZoneID() : "";
                    log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " onExpiring:AdColonyZoneID:" + zoneID, 0);
                    // The ad is reported unavailable while it is expiring, but its cache entry is
                    // not removed here.
                    if (mRewardedVideoPlacementToListenerMap.containsKey(zoneID)) {
                        mRewardedVideoPlacementToListenerMap.get(zoneID).onRewardedVideoAvailabilityChanged(false);
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(adColonyInterstitial.getZoneID());
                    if (listener != null) {
                        listener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onExpired(AdColonyInterstitial ad) {
                    // The expired ad stays in mZoneToAdMap, but every reader checks isExpired and
                    // treats it as absent.
                    if (mRewardedVideoPlacementToListenerMap.containsKey(ad.getZoneID())) {
                        mRewardedVideoPlacementToListenerMap.get(ad.getZoneID()).onRewardedVideoAvailabilityChanged(false);
                    }
                }
            };
        }

        // An unexpired cached ad means no new request; the registered listener is told it is
        // available right away.
        AdColonyInterstitial ad = mZoneToAdMap.get(zoneId);
        if (ad != null && !ad.isExpired()) {
            if (ad != null && !ad.isExpired()) {
                if (mRewardedVideoPlacementToListenerMap.containsKey(ad.getZoneID())) {
                    mRewardedVideoPlacementToListenerMap.get(ad.getZoneID()).onRewardedVideoAvailabilityChanged(true);
                }
            }
        } else {
            // The reward listener is set SDK-wide before each request, so rewards from any zone
            // reach the same callback.
            AdColony.setRewardListener(mAdColonyRewardListener);
            AdColony.requestInterstitial(zoneId, mAdColonyRewardedVideoListener);
        }

    }

    /**
     * Registers the listener for the zone, then initializes the SDK.
     */
    @Override
    public void initRvForBidding(final Activity activity, final String appKey, final String userId, final JSONObject config, RewardedVideoSmashListener listener) {
        // Unlike initRewardedVideo, this path reports init success or failure and does not load;
        // loading waits for loadVideo. Validation happens before the listener is registered.
        synchronized (this) {
            try {
                final String appID = config.optString(APP_ID);
                String zoneId = config.optString(ZONE_ID);
                if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(config.optString(ALL_ZONE_IDS))) {
                    //initialization failed
                    if (listener != null) {
                        listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing parameters", "Rewarded Video"));
                    }
                    return;
                }

                // Registered under the zone id so later fills and rewards for this zone reach this
                // listener.
                mRewardedVideoPlacementToListenerMap.put(zoneId, listener);
                init(activity, userId, appID, config.optString(ALL_ZONE_IDS).split(","));
                listener.onRewardedVideoInitSuccess();

            } catch (Exception e) {
                if (listener != null) {
                    listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(e.getMessage(), "Rewarded Video"));
                }
            }
        }
    }

    @Override
    public Map<String, Object> getRvBiddingData(JSONObject biddingDataParams) {
        synchronized (this) {
            return new HashMap<>();
        }
    }

    @Override
    public void loadVideo(JSONObject config, RewardedVideoSmashListener listener, String auctionId) {
        synchronized (this) {
            String zoneId = config.optString(ZONE_ID);
            loadRewardedVideo(zoneId);
        }
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
        String zoneId = config.optString(ZONE_ID);
        loadRewardedVideo(zoneId);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        synchronized (this) {
            try {
                String zoneId = config.optString(ZONE_ID);
                // An empty or missing zone id falls through to the final false.
                if (!TextUtils.isEmpty(zoneId)) {

                    if (mZoneToAdMap.get(zoneId) == null) {
                        return false;
                    }

                    // A cached but expired ad counts as unavailable.
                    return !mZoneToAdMap.get(zoneId).isExpired();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        // Shows the cached ad when it is still valid; the SDK then drives onOpened and onClosed
        // through the zone's rewarded listener. Otherwise it reports a show failure and
        // unavailability, then requests a fresh ad for the zone.
        try {
            String zoneId = config.optString(ZONE_ID);
            AdColonyInterstitial adColonyInterstitial = mZoneToAdMap.get(zoneId);

            if (adColonyInterstitial != null && !adColonyInterstitial.isExpired()) {
                adColonyInterstitial.show();
            } else {
                if (listener != null) {
                    listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                    listener.onRewardedVideoAvailabilityChanged(false);
                }
                // The new request reuses the shared rewarded listener, so a later fill marks the
                // zone available again.
                AdColony.requestInterstitial(zoneId, mAdColonyRewardedVideoListener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    //*****************************************INTERSTITIAL******************************************************//

    /**
     * Bidding uses the regular interstitial initialization.
     */
    @Override
    public void initInterstitialForBidding(final Activity activity, String appKey, String userId, JSONObject clientConfiguration, InterstitialSmashListener listener) {
        // Bidding interstitials use the regular init path, run while holding the adapter lock.
        synchronized (this) {
            initInterstitial(activity, appKey, userId, clientConfiguration, listener);
        }
    }

    @Override
    public Map<String, Object> getIsBiddingData(JSONObject biddingDataParams) {
        // Returns an empty map, as for rewarded video.
        synchronized (this) {
            return new HashMap<>();
        }
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener, String auctionId) {
        // auctionId is not used; this delegates to the two-argument load.
        synchronized (this) {
            loadInterstitial(config, listener);
        }
    }

    @Override
    public void initInterstitial(final Activity activity, String appKey, String userId, JSONObject config, final InterstitialSmashListener listener) {
        try {
            String appID = config.optString(APP_ID);
            if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(config.optString(ZONE_ID)) || TextUtils.isEmpty(config.optString(ALL_ZONE_IDS))) {
                //initialization failed
                if (listener != null) {
                    listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params", "Interstitial"));
                }
                return;
            }

            if(!TextUtils.isEmpty(config.optString(ZONE_ID)) && listener != null){
                mInterstitialPlacementToListenerMap.put(config.optString(ZONE_ID), listener);
            }
            // Shares the once-only configure with the rewarded paths, so whichever format
            // initializes first fixes the zone list.
            init(activity, userId, appID, config.optString(ALL_ZONE_IDS).split(","));
            listener.onInterstitialInitSuccess();

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(e.getMessage(), "Interstitial"));
            }
        }
    }

    @Override
    public void loadInterstitial(JSONObject config, final InterstitialSmashListener listener) {
        try {
            String zoneId = config.optString(ZONE_ID);
            AdColonyInterstitial interstitial = mZoneToAdMap.get(zoneId);
            boolean interstitialReady = interstitial != null && !interstitial.isExpired();
            if (interstitialReady) {
                if (listener != null) {
                    listener.onInterstitialAdReady();
                }
                return;
            }

            if (mAdColonyInterstitialListener == null) {
                // Created once and shared by all interstitial zones; callbacks route through
                // mInterstitialPlacementToListenerMap.
                mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        String zoneId = adColonyInterstitial.getZoneID();
                        // Interstitial fills share mZoneToAdMap with rewarded fills, keyed by zone
                        // id.
                        mZoneToAdMap.put(zoneId, adColonyInterstitial);

                        InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(zoneId);
                        if (listener != null) {
                            listener.onInterstitialAdReady();
                        }
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                        InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(adColonyInterstitial.getZoneID());
                        if (listener != null) {
                            listener.onInterstitialAdOpened();
                        }
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        // An unfilled request becomes a load failure for the zone's listener;
                        // nothing is cached.
                        super.onRequestNotFilled(zone);
                        InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(zone.getZoneID());
                        if (listener != null) {
                            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("requestNotFilled"));
                        }
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                        InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(adColonyInterstitial.getZoneID());
                        if (listener != null) {
                            listener.onInterstitialAdClosed();
                        }
                    }
                };
            }
            if (interstitial == null || interstitial.isExpired()) {
                AdColony.requestInterstitial(zoneId, mAdColonyInterstitialListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during load, for example from a null config, is reported as a load
            // failure with the exception message.
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(e.getMessage()));
            }
        }
    }



    @Override
    public void showInterstitial(JSONObject config, final InterstitialSmashListener listener) {
        try {
            String zoneId = config.optString(ZONE_ID);
            AdColonyInterstitial ad = mZoneToAdMap.get(zoneId);
            if (ad != null && !ad.isExpired()) {
                ad.show();

            } else {
                if (listener != null) {
                    listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // Exceptions are reported as the same no-ads error as a missing ad.
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        try {
            String zoneId = config.optString(ZONE_ID);
            AdColonyInterstitial ad = mZoneToAdMap.get(zoneId);
            return ad != null && !ad.isExpired();
        } catch (Exception e) {
            return false;
        }
    }

}
