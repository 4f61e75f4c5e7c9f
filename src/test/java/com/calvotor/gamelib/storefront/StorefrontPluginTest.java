/*
 * Checks how StorefrontPlugin reports the store country and billing error code. Before the billing
 * connection answers, the country is "UNINITIALISED" with code OK. After a successful setup it is
 * the country from the current configuration ("FR" under the fr-rFR qualifiers here). After a
 * failed setup it is "ERROR" with the failing response code. SetUp clears the static client so
 * each Initialise builds a new one.
 */
package com.calvotor.gamelib.storefront;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.calvotor.gamelib.ActivityGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StorefrontPluginTest
{
    @Before
    public void SetUp() throws Exception
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        // A new process: no client built yet.
        Field client = StorefrontPlugin.class.getDeclaredField("s_billingClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryCodeIsKnownOnceTheConnectionAnswers()
    {
        // Initialise only starts the connection; the answer comes on the main looper.
        StorefrontPlugin.Initialise(ActivityGame.GetActivity());
        assertEquals("UNINITIALISED", StorefrontPlugin.getCountryCode());
        // No error is reported while the setup is still pending.
        assertEquals(BillingResponseCode.OK, StorefrontPlugin.getErrorCode());

        // Idling delivers the setup answer, which fills in the country code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FR", StorefrontPlugin.getCountryCode());
        assertEquals(BillingResponseCode.OK, StorefrontPlugin.getErrorCode());
    }

    @Test
    public void failedSetupGivesErrorAndItsCode()
    {
        ConnectivityManager manager = (ConnectivityManager) ActivityGame.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the billing setup answers SERVICE_UNAVAILABLE.
        shadowOf(manager).setActiveNetworkInfo(null);
        StorefrontPlugin.Initialise(ActivityGame.GetActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ERROR", StorefrontPlugin.getCountryCode());
        assertEquals(BillingResponseCode.SERVICE_UNAVAILABLE, StorefrontPlugin.getErrorCode());
    }
}
