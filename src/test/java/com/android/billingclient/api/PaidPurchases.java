package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test code only: makes a purchase paid by putting it among the purchases that the billing
 * stand-in's account owns, which the stand-in itself never does.
 */
public final class PaidPurchases
{
    public static Purchase Add(String productId, String orderId, String purchaseToken, long purchaseTime) throws JSONException
    {
        JSONObject json = new JSONObject().put("orderId", orderId).put("productId", productId).put("purchaseTime", purchaseTime)
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseToken", purchaseToken);
        Purchase purchase = new Purchase(json.toString(), "signature-" + orderId);
        synchronized (BillingClient.s_ownedPurchases)
        {
            BillingClient.s_ownedPurchases.add(purchase);
        }
        return purchase;
    }

    public static boolean IsOwned(Purchase purchase)
    {
        synchronized (BillingClient.s_ownedPurchases)
        {
            return BillingClient.s_ownedPurchases.contains(purchase);
        }
    }

    public static void Clear()
    {
        synchronized (BillingClient.s_ownedPurchases)
        {
            BillingClient.s_ownedPurchases.clear();
        }
    }
}
