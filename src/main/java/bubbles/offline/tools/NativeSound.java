package bubbles.offline.tools;

import android.app.Activity;
import android.media.AudioManager;

/**
 * The game plays its sounds on the music stream, so the hardware volume keys are pointed at that
 * stream while the game activity is in front.
 */
public class NativeSound {

    public NativeSound(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
