/*
 * Bridges Unity calls to the IronSource SDK: Unity stores the name of its receiving object, then
 * initialises the SDK with the ad units it wants, and later sets consent or opens the test suite.
 * The stored name is read twice during initialisation. The impression listener copies it once,
 * when Unity_Initialise runs. The completion callback reads it later, when the SDK calls back.
 * Unity_SetListenerName must therefore run before Unity_Initialise, or impression messages have no
 * target.
 */
package com.valdelix.hladvertisement.ironsource;

import android.app.Activity;
import android.content.Context;

import com.valdelix.hladvertisement.HLAdvertisement;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.HLUnityCore;

import java.util.ArrayList;

public final class IronSourceAdMediator
{
    public static final String LOG_PREFIX = "[IronSource]";

    // region Unity Interface

    private static String s_listenerName;

    public static void Unity_SetListenerName(String listenerName)
    {
        s_listenerName = listenerName;
    }

    public static void Unity_LaunchTestSuite()
    {
        Context context = HLUnityCore.Instance().GetAppContext();

        IronSource.launchTestSuite(context);
    }

    public static void Unity_Initialise(String appKey,
                                        boolean rewardedVideo,
                                        boolean interstitial,
                                        boolean banner)
    {
        // Only units whose flag is true are requested; if all three flags are false, init receives
        // an empty array.
        final ArrayList<IronSource.AD_UNIT> adUnitList = new ArrayList<IronSource.AD_UNIT>();

        if (rewardedVideo)
        {
            adUnitList.add(IronSource.AD_UNIT.REWARDED_VIDEO);
        }

        if (interstitial)
        {
            adUnitList.add(IronSource.AD_UNIT.INTERSTITIAL);
        }

        if (banner)
        {
            adUnitList.add(IronSource.AD_UNIT.BANNER);
        }

        Activity activity = UnityPlayer.currentActivity;

        // Integration checks and adapter debugging are switched on before init, so they cover the
        // whole initialisation.
        if (HLAdvertisement.IsAdSdkLoggingEnabled())
        {
            IntegrationHelper.validateIntegration(activity);
            IronSource.setAdaptersDebug(true);
        }

        IronSource.AD_UNIT[] adUnits = new IronSource.AD_UNIT[adUnitList.size()];
        adUnitList.toArray(adUnits);

        // The listener keeps the name as it is now; a later Unity_SetListenerName call does not
        // reach it.
        IronSource.addImpressionDataListener(new IronSourceImpressionDataListener(s_listenerName));

        IronSource.init(activity, appKey, new InitializationListener()
        {
            @Override
            public void onInitializationComplete()
            {
                // The callback sends an empty parameter and does not check the name.
                UnityPlayer.UnitySendMessage(s_listenerName, "OnInitialisationFinished", "");
            }
        }, adUnits);
    }

    public static void Unity_SetConsent(boolean consented)
    {
        IronSource.setConsent(consented);
    }

    // endregion
}
