/* Stand-in for Google Play Billing (billing is not rebuilt): the purchase token to consume. */
package com.android.billingclient.api;

public final class ConsumeParams
{
    private final String m_purchaseToken;

    private ConsumeParams(String purchaseToken)
    {
        m_purchaseToken = purchaseToken;
    }

    public String getPurchaseToken()
    {
        return m_purchaseToken;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_purchaseToken;

        private Builder() {}

        public Builder setPurchaseToken(String purchaseToken)
        {
            m_purchaseToken = purchaseToken;
            return this;
        }

        /**
         * With no token set, this builds with a null token, where Play Billing's build() throws
         * IllegalArgumentException.
         */
        public ConsumeParams build()
        {
            return new ConsumeParams(m_purchaseToken);
        }
    }
}
