/* Stand-in for Google Play Billing (billing is not rebuilt): told how a billing flow ended. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener
{
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
