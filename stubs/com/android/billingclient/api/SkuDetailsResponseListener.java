/* Stand-in for Google Play Billing (billing is not rebuilt): given the answer to a SKU details query. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
