/*
 * Initialises the Facebook Audience Network SDK once for Unity and reports completion to a named
 * Unity game object. Unity_Initialise either answers at once or starts the SDK with one static
 * listener instance. onInitialized then sends the finished event and clears the static state.
 */
package hardlight.hladvertisement.mopub;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.player.UnityPlayer;

import hardlight.hladvertisement.AdvertisementUtility;
import hardlight.hladvertisement.Constants;

public final class FacebookAudienceNetwork implements AudienceNetworkAds.InitListener
{
    private static boolean s_initialising = false;
    private static FacebookAudienceNetwork s_instance;

    private static final String LogPrefix = "[MoPub] [Facebook Audience Network]";

    private String m_listenerName;

    public static void Unity_Initialise(String listenerName, boolean alreadyInitialised, boolean usingMoPub)
    {
        // When no SDK setup is needed here, Unity still receives the finished event straight away,
        // so its flow goes on.
        if (alreadyInitialised || !usingMoPub)
        {
            UnityPlayer.UnitySendMessage(listenerName, Constants.OnInitialisationFinishedEvent, "");
            return;
        }

        Activity activity = UnityPlayer.currentActivity;

        // Unlike the branch above, these two guards only log and return, so no finished event is
        // sent for these calls.
        if (AudienceNetworkAds.isInitialized(activity))
        {
            AdvertisementUtility.LogError(LogPrefix, "Already initialised.");
            return;
        }

        if (s_initialising)
        {
            AdvertisementUtility.LogError(LogPrefix, "Already initialising.");
            return;
        }

        s_initialising = true;

        // The static field holds the listener, and the flag stays set, until onInitialized clears them.
        s_instance = new FacebookAudienceNetwork(listenerName);

        AudienceNetworkAds.buildInitSettings(activity)
                .withInitListener(s_instance)
                .withMediationService(Constants.MoPubMediator)
                .initialize();
    }

    private FacebookAudienceNetwork(String listenerName)
    {
        m_listenerName = listenerName;
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult)
    {
        // A failed result is only logged; the finished event below is sent either way, so Unity
        // cannot tell success from failure by this message alone.
        if (!initResult.isSuccess())
        {
            AdvertisementUtility.LogError(LogPrefix, initResult.getMessage());
        }

        UnityPlayer.UnitySendMessage(m_listenerName, Constants.OnInitialisationFinishedEvent, "");
        s_instance = null;
        // After a failure the game may initialise again.
        s_initialising = false;
    }
}
