/* Stand-in for Google Play Billing (billing is not rebuilt): the response code and message of a call. */
package com.android.billingclient.api;

public final class BillingResult
{
    private final int m_responseCode;
    private final String m_debugMessage;

    private BillingResult(int responseCode, String debugMessage)
    {
        m_responseCode = responseCode;
        m_debugMessage = debugMessage;
    }

    public int getResponseCode()
    {
        return m_responseCode;
    }

    public String getDebugMessage()
    {
        return m_debugMessage;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private int m_responseCode;
        private String m_debugMessage = "";

        private Builder() {}

        public Builder setResponseCode(int responseCode)
        {
            m_responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage)
        {
            m_debugMessage = debugMessage;
            return this;
        }

        public BillingResult build()
        {
            return new BillingResult(m_responseCode, m_debugMessage);
        }
    }
}
