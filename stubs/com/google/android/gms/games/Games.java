/*
 * Stand-in for Google Play Games (sign-in, not rebuilt): the local player, sign-out, and achievements
 * from the catalogue achievements.properties beside this file, with the player's steps kept in memory.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.LocalAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class Games
{
    public static final Api<?> API = new Api<Object>();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Total steps by achievement id, from the catalogue, sorted by id. */
    private static final Map<String, Integer> s_totalSteps = LoadCatalogue();
    private static final Map<String, Integer> s_currentSteps = new LinkedHashMap<String, Integer>();

    private Games() {}

    public static final class PlayersApi
    {
        /**
         * A client that is not connected gives null here, where Play Games throws
         * IllegalStateException.
         */
        public String getCurrentPlayerId(GoogleApiClient client)
        {
            return client.isConnected() ? LocalAccount.GetPlayerId(client.getContext()) : null;
        }

        public Player getCurrentPlayer(GoogleApiClient client)
        {
            return client.isConnected() ? new Player(LocalAccount.GetDisplayName(client.getContext())) : null;
        }
    }

    public static final PlayersApi Players = new PlayersApi();

    public static final Achievements Achievements = new Achievements()
    {
        // forceReload is ignored: the list always comes from the catalogue and the in-memory
        // steps, and each entry has only an id and current steps.
        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
        {
            final int statusCode = client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
            final List<Achievement> achievements = new ArrayList<Achievement>();
            if (statusCode == GamesStatusCodes.STATUS_OK)
            {
                synchronized (s_currentSteps)
                {
                    for (Map.Entry<String, Integer> entry : s_totalSteps.entrySet())
                    {
                        achievements.add(new Achievement(entry.getKey(), CurrentSteps(entry.getKey())));
                    }
                }
            }
            final AchievementBuffer buffer = new AchievementBuffer(achievements);
            return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult()
            {
                @Override
                public Status getStatus()
                {
                    return new Status(statusCode);
                }

                @Override
                public AchievementBuffer getAchievements()
                {
                    return buffer;
                }

                @Override
                public void release()
                {
                    buffer.release();
                }
            });
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client)
        {
            Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
            intent.setPackage(client.getContext().getPackageName());
            return intent;
        }

        @Override
        public void increment(GoogleApiClient client, String id, int numSteps)
        {
            // A client that is not connected drops the call silently, where Play Games throws
            // IllegalStateException; an id missing from the catalogue is dropped too.
            if (!client.isConnected() || !s_totalSteps.containsKey(id)) return;
            synchronized (s_currentSteps)
            {
                s_currentSteps.put(id, Math.min(s_totalSteps.get(id), CurrentSteps(id) + numSteps));
            }
        }
    };

    /** The player's steps in an achievement; read by hosts and tests too. */
    public static int CurrentSteps(String achievementId)
    {
        synchronized (s_currentSteps)
        {
            Integer steps = s_currentSteps.get(achievementId);
            return steps == null ? 0 : steps;
        }
    }

    /** Signs the local player out: the next connect needs the sign-in screen again. */
    public static PendingResult<Status> signOut(GoogleApiClient client)
    {
        LocalAccount.SetSignedIn(client.getContext(), false);
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    private static Map<String, Integer> LoadCatalogue()
    {
        Properties properties = new Properties();
        try (InputStream in = Games.class.getResourceAsStream("achievements.properties"))
        {
            properties.load(in);
        }
        catch (IOException | NullPointerException e)
        {
            throw new IllegalStateException("The achievements catalogue of the Games stand-in is missing", e);
        }
        Map<String, Integer> totals = new TreeMap<String, Integer>();
        for (String id : properties.stringPropertyNames()) totals.put(id, Integer.parseInt(properties.getProperty(id).trim()));
        return totals;
    }
}
