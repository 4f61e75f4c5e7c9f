/*
 * Adapts the MoPub interstitial SDK to the game's AdProvider interface, and forwards SDK callbacks
 * to the AdManager. InitialiseProvider must run first. It stores the activity and, on the UI
 * thread, creates one interstitial from the tablet or phone ad unit ID in the config, then
 * registers this object as its listener. Load and destroy calls do nothing until that interstitial
 * exists, and show does nothing until an ad is ready. Load and show are posted to the UI thread.
 * Availability is read from the SDK's ready state.
 */
package com.calvotor.gamelib.advertising.adproviders;

import android.app.Activity;
import android.util.Log;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.calvotor.gamelib.HLUtils;
import com.calvotor.gamelib.advertising.managers.AdManager;

import java.util.Map;
import java.util.logging.Level;

public class AdProviderMopub extends AdProvider implements MoPubInterstitial.InterstitialAdListener
{
    /**
     * Stays null until the runnable posted by InitialiseProvider runs with a matching ad unit ID
     * configured. The public methods check for null directly or through IsInterstitialAvailable.
     */
    private MoPubInterstitial m_mopubInterstitial;
    private Activity m_activity;
    
    public AdProviderMopub(AdManager adManager)
    {        
        super(adManager);        
    }
    
    @Override
    public void InitialiseProvider(Activity activity, Map<String, String> config)
    {
        super.InitialiseProvider(activity, config);
        
        m_activity = activity;
        
        final String tabletAdUnitID = config.get("mopub_interstitial_tablet_adunit");        
        final String phoneAdUnitID = config.get("mopub_interstitial_phone_adunit");
        
        // The SDK interstitial is created and driven on the UI thread, so setup is posted there
        // and finishes only after this method has returned.
        Runnable run = new Runnable() {
            public void run() {
                if(!m_devBuild)
                   MoPubLog.setSdkHandlerLevel(Level.OFF);
                
                // Keeps a second InitialiseProvider call from creating and registering another
                // interstitial.
                if(m_mopubInterstitial == null)
                {
                    // Only the ad unit for the detected device type is used. For example, a tablet
                    // with only the phone key configured gets no interstitial, and the error is
                    // logged only in dev builds.
                    if(HLUtils.IsTabletDevice())
                    {
                        if(tabletAdUnitID != null)
                            m_mopubInterstitial = new MoPubInterstitial(m_activity, tabletAdUnitID);
                        else if(m_devBuild)
                            Log.e("Advertising:MoPub", "Failed to initialise MoPub interstitial. Tablet Ad Unit ID is null! Provide a valid ad unit ID in the config.");
                    }
                    else
                    {
                        if(phoneAdUnitID != null)
                            m_mopubInterstitial = new MoPubInterstitial(m_activity, phoneAdUnitID);
                        else if(m_devBuild)
                            Log.e("Advertising:MoPub", "Failed to initialise MoPub interstitial. Phone Ad Unit ID is null! Provide a valid ad unit ID in the config.");
                    }
            
                    if(m_mopubInterstitial != null)
                    {                
                        m_mopubInterstitial.setInterstitialAdListener(AdProviderMopub.this);

                        String value = config.get("interstitial_autocache_enabled");
            
                        boolean enabled = false;
            
                        // Only the exact string "true" enables autocaching. "TRUE" or a missing
                        // key leaves the first load to LoadInterstitial.
                        if(value != null && value.equals("true"))
                            enabled = true;
            
                        if(enabled)
                            m_mopubInterstitial.load();
                    }
                }
            }
        };
        
        m_activity.runOnUiThread(run);
    }
    
    @Override
    public void OnDestroy(Activity activity)
    {
        if(m_mopubInterstitial != null)
            m_mopubInterstitial.destroy();
    }
    
    @Override
    public void LoadInterstitial()
    {
        // Skips the request while an ad is already ready, so a ready ad is not loaded again.
        if(m_mopubInterstitial != null && !IsInterstitialAvailable())
        {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {                    
                    m_mopubInterstitial.load();
                }
            });
        }
    }
    
    @Override
    public void ShowInterstitial()
    {
        if (IsInterstitialAvailable())
        {
            // Availability is checked on the calling thread before the show is posted, so the
            // check and the show happen at different times.
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    m_mopubInterstitial.show();
                }
            });
        }
    }
    
    @Override
    public boolean IsInterstitialAvailable()
    {
        return (m_mopubInterstitial != null && m_mopubInterstitial.isReady());
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        if(m_devBuild)
            Log.d("Advertising:MoPub", "Interstitial loaded.");
        
        // Each callback below passes the fixed name "MoPub" to the matching AdManager method and
        // logs only in dev builds.
        m_adManager.OnInterstitialDidLoad("MoPub");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        if(m_devBuild)
            Log.d("Advertising:MoPub", "Interstitial failed with error code =  " + errorCode.toString());
        
        // The SDK error code is used only in the log; the manager is told only that loading
        // failed.
        m_adManager.OnInterstitialFailedToLoad("MoPub");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        if(m_devBuild)
            Log.d("Advertising:MoPub", "Interstitial displayed.");
        
        m_adManager.OnInterstitialDisplayed("MoPub");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
        if(m_devBuild)
            Log.d("Advertising:MoPub", "Interstitial clicked.");
        
        m_adManager.OnInterstitialClicked("MoPub");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        if(m_devBuild)
            Log.d("Advertising:MoPub", "Interstitial closed.");
        
        m_adManager.OnInterstitialClosed("MoPub");
    }
}
