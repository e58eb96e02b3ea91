package bubbles.offline.api;

/**
* the leaderboards of the platform the game runs on
*/
public interface LeaderboardsClientApi {

    void showLeaderboards(String leaderboardId);

    void submitScore(String leaderboardId, long score);
}
