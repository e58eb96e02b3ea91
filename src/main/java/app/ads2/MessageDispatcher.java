/*
 * Wraps an Android message handler: it exposes its Looper, builds Message objects, and sends,
 * checks for or removes messages by their what code.
 */
package app.ads2;

import android.os.Looper;
import android.os.Message;

public interface MessageDispatcher {

    Looper getLooper();

    Message obtainMessage(int what, int arg1, int arg2, Object obj);

    Message obtainMessage(int what, int arg1, int arg2);

    Message obtainMessage(int what, Object obj);

    void removeMessages(int what);

    boolean sendMessageAtTime(int what, long uptimeMillis);

    boolean hasMessages(int what);

}
