/*
 * Collects network configurations, additional networks and local extras in static collections,
 * then Initialise builds them into a MoPub SdkConfiguration and starts the SDK on the UI thread of
 * Unity's current activity. The Add methods must run before Initialise, because the collections
 * are read only while the configuration is built. s_isInitialising blocks a second start until the
 * SDK's finish callback clears it. That callback then logs consent data, subscribes a consent
 * listener and tells the Unity object named by SetListenerName that initialisation finished. Clear
 * empties and releases all of this shared state.
 */
package hardlight.hladvertisement.mopub;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.unity3d.player.UnityPlayer;

import hardlight.hladvertisement.AdvertisementUtility;
import hardlight.hladvertisement.HLAdvertisement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for initialising the MoPub SDK with MoPub settings.
 */
public final class MoPubAdMediator
{
    // Constant string variables.
    public static final String LogPrefix = "[MoPub]";

    // Variables.
    private static boolean s_isInitialising;
    /**
     * Name of the Unity game object that receives OnInitialisationFinished; it is read when
     * initialisation finishes, so SetListenerName must have run by then.
     */
    private static String s_listenerName;
    /**
     * Kept in a field rather than a local because the UI-thread runnable reads it after Initialise
     * has already returned.
     */
    private static SdkConfiguration s_sdkConfiguration;

    /**
     * Returned as-is by GetLocalExtras, so providers and this class refer to the same map instance
     * until Clear nulls it.
     */
    private static Map<String, Object> s_localExtras = new HashMap<String, Object>();
    /**
     * Keyed by network class name, so a second Add for the same class replaces its earlier
     * configuration.
     */
    private static Map<String, Map<String, String>> s_mediatedNetworkConfigurations = new HashMap<String, Map<String, String>>();
    /**
     * A set, so adding the same class name twice registers it only once.
     */
    private static Set<String> s_additionalNetworks = new HashSet<String>();

    /**
     * Adds a mediated network configuration.
     *
     * @param networkClassName Network class name.
     * @param configuration Network configuration.
     */
    public static void AddMediatedNetworkConfiguration(String networkClassName, Map<String, String> configuration)
    {
        s_mediatedNetworkConfigurations.put(networkClassName, configuration);
    }

    /**
     * Adds an additional network.
     *
     * @param networkClassName Network class name.
     */
    public static void AddToAdditionalNetwork(String networkClassName)
    {
        s_additionalNetworks.add(networkClassName);
    }

    /**
     * Adds to local extras.
     *
     * @param key Key.
     * @param value Value.
     */
    public static void AddToLocalExtras(String key, Object value)
    {
        s_localExtras.put(key, value);
    }

    /**
     * Clear members.
     */
    public static void Clear()
    {
        // Dropping the built configuration does not undo an SDK start that has already happened.
        s_sdkConfiguration = null;

        s_localExtras.clear();
        // From here on GetLocalExtras returns null.
        s_localExtras = null;

        // The inner maps are the ones callers passed to AddMediatedNetworkConfiguration, so a
        // caller still holding one sees it emptied.
        for (Map<String, String> configuration : s_mediatedNetworkConfigurations.values())
        {
            configuration.clear();
        }

        s_mediatedNetworkConfigurations.clear();
        s_mediatedNetworkConfigurations = null;

        s_additionalNetworks.clear();
        s_additionalNetworks = null;
    }

    /**
     * Gets an instance of consent status change listener.
     *
     * @return An instance of consent status change listener.
     */
    private static ConsentStatusChangeListener GetConsentStatusChangeListener()
    {
        // Creates a new listener on each call; it only logs the old and new status and the
        // collection flag.
        return new ConsentStatusChangeListener()
        {
            @Override
            public void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus, boolean canCollectPersonalInformation)
            {
                AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, "On consent state change.");
                AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Old consent status %s.", oldConsentStatus.getValue()));
                AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("New consent status %s.", newConsentStatus.getValue()));
                AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Can collect personal information %s.", canCollectPersonalInformation));
            }
        };
    }

    /**
     * Gets an instance of local extras.
     *
     * @return An instance of local extras.
     */
    public static Map<String, Object> GetLocalExtras()
    {
        return s_localExtras;
    }

    /**
     * Gets an instance of SDK listener.
     *
     * @return An instance of SDK listener.
     */
    private static SdkInitializationListener GetSdkListener()
    {
        return new SdkInitializationListener()
        {
            /**
             * Handles logic when initialisation finished.
             */
            @Override public void onInitializationFinished()
            {
                AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, "Initialisation finished.");

                // Initialise sets this flag and this callback is the only other place that changes
                // it, so it stays true until the SDK reports completion.
                s_isInitialising = false;

                LogConsentInfo();

                PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

                // Consent tracking is optional; a missing manager is logged, and the Unity
                // notification below still goes out.
                if (personalInfoManager != null)
                {
                    personalInfoManager.subscribeConsentStatusChangeListener(GetConsentStatusChangeListener());
                }
                else
                {
                    AdvertisementUtility.LogError(MoPubAdMediator.LogPrefix, "Personal info manager is not set once the initialisation has finished.");
                }

                // The payload is empty; Unity only learns that initialisation ended, not what
                // consent state resulted.
                UnityPlayer.UnitySendMessage(s_listenerName, "OnInitialisationFinished", "");
            }
        };
    }

    /**
     * Initialises MoPub ad mediator.
     *
     * @param adUnitID Ad unit identifier.
     */
    public static void Initialise(String adUnitID)
    {
        // Both guards log an error and return before any state changes, for example when
        // Initialise is called twice quickly or after a successful start.
        if (s_isInitialising)
        {
            AdvertisementUtility.LogError(MoPubAdMediator.LogPrefix, "Ad mediator is still initialising.");
            return;
        }

        if (MoPub.isSdkInitialized())
        {
            AdvertisementUtility.LogError(MoPubAdMediator.LogPrefix, "Ad mediator is already initialised.");
            return;
        }

        AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Initialise with unitID %s .", adUnitID));

        // Set before the SDK start is posted to the UI thread, so a repeat call made before the
        // finish callback is rejected by the first guard.
        s_isInitialising = true;

        SdkConfiguration.Builder sdkConfigurationBuilder = new SdkConfiguration.Builder(adUnitID);

        // SDK logging follows the HLAdvertisement switch: DEBUG when it is enabled, otherwise
        // NONE.
        sdkConfigurationBuilder.withLogLevel(HLAdvertisement.IsAdSdkLoggingEnabled() ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE);

        // Every stored configuration is passed to the builder, keyed by its network class name.
        for (String networkClassName : s_mediatedNetworkConfigurations.keySet())
        {
            sdkConfigurationBuilder.withMediatedNetworkConfiguration(networkClassName, s_mediatedNetworkConfigurations.get(networkClassName));
        }

        for (String networkClassName : s_additionalNetworks)
        {
            sdkConfigurationBuilder.withAdditionalNetwork(networkClassName);
        }

        s_sdkConfiguration = sdkConfigurationBuilder.build();

        // Captured into a final local so the anonymous runnable can use it; this is the activity
        // current at call time, not at run time.
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(currentActivity, new Runnable()
        {
            public void run()
            {
                // Runs on the UI thread; an exception here is caught and logged by
                // RunSafelyOnUiThread, and s_isInitialising then stays true.
                MoPub.initializeSdk(currentActivity, s_sdkConfiguration, GetSdkListener());
            }
        });
    }

    /**
     * Logs consent information.
     */
    private static void LogConsentInfo()
    {
        AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, "Log consent info.");

        // Called from the finish callback, so this reports the consent state as the SDK sees it
        // right after start-up.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

        if (personalInfoManager != null)
        {
            AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Personal info consent status %s.", personalInfoManager.getPersonalInfoConsentStatus().getValue()));
            AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("GDPR applies %s.", personalInfoManager.gdprApplies()));

            ConsentData consentData = personalInfoManager.getConsentData();

            // Logs the current vendor list version and format next to the consented ones, so the
            // two can be compared.
            AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Current vendor list version %s.", consentData.getCurrentVendorListVersion()));
            AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Current vendor list Iab format %s.", consentData.getCurrentVendorListIabFormat()));
            AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Consented vendor list version %s.", consentData.getConsentedVendorListVersion()));
            AdvertisementUtility.Log(MoPubAdMediator.LogPrefix, String.format("Consented vendor list Iab format %s.", consentData.getConsentedVendorListIabFormat()));
        }
        else
        {
            AdvertisementUtility.LogError(MoPubAdMediator.LogPrefix, "Personal info manager is not set when logging the consent info.");
        }
    }

    /**
     * Sets consent for ads.
     */
    public static void SetConsent(boolean isGiven)
    {
        // Without a personal info manager nothing is granted or revoked; the request is only
        // logged as an error.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

        if (personalInfoManager != null)
        {
            // true calls grantConsent and false calls revokeConsent; the change is reported later
            // through the consent status listener.
            if (isGiven)
            {
                personalInfoManager.grantConsent();
            }
            else
            {
                personalInfoManager.revokeConsent();
            }
        }
        else
        {
            AdvertisementUtility.LogError(MoPubAdMediator.LogPrefix, "Personal info manager is not set for setting the consent.");
        }
    }

    /**
     * Sets listener name.
     *
     * @param listenerName Listener name.
     */
    public static void SetListenerName(String listenerName)
    {
        // Static, so the most recent call decides which Unity object receives the finish message.
        s_listenerName = listenerName;
    }
}
