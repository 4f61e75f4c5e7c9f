/*
 * Stand-in for the IronSource LevelPlay ad SDK's placement (the SDK is not rebuilt): a placement name.
 */
package com.ironsource.mediationsdk.model;

public class Placement
{
    private final String m_name;

    public Placement(String name)
    {
        m_name = name;
    }

    @Override
    public String toString()
    {
        return m_name;
    }
}
