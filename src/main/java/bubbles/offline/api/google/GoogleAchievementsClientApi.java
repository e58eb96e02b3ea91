/*
 * Adapts a Google Play Games AchievementsClient to the game's AchievementsClientApi. Increment and
 * unlock pass straight to the wrapped client, while showAchievements first fetches the
 * achievements screen intent and then starts it from the platform activity under the
 * ACHIEVEMENTS_UI request code.
 */
package bubbles.offline.api.google;

import android.content.Intent;

import bubbles.offline.api.AchievementsClientApi;
import bubbles.offline.api.Platform;
import bubbles.offline.api.PlatformRequestCode;

import com.google.android.gms.games.AchievementsClient;

/**
* exposes the Google AchievementsClient api
*/
public class GoogleAchievementsClientApi implements AchievementsClientApi {
    /**
     * {@link AchievementsClient} objet served by Google
     */
    private final AchievementsClient _achievementsClient;

    public GoogleAchievementsClientApi(AchievementsClient googleAchievementsClient) {
        _achievementsClient = googleAchievementsClient;
    }

    @Override
    public void increment(String achievementId, int numSteps) {

        _achievementsClient.increment(achievementId, numSteps);
    }

    @Override
    public void showAchievements() {

        // The intent arrives asynchronously, and only a success listener is attached, so if the
        // task fails no screen is shown and nothing is reported.
        _achievementsClient.getAchievementsIntent()
                .addOnSuccessListener(intent -> Platform.getApiInstance().getActivity().startActivityForResult(
                        intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId()));

    }

    @Override
    public void unlock(String achievementId) {

        _achievementsClient.unlock(achievementId);
    }
}
