package bubbles.offline.api;

/**
* the achievements of the platform the game runs on
*/
public interface AchievementsClientApi {

    void increment(String achievementId, int numSteps);

    void showAchievements();

    void unlock(String achievementId);
}
