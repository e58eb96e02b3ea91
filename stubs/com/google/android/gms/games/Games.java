// Stand-in for Play Games (com.google.android.gms.games): hands out the games clients. Play Games
// keeps one player's achievements and scores; the stand-in keeps them for the process, in one
// achievements client and one leaderboards client, so these come from the activity alone (the
// platform makes them before anyone has signed in).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private static final AchievementsClient sAchievementsClient = new AchievementsClient();

    private static final LeaderboardsClient sLeaderboardsClient = new LeaderboardsClient();

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return sAchievementsClient;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return sLeaderboardsClient;
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }
}
