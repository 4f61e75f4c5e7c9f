/*
 * Forwards the host activity's lifecycle to IronSource. Only resume and pause are passed on, and
 * both use Unity's current activity rather than an activity passed in. Every other callback does
 * nothing, and onActivityResult returns false for every request.
 */
package com.valdelix.hladvertisement.ironsource;

import android.content.Intent;
import android.os.Bundle;

import com.valdelix.hladvertisement.IAdProviderActivity;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

public final class IronSourceAdMediatorActivity implements IAdProviderActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onResume()
    {
        // Resume and pause are the only lifecycle events IronSource receives from this class.
        IronSource.onResume(UnityPlayer.currentActivity);
    }

    @Override
    public void onPause()
    {
        IronSource.onPause(UnityPlayer.currentActivity);
    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
