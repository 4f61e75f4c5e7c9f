/*
 * Checks the IronSource bridge, which forwards SDK events to Unity objects as UnitySendMessage
 * texts with "|"-separated fields. Unity_Initialise takes an app key and flags; the second and
 * third enable the rewarded video and interstitial units, as the test-suite text and the load
 * failures show. Listener names are set before the events they should receive, the main looper is
 * idled to deliver those events, and Sent filters the messages by object name. Clearing or
 * blanking a name stops its messages.
 */
package com.valdelix.hladvertisement.ironsource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvotor.gamelib.ActivityGame;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.TestSuiteActivity;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.player.UnityPlayer;
import com.valdelix.hladvertisement.HLAdvertisement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Each test uses its own Unity object names: impression listeners added by earlier tests stay in the SDK.
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest
{
    /**
     * The controller is kept so a test can pause and resume the game.
     */
    private ActivityController<ActivityGame> m_game;

    @Before
    public void StartGame()
    {
        m_game = Robolectric.buildActivity(ActivityGame.class).setup();
        UnityPlayer.ClearSentMessages();
    }

    private static void Idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "method text" of each message sent to the Unity object, in order. */
    private static List<String> Sent(String gameObject)
    {
        List<String> sent = new ArrayList<String>();
        String prefix = "UnitySendMessage " + gameObject + " ";
        for (String line : UnityPlayer.GetSentMessages())
        {
            if (line.startsWith(prefix)) sent.add(line.substring(prefix.length()));
        }
        return sent;
    }

    @Test
    public void mediatorInitialisesEnabledUnitsValidatesAndReportsImpressions()
    {
        // Logging is on only during initialisation, and the finally block turns it off even if a
        // call throws.
        HLAdvertisement.Unity_SetAdSdkLoggingEnabled(true);
        try
        {
            IronSourceAdMediator.Unity_SetListenerName("Mediator1");
            IronSourceRewardedVideoProvider.Unity_SetListenerName("Rewarded1");
            IronSourceInterstitialProvider.Unity_SetListenerName("Interstitial1");
            // Only interstitials are enabled, so rewarded video stays unavailable and Rewarded1
            // receives nothing.
            IronSourceAdMediator.Unity_Initialise("key1", false, true, false);
            Idle();
        }
        finally
        {
            HLAdvertisement.Unity_SetAdSdkLoggingEnabled(false);
        }
        // The initialisation message carries an empty text, hence the trailing space.
        assertEquals(Arrays.asList("OnInitialisationFinished "), Sent("Mediator1"));
        // The integration report is produced while logging is on.
        assertTrue(IntegrationHelper.GetLastReport().contains("android.permission.INTERNET - VERIFIED"));
        assertTrue(IronSource.IsAdaptersDebug());
        assertFalse(IronSourceRewardedVideoProvider.Unity_IsAvailable(null));
        assertTrue(Sent("Rewarded1").isEmpty());

        IronSourceAdMediator.Unity_SetConsent(true);
        assertEquals(Boolean.TRUE, IronSource.GetConsent());

        IronSourceInterstitialProvider.Unity_Load();
        Idle();
        IronSourceInterstitialProvider.Unity_Show("");
        Idle();
        // Impression text is revenue with six decimals, network and currency; it goes to the
        // mediator's object.
        assertEquals(Arrays.asList("OnInitialisationFinished ", "OnImpressionSuccess 0.012500|ironSource|USD"), Sent("Mediator1"));
    }

    @Test
    public void testSuiteOpensItsScreenWithWhatInitWasGiven()
    {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IronSourceAdMediator.Unity_Initialise("key-1", true, true, false);
        IronSourceAdMediator.Unity_LaunchTestSuite();

        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity suite = Robolectric.buildActivity(TestSuiteActivity.class, launched).setup().get();
        TextView shown = (TextView) ((ViewGroup) suite.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("App key: key-1\nAd units: [REWARDED_VIDEO, INTERSTITIAL]", shown.getText().toString());
    }

    @Test
    public void impressionWithoutNetworkOrRevenueOrListenerNameSendsNothing()
    {
        // Each call lacks one thing: network, revenue, the data itself, or the listener name; none
        // sends a message.
        new IronSourceImpressionDataListener("Impressions").onImpressionSuccess(new ImpressionData(null, 0.5d));
        new IronSourceImpressionDataListener("Impressions").onImpressionSuccess(new ImpressionData("net", null));
        new IronSourceImpressionDataListener("Impressions").onImpressionSuccess(null);
        new IronSourceImpressionDataListener("").onImpressionSuccess(new ImpressionData("net", 0.5d));
        assertTrue(UnityPlayer.GetSentMessages().isEmpty());
    }

    @Test
    public void interstitialLoadsOnceShowsAndReportsRevenue()
    {
        IronSourceInterstitialProvider.Unity_SetListenerName("Interstitial2");
        IronSourceAdMediator.Unity_Initialise("key2", false, true, false);
        Idle();
        IronSourceInterstitialProvider.Unity_Load();
        Idle();
        // A second load while an ad is already loaded sends no second OnLoaded.
        IronSourceInterstitialProvider.Unity_Load();
        Idle();
        assertTrue(IronSourceInterstitialProvider.Unity_IsAvailable("Clicked_Placement"));
        IronSourceInterstitialProvider.Unity_Show("Clicked_Placement");
        Idle();

        // Interstitial texts begin with "Standard"; the revenue text is revenue, a BID field and
        // network, unlike the impression format.
        assertEquals(Arrays.asList("OnLoaded Standard|ironSource", "OnShown Standard", "OnClicked Standard",
                "OnHidden Standard", "OnInterstitialRevenue Standard|0.0125|BID|ironSource"), Sent("Interstitial2"));
        // The shown ad is used up, and no new load has been requested.
        assertFalse(IronSourceInterstitialProvider.Unity_IsAvailable(null));
    }

    @Test
    public void interstitialCappedPlacementAndFailuresReachUnity()
    {
        IronSourceInterstitialProvider.Unity_SetListenerName("Interstitial3");
        // Interstitials are disabled, so the load fails with code 1 and the show fails with code
        // 2.
        IronSourceAdMediator.Unity_Initialise("key3", true, false, false);
        IronSourceInterstitialProvider.Unity_Load();
        IronSourceInterstitialProvider.Unity_Show("");
        Idle();
        assertEquals(Arrays.asList("OnInterstitialLoadFailed Standard|1|Interstitial is not initialised.",
                "OnInterstitialError Standard|2|No ad is loaded to show."), Sent("Interstitial3"));

        // Initialising again with interstitials enabled lets the next load succeed.
        IronSourceAdMediator.Unity_Initialise("key3", true, true, false);
        IronSourceInterstitialProvider.Unity_Load();
        Idle();
        assertFalse(IronSourceInterstitialProvider.Unity_IsAvailable("Capped_Placement"));
        // The capped placement is unavailable even though an ad is loaded; asking with no
        // placement sees the ad.
        assertTrue(IronSourceInterstitialProvider.Unity_IsAvailable(null));
        IronSourceInterstitialProvider.Unity_Show("Capped_Placement");
        Idle();
        // Index 3 follows the two failures and the OnLoaded, and the capped show fails with code
        // 3.
        assertEquals("OnInterstitialError Standard|3|Placement Capped_Placement is capped.",
                Sent("Interstitial3").get(3));
    }

    @Test
    public void rewardedVideoShowsRewardsAndReportsRevenue()
    {
        IronSourceRewardedVideoProvider.Unity_SetListenerName("Rewarded2");
        IronSourceAdMediator.Unity_Initialise("key4", true, false, false);
        Idle();
        // Rewarded video loads after initialisation without a load call.
        assertTrue(IronSourceRewardedVideoProvider.Unity_IsAvailable("Home"));
        IronSourceRewardedVideoProvider.Unity_Show("");
        Idle();

        // After the ad closes the next one loads by itself, hence the second OnLoaded.
        assertEquals(Arrays.asList("OnLoaded ironSource", "OnShown ", "OnReceivedReward true",
                "OnRevenue 0.0125|BID|ironSource", "OnHidden ", "OnLoaded ironSource"), Sent("Rewarded2"));
    }

    @Test
    public void rewardedVideoZeroRevenueCappedAndNothingLoaded()
    {
        IronSourceRewardedVideoProvider.Unity_SetListenerName("Rewarded3");
        IronSourceAdMediator.Unity_Initialise("key5", true, false, false);
        Idle();
        assertFalse(IronSourceRewardedVideoProvider.Unity_IsAvailable("Capped_Placement"));
        IronSourceRewardedVideoProvider.Unity_Show("Unpaid_Placement");
        // Both shows come before any idle: the unpaid placement sends no OnRevenue, and the second
        // show finds no ad and fails with code 2.
        IronSourceRewardedVideoProvider.Unity_Show("Home");
        Idle();

        assertEquals(Arrays.asList("OnLoaded ironSource", "OnShown ", "OnReceivedReward true", "OnHidden ",
                "OnLoaded ironSource", "OnError 2|No ad is loaded to show."), Sent("Rewarded3"));
    }

    @Test
    public void clearedOrNamelessListenersSendNothing()
    {
        IronSourceAdMediator.Unity_SetListenerName("Mediator4");
        IronSourceInterstitialProvider.Unity_SetListenerName("Interstitial4");
        IronSourceRewardedVideoProvider.Unity_SetListenerName("Rewarded4");
        IronSourceAdMediator.Unity_Initialise("key6", true, true, false);
        IronSourceInterstitialProvider.Unity_Load();
        IronSourceInterstitialProvider.Unity_Clear();
        // Clear drops both listeners, so the show results below reach neither object.
        IronSourceRewardedVideoProvider.Unity_Clear();
        Idle();
        IronSourceInterstitialProvider.Unity_Show("");
        IronSourceRewardedVideoProvider.Unity_Show("");
        Idle();
        assertTrue(Sent("Interstitial4").isEmpty());
        assertTrue(Sent("Rewarded4").isEmpty());

        IronSourceInterstitialProvider.Unity_SetListenerName("");
        // An empty name and a null name both send nothing; the "null" check shows null is not
        // written into the object name.
        IronSourceRewardedVideoProvider.Unity_SetListenerName(null);
        IronSourceInterstitialProvider.Unity_Load();
        Idle();
        IronSourceInterstitialProvider.Unity_Show("");
        IronSourceRewardedVideoProvider.Unity_Show("");
        Idle();
        assertTrue(Sent("").isEmpty());
        assertTrue(Sent("null").isEmpty());
    }

    @Test
    public void activityResumeAndPauseReachIronSource()
    {
        // The SDK follows the game activity's resume and pause through its lifecycle.
        assertSame(m_game.get(), IronSource.GetResumedActivity());
        m_game.pause();
        assertNull(IronSource.GetResumedActivity());
        m_game.resume();
        assertSame(m_game.get(), IronSource.GetResumedActivity());
    }

    @Test
    public void mintegralGetsNoAdvertisingIdentifier()
    {
        IronSourceMediatedMintegral.Unity_DoNoTransmitAdvertisingIdentifier();
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        assertFalse(sdk.IsAllowAcquireIds());
        // With identifier transmission turned off, the SDK may not acquire identifiers and holds
        // an empty advertising id.
        assertEquals("", sdk.GetDeveloperIds().GetGaid());
    }
}
