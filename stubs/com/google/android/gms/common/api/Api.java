/* Stand-in for Google Play services (sign-in, not rebuilt): the name of an API a client asks for. */
package com.google.android.gms.common.api;

public final class Api<O>
{
    private final String m_name;

    public Api(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
