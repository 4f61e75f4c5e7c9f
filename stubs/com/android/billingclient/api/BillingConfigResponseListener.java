/* Stand-in for Google Play Billing (billing is not rebuilt): given the billing config (null unless the answer is OK). */
package com.android.billingclient.api;

public interface BillingConfigResponseListener
{
    void onBillingConfigResponse(BillingResult result, BillingConfig billingConfig);
}
