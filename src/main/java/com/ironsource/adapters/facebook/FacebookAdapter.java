package com.ironsource.adapters.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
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
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Adapter that drives Facebook Audience Network rewarded video, interstitial and banner ads,
 * keeping one ad object and one listener per placement id.
 */
public class FacebookAdapter extends AbstractAdapter {

    //interstitial
    private InterstitialAdListener mInterstitialAdListener;
    //rewarded video
    private RewardedVideoAdListener mRewardedVideoAdListener;
    // Member variables
    private Activity mActivity;
    private String PLACEMENT_ID = "placementId";
    private ConcurrentHashMap<String, RewardedVideoAd> mRewardedVideoPlacementToAdMap;
    private ConcurrentHashMap<String, InterstitialAd> mInterstitialPlacementToAdMap;
    private ConcurrentHashMap<String, AdView> mBannerPlacementToAdMap;
    private static final String VERSION = "4.2.0";
    private static final String CORE_SDK_VERSION = "4.28.1";
    private static final String MEDIATION_SERVICE_NAME = "Supersonic";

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
			    // One listener object serves every placement, so the smash is found by the ad's
			    // placement id. If no listener is registered, the event is dropped.
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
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
				    // Joins code and message, for example code 1001 with message "No fill" gives
				    // "1001:No fill".
				    IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError(error.getErrorCode() + ":" + error.getErrorMessage());
				    listener.onInterstitialAdLoadFailed(ironSourceError);
			    }
		    }

		    @Override
		    public void onAdLoaded(Ad ad) {
			    InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(((InterstitialAd) ad).getPlacementId());
			    if (listener != null) {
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

		    @Override
		    public void onLoggingImpression(Ad ad) {
		    }
	    };
	    //init Rewarded Video Listener
	    mRewardedVideoAdListener = new RewardedVideoAdListener() {
		    @Override
		    public void onAdClicked(Ad ad) {
			    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(((RewardedVideoAd) ad).getPlacementId());
			    if(listener != null){
				    listener.onRewardedVideoAdClicked();
			    }
		    }

		    // The impression marks the video as on screen, so the smash set by showRewardedVideo
		    // hears that it opened and started.
		    @Override
		    public void onLoggingImpression(Ad ad) {
			    if (mActiveRewardedVideoSmash != null) {
				    mActiveRewardedVideoSmash.onRewardedVideoAdOpened();
				    mActiveRewardedVideoSmash.onRewardedVideoAdStarted();
			    }
		    }

		    // This callback carries no Ad, so it goes to the smash set by showRewardedVideo rather
		    // than to a placement lookup. Ended is reported before rewarded.
		    @Override
		    public void onRewardedVideoCompleted() {
			    if (mActiveRewardedVideoSmash != null) {
				    mActiveRewardedVideoSmash.onRewardedVideoAdEnded();
				    mActiveRewardedVideoSmash.onRewardedVideoAdRewarded();
			    }
		    }

		    @Override
		    public void onError(Ad ad, AdError error) {
			    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(((RewardedVideoAd) ad).getPlacementId());
			    if (listener != null) {
				    listener.onRewardedVideoAvailabilityChanged(false);
			    }
		    }

		    @Override
		    public void onAdLoaded(Ad ad) {
			    RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(((RewardedVideoAd) ad).getPlacementId());
			    if (listener != null) {
				    listener.onRewardedVideoAvailabilityChanged(true);
			    }
		    }

		    @Override
		    public void onRewardedVideoClosed() {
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
	    // Without an activity from init or onResume, nothing is loaded and no availability change
	    // is reported.
	    if (mActivity != null) {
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
					rewardedVideoAd.loadAd();
			    }
		    });
	    }
    }

    /*
     * Framework
     */
    public static FacebookAdapter startAdapter(String providerName) {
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
		log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onPause()", 1);
	}

	@Override
	public void onResume(Activity activity) {
		mActivity = activity;
		log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onResume()", 1);
	}

    /*
     * Rewarded Video API
     */

	@Override
	public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
		// optString returns "" for a missing key, so a missing or empty placementId reports
		// unavailable and leaves the saved activity unchanged.
		if (TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
			if (listener != null) {
				listener.onRewardedVideoAvailabilityChanged(false);
			}
			return;
		}

		//save activity locally
		mActivity = activity;

		// The listener is stored only when it is non-null. Otherwise callbacks for this placement
		// are dropped.
		if (!TextUtils.isEmpty(config.optString(PLACEMENT_ID)) && listener != null) {
			mRewardedVideoPlacementToListenerMap.put(config.optString(PLACEMENT_ID), listener);

		}
		loadRewardedVideo(config.optString(PLACEMENT_ID));
	}

	@Override
	public void fetchRewardedVideo(JSONObject config) {
        // Each fetch creates a new ad with the last saved activity.
        loadRewardedVideo(config.optString(PLACEMENT_ID));
	}

	@Override
	public boolean isRewardedVideoAvailable(JSONObject config) {
		// True only after this placement's current ad has finished loading.
		return (mRewardedVideoPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null &&
				mRewardedVideoPlacementToAdMap.get(config.optString(PLACEMENT_ID)).isAdLoaded());
    }

    @Override
    public void showRewardedVideo(final JSONObject config, RewardedVideoSmashListener listener) {
        // Set on the calling thread before posting the show, so completion and close callbacks
        // already have a target when the ad appears.
        mActiveRewardedVideoSmash = listener;
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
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
        // A missing placementId fails init with "Missing params" and saves no activity.
        if (TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
            if (listener != null) {
	            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params", "Interstitial"));
            }
            return;
        }

        //save activity locally
        mActivity = activity;

        if (!TextUtils.isEmpty(config.optString(PLACEMENT_ID)) && listener != null) {
            mInterstitialPlacementToListenerMap.put(config.optString(PLACEMENT_ID), listener);
	        listener.onInterstitialInitSuccess();
        }
    }

    @Override
    public void loadInterstitial(final JSONObject config, InterstitialSmashListener listener) {
	    // The listener argument is not used. Load results reach the listener registered by
	    // initInterstitial for this placement id.
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
				// The activity is checked when the post runs on the main thread. Without a saved
				// activity the load is dropped and no callback fires.
				if (mActivity == null) {
					return;
				}
			    InterstitialAd mInterstitialAd = new InterstitialAd(mActivity, config.optString(PLACEMENT_ID));
			    // The earlier ad for the same placement is replaced and destroyed.
			    InterstitialAd earlierAd = mInterstitialPlacementToAdMap.put(config.optString(PLACEMENT_ID), mInterstitialAd);
			    if (earlierAd != null) {
				    earlierAd.destroy();
			    }
			    mInterstitialAd.setAdListener(mInterstitialAdListener);
			    mInterstitialAd.loadAd();
		    }
	    });
    }

	@Override
	public void showInterstitial(final JSONObject config, InterstitialSmashListener listener) {
		// Stored before the show is posted, matching the rewarded video flow.
		mActiveInterstitialSmash = listener;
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
		// Banners need no placement id at init. It is checked in loadBanner instead.
		if (listener != null) {
			listener.onBannerInitSuccess();
		}
	}

	private AdView createBanner(Activity activity, EBannerSize size, JSONObject config, BannerSmashListener listener) {
		// This initial value is the size used for any size the switch does not match.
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
				adSize = AdSize.BANNER_HEIGHT_90;
				break;
			case SMART:
				// Uses the 90 height only when isLargeScreen returns true for this activity.
				adSize = isLargeScreen(activity) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
				break;
			default:
				break;
		}

		String placementId = config.optString(PLACEMENT_ID);
		AdView adView = new AdView(activity, placementId, adSize);
		// This replaces any earlier view for the placement, so destroyBanner and reloadBanner act
		// on the newest one.
		mBannerPlacementToAdMap.put(placementId, adView);

		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// error code 1001 means no fill
				int errorCode = adError.getErrorCode();
				// Only code 1001 gets the "code:No fill" text. Other codes pass the SDK message
				// through.
				String error = (errorCode == 1001) ? new StringBuilder().append(errorCode).append(":").append("No fill").toString() : adError.getErrorMessage();
				IronSourceError ironSourceError = new IronSourceError(errorCode, error);
				log(IronSourceLogger.IronSourceTag.ADAPTER_API, ironSourceError.toString(), 1);
				BannerSmashListener bannerListener = mBannerPlacementToListenerMap.get(((AdView) ad).getPlacementId());
				if (bannerListener != null) {
					bannerListener.onBannerAdLoadFailed(ironSourceError);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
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

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		// Registered before the caller runs loadAd, so the load callbacks can find it.
		if(listener != null){
			mBannerPlacementToListenerMap.put(placementId, listener);
		}

		return adView;
	}

	@Override
	public void loadBanner(final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener) {
		// Fails before anything is posted, so no AdView is created for an empty placement id.
		if (TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
			IronSourceError error = ErrorBuilder.buildLoadFailedError("Banner, " + getProviderName() + " - " + "No placement id in the response");
			if (listener != null) {
				listener.onBannerAdLoadFailed(error);
			}
			return;
		}

		// With a null layout nothing is loaded and no callback fires.
		if (banner != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Uses the layout's own activity, not the one saved at init.
					AdView adView = createBanner(banner.getActivity(), banner.getSize(), config, listener);
					if (adView != null) {
						// Fills the layout's width while the height wraps to the chosen ad size.
						banner.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						adView.loadAd();
					}
				}
			});
		}
	}

	@Override
	public void destroyBanner(final JSONObject config) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
					// Runs on the main thread after any pending create. An unknown placement id
					// does nothing.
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
				// Reloads the existing view. Nothing happens after destroyBanner or before the
				// first load.
				if (mBannerPlacementToAdMap.get(config.optString(PLACEMENT_ID)) != null) {
					mBannerPlacementToAdMap.get(config.optString(PLACEMENT_ID)).loadAd();
				}
			}
		});
	}

	static public IntegrationData getIntegrationData(Activity activity) {
		final String facebookSDK = "Facebook";

		IntegrationData id = new IntegrationData(facebookSDK, VERSION);
		// Activity the app manifest must declare for this network.
		id.activities = new String[]{"com.facebook.ads.AudienceNetworkActivity"};

		return id;
	}
}
