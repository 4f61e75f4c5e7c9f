/* Stand-in for Google Play Games (sign-in, not rebuilt): one achievement and the player's steps in it. */
package com.google.android.gms.games.achievement;

public final class Achievement
{
    private final String m_achievementId;
    private final int m_currentSteps;
    private final int m_totalSteps;

    public Achievement(String achievementId, int currentSteps, int totalSteps)
    {
        m_achievementId = achievementId;
        m_currentSteps = currentSteps;
        m_totalSteps = totalSteps;
    }

    public String getAchievementId()
    {
        return m_achievementId;
    }

    public int getCurrentSteps()
    {
        return m_currentSteps;
    }

    public int getTotalSteps()
    {
        return m_totalSteps;
    }
}
