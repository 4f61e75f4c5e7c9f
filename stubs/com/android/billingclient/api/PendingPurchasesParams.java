/* Stand-in for Google Play Billing (billing is not rebuilt): which pending purchases a client accepts. */
package com.android.billingclient.api;

public final class PendingPurchasesParams
{
    private final boolean m_oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts)
    {
        m_oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private boolean m_oneTimeProducts;

        private Builder() {}

        public Builder enableOneTimeProducts()
        {
            m_oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build()
        {
            return new PendingPurchasesParams(m_oneTimeProducts);
        }
    }
}
