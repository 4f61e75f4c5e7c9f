/* Stand-in for Google Play Games (sign-in, not rebuilt): a player. */
package com.google.android.gms.games;

public final class Player
{
    private final String m_displayName;

    public Player(String displayName)
    {
        m_displayName = displayName;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }
}
