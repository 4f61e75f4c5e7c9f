/* Stand-in for Google Play Billing (billing is not rebuilt): the product a billing flow is launched for. */
package com.android.billingclient.api;

public final class BillingFlowParams
{
    private final SkuDetails m_skuDetails;

    private BillingFlowParams(SkuDetails skuDetails)
    {
        m_skuDetails = skuDetails;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private SkuDetails m_skuDetails;

        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            m_skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build()
        {
            return new BillingFlowParams(m_skuDetails);
        }
    }
}
