/* Stand-in for Google Play Billing (billing is not rebuilt): a product's details, taken from the stand-in's catalogue. */
package com.android.billingclient.api;

public final class SkuDetails
{
    private final String m_sku;
    private final String m_price;
    private final String m_priceCurrencyCode;
    private final String m_title;
    private final String m_description;

    /**
     * Takes the fields directly, where Play Billing's SkuDetails parses the product's JSON string
     * and may throw JSONException.
     */
    SkuDetails(String sku, String price, String priceCurrencyCode, String title, String description)
    {
        m_sku = sku;
        m_price = price;
        m_priceCurrencyCode = priceCurrencyCode;
        m_title = title;
        m_description = description;
    }

    public String getSku()
    {
        return m_sku;
    }

    public String getPrice()
    {
        return m_price;
    }

    public String getPriceCurrencyCode()
    {
        return m_priceCurrencyCode;
    }

    public String getTitle()
    {
        return m_title;
    }

    public String getDescription()
    {
        return m_description;
    }
}
