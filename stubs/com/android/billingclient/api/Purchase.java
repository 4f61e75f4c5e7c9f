/*
 * Stand-in for Google Play Billing (billing is not rebuilt): a purchase that the player's account owns, read from
 * its JSON. The stand-in never makes one (every payment ends unpaid); only code among the tests does.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {}
    }

    /** The purchases a query found; null when the client could not ask. */
    public static final class PurchasesResult
    {
        private final List<Purchase> m_purchasesList;

        PurchasesResult(List<Purchase> purchasesList)
        {
            m_purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList()
        {
            return m_purchasesList;
        }
    }

    private final String m_originalJson;
    private final String m_signature;
    private final JSONObject m_json;

    Purchase(String originalJson, String signature) throws JSONException
    {
        m_originalJson = originalJson;
        m_signature = signature;
        m_json = new JSONObject(originalJson);
    }

    public String getOrderId()
    {
        return m_json.optString("orderId");
    }

    public String getSku()
    {
        return m_json.optString("productId");
    }

    public int getPurchaseState()
    {
        return m_json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public long getPurchaseTime()
    {
        return m_json.optLong("purchaseTime");
    }

    public String getPurchaseToken()
    {
        return m_json.optString("purchaseToken");
    }

    public String getSignature()
    {
        return m_signature;
    }

    public String getOriginalJson()
    {
        return m_originalJson;
    }

    /** Two purchases are the same when their JSON is. */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof Purchase && m_originalJson.equals(((Purchase) other).m_originalJson);
    }

    @Override
    public int hashCode()
    {
        return m_originalJson.hashCode();
    }

    @Override
    public String toString()
    {
        return "Purchase. Json: " + m_originalJson;
    }
}
