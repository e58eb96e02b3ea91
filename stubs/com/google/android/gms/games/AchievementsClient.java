// Stand-in for Play Games (com.google.android.gms.games): the player's achievements. Keeps what is
// unlocked and the steps added to each incremental achievement, for tests to read; its screen is
// an intent with nothing behind it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Set<String> _unlocked = new HashSet<>();

    private final Map<String, Integer> _steps = new HashMap<>();

    AchievementsClient() {
    }

    public void unlock(String achievementId) {
        _unlocked.add(achievementId);
    }

    public void increment(String achievementId, int numSteps) {
        _steps.merge(achievementId, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public boolean isUnlocked(String achievementId) {
        return _unlocked.contains(achievementId);
    }

    public int getSteps(String achievementId) {
        return _steps.getOrDefault(achievementId, 0);
    }
}
