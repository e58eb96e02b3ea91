/*
 * Adapts a Google Play Games LeaderboardsClient to the game's LeaderboardsClientApi. Score
 * submission passes straight through, while showing a leaderboard fetches that board's intent and
 * launches it from the platform activity under the LEADERBOARD_UI request code.
 */
package bubbles.offline.api.google;

import android.content.Intent;

import bubbles.offline.api.LeaderboardsClientApi;
import bubbles.offline.api.Platform;
import bubbles.offline.api.PlatformRequestCode;

import com.google.android.gms.games.LeaderboardsClient;

/**
* exposes the Google LeaderboardsClient api
*/
public class GoogleLeaderboardsClientApi implements LeaderboardsClientApi {

    /**
     * {@link LeaderboardsClient} object provided by Google
     */
    private final LeaderboardsClient _leaderboardsClient;

    public GoogleLeaderboardsClientApi(LeaderboardsClient googleLeaderboardsClient) {

        _leaderboardsClient = googleLeaderboardsClient;

    }

    @Override
    public void showLeaderboards(String leaderboardId) {
        // The launch happens only in the success listener, so a failed intent request shows
        // nothing and reports no error.
        _leaderboardsClient.getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(intent -> Platform.getApiInstance().getActivity().startActivityForResult(
                        intent, PlatformRequestCode.LEADERBOARD_UI.getId()));
    }


    @Override
    public void submitScore(String leaderboardId, long score) {

        _leaderboardsClient.submitScore(leaderboardId, score);
    }

}
