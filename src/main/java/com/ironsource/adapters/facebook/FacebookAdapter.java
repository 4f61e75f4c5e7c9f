/*
 * Connects the mediation SDK's adapter calls to Facebook Audience Network rewarded video,
 * interstitial and banner ads. Created ads are kept in one concurrent map per format, keyed by the
 * config's placementId. Listener maps keyed by the same id let Facebook callbacks find the
 * matching smash listener. Ad creation, loading, showing and destroying are posted to the main
 * looper. The init methods store the activity, without which loadRewardedVideo and
 * loadInterstitial do nothing, and showRewardedVideo sets the active smash that receives open,
 * start, end, reward and close events. The nested classes send each mediation SDK call through
 * static helpers that log it, check DexBridge.isSDKEnabled and time it with StartTimeStats.
 */
package com.ironsource.adapters.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.EBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from startAdapter. One instance serves any
 * number of placements in all three formats, because every map and shared listener is keyed or
 * dispatched by placement id.
 */
public class FacebookAdapter extends AbstractAdapter {

    //interstitial
    private InterstitialAdListener mInterstitialAdListener;
    //rewarded video
    private RewardedVideoAdListener mRewardedVideoAdListener;
    // Member variables
    private Activity mActivity;
    /**
     * Config key read by every API method with optString, which returns an empty string when the
     * key is absent. TextUtils.isEmpty then treats that as a missing placement.
     */
    private String PLACEMENT_ID = "placementId";
    /**
     * Holds at most one rewarded ad per placement. loadRewardedVideo writes it on the main thread,
     * while isRewardedVideoAvailable may read it from the caller's thread, so a concurrent map is
     * used.
     */
    private ConcurrentHashMap<String, RewardedVideoAd> mRewardedVideoPlacementToAdMap;
    /**
     * Holds at most one interstitial per placement, written by loadInterstitial's posted runnable
     * and read by isInterstitialReady and showInterstitial.
     */
    private ConcurrentHashMap<String, InterstitialAd> mInterstitialPlacementToAdMap;
    /**
     * Filled by createBanner. destroyBanner removes an entry after destroying its view, and
     * reloadBanner reloads whatever view is still stored.
     */
    private ConcurrentHashMap<String, AdView> mBannerPlacementToAdMap;
    /**
     * Returned by getVersion and reported again in getIntegrationData.
     */
    private static final String VERSION = "4.2.0";
    /**
     * Returned as-is by getCoreSDKVersion.
     */
    private static final String CORE_SDK_VERSION = "4.28.1";
    /**
     * Passed to AdSettings.setMediationService at the end of the constructor, so it is set once
     * for each adapter instance created.
     */
    private static final String MEDIATION_SERVICE_NAME = "Supersonic";

    /**
     * Builds the maps and two shared Facebook listeners once. Each listener dispatches by the
     * placement id of the ad that raised the event, so a single listener object serves every
     * placement of its format.
     */
    private FacebookAdapter(String providerName) {
	    super(providerName);

	    //init banners
	    mAllBannerSmashes = new CopyOnWriteArrayList<>();
	    mRewardedVideoPlacementToAdMap = new ConcurrentHashMap<>();
	    mInterstitialPlacementToAdMap = new ConcurrentHashMap<>();
	    mBannerPlacementToAdMap = new ConcurrentHashMap<>();
		//init Interstitial Listener
		mInterstitialAdListener = new InterstitialAdListener() {
		    @Override
		    public void onInterstitialDisplayed(Ad ad) {
			    // The cast holds because mInterstitialAdListener is attached only to
			    // InterstitialAd objects, in loadInterstitial.
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
			    // A placement initialised with a null listener has no map entry, so its events are
			    // dropped here and in the other callbacks.
			    if (listener != null) {
				    listener.onInterstitialAdOpened();
			    }
		    }

		    @Override
		    public void onInterstitialDismissed(Ad ad) {
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
			    if (listener != null) {
				    listener.onInterstitialAdClosed();
			    }
		    }

		    @Override
		    public void onError(Ad ad, AdError error) {
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
			    if (listener != null) {
				    // The Facebook code and message are joined with a colon. For example, code
				    // 1001 with message "No fill" becomes "1001:No fill".
				    IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError(error.getErrorCode() + ":" + error.getErrorMessage());
				    listener.onInterstitialAdLoadFailed(ironSourceError);
			    }
		    }

		    @Override
		    public void onAdLoaded(Ad ad) {
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
			    if (listener != null) {
				    // This ready event is what makes isInterstitialReady meaningful to the caller;
				    // isAdLoaded is true by then.
				    listener.onInterstitialAdReady();
			    }
		    }

		    @Override
		    public void onAdClicked(Ad ad) {
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
			    if(listener != null){
				    listener.onInterstitialAdClicked();
			    }
		    }

		    // Interstitial impressions send nothing, because opening is already reported from
		    // onInterstitialDisplayed.
		    @Override
		    public void onLoggingImpression(Ad ad) {
		    }
	    };
	    //init Rewarded Video Listener
	    mRewardedVideoAdListener = new RewardedVideoAdListener() {
		    @Override
		    public void onAdClicked(Ad ad) {
			    // The cast holds because mRewardedVideoAdListener is attached only to
			    // RewardedVideoAd objects, in loadRewardedVideo.
			    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(((RewardedVideoAd) ad).getPlacementId());
			    if(listener != null){
				    listener.onRewardedVideoAdClicked();
			    }
		    }

		    // The impression marks the video as on screen, so the smash set by showRewardedVideo
		    // hears that it opened and started.
		    @Override
		    public void onLoggingImpression(Ad ad) {
			    // If showRewardedVideo has never run, mActiveRewardedVideoSmash is null and the
			    // impression produces no events.
			    if (mActiveRewardedVideoSmash != null) {
				    mActiveRewardedVideoSmash.onRewardedVideoAdOpened();
				    mActiveRewardedVideoSmash.onRewardedVideoAdStarted();
			    }
		    }

		    @Override
		    public void onRewardedVideoCompleted() {
			    // This callback carries no Ad, so it cannot look up a placement. Ended and then
			    // rewarded go to whichever smash was set by the latest showRewardedVideo.
			    if (mActiveRewardedVideoSmash != null) {
				    mActiveRewardedVideoSmash.onRewardedVideoAdEnded();
				    mActiveRewardedVideoSmash.onRewardedVideoAdRewarded();
			    }
		    }

		    @Override
		    public void onError(Ad ad, AdError error) {
			    // A rewarded load error is reported only as availability turning false; no
			    // load-failed error object is sent.
			    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(((RewardedVideoAd) ad).getPlacementId());
			    if (listener != null) {
				    listener.onRewardedVideoAvailabilityChanged(false);
			    }
		    }

		    @Override
		    public void onAdLoaded(Ad ad) {
			    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(((RewardedVideoAd) ad).getPlacementId());
			    if (listener != null) {
				    // True is reported when the load finishes. By then isAdLoaded also holds, so
				    // isRewardedVideoAvailable agrees with this event.
				    listener.onRewardedVideoAvailabilityChanged(true);
			    }
		    }

		    @Override
		    public void onRewardedVideoClosed() {
			    // mActiveRewardedVideoSmash is not cleared after close, so it keeps pointing at
			    // the last shown smash until the next showRewardedVideo.
			    if (mActiveRewardedVideoSmash != null) {
				    mActiveRewardedVideoSmash.onRewardedVideoAdClosed();
			    }
		    }
	    };

	    //set mediation service name for tracking
	    AdSettings.setMediationService(MEDIATION_SERVICE_NAME);
    }

    /**
     * Loads Rewarded Video on the main thread
     * @param placementId
     */
    private void loadRewardedVideo(final String placementId) {
	    // With no stored activity, no ad is created and no availability callback is sent. An init
	    // or onResume must have run first.
	    if (mActivity != null) {
		    // The post returns at once, so the ad is created and loaded on the main thread after
		    // the caller has moved on.
		    new Handler(Looper.getMainLooper()).post(new Runnable() {
			    @Override
			    public void run() {
					// Create the rewarded video ad
					RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(mActivity, placementId);
					// Stored before loadAd so availability checks can find it. This replaces any
					// earlier ad for the same placement, which is destroyed.
					RewardedVideoAd earlierAd = mRewardedVideoPlacementToAdMap.put(placementId, rewardedVideoAd);
					if (earlierAd != null) {
						earlierAd.destroy();
					}

					//set the listener
					rewardedVideoAd.setAdListener(mRewardedVideoAdListener);
					// The listener is attached before loadAd so that the load result reaches
					// onAdLoaded or onError.
					rewardedVideoAd.loadAd();
			    }
		    });
	    }
    }

    /*
     * Framework
     */
    public static FacebookAdapter startAdapter(String providerName) {
        // This is the only way to obtain an instance, since the constructor is private.
        return new FacebookAdapter(providerName);
    }

    @Override
    public String getVersion() {
    	return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

	@Override
	public void onPause(Activity activity) {
		// Pausing only logs; the stored activity is kept.
		log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onPause()", 1);
	}

	@Override
	public void onResume(Activity activity) {
		// The resumed activity replaces the stored one, so ads created later use it.
		mActivity = activity;
		log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onResume()", 1);
	}

    /*
     * Rewarded Video API
     */

	@Override
	public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
		// A missing placement is reported as unavailable, not as an init failure. The method
		// returns before storing the activity or starting a load.
		if (TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
			if (listener != null) {
				listener.onRewardedVideoAvailabilityChanged(false);
			}
			return;
		}

		//save activity locally
		mActivity = activity;

		// The placement is known to be non-empty here, so only a null listener skips registration.
		// The load still starts, but its callbacks find no listener.
		if (!TextUtils.isEmpty(config.optString(PLACEMENT_ID)) && listener != null) {
			mRewardedVideoPlacementToListenerMap.put(config.optString(PLACEMENT_ID), listener);

		}
		// Init also starts the first load, so availability is reported without a separate fetch.
		loadRewardedVideo(config.optString(PLACEMENT_ID));
	}

	@Override
	public void fetchRewardedVideo(JSONObject config) {
        // Each fetch creates a fresh ad for the placement. The ad already stored, loaded or not,
        // is destroyed when the new one is put.
        loadRewardedVideo(config.optString(PLACEMENT_ID));
	}

	@Override
	public boolean isRewardedVideoAvailable(JSONObject config) {
		// Because the ad is stored before loadAd, a placement whose load is still running exists
		// in the map but returns false until isAdLoaded becomes true.
		return (mRewardedVideoPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null &&
				mRewardedVideoPlacementToAdMap.get(config.optString(PLACEMENT_ID)).isAdLoaded());
    }

    @Override
    public void showRewardedVideo(final JSONObject config, RewardedVideoSmashListener listener) {
        // The active smash is set before the show is posted, so the impression, completion and
        // close callbacks that follow reach it.
        mActiveRewardedVideoSmash = listener;
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
			    // With no stored ad for the placement, nothing is shown and no callback is sent.
			    if (mRewardedVideoPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null) {
				    mRewardedVideoPlacementToAdMap.get(config.optString(PLACEMENT_ID)).show();
			    }
		    }
	    });
    }

    /*
     * Interstitial API
     */

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        // Unlike rewarded video, a missing placement here is reported through
        // onInterstitialInitFailed with a "Missing params" error.
        if (TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
            if (listener != null) {
	            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params", "Interstitial"));
            }
            return;
        }

        //save activity locally
        mActivity = activity;

        // Success is reported only when a listener is given. No ad is loaded at init; loading
        // waits for loadInterstitial.
        if (!TextUtils.isEmpty(config.optString(PLACEMENT_ID)) && listener != null) {
            mInterstitialPlacementToListenerMap.put(config.optString(PLACEMENT_ID), listener);
	        listener.onInterstitialInitSuccess();
        }
    }

    @Override
    public void loadInterstitial(final JSONObject config, InterstitialSmashListener listener) {
	    // Load results reach the listener that initInterstitial registered for this placement,
	    // found through mInterstitialAdListener's map lookup.
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
				// Without a stored activity the load is abandoned and no callback is sent.
				if (mActivity == null) {
					return;
				}
			    InterstitialAd mInterstitialAd = new InterstitialAd(mActivity, config.optString(PLACEMENT_ID));
			    // The earlier ad for the same placement is replaced and destroyed.
			    InterstitialAd earlierAd = mInterstitialPlacementToAdMap.put(config.optString(PLACEMENT_ID), mInterstitialAd);
			    if (earlierAd != null) {
				    earlierAd.destroy();
			    }
			    // The shared listener is attached before loadAd so the ready or error event is not
			    // missed.
			    mInterstitialAd.setAdListener(mInterstitialAdListener);
			    mInterstitialAd.loadAd();
		    }
	    });
    }

	@Override
	public void showInterstitial(final JSONObject config, InterstitialSmashListener listener) {
		mActiveInterstitialSmash = listener;
		// The show runs on the main thread. A placement with no stored ad shows nothing and sends
		// no callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null) {
					mInterstitialPlacementToAdMap.get(config.optString(PLACEMENT_ID)).show();
				}
			}
		});
	}

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        // As with rewarded video, a stored interstitial counts as ready only after its load
        // completes.
        return (mInterstitialPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null &&
			    mInterstitialPlacementToAdMap.get(config.optString(PLACEMENT_ID)).isAdLoaded());
    }

     /*
     * Banner API
     */

	@Override
	public void initBanners(Activity activity, String appKey, String userId, JSONObject config, BannerSmashListener listener) {
		//save activity locally
		mActivity = activity;
		// Banner init does no placement check and reports success whenever a listener is given;
		// loadBanner checks the placement instead.
		if (listener != null) {
			listener.onBannerInitSuccess();
		}
	}

	/**
	 * Maps the layout's size to a Facebook AdSize, stores the new view by placement, attaches a
	 * per-view listener and registers the smash listener. The view is created with new, so it is
	 * never null. It is not loaded here; the caller calls loadAd.
	 */
	private AdView createBanner(Activity activity, EBannerSize size, JSONObject config, BannerSmashListener listener) {
		// This default of height 50 is kept for any size that reaches the default branch.
		AdSize adSize = AdSize.BANNER_HEIGHT_50;
		switch (size) {
			case BANNER:
				adSize = AdSize.BANNER_HEIGHT_50;
				break;
			case LARGE:
				adSize = AdSize.BANNER_HEIGHT_90;
				break;
			case RECTANGLE:
				adSize = AdSize.RECTANGLE_HEIGHT_250;
				break;
			case TABLET:
				// TABLET gets the same 90-high banner as LARGE.
				adSize = AdSize.BANNER_HEIGHT_90;
				break;
			case SMART:
				// SMART chooses 90 when isLargeScreen reports a large screen for the activity, and
				// 50 otherwise.
				adSize = isLargeScreen(activity) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
				break;
			default:
				break;
		}

		String placementId = config.optString(PLACEMENT_ID);
		AdView adView = new AdView(activity, placementId, adSize);
		mBannerPlacementToAdMap.put(placementId, adView);

		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// error code 1001 means no fill
				int errorCode = adError.getErrorCode();
				// For example, code 1001 gives "1001:No fill". Any other code keeps only
				// Facebook's message, and the code is still carried separately in the
				// IronSourceError.
				String error = (errorCode == 1001) ? new StringBuilder().append(errorCode).append(":").append("No fill").toString() : adError.getErrorMessage();
				IronSourceError ironSourceError = new IronSourceError(errorCode, error);
				log(IronSourceLogger.IronSourceTag.ADAPTER_API, ironSourceError.toString(), 1);
				// The cast holds because this listener is attached only to the AdView created just
				// above.
				BannerSmashListener bannerListener = mBannerPlacementToListenerMap.get(((AdView) ad).getPlacementId());
				if (bannerListener != null) {
					bannerListener.onBannerAdLoadFailed(ironSourceError);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Only the event is sent, with no view, because loadBanner has already added the
				// view to the banner layout.
				if (mBannerPlacementToListenerMap.get(((AdView) ad).getPlacementId()) != null) {
					mBannerPlacementToListenerMap.get(((AdView) ad).getPlacementId()).onBannerAdLoaded();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				if (mBannerPlacementToListenerMap.get(((AdView) ad).getPlacementId()) != null) {
					mBannerPlacementToListenerMap.get(((AdView) ad).getPlacementId()).onBannerAdClicked();
				}
			}

			// Impressions from banners created here send no event to the smash.
			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		// The smash listener is registered before the caller's loadAd, so even an immediate load
		// result finds it.
		if(listener != null){
			mBannerPlacementToListenerMap.put(placementId, listener);
		}

		return adView;
	}

	@Override
	public void loadBanner(final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener) {
		// A missing placement fails the load at once with a message naming the provider, and no
		// view is created.
		if (TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
			IronSourceError error = ErrorBuilder.buildLoadFailedError("Banner, " + getProviderName() + " - " + "No placement id in the response");
			if (listener != null) {
				listener.onBannerAdLoadFailed(error);
			}
			return;
		}

		// A null banner layout means nothing is posted and no callback is sent.
		if (banner != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The activity and size come from the banner layout, not from mActivity stored
					// at init.
					AdView adView = createBanner(banner.getActivity(), banner.getSize(), config, listener);
					if (adView != null) {
						// The view is added at full width and wrap-content height before loading,
						// so it is already in place when the ad arrives.
						banner.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						adView.loadAd();
					}
				}
			});
		}
	}

	@Override
	public void destroyBanner(final JSONObject config) {
		// The view is destroyed before its entry is removed. An unknown placement does nothing.
		// The smash listener stays in mBannerPlacementToListenerMap.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
					AdView adView = mBannerPlacementToAdMap.get(config.optString(PLACEMENT_ID));
					if (adView != null) {
						adView.destroy();
						mBannerPlacementToAdMap.remove(config.optString(PLACEMENT_ID));
					}
			}
		});
	}

	@Override
	public void reloadBanner(final JSONObject config) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Reload reuses the stored view. After destroyBanner has removed it, reload does
				// nothing until loadBanner creates a new one.
				if (mBannerPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null) {
					mBannerPlacementToAdMap.get(config.optString(PLACEMENT_ID)).loadAd();
				}
			}
		});
	}

	static public IntegrationData getIntegrationData(Activity activity) {
		// Builds the integration report from the SDK name, the adapter's VERSION and the activity
		// class list. The activity argument is not read.
		final String facebookSDK = "Facebook";

		IntegrationData id = new IntegrationData(facebookSDK, VERSION);
		// The single entry is the Audience Network activity class name reported for this adapter.
		id.activities = new String[]{"com.facebook.ads.AudienceNetworkActivity"};

		return id;
	}

    /**
     * Another banner AdListener that reaches the adapter's maps through the static methods
     * FacebookAdapter.access$3200 to access$4000, each called with the adapter it holds. Every
     * mediation SDK call goes through its own static helpers.
     */
    static class BannerAdListener implements AdListener {
        final FacebookAdapter adapter;

        BannerAdListener(FacebookAdapter facebookAdapter) {
            this.adapter = facebookAdapter;
        }

        public void onError(Ad ad, AdError adError) {
            // Every error is logged with the INTERNAL tag at level 1 before any lookup, even for
            // placements with no listener.
            safedk_IronSourceLoggerManager_log(safedk_IronSourceLoggerManager_getLogger(), safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL(), "Banner Ad, onError; error: " + adError.getErrorMessage(), 1);
            // The error is forwarded only when the map from access$3200 has the placement; the
            // listener itself is read from the map returned by access$3300.
            if (FacebookAdapter.access$3200(this.adapter).containsKey(ad.getPlacementId())) {
                safedk_BannerSmashListener_onBannerAdLoadFailed((BannerSmashListener) FacebookAdapter.access$3300(this.adapter).get(ad.getPlacementId()), safedk_ErrorBuilder_buildLoadFailedError(adError.getErrorMessage()));
            }
        }

        public void onAdLoaded(Ad ad) {
            // Nothing is logged or sent for a placement that the map from access$3400 does not
            // contain.
            if (FacebookAdapter.access$3400(this.adapter).containsKey(ad.getPlacementId())) {
                safedk_IronSourceLoggerManager_log(safedk_IronSourceLoggerManager_getLogger(), safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL(), "Banner Ad, onAdLoaded", 1);
                // If the map from access$3500 has no entry for the placement, the loaded event is
                // not sent at all.
                if (FacebookAdapter.access$3500(this.adapter).get(ad.getPlacementId()) != null) {
                    // The banner view fills its container in both dimensions. No RelativeLayout params
                    // are passed.
                    safedk_BannerSmashListener_onBannerAdLoaded((BannerSmashListener) FacebookAdapter.access$3600(this.adapter).get(ad.getPlacementId()), (View) FacebookAdapter.access$3500(this.adapter).get(ad.getPlacementId()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), null);
                }
            }
        }

        public void onAdClicked(Ad ad) {
            // Clicks are logged for every placement, but forwarded only when the placement is
            // known.
            safedk_IronSourceLoggerManager_log(safedk_IronSourceLoggerManager_getLogger(), safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL(), "Banner Ad, onAdClicked", 1);
            if (FacebookAdapter.access$3700(this.adapter).containsKey(ad.getPlacementId())) {
                safedk_BannerSmashListener_onBannerAdClicked((BannerSmashListener) FacebookAdapter.access$3800(this.adapter).get(ad.getPlacementId()));
            }
        }

        public void onLoggingImpression(Ad ad) {
            safedk_IronSourceLoggerManager_log(safedk_IronSourceLoggerManager_getLogger(), safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL(), "Banner Ad, onLoggingImpression", 1);
            if (FacebookAdapter.access$3900(this.adapter).containsKey(ad.getPlacementId())) {
                // Unlike the listener built in createBanner, this one reports impressions, as
                // onBannerAdScreenPresented.
                safedk_BannerSmashListener_onBannerAdScreenPresented((BannerSmashListener) FacebookAdapter.access$4000(this.adapter).get(ad.getPlacementId()));
            }
        }

        /**
         * Each helper of this kind writes a debug line naming the call, then makes the real call
         * between startMeasure and stopMeasure only when DexBridge.isSDKEnabled passes for the
         * package. Otherwise the call is skipped without any callback.
         */
        public static void safedk_BannerSmashListener_onBannerAdClicked(BannerSmashListener bannerSmashListener) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdClicked()V");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdClicked()V");
                bannerSmashListener.onBannerAdClicked();
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdClicked()V");
            }
        }

        /**
         * When the package check fails, the failure never reaches the listener.
         */
        public static void safedk_BannerSmashListener_onBannerAdLoadFailed(BannerSmashListener bannerSmashListener, IronSourceError ironSourceError) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
                bannerSmashListener.onBannerAdLoadFailed(ironSourceError);
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
            }
        }

        /**
         * The view and both layout params are forwarded unchanged, so the null RelativeLayout
         * params from onAdLoaded reach the listener as null.
         */
        public static void safedk_BannerSmashListener_onBannerAdLoaded(BannerSmashListener bannerSmashListener, View view, FrameLayout.LayoutParams frameLayoutParams, RelativeLayout.LayoutParams relativeLayoutParams) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoaded(Landroid/view/View;Landroid/widget/FrameLayout$LayoutParams;Landroid/widget/RelativeLayout$LayoutParams;)V");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoaded(Landroid/view/View;Landroid/widget/FrameLayout$LayoutParams;Landroid/widget/RelativeLayout$LayoutParams;)V");
                bannerSmashListener.onBannerAdLoaded(view, frameLayoutParams, relativeLayoutParams);
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoaded(Landroid/view/View;Landroid/widget/FrameLayout$LayoutParams;Landroid/widget/RelativeLayout$LayoutParams;)V");
            }
        }

        /**
         * Follows the same check-and-measure pattern for the screen-presented event.
         */
        public static void safedk_BannerSmashListener_onBannerAdScreenPresented(BannerSmashListener bannerSmashListener) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdScreenPresented()V");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdScreenPresented()V");
                bannerSmashListener.onBannerAdScreenPresented();
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdScreenPresented()V");
            }
        }

        /**
         * Returns null when the package check fails. In that case the load-failed helper does the
         * same check and skips the call, so the null error is never delivered.
         */
        public static IronSourceError safedk_ErrorBuilder_buildLoadFailedError(String str) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/ErrorBuilder;->buildLoadFailedError(Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/IronSourceError;");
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
         * When the check fails, this returns a placeholder from DexBridge.generateEmptyObject
         * instead of the real logger. The log helper then skips its call, so the placeholder is
         * never used to log.
         */
        public static IronSourceLoggerManager safedk_IronSourceLoggerManager_getLogger() {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;->getLogger()Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;->getLogger()Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;");
                IronSourceLoggerManager logger = IronSourceLoggerManager.getLogger();
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;->getLogger()Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;");
                return logger;
            }
            return (IronSourceLoggerManager) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;");
        }

        /**
         * The log call is made only when the package check passes; the tag and level are passed
         * through unchanged.
         */
        public static void safedk_IronSourceLoggerManager_log(IronSourceLoggerManager ironSourceLoggerManager, IronSourceLogger.IronSourceTag ironSourceTag, String str, int i) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;->log(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;I)V");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;->log(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;I)V");
                ironSourceLoggerManager.log(ironSourceTag, str, i);
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceLoggerManager;->log(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;I)V");
            }
        }

        /**
         * Returns the INTERNAL tag when the check passes, and otherwise a placeholder built by
         * DexBridge.generateEmptyObject.
         */
        public static IronSourceLogger.IronSourceTag safedk_getSField_IronSourceLogger$IronSourceTag_INTERNAL() {
            Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->INTERNAL:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->INTERNAL:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
                IronSourceLogger.IronSourceTag ironSourceTag = IronSourceLogger.IronSourceTag.INTERNAL;
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->INTERNAL:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
                return ironSourceTag;
            }
            return (IronSourceLogger.IronSourceTag) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        }
    }

    /**
     * A Runnable that gets a banner view from FacebookAdapter.access$4100, using the layout's
     * activity and size, and calls loadAd on it. Any exception becomes a load failure for the
     * listener. All four values are fixed at construction, so a run uses them as they were when
     * the task was built.
     */
    static class BannerLoadTask implements Runnable
    {
        final FacebookAdapter adapter;
        final IronSourceBannerLayout banner;
        final JSONObject config;
        final BannerSmashListener listener;

        BannerLoadTask(final FacebookAdapter adapter, final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener) {
            this.adapter = adapter;
            this.banner = banner;
            this.config = config;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // Any exception thrown while getting the activity or size, creating the view or
                // starting the load falls into the catch below.
                FacebookAdapter.access$4100(this.adapter, safedk_IronSourceBannerLayout_getActivity(this.banner), safedk_IronSourceBannerLayout_getSize(this.banner), this.config, this.listener).loadAd();
            }
            catch (Exception ex) {
                // If the package check fails, this error is null, and the failure helper then
                // skips the listener call as well.
                final IronSourceError buildLoadFailedError = safedk_ErrorBuilder_buildLoadFailedError("Banner Load Fail, " + this.adapter.getProviderName() + " - failed to retrieve Facebook AdView from banner layout");
                // With no listener, the exception is swallowed and no one is told the load failed.
                if (this.listener != null) {
                    safedk_BannerSmashListener_onBannerAdLoadFailed(this.listener, buildLoadFailedError);
                }
            }
        }

        public static void safedk_BannerSmashListener_onBannerAdLoadFailed(BannerSmashListener bannerSmashListener, IronSourceError ironSourceError) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
            if (DexBridge.isSDKEnabled("com.supersonicads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
                bannerSmashListener.onBannerAdLoadFailed(ironSourceError);
                startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/sdk/BannerSmashListener;->onBannerAdLoadFailed(Lcom/ironsource/mediationsdk/logger/IronSourceError;)V");
                return;
            }
        }

        public static IronSourceError safedk_ErrorBuilder_buildLoadFailedError(String str) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/ErrorBuilder;->buildLoadFailedError(Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/IronSourceError;");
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
         * When the check fails, a placeholder activity from DexBridge.generateEmptyObject is
         * returned instead of the layout's.
         */
        public static Activity safedk_IronSourceBannerLayout_getActivity(IronSourceBannerLayout ironSourceBannerLayout) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/IronSourceBannerLayout;->getActivity()Landroid/app/Activity;");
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
         * A failed check returns a placeholder EBannerSize from DexBridge.generateEmptyObject
         * rather than the layout's real size.
         */
        public static EBannerSize safedk_IronSourceBannerLayout_getSize(IronSourceBannerLayout ironSourceBannerLayout) {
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

    /**
     * A lookup table from an EBannerSize ordinal to a case number from 1 to 5, in the order
     * BANNER, LARGE, RECTANGLE, TABLET, SMART. Slots for sizes not listed stay 0.
     */
    static class BannerSizeSwitchMap {
        /**
         * Remains null unless the static block below builds the table.
         */
        static int[] caseBySizeOrdinal = null;

        static {
            Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/ironsource/adapters/facebook/FacebookAdapter$11;-><clinit>()V");
            // The table is built only when the package check passes; otherwise caseBySizeOrdinal
            // stays null.
            if (DexBridge.isSDKEnabled("com.facebook.ads")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.facebook.ads", "Lcom/ironsource/adapters/facebook/FacebookAdapter$11;-><clinit>()V");
                safedk_BannerSizeSwitchMap_clinit();
                startTimeStats.stopMeasure("Lcom/ironsource/adapters/facebook/FacebookAdapter$11;-><clinit>()V");
            }
        }

        static void safedk_BannerSizeSwitchMap_clinit() {
            // The array has one slot per EBannerSize constant, so every ordinal is a valid index.
            caseBySizeOrdinal = new int[EBannerSize.values().length];
            try {
                // Each size is filled separately, so a constant missing at runtime throws
                // NoSuchFieldError, leaves its slot 0, and does not stop the rest. For example, if
                // SMART had ordinal 4, slot 4 would end up 5.
                caseBySizeOrdinal[safedk_EBannerSize_ordinal(safedk_getSField_EBannerSize_BANNER())] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                caseBySizeOrdinal[safedk_EBannerSize_ordinal(safedk_getSField_EBannerSize_LARGE())] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                caseBySizeOrdinal[safedk_EBannerSize_ordinal(safedk_getSField_EBannerSize_RECTANGLE())] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                caseBySizeOrdinal[safedk_EBannerSize_ordinal(safedk_getSField_EBannerSize_TABLET())] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                caseBySizeOrdinal[safedk_EBannerSize_ordinal(safedk_getSField_EBannerSize_SMART())] = 5;
            } catch (NoSuchFieldError e) {
            }
        }

        /**
         * When the check fails this returns 0, so all five writes in
         * safedk_BannerSizeSwitchMap_clinit land in slot 0, and the last one, SMART's 5, is what
         * stays there.
         */
        public static int safedk_EBannerSize_ordinal(EBannerSize eBannerSize) {
            Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/EBannerSize;->ordinal()I");
            if (!DexBridge.isSDKEnabled("com.supersonicads")) {
                return 0;
            }
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->ordinal()I");
            int ordinal = eBannerSize.ordinal();
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->ordinal()I");
            return ordinal;
        }

        /**
         * Each of these getters returns its constant when the check passes, and otherwise a
         * placeholder from DexBridge.generateEmptyObject.
         */
        public static EBannerSize safedk_getSField_EBannerSize_BANNER() {
            Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->BANNER:Lcom/ironsource/mediationsdk/EBannerSize;");
            if (!DexBridge.isSDKEnabled("com.supersonicads")) {
                return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
            }
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->BANNER:Lcom/ironsource/mediationsdk/EBannerSize;");
            EBannerSize eBannerSize = EBannerSize.BANNER;
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->BANNER:Lcom/ironsource/mediationsdk/EBannerSize;");
            return eBannerSize;
        }

        public static EBannerSize safedk_getSField_EBannerSize_LARGE() {
            Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->LARGE:Lcom/ironsource/mediationsdk/EBannerSize;");
            if (!DexBridge.isSDKEnabled("com.supersonicads")) {
                return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
            }
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->LARGE:Lcom/ironsource/mediationsdk/EBannerSize;");
            EBannerSize eBannerSize = EBannerSize.LARGE;
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->LARGE:Lcom/ironsource/mediationsdk/EBannerSize;");
            return eBannerSize;
        }

        public static EBannerSize safedk_getSField_EBannerSize_RECTANGLE() {
            Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->RECTANGLE:Lcom/ironsource/mediationsdk/EBannerSize;");
            if (!DexBridge.isSDKEnabled("com.supersonicads")) {
                return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
            }
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->RECTANGLE:Lcom/ironsource/mediationsdk/EBannerSize;");
            EBannerSize eBannerSize = EBannerSize.RECTANGLE;
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->RECTANGLE:Lcom/ironsource/mediationsdk/EBannerSize;");
            return eBannerSize;
        }

        public static EBannerSize safedk_getSField_EBannerSize_SMART() {
            Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->SMART:Lcom/ironsource/mediationsdk/EBannerSize;");
            if (!DexBridge.isSDKEnabled("com.supersonicads")) {
                return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
            }
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->SMART:Lcom/ironsource/mediationsdk/EBannerSize;");
            EBannerSize eBannerSize = EBannerSize.SMART;
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->SMART:Lcom/ironsource/mediationsdk/EBannerSize;");
            return eBannerSize;
        }

        /**
         * Same pattern as the other size getters; with a failed check, the ordinal helper returns
         * 0 without reading the placeholder.
         */
        public static EBannerSize safedk_getSField_EBannerSize_TABLET() {
            Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->TABLET:Lcom/ironsource/mediationsdk/EBannerSize;");
            if (!DexBridge.isSDKEnabled("com.supersonicads")) {
                return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
            }
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->TABLET:Lcom/ironsource/mediationsdk/EBannerSize;");
            EBannerSize eBannerSize = EBannerSize.TABLET;
            startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->TABLET:Lcom/ironsource/mediationsdk/EBannerSize;");
            return eBannerSize;
        }
    }
}
