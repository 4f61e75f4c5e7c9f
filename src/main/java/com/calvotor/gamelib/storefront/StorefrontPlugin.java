package com.calvotor.gamelib.storefront;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Commerce API abstraction
 */
public class StorefrontPlugin {
	private static BillingClient s_billingClient;
	private static String s_countryCode = "UNINITIALISED";
	private static int s_errorCode = BillingClient.BillingResponseCode.OK;

	/**
	 * Initialise the Commerce API
	 * @param activity The common base of all activities
	 */
	public static void Initialise(Activity activity)
	{
		// Only the first call builds a client. Nothing here resets it, so later calls keep the
		// first result, even "ERROR", and never reconnect.
		if (s_billingClient != null)
		{
			return;
		}

		// Both values are set before connecting, so callers polling the getters see
		// "UNINITIALISED" until a callback below replaces them.
		s_errorCode = BillingClient.BillingResponseCode.OK;
		s_countryCode = "UNINITIALISED";

		// Create and build a billing client
		s_billingClient = BillingClient.newBuilder(activity).setListener(
		// Create a lambda function, specified as a param to setListener() which performs no work
		(BillingResult result, List<Purchase> purchases) -> {
			// No operation
		}).enablePendingPurchases(PendingPurchasesParams.newBuilder()
			.enableOneTimeProducts()
			.build()).build();

		// Ask the Commerce API to connect to the store
		s_billingClient.startConnection(new BillingClientStateListener()
		{
			// This method is called when the connection response is known
			@Override public void onBillingSetupFinished(BillingResult billingResult)
			{
				// This runs asynchronously after Initialise has returned. The country code is only
				// known after a second async call.
				int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK)
				{
					// Ask the Commerce API for the current billing config (which contains the country code)
					s_billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(),
						(configResult, billingConfig) -> {
							int configResponseCode = configResult.getResponseCode();
							// An OK code with a null config is also treated as a failure. The
							// error code then stays 0 while the country code is "ERROR".
							if (configResponseCode == BillingClient.BillingResponseCode.OK && billingConfig != null)
							{
								s_errorCode = BillingClient.BillingResponseCode.OK;
								s_countryCode = billingConfig.getCountryCode();
							}
							else
							{
								s_errorCode = configResponseCode;
								s_countryCode = "ERROR";
							}
						}
					);
				}
				else
				{
					// The client stays built after a failed setup, so a later Initialise will not
					// retry.
					s_errorCode = responseCode;
					s_countryCode = "ERROR";
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// No operation
			}
		});
	}

	/**
	 * Get the country code
	 * @return The country code from the user's store account, e.g. US or GB
	 */
	public static String getCountryCode()
	{
		// Returns "UNINITIALISED" while pending, "ERROR" on any failure, or the store's code once
		// it is known.
		return s_countryCode;
	}

	/**
	 * Get the most recent error code from the connection to the Commerce API
	 * @return Any error code returned by the Commerce API (0 if no error)
	 */
	public static int getErrorCode()
	{
		return s_errorCode;
	}
}
