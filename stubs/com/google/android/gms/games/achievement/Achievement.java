/* Stand-in for Google Play Games (sign-in, not rebuilt): one achievement and the player's steps in it. */
package com.google.android.gms.games.achievement;

public final class Achievement
{
    private final String m_achievementId;
    private final int m_currentSteps;

    public Achievement(String achievementId, int currentSteps)
    {
        m_achievementId = achievementId;
        m_currentSteps = currentSteps;
    }

    public String getAchievementId()
    {
        return m_achievementId;
    }

    public int getCurrentSteps()
    {
        return m_currentSteps;
    }
}
