package hardlight.hladvertisement.mopub;

import android.app.Activity;
import android.os.Handler;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.player.UnityPlayer;

import hardlight.hladvertisement.AdvertisementUtility;
import hardlight.hlcore.CoreUtilities;

/**
 * This class is responsible for managing the MoPub interstitial. It links the MoPub interstitial behaviour to Unity.
 */
public final class MoPubInterstitialProvider implements MoPubInterstitial.InterstitialAdListener
{
    // Listener name.
    private static String s_listenerName;

    // Interstitial members.
    private MoPubInterstitial m_interstitial;
    /**
     * SetAdUnitID builds these messages from the type name. They are null before that call and
     * after Clear, so callbacks arriving then log null.
     */
    private String m_interstitialTypeName;
    private String m_clickedMessage;
    private String m_dismissedMessage;
    private String m_loadedMessage;
    private String m_logPrefix;
    private String m_shownMessage;

    // Handler for delayed reloads after a failed load.
    private final Handler m_handler = new Handler();

    /**
     * Gets the log prefix.
     *
     * @return Log prefix.
     */
    private String GetLogPrefix()
    {
        // The prefix is built lazily. With type name "Level", a full log line reads
        // "[Advertisement] [Native] [MoPub] [Interstitial] Level loaded.".
        if (CoreUtilities.IsNullOrEmpty(m_logPrefix))
        {
            m_logPrefix = String.format("%s %s", MoPubAdMediator.LogPrefix, "[Interstitial]");
        }

        return m_logPrefix;
    }

    /**
     * Gets an instance of MoPub interstitial.
     *
     * @param activity Activity.
     * @param adUnitID Ad unit identifier.
     * @return An instance of MoPub interstitial.
     */
    private MoPubInterstitial GetMoPubInterstitial(Activity activity, String adUnitID)
    {
        // Registers this provider for callbacks and attaches the mediator's local extras as they
        // stand at this point.
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, adUnitID);

        interstitial.setInterstitialAdListener(this);
        interstitial.setLocalExtras(MoPubAdMediator.GetLocalExtras());

        return interstitial;
    }

    /**
     * Sets listener name.
     *
     * @param listenerName Listener name.
     */
    public static void SetListenerName(String listenerName)
    {
        s_listenerName = listenerName;
    }

    /**
     * Cleans up interstitial.
     */
    public void Clear()
    {
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            public void run()
            {
                // Runs on the UI thread like SetAdUnitID, so the two take effect in the order they
                // were called.
                if (m_interstitial != null)
                {
                    m_interstitial.destroy();
                }
                // Pending reloads after a failed load are cancelled.
                m_handler.removeCallbacksAndMessages(null);

                m_interstitial = null;
                m_interstitialTypeName = null;
                m_clickedMessage = null;
                m_loadedMessage = null;
                m_shownMessage = null;
                m_dismissedMessage = null;
            }
        });
    }

    /**
     * Determines whether interstitial is loaded.
     *
     * @return True if interstitial is loaded; and otherwise false.
     */
    public boolean IsLoaded()
    {
        // Read on the caller's thread. Returns false until the interstitial exists and reports
        // ready.
        if (m_interstitial == null)
        {
            return false;
        }

        return m_interstitial.isReady();
    }

    /**
     * Loads interstitial.
     */
    public void Load()
    {
        // m_interstitial is assigned by a UI-thread task in SetAdUnitID. A Load or Show issued
        // before that task runs returns without doing anything.
        if (m_interstitial == null)
        {
            return;
        }

        Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            @Override
            public void run()
            {
                // Clear may have run on the UI thread since the check above.
                if (m_interstitial != null)
                {
                    m_interstitial.load();
                }
            }
        });
    }

    /**
     * Sets interstitial ad unit identifier.
     *
     * @param interstitialAdUnitID Interstitial ad unit identifier.
     * @param interstitialTypeName Interstitial type name.
     */
    public void SetAdUnitID(final String interstitialAdUnitID, final String interstitialTypeName)
    {
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            public void run()
            {
                // A null or empty ad unit ID leaves the current interstitial and messages
                // untouched.
                if (!CoreUtilities.IsNullOrEmpty(interstitialAdUnitID))
                {
                    // Sets the messages.
                    m_interstitialTypeName = interstitialTypeName;

                    // With type name "Level" these read "Level loaded.", "Level shown." and so on.
                    // The type name is also the payload of every Unity message.
                    m_loadedMessage = String.format("%s loaded.", m_interstitialTypeName);
                    m_shownMessage = String.format("%s shown.", m_interstitialTypeName);
                    m_clickedMessage = String.format("%s clicked.", m_interstitialTypeName);
                    m_dismissedMessage = String.format("%s dismissed.", m_interstitialTypeName);

                    // Sets up the interstitial.
                    m_interstitial = GetMoPubInterstitial(currentActivity, interstitialAdUnitID);
                }
            }
        });
    }

    /**
     * Shows interstitial.
     */
    public void Show()
    {
        if (m_interstitial == null)
        {
            return;
        }

        Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
        {
            @Override
            public void run()
            {
                // Clear may have run on the UI thread since the check above.
                if (m_interstitial != null)
                {
                    m_interstitial.show();
                }
            }
        });
    }

    /**
     * Handles logic on interstitial clicked.
     *
     * @param interstitial Interstitial.
     */
    @Override public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
        AdvertisementUtility.Log(GetLogPrefix(), m_clickedMessage);

        UnityPlayer.UnitySendMessage(s_listenerName, "OnClicked", m_interstitialTypeName);
    }

    /**
     * Handles logic on interstitial dismissed.
     *
     * @param interstitial Interstitial.
     */
    @Override public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        AdvertisementUtility.Log(GetLogPrefix(), m_dismissedMessage);

        UnityPlayer.UnitySendMessage(s_listenerName, "OnHidden", m_interstitialTypeName);
    }

    /**
     * Handles logic on interstitial failed.
     *
     * @param interstitial Interstitial.
     * @param errorCode A specific reason why an ad failed to load.
     */
    @Override
    public void onInterstitialFailed(final MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        String logMessage = String.format("%s failed. errorCode: %s.", m_interstitialTypeName, errorCode.toString());

        AdvertisementUtility.LogError(GetLogPrefix(), logMessage);

        // Unity receives three fields split by '|': type name, integer error code, error code
        // name.
        String message = String.format("%s|%s|%s", m_interstitialTypeName, errorCode.getIntCode(), errorCode);

        UnityPlayer.UnitySendMessage(s_listenerName, "OnInterstitialLoadFailed", message);

        // Retries loading the failed interstitial after a delay.
        m_handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The handler's looper is that of the thread which constructed this provider. The
                // task then moves to the UI thread to call load().
                Activity currentActivity = UnityPlayer.currentActivity;

                AdvertisementUtility.RunSafelyOnUiThread(GetLogPrefix(), currentActivity, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reloads the instance that failed, not whatever m_interstitial holds now.
                        // Each failure schedules another attempt 10 * 1000 ms = 10 s later, with
                        // no limit on attempts until Clear cancels them.
                        interstitial.load();
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Handles logic on interstitial loaded.
     *
     * @param interstitial Interstitial.
     */
    @Override public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        AdvertisementUtility.Log(GetLogPrefix(), m_loadedMessage);

        UnityPlayer.UnitySendMessage(s_listenerName, "OnLoaded", m_interstitialTypeName);

    }

    /**
     * Handles logic on interstitial shown.
     *
     * @param interstitial Interstitial.
     */
    @Override public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        AdvertisementUtility.Log(GetLogPrefix(), m_shownMessage);

        UnityPlayer.UnitySendMessage(s_listenerName, "OnShown", m_interstitialTypeName);
    }
}
