/* Stand-in for Google Play Games (sign-in, not rebuilt): the achievements API. */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Declares only load, getAchievementsIntent and increment, unlike the Play Games Achievements
 * interface, which also offers unlock, reveal and setSteps.
 */
public interface Achievements
{
    interface LoadAchievementsResult extends Result
    {
        AchievementBuffer getAchievements();
        void release();
    }

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    Intent getAchievementsIntent(GoogleApiClient client);

    void increment(GoogleApiClient client, String id, int numSteps);
}
