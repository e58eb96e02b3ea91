/*
 * Google Play Games implementation of the platform API, built on an activity whose leaderboards
 * and achievements clients are handed to the base class. silentSignIn reuses a valid cached
 * account, tries a silent sign-in, or falls back to signIn. signIn launches the interactive
 * sign-in activity after a delay, and its result comes back through onSignInResult. Every path
 * ends in handleSignIn, which reports success or failure to the base class and, on success,
 * attaches the Play Games pop-ups to the game's content view.
 */
package bubbles.offline.api.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import bubbles.offline.api.AbstractPlatformApi;
import bubbles.offline.api.PlatformRequestCode;
import bubbles.offline.main.BubbleShooterOriginal;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

/**
* This is the Google version of the PlatformApi
*/
public class GooglePlatformApi extends AbstractPlatformApi {

    /**
     * The Google Sign in client
     *
     * @see #signIn()
     * @see #handleSignIn(Task)
     */
    private final GoogleSignInClient _signInClient;

    /**
     * The activity is passed to the base class first, because the sign-in client below is built
     * from the inherited _activity field.
     */
    public GooglePlatformApi(Activity activity) {

        /**
         * initialising the Google leaderboards and achievement implementations
         */
        super(activity, new GoogleLeaderboardsClientApi(Games.getLeaderboardsClient(activity)), new GoogleAchievementsClientApi(Games.getAchievementsClient(activity)));

        /**
         * default configurations
         */
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();

        /**
         * initializing the Google sign in client with the configured on {@link GoogleSignInOptions}
         */
        _signInClient = GoogleSignIn.getClient(_activity, signInOptions);

    }


    /**
     * This function handles both success and error scenario
     *
     * @param task the async task to handle.
     */
    private void handleSignIn(Task<GoogleSignInAccount> task) {

        // On success the base class is told first, and only then is the games client bound to the
        // running BubbleShooterOriginal activity so achievement pop-ups draw over its content
        // view.
        OnSuccessListener<GoogleSignInAccount> onSuccessListener =
                (GoogleSignInAccount signInAccount) -> {
                    onSignInSuccess();
                    Logger.logmsg("pop_up_achievements", "Sign in success to google");
                    BubbleShooterOriginal activity = BubbleShooterOriginal._activity;
                    Logger.logmsg("pop_up_achievements", "Setting ViewForPopUps");
                    // When this listener runs, the task has already succeeded, so getResult
                    // returns the account and does not throw.
                    GamesClient gamesClient = Games.getGamesClient(activity,task.getResult());
                    if (gamesClient != null)
                        gamesClient.setViewForPopups(activity.mActivityContentView);
                };

        OnFailureListener onFailureListener = e -> onSignInFailure(e.toString());
        // A task that has already succeeded is handled at once. Otherwise listeners are attached,
        // and they also fire if the task has already failed, passing the exception text to
        // onSignInFailure.
        if (task.isSuccessful()) {
            onSuccessListener.onSuccess(task.getResult());
        } else {
            Logger.logmsg("GeneralAllMsg", "");
            task.addOnSuccessListener(onSuccessListener)
                    .addOnFailureListener(onFailureListener);
        }

    }

    @Override
    protected void onSignInResult(int resultCode, Intent data) {

        // The signed-in account, or the error, is read from the intent returned by the sign-in
        // activity. resultCode is not consulted.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignIn(task);
    }

    @Override
    public void signIn() {

        CrossPromotion.nativeOpened();

        // new Handler() with no arguments binds to the current thread's looper. Creating it inside
        // runOnUiThread puts the delayed launch on the main thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                // The sign-in screen opens 4000 ms after signIn is called. Its result returns to
                // the activity under the SIGN_IN request code.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent signInIntent = _signInClient.getSignInIntent();
                        Logger.logmsg("GeneralAllMsg", "Signing with UI. with startActivityForResult");
                        _activity.startActivityForResult(signInIntent, PlatformRequestCode.SIGN_IN.getId());
                    }
                }, 4000);
            }
        });
    }

    @Override
    public void silentSignIn() {

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.
                        getLastSignedInAccount(_activity);

                // A silent sign-in is tried only when there is no cached account, the account
                // lacks the needed permissions, or it has expired.
                if (googleSignInAccount == null || !GoogleSignIn.hasPermissions(googleSignInAccount)
                                || googleSignInAccount.isExpired()) {
                    Task<GoogleSignInAccount> task = _signInClient.silentSignIn();
                    // This check runs right after silentSignIn returns, so a silent sign-in that
                    // is still pending counts as unsuccessful and leads to the interactive signIn.
                    if (task.isSuccessful()) {
                        Logger.logmsg("GeneralAllMsg", "Silently sign in successfully");
                        handleSignIn(task);
                    } else {
                        Logger.logmsg("GeneralAllMsg", "Could not sign in silently.");
                        signIn();
                    }
                } else {
                    Logger.logmsg("GeneralAllMsg", "Not need to sign in. Already has a valid account");
                    // The valid cached account is wrapped in an already completed task, so it goes
                    // through the same success path as a fresh sign-in.
                    handleSignIn(Tasks.forResult(googleSignInAccount));
                }
            }
        });

    }

}
