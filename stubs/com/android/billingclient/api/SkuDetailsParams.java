/* Stand-in for Google Play Billing (billing is not rebuilt): the SKU type and ids of a SKU details query. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams
{
    private final String m_skuType;
    private final List<String> m_skusList;

    private SkuDetailsParams(String skuType, List<String> skusList)
    {
        m_skuType = skuType;
        m_skusList = skusList;
    }

    public String getSkuType()
    {
        return m_skuType;
    }

    public List<String> getSkusList()
    {
        return m_skusList;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_skuType;
        private List<String> m_skusList = new ArrayList<String>();

        private Builder() {}

        public Builder setType(String skuType)
        {
            m_skuType = skuType;
            return this;
        }

        public Builder setSkusList(List<String> skusList)
        {
            m_skusList = new ArrayList<String>(skusList);
            return this;
        }

        /**
         * With no type set, this builds with a null type, and with no list set, an empty list;
         * Play Billing's build() throws IllegalArgumentException for either.
         */
        public SkuDetailsParams build()
        {
            return new SkuDetailsParams(m_skuType, m_skusList);
        }
    }
}
