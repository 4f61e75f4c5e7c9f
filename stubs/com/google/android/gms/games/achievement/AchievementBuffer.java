/* Stand-in for Google Play Games (sign-in, not rebuilt): the achievements a load returned. */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementBuffer
{
    private final List<Achievement> m_achievements;

    public AchievementBuffer(List<Achievement> achievements)
    {
        m_achievements = new ArrayList<Achievement>(achievements);
    }

    public int getCount()
    {
        return m_achievements.size();
    }

    public Achievement get(int index)
    {
        return m_achievements.get(index);
    }

    public void release()
    {
        m_achievements.clear();
    }
}
