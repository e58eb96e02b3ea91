/*
 * Tests drive the API instance from Platform through sign-in, achievements and leaderboards, using
 * the activity that the base class starts. Sign-in is checked by letting the main looper run until
 * the delayed sign-in screen starts, then handing its result back through the activity's shadow. A
 * cancelled result leaves the player signed out, and an OK result signs them in. The account kept
 * by GoogleSignIn is a static, so the after-test hook clears it. Achievements and scores are read
 * back from the Games clients, and their screens are checked by request code and intent.
 */
package bubbles.offline.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import bubbles.offline.main.AppTestBase;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Collections;

/** GUIDE job 12: sign-in, achievements and leaderboards, and the activity results routed. */
public class PlatformTest extends AppTestBase {

    @After
    public void noAccountKept() throws Exception {
        // The first test leaves an account in this static after the OK result. Without this reset,
        // a silent sign-in in a later test in the same process would succeed without a screen.
        setStatic(GoogleSignIn.class, "sLastSignedInAccount", null);
    }

    @Test
    public void signInScreenThenSilentSignInWithTheKeptAccount() {
        startActivity();
        AbstractPlatformApi api = Platform.getApiInstance();
        // signIn does not start the screen at once; signInScreen lets the looper run until it
        // appears.
        api.signIn();
        // a cancelled screen returns no data
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_CANCELED, null);
        assertFalse(api.isSignedIn());

        // no account kept: the silent sign-in falls back to the screen
        api.silentSignIn();
        IntentForResult screen = signInScreen();
        // The screen's own intent goes back as the result data, and that is enough for isSignedIn
        // to turn true.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        assertTrue(api.isSignedIn());

        // the next start: the kept account signs in silently, with no screen
        controller.pause().stop().destroy();
        startActivity();
        api = Platform.getApiInstance();
        api.silentSignIn();
        // The clock moves the same 4 s after which a screen would have started, so the null below
        // means no screen, not "not yet".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(api.isSignedIn());
    }

    @Test
    public void achievementsAndScoresReachPlayGamesAndTheirScreensStart() {
        startActivity();
        AchievementsClientApi achievements = Platform.getApiInstance().getAchievementsApi();
        LeaderboardsClientApi leaderboards = Platform.getApiInstance().getLeaderboardsApi();
        achievements.unlock("first_pop");
        // The increments add up: 3 + 2 gives the 5 steps checked below.
        achievements.increment("pop_100", 3);
        achievements.increment("pop_100", 2);
        leaderboards.submitScore("high_score", 1200L);
        AchievementsClient played = Games.getAchievementsClient(activity);
        assertTrue(played.isUnlocked("first_pop"));
        assertEquals(5, played.getSteps("pop_100"));
        assertEquals(Collections.singletonList(1200L), Games.getLeaderboardsClient(activity).getSubmittedScores("high_score"));

        achievements.showAchievements();
        // Each call takes one entry off the shadow's list of activities started for a result, so
        // the next call sees the leaderboard screen.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlatformRequestCode.ACHIEVEMENTS_UI.getId(), screen.requestCode);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
        leaderboards.showLeaderboards("high_score");
        screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlatformRequestCode.LEADERBOARD_UI.getId(), screen.requestCode);
        assertEquals("high_score", screen.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    /** The sign-in screen is started 4 s after the call, for the sign-in request code. */
    private IntentForResult signInScreen() {
        // idle runs only the tasks that are due now, and the screen is posted with a 4 s delay, so
        // nothing has started yet; advancing the clock 4 s brings it.
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("sign-in screen started", screen);
        assertEquals(PlatformRequestCode.SIGN_IN.getId(), screen.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.intent.getAction());
        return screen;
    }
}
