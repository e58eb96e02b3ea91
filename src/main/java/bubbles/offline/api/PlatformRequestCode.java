package bubbles.offline.api;

/**
* request codes of the screens that the platform starts for a result
*/
public enum PlatformRequestCode {

    SIGN_IN(9001),
    ACHIEVEMENTS_UI(9002),
    LEADERBOARD_UI(9003);

    private final int _id;

    PlatformRequestCode(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }
}
