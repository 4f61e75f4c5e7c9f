package hardlight.hladvertisement.mopub;

import android.app.Activity;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.player.UnityPlayer;

import hardlight.hladvertisement.AdvertisementUtility;
import hardlight.hlcore.CoreUtilities;

import java.util.Set;

/**
 * This class is responsible for managing the MoPub rewarded videos. It links the MoPub rewarded
 * videos behaviour to Unity.
 */
public final class MoPubRewardedVideoProvider implements MoPubRewardedVideoListener
{
    // Variables.
    /**
     * Unlike the interstitial provider's static name, this listener name belongs to the instance.
     */
    private String m_listenerName;
    private String m_logPrefix;

    /**
     * Constructor.
     */
    public MoPubRewardedVideoProvider()
    {
        // Subscribes to the rewarded video ads to receive notifications about their state.
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    /**
     * Gets the log prefix.
     *
     * @return Log prefix.
     */
    private String GetLogPrefix()
    {
        if (CoreUtilities.IsNullOrEmpty(m_logPrefix))
        {
            // Yields "[MoPub] [RewardedVideo]", built on first use.
            m_logPrefix = String.format("%s %s", MoPubAdMediator.LogPrefix, "[RewardedVideo]");
        }

        return m_logPrefix;
    }

    /**
     * Cleans up rewarded video.
     */
    public void Clear()
    {
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            public void run()
            {
                // The SDK-wide listener is set to null on the UI thread. The constructor set it on
                // whichever thread constructed this instance.
                MoPubRewardedVideos.setRewardedVideoListener(null);
            }
        });
    }

    /**
     * Determines whether rewarded video is available.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     * @return True if rewarded video is available; and otherwise false.
     */
    public boolean IsAvailable(String adUnitID)
    {
        // Queried directly on the caller's thread, unlike load and show.
        return MoPubRewardedVideos.hasRewardedVideo(adUnitID);
    }

    /**
     * Loads rewarded video.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     */
    public void Load(final String adUnitID)
    {
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            public void run()
            {
                MoPubRewardedVideos.loadRewardedVideo(adUnitID);
            }
        });
    }

    /**
     * Sets listener name.
     *
     * @param listenerName Listener name.
     */
    public void SetListenerName(String listenerName)
    {
        m_listenerName = listenerName;
    }

    /**
     * Shows rewarded video.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     */
    public void Show(final String adUnitID)
    {
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            public void run()
            {
                MoPubRewardedVideos.showRewardedVideo(adUnitID);
            }
        });
    }

    /**
     * Handles logic on rewarded video clicked.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     */
    @Override
    public void onRewardedVideoClicked(String adUnitID)
    {
        AdvertisementUtility.Log(GetLogPrefix(), String.format("Rewarded video clicked of ad unit id %s.", adUnitID));
        // Rewarded callbacks send an empty payload; the ad unit ID is not passed to Unity.
        UnityPlayer.UnitySendMessage(m_listenerName, "OnClicked", "");
    }

    /**
     * Handles logic on rewarded video closed.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     */
    @Override
    public void onRewardedVideoClosed(String adUnitID)
    {
        AdvertisementUtility.Log(GetLogPrefix(), String.format("Rewarded video closed of ad unit id %s.", adUnitID));
        // A close maps to OnHidden, the same event name the interstitial uses for dismissal.
        UnityPlayer.UnitySendMessage(m_listenerName, "OnHidden", "");
    }

    /**
     * Handles logic on rewarded video completed.
     *
     * @param adUnitIDs Rewarded video ad unit identifiers.
     * @param reward Reward.
     */
    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIDs, MoPubReward reward)
    {
        StringBuilder stringBuilder = new StringBuilder("Rewarded video completed of ad unit ids ");

        // One completion can cover several ad unit IDs. Each is logged followed by a space.
        for (String adUnitID : adUnitIDs)
        {
            stringBuilder.append(adUnitID).append(" ");
        }

        stringBuilder.append("with reward label: '").append(reward.getLabel()).append("'").append(" amount: '").append(reward.getAmount()).append("'").append(" and isSuccessful: '").append(reward.isSuccessful()).append("'.");

        AdvertisementUtility.Log(GetLogPrefix(), stringBuilder.toString());

        // Unity receives the literal "true" or "false" from the success flag, not the reward label
        // or amount.
        String isReceivedReward = reward.isSuccessful() ? "true" : "false";

        UnityPlayer.UnitySendMessage(m_listenerName, "OnReceivedReward", isReceivedReward);
    }

    /**
     * Handles logic on rewarded video load failed.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     * @param errorCode A specific reason why an ad failed to load.
     */
    @Override
    public void onRewardedVideoLoadFailure(String adUnitID, MoPubErrorCode errorCode)
    {
        AdvertisementUtility.LogError(GetLogPrefix(), String.format("Rewarded video load failure of ad unit id %s with error code %s.", adUnitID, errorCode));

        // The payload is "<integer code>|<code name>", without the type-name field the
        // interstitial failure message carries.
        String message = String.format("%s|%s", errorCode.getIntCode(), errorCode);

        UnityPlayer.UnitySendMessage(m_listenerName, "OnLoadFailed", message);
    }

    /**
     * Handles logic on rewarded video loaded.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     */
    @Override
    public void onRewardedVideoLoadSuccess(String adUnitID)
    {
        AdvertisementUtility.Log(GetLogPrefix(), String.format("Rewarded video load success of ad unit id %s.", adUnitID));
        UnityPlayer.UnitySendMessage(m_listenerName, "OnLoaded", "");
    }

    /**
     * Handles logic on rewarded video playback error.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     * @param errorCode A specific reason why an ad failed to play back.
     */
    @Override
    public void onRewardedVideoPlaybackError(String adUnitID, MoPubErrorCode errorCode)
    {
        AdvertisementUtility.LogError(GetLogPrefix(), String.format("Rewarded video playback error of ad unit id %s with error code %s.", adUnitID, errorCode));

        String message = String.format("%s|%s", errorCode.getIntCode(), errorCode);

        // Playback errors go to OnError, separate from OnLoadFailed, with the same two-field
        // payload.
        UnityPlayer.UnitySendMessage(m_listenerName, "OnError", message);
    }

    /**
     * Handles logic on rewarded video started.
     *
     * @param adUnitID Rewarded video ad unit identifier.
     */
    @Override
    public void onRewardedVideoStarted(String adUnitID)
    {
        AdvertisementUtility.Log(GetLogPrefix(), String.format("Rewarded video started of ad unit id %s.", adUnitID));
        // A start maps to OnShown, the same event name the interstitial uses.
        UnityPlayer.UnitySendMessage(m_listenerName, "OnShown", "");
    }
}
