/*
 * Builds a list of ad-provider handlers when the module is created and passes each activity event
 * to every handler, in the order of the class-name table. The activity-result event stops at the
 * first handler that claims it. The list is filled only in onCreate, so an event that arrives
 * before onCreate reaches no handler. A static logging flag is shared by the whole process:
 * Unity_SetAdSdkLoggingEnabled sets it and IsAdSdkLoggingEnabled reads it.
 */
package com.valdelix.hladvertisement;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import hardlight.hladvertisement.AdvertisementUtility;
import hardlight.hlcore.ActivityModuleBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertisement module: creates the ad providers' activity handlers by class name, so a provider
 * that is not in the build is logged and skipped, and forwards the activity's events to them.
 */
@Keep
public final class HLAdvertisement extends ActivityModuleBase
{
    /**
     * The fully qualified names passed to AdvertisementUtility.GetInstanceOf. Each class must
     * implement IAdProviderActivity, or the cast in onCreate throws ClassCastException. The order
     * here is the order in which providers receive every event.
     */
    private static final String[] ProviderActivityClassNames = {
            "com.valdelix.hladvertisement.ironsource.IronSourceAdMediatorActivity",
    };

    /**
     * The flag is static, so one value is shared by every module instance and outlives the
     * recreation of any of them. It is off until the engine sets it.
     */
    private static boolean s_isAdSdkLoggingEnabled = false;

    /**
     * Holds only non-null instances, so the forwarding loops need no null checks.
     */
    private final List<IAdProviderActivity> m_providerActivities = new ArrayList<IAdProviderActivity>();

    public static boolean IsAdSdkLoggingEnabled()
    {
        return s_isAdSdkLoggingEnabled;
    }

    public static void Unity_SetAdSdkLoggingEnabled(boolean enabled)
    {
        s_isAdSdkLoggingEnabled = enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The base class is set up before any provider is built or called.
        super.onCreate(savedInstanceState);

        for (String className : ProviderActivityClassNames)
        {
            // A null result leaves the provider out for the rest of the module's life; no later
            // event tries to create it again.
            Object provider = AdvertisementUtility.GetInstanceOf(className);
            if (provider != null)
            {
                m_providerActivities.add((IAdProviderActivity) provider);
            }
        }

        // Every instance is built before any of them receives onCreate. If one provider's onCreate
        // throws, the loop stops and the providers after it never get the call.
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onStart();
        }
    }

    @Override
    public void onRestart()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onRestart();
        }
    }

    @Override
    public void onResume()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onResume();
        }
    }

    @Override
    public void onPause()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onPause();
        }
    }

    @Override
    public void onStop()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onStop();
        }
    }

    @Override
    public void onDestroy()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onDestroy();
        }
    }

    @Override
    public void onBackPressed()
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            provider.onBackPressed();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (IAdProviderActivity provider : m_providerActivities)
        {
            // A provider that returns true consumes the result, and the providers after it never
            // see it. Returning false tells the caller that no provider handled this request code.
            if (provider.onActivityResult(requestCode, resultCode, data)) return true;
        }
        return false;
    }
}
