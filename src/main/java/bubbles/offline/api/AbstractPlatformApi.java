package bubbles.offline.api;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.Logger;

/**
* The platform the game runs on: its sign-in, leaderboards and achievements
*/
public abstract class AbstractPlatformApi {

    protected Activity _activity;

    private final LeaderboardsClientApi _leaderboardsApi;

    private final AchievementsClientApi _achievementsApi;

    private boolean _signedIn;

    public AbstractPlatformApi(Activity activity, LeaderboardsClientApi leaderboardsApi,
                               AchievementsClientApi achievementsApi) {
        _activity = activity;
        _leaderboardsApi = leaderboardsApi;
        _achievementsApi = achievementsApi;
    }

    public Activity getActivity() {
        return _activity;
    }

    public LeaderboardsClientApi getLeaderboardsApi() {
        return _leaderboardsApi;
    }

    public AchievementsClientApi getAchievementsApi() {
        return _achievementsApi;
    }

    public boolean isSignedIn() {
        return _signedIn;
    }

    /**
     * The activity forwards every result here; only the sign-in result is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PlatformRequestCode.SIGN_IN.getId()) {
            onSignInResult(resultCode, data);
        }
    }

    protected void onSignInSuccess() {
        _signedIn = true;
    }

    protected void onSignInFailure(String error) {
        _signedIn = false;
        Logger.logmsg("GeneralAllMsg", "Sign in failed: %s", error);
    }

    /**
     * Handles the result of the sign-in screen started by {@link #signIn()}.
     */
    protected abstract void onSignInResult(int resultCode, Intent data);

    public abstract void signIn();

    public abstract void silentSignIn();
}
