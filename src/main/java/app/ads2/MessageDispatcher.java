package app.ads2;

import android.os.Looper;
import android.os.Message;

/**
 * Abstraction for obtaining, sending, querying and removing Android Messages tied to getLooper().
 */
public interface MessageDispatcher {

    Looper getLooper();

    Message obtainMessage(int i, int i2, int i3, Object obj);

    Message obtainMessage(int i, int i2, int i3);

    Message obtainMessage(int i, Object obj);

    void removeMessages(int i);

    boolean sendMessageAtTime(int i, long j);

    boolean hasMessages(int i);

}
