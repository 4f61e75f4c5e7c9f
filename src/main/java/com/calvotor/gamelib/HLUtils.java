/*
 * Reports whether the device has a usable network by asking ConnectivityManager through the
 * application context from ActivityGame. The last answer is kept in a static flag and returned.
 * The call needs ActivityGame.onCreate to have run.
 */
package com.calvotor.gamelib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class HLUtils
{
    /**
     * Holds the result of the latest IsConnected call and starts false.
     */
    private static boolean s_hasConnection;

	    /*
    Checks for active network connection

     */
    public static boolean IsConnected()
    {
        ConnectivityManager connectionManager = (ConnectivityManager) ActivityGame.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();

        // A network counts as missing only when there is none or it is neither connecting nor
        // available. For example, an available network that is not yet connected still yields
        // true.
        if(activeNetwork == null
                || (activeNetwork.isConnectedOrConnecting() == false
                && activeNetwork.isAvailable() == false))
        {
            if(s_hasConnection)
            {
                s_hasConnection = false;
            }
        }
        else
        {
            // Active network exists
            if(s_hasConnection == false)
            {
                s_hasConnection = true;
            }

        }

        return s_hasConnection;
    }

    
}
