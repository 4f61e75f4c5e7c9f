/*
 * Hosts the game inside the activity base class and gives other code static access to it. onCreate
 * registers six activity modules, runs the base onCreate, then stores the current activity and
 * application context in static fields. These fields back the static getters and shared
 * preferences used elsewhere. onCreate also makes sure the window does not appear over the lock
 * screen and creates one login service. Activity results go to that login service first and reach
 * the base class only when the service does not claim them. None of the static getters return a
 * usable value until onCreate has run at least once.
 */
package com.calvotor.gamelib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.valdelix.hladvertisement.HLAdvertisement;
import com.valdelix.hlcompliance.HLCompliance;
import com.calvotor.gamelib.login.HLLoginService;

import hardlight.hlcore.ActivityCore;
import hardlight.hlcore.HLUnityCore;
import hardlight.hlcrashreport.HLCrashReport;
import hardlight.hlnotifications.HLNotifications;
import hardlight.hlwebview.HLWebView;

public final class ActivityGame extends ActivityCore
{
	/**
	 * Overwritten on every onCreate, so after the activity is recreated the getters return the
	 * newest instance.
	 */
	private static ActivityGame s_activity;
	private static Context s_appContext;

	/**
	 * Static, so it is created once per process and survives activity recreation; only its
	 * instance method OnActivityResult is used through it.
	 */
	private static HLLoginService s_loginService;

	@Override
    protected void onCreate(
	        final Bundle savedInstanceState)
	{
		AddActivityModule(new HLUnityCore());
		AddActivityModule(new HLCrashReport());
		AddActivityModule(new HLWebView());
		AddActivityModule(new HLNotifications());
		AddActivityModule(new HLAdvertisement());
		AddActivityModule(new HLCompliance());

		super.onCreate(savedInstanceState);

	    // Runs after the base onCreate, so GetActivity and GetAppContext return null if called
	    // before this point of the first onCreate.
	    InitialiseGlobals();



		// Clearing these two window flags keeps the window from showing over the lock screen or
		// dismissing the keyguard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		if(s_loginService == null)
        {
            s_loginService = new HLLoginService();
        }
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        HLLoginService.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        HLLoginService.onPause();
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data)
    {
	    // Login service
        if(s_loginService.OnActivityResult(requestCode,resultCode,data))
        {
            // We handled the response
            return;
        }
	    // Reached only for request codes the login service returns false for.
	    super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void
    InitialiseGlobals()
    {
        s_activity = this;
        s_appContext = getApplicationContext();
    }

    public static SharedPreferences
    GetPreferences()
    {
        // Preferences are stored in a private file named after the package name, so every caller
        // shares one file; this needs both statics to be set first.
        return s_activity.getSharedPreferences(s_appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static final ActivityGame GetActivity()
    {
        return s_activity;
    }

    public static final Context GetAppContext()
    {
        return s_appContext;
    }
}
