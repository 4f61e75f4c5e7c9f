package hardlight.hladvertisement.mopub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mopub.common.MoPub;
import com.unity3d.player.UnityPlayer;

import hardlight.hladvertisement.AdvertisementUtility;
import hardlight.hladvertisement.IAdProviderActivity;

/**
 * This class is responsible for mediating activity events to MoPub.
 */
public final class MoPubAdMediatorActivity implements IAdProviderActivity
{
    /**
     * Handles logic on activity result.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     * @return True if this request code is for this activity; and otherwise false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Always false, so no activity result is claimed for MoPub.
        return false;
    }

    /**
     * Handles logic on back pressed.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Handles logic on create.
     *
     * @param savedInstanceState If the activity is being re-initialised after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Each forwarded event uses Unity's current activity, not one passed in. It reaches MoPub
        // on the UI thread, possibly after this method returns.
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(currentActivity, new Runnable()
        {
            public void run()
            {
                MoPub.onCreate(currentActivity);
            }
        });
    }

    /**
     * Handles logic on destroy.
     */
    @Override
    public void onDestroy()
    {

    }

    /**
     * Handles logic on pause.
     */
    @Override
    public void onPause()
    {
        // Only create, pause, resume and stop are forwarded to MoPub; the other lifecycle methods
        // here do nothing.
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(currentActivity, new Runnable()
        {
            public void run()
            {
                MoPub.onPause(currentActivity);
            }
        });
    }

    /**
     * Handles logic on restart.
     */
    @Override
    public void onRestart()
    {

    }

    /**
     * Handles logic on resume.
     */
    @Override
    public void onResume()
    {
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(currentActivity, new Runnable()
        {
            public void run()
            {
                MoPub.onResume(currentActivity);
            }
        });
    }

    /**
     * Handles logic on start.
     */
    @Override
    public void onStart()
    {

    }

    /**
     * Handles logic on stop.
     */
    @Override
    public void onStop()
    {
        // No log prefix is passed, so an exception here is logged in the prefix-less format.
        final Activity currentActivity = UnityPlayer.currentActivity;

        AdvertisementUtility.RunSafelyOnUiThread(currentActivity, new Runnable()
        {
            public void run()
            {
                MoPub.onStop(currentActivity);
            }
        });
    }
}
