package bubbles.offline.outsource;

/**
 * The game's Facebook integration. Sign-in with Facebook is not part of this build: the activity
 * only keeps the SDK's CallbackManager for activity results and logs out on clear cache, so this
 * object holds no state.
 */
public class Facebook {
}
