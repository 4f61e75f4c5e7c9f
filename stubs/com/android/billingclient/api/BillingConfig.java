/* Stand-in for Google Play Billing (billing is not rebuilt): the billing config, which names the player's country. */
package com.android.billingclient.api;

public final class BillingConfig
{
    private final String m_countryCode;

    BillingConfig(String countryCode)
    {
        m_countryCode = countryCode;
    }

    public String getCountryCode()
    {
        return m_countryCode;
    }
}
