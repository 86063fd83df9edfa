// Stand-in for Google Play Games' leaderboards: scores are kept in memory, one per leaderboard id,
// and the leaderboard screen's Intent carries them as extras.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static final class Leaderboards {

        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        private static final Map<String, Long> scores = new HashMap<>();

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            // Keeps the last score sent, even a lower one, whereas Play Games keeps the player's
            // best.
            scores.put(leaderboardId, score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
            for (Map.Entry<String, Long> entry : scores.entrySet()) {
                intent.putExtra(entry.getKey(), (long) entry.getValue());
            }
            return intent;
        }
    }
}
