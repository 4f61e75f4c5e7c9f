/* Stand-in for Google Play Billing (billing is not rebuilt): the parameters of a billing config query (it takes none). */
package com.android.billingclient.api;

public final class GetBillingConfigParams
{
    private GetBillingConfigParams() {}

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private Builder() {}

        public GetBillingConfigParams build()
        {
            return new GetBillingConfigParams();
        }
    }
}
